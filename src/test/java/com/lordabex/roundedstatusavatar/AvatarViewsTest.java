/*
 * Draws the rounded avatar and the status indicator into bitmaps and checks single pixels against
 * the theme's colour resources. It also checks the rows that the status picker's adapter builds.
 * The avatar is checked twice: first with just an initial, then with a photo loaded from the local
 * server, dimmed for the "out" status. draw paints a laid-out view onto an ARGB canvas of its own
 * size. color and count turn resource ids and pixel tallies into values the assertions compare.
 */
package com.lordabex.roundedstatusavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lordabex.roundedstatusavatar.picker.StatusPickerView;
import com.lordabex.simpleinouttv.AppTestCase;
import com.lordabex.simpleinouttv.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

/**
 * Native graphics make Canvas calls produce real pixels, which the getPixel checks depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarViewsTest extends AppTestCase {
    AppCompatActivity host;
    FrameLayout content;

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        content = new FrameLayout(host);
        host.setContentView(content);
    }

    @Test
    public void theAvatarShowsTheInitialOrThePhotoWithTheStatusIndicator() throws Exception {
        RoundedAvatarView avatar = new RoundedAvatarView(host);
        // At 100 × 100 px, (50, 10) lies on the circle's background, (85, 97) on the indicator at
        // the lower right, and the corner (2, 2) outside the circle.
        content.addView(avatar, new FrameLayout.LayoutParams(100, 100));
        // An empty photo url makes the avatar draw the initial, and the content description
        // becomes the capitalised status "In".
        avatar.setData("ada", "in", "", host);
        settle();

        Bitmap drawn = draw(avatar);
        assertEquals(color(R.color.dark_avatarBackgroundColor), drawn.getPixel(50, 10));
        assertTrue(count(drawn, color(R.color.dark_avatarTextColor)) > 100);
        assertEquals(color(R.color.dark_statusIndicatorInColor), drawn.getPixel(85, 97));
        assertEquals(0, Color.alpha(drawn.getPixel(85, 68)));
        assertEquals(0, Color.alpha(drawn.getPixel(2, 2)));
        assertEquals("In", avatar.getContentDescription());

        avatar.setData("Grace", "out", "http://localhost:8089/images/avatar.png", host);
        // The photo loads asynchronously from the local server, so waitFor runs the looper until
        // the sampled pixel turns fully red.
        waitFor("the photo", () -> Color.red(draw(avatar).getPixel(50, 40)) == 255);
        // Dimming to 55 % gives an alpha of 0.55 × 255 ≈ 140, which is checked within 1.
        int photo = draw(avatar).getPixel(50, 40);
        // An "out" avatar is dimmed to 55 % and gets the out indicator.
        assertEquals(140, Color.alpha(photo), 1);
        assertEquals(143, Color.green(photo), 2);
        assertEquals(color(R.color.dark_statusIndicatorOutColor), draw(avatar).getPixel(85, 97));
    }

    @Test
    public void theIndicatorAndThePickerShowEachStatus() throws Exception {
        StatusIndicatorView indicator = new StatusIndicatorView(host);
        content.addView(indicator, new FrameLayout.LayoutParams(40, 40));
        indicator.setData("out");
        settle();
        assertEquals(color(R.color.dark_statusIndicatorOutColor), draw(indicator).getPixel(20, 20));
        indicator.setData("in");
        // After the switch to "in", (20, 36) shows the in colour and (17, 27) falls on the check
        // mark.
        assertEquals(color(R.color.dark_statusIndicatorInColor), draw(indicator).getPixel(20, 36));
        assertEquals(color(R.color.dark_statusIndicatorInCheckColor), draw(indicator).getPixel(17, 27));

        // The new size takes effect through layout, so the clock moves 50 ms before the width is
        // read.
        indicator.resize(20);
        advance(Duration.ofMillis(50));
        assertEquals(20, indicator.getWidth());

        StatusPickerView picker = new StatusPickerView(host, null);
        content.removeAllViews();
        content.addView(picker);
        picker.updateList(Arrays.asList("in", "out", "off"));
        picker.setSelection("off");
        assertEquals("off", picker.getSelection());
        // With labels off, a row holds a single child. The drop-down row still carries the label
        // "Off" as its second child.
        picker.setShowLabels(false);
        ViewGroup row = (ViewGroup) picker.getAdapter().getView(2, null, picker);
        assertEquals(1, row.getChildCount());
        ViewGroup dropDownRow = (ViewGroup) ((android.widget.ArrayAdapter<?>) picker.getAdapter()).getDropDownView(2, null, picker);
        assertEquals("Off", ((android.widget.TextView) dropDownRow.getChildAt(1)).getText().toString());
    }

    /**
     * Counts the pixels that match exactly; the test uses this to show the initial was drawn, with
     * more than 100 text-coloured pixels.
     */
    private static int count(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) count++;
            }
        }
        return count;
    }

    private int color(int id) {
        return host.getResources().getColor(id);
    }

    /**
     * The view must already be laid out, because createBitmap needs a non-zero width and height.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
