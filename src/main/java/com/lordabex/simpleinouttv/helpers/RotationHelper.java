package com.lordabex.simpleinouttv.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.models.BoardSettings;

/**
 * A helper class for handling the logic to set the correct rotation, size, and translation on a view
 */
public class RotationHelper {

    float rotation;
    /**
     * Single shared instance. Its rotation is read from BoardSettings once at creation, and later
     * changes need setRotation.
     */
    static RotationHelper instance;

    /**
     * Returns a single instance to ensure the values are all pulled from one source
     * @return instance
     */
    public static RotationHelper getInstance() {
        if (instance == null) {
            instance = new RotationHelper();
        }

        return instance;
    }

    /**
     * Configures helper on instantiation based on board preferences
     */
    private RotationHelper() {
        // Set rotation based on preferences
        setRotation(BoardSettings.getBoardRotation());
    }

    /**
     * Rotate and translate the display to adjust size after rotation has been applied
     *
     * @param localView View object to rotate
     */
    public void rotate(View localView) {
        // Only a rotation of exactly 0 skips the rotation and size swap.
        if (isLandscape()) {
            return;
        }

        // Waits for layout so width and height are measured before rotating.
        localView.getViewTreeObserver().addOnGlobalLayoutListener(getOnLayoutListener(localView));
    }

    /**
     * Set rotation parameter for rotate() to reference later
     *
     * @param rotation Degrees to rotate display
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Gets rotation value associated with helper object
     *
     * @return Degrees of rotation applied
     */
    public float getRotation() {
        return rotation;
    }

    /**
     * Get landscape view
     *
     * @return
     *      true if no change
     *      false if rotated
     */
    public boolean isLandscape() {
        return rotation == 0f;
    }

    /**
     * Returns a layout listener that rotates the view once it has been laid out, then removes itself
     *
     * We do this because the listener needs access to the view object
     *
     * @param localView View object to rotate
     * @return Layout listener for the view
     */
    private ViewTreeObserver.OnGlobalLayoutListener getOnLayoutListener(final View localView){
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Set rotation
                performRotation(localView);

                // Removes itself so each rotate call rotates the view only once.
                localView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }

    /**
     * Handles rotating and resizing the view when it's been displayed and measured
     * @param localView View object to rotate
     */
    private void performRotation(View localView) {
        // get dimensions of the view so we can rotate
        int width = localView.getWidth();
        int height = localView.getHeight();

        // set rotation on the view
        localView.setRotation(rotation);

        // get the translation necessary to perform rotation
        float translationX = (width - height) / 2f;
        float translationY = (height - width) / 2f;

        // set the translation
        localView.setTranslationX(translationX);
        localView.setTranslationY(translationY);

        // get layout params so we can change sizes
        ViewGroup.LayoutParams layoutParams = localView.getLayoutParams();

        // swap size
        layoutParams.height = width;
        layoutParams.width = height;

        // Store original size in tags
        localView.setTag(R.id.original_width, width);
        localView.setTag(R.id.original_height, height);
        // Stores the rotation under the view's plain tag, next to the keyed original-size tags.
        localView.setTag(rotation);

        localView.requestLayout();
    }
}
