/*
 * Gives the size of each avatar part as a fraction of the canvas side. For a 100 px avatar: border
 * 1, badge 29, text 50, notch radius 20.5 and notch offset 14.5.
 */
package com.lordabex.roundedstatusavatar.avatar;

public final class AvatarCalculationHelper {
    private AvatarCalculationHelper(){ }

    protected static float calculateBorderWidth(int canvasSize) {return canvasSize * 0.01f; }
    public static float calculateStatusIndicatorCircleWidth(int canvasSize) { return canvasSize * 0.29f; }
    protected static float calculateTextSize(int canvasSize) { return canvasSize * 0.50f; }
    protected static float calculateTransparentCircleRadius(int canvasSize) { return canvasSize * 0.41f / 2; }
    public static float calculateTransparentCircleOffset(int canvasSize) { return canvasSize * 0.29f / 2; }
}
