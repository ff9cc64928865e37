/*
 * A square view that shows a round avatar with a status badge. setData stores the name, status and
 * image URL, updates the content description and redraws at once with the initial. It then posts a
 * Glide load sized to the view's width, and keeps the loaded bitmap only if that URL is still the
 * current one. Every draw rebuilds the whole image through AvatarCanvasHelper, and a resize starts
 * a fresh load at the new size.
 */
package com.lordabex.roundedstatusavatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lordabex.libraries.SioApplication;
import com.lordabex.roundedstatusavatar.avatar.AvatarCanvasHelper;

public class RoundedAvatarView extends ResizableView {
    private Bitmap avatarBitmap = null;
    private String name = " ";
    private String status = "";
    private String avatar = "";
    /**
     * When true, an "out" status fades the avatar before the badge notch is cut.
     */
    private boolean transparentIfOut = true;

    public RoundedAvatarView(Context context) {
        super(context);
    }

    public RoundedAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTransparentIfOut(boolean transparentIfOut) {
        this.transparentIfOut = transparentIfOut;
    }

    public void setData(String name, String status, String avatar, Context context) {
        // The comparison ignores case, so a URL that differs only in letter case counts as
        // unchanged and is not reloaded.
        if (isDataUnchanged(name, status, avatar)) return;

        this.name = name;
        this.status = status;
        // Clearing the old bitmap makes the next draw show the initial until the new image
        // arrives, instead of the previous photo.
        this.avatarBitmap = null;
        this.avatar = avatar;

        AccessibilityHelper.updateAccessibility(status, this);
        invalidate();
        loadAvatarInBackground(avatar, context);
    }

    public void setData(String name, String status, Bitmap avatarBitmap) {
        this.name = name;
        this.status = status;
        this.avatarBitmap = avatarBitmap;
    }

    private void loadAvatarInBackground(String avatar, Context context) {
        // A null or blank URL loads nothing, which leaves the initial on the background circle.
        if (avatar == null || avatar.trim().isEmpty()) return;

        // Posting defers the load until after the current message, by which time layout has
        // usually given the view its width.
        post(loadImageRunnable(avatar, context));
    }

    private boolean isDataUnchanged(String name, String status, String avatar) {
        return  this.name.equalsIgnoreCase(name)     &&
                this.status.equalsIgnoreCase(status) &&
                isAvatarUnchanged(avatar);
    }

    private boolean isAvatarUnchanged(String avatar) {
        if (this.avatar == null) return avatar == null;
        return this.avatar.equalsIgnoreCase(avatar);
    }

    private Runnable loadImageRunnable(final String avatarURL, final Context context) {
        return new Runnable() {
            @Override
            public void run() {
                // The view is square, so its width serves as both target dimensions. A width of 0
                // means the view is not laid out yet, and the load is dropped.
                int size = getWidth();
                if (size == 0) return;

                Glide.with(context)
                        .asBitmap()
                        .load(avatarURL)
                        .into(getBitmapTarget(size, size, avatarURL));
            }
        };
    }

    private SimpleTarget<Bitmap> getBitmapTarget(int width, int height, final String avatarURL) {
        return new SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                // Ignore results for an avatar that has since been replaced
                if (avatarURL.equals(avatar)) {
                    avatarBitmap = resource;
                    invalidate();
                }
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int squaredViewBounds = getSquaredViewBounds(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(squaredViewBounds, squaredViewBounds);
    }

    private int getSquaredViewBounds(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasured = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);
        int heightMeasured = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY);

        return Math.min(widthMeasured, heightMeasured);
    }

    /**
     * The avatar is drawn before super.dispatchDraw, so any child views appear on top of it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int size = getWidth();
        if (size != 0) {
            Context context = this.getContext();
            AvatarCanvasHelper avatarCanvasHelper = new AvatarCanvasHelper(canvas, transparentIfOut, context);
            avatarCanvasHelper.drawBitmaps(size, avatarBitmap, this.name, this.status);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public void resize(int newSize) {
        super.resize(newSize);
        // The posted load reads getWidth when it runs, so the image is fetched at the new size,
        // using the application context.
        loadAvatarInBackground(this.avatar, SioApplication.get());
    }
}
