/*
 * Builds a rounded-rectangle outline into a Path the caller supplies. The path is reset first and
 * then returned, so one Path can be reused. The shorter overloads pass a radius of zero, or the
 * same radius for both axes.
 */
package com.mivirel.orbitsmarthome.shared;

import android.graphics.Path;

public final class DrawingUtils {

    private DrawingUtils(){}

    public static Path getRoundedRect(final Path roundedRectPath, final float left, final float top, final float right, final float bottom){
        return getRoundedRect(roundedRectPath, left, top, right, bottom, 0f );
    }

    public static Path getRoundedRect(final Path roundedRectPath, final float left, final float top, final float right, final float bottom, final float roundDip) {
        return getRoundedRect(roundedRectPath, left, top, right, bottom, roundDip, roundDip);
    }

    public static Path getRoundedRect(final Path roundedRectPath, final float left, final float top, final float right, final float bottom, float roundDipX, float roundDipY) {
        roundedRectPath.reset();

        // Negative radii become zero, which gives square corners.
        roundDipX = roundDipX < 0 ? 0 : roundDipX;
        roundDipY = roundDipY < 0 ? 0 : roundDipY;

        // clip to half height and or width if the radius is greater than respective dimension
        float totalWidth = right - left;
        // For example, a 40-wide box with radius 30 gets radius 20, so the straight top edge has
        // length 0.
        roundDipX = roundDipX > totalWidth / 2 ? totalWidth / 2 : roundDipX; // if clipping radius x

        float totalHeight = bottom - top;
        roundDipY = roundDipY > totalHeight / 2 ? totalHeight / 2 : roundDipY;

        float straightWidth = totalWidth - roundDipX * 2;
        float straightHeight = totalHeight - roundDipY * 2;


        // Tracing starts at the top edge near the top-right corner and goes clockwise. Each
        // rQuadTo uses the corner point as its control point and ends on the next edge.
        roundedRectPath.moveTo(right - roundDipX, top);

        roundedRectPath.rQuadTo(roundDipX, 0, roundDipX, roundDipY);
        roundedRectPath.rLineTo(0, straightHeight);

        roundedRectPath.rQuadTo(0, roundDipY, -roundDipX, roundDipY);
        roundedRectPath.rLineTo(-straightWidth, 0);

        roundedRectPath.rQuadTo(-roundDipX, 0, -roundDipX, - roundDipY);
        roundedRectPath.rLineTo(0,-straightHeight);

        roundedRectPath.rQuadTo(0, -roundDipY, roundDipX, -roundDipY);
        // Close draws the top straight edge back to the start point.
        roundedRectPath.close();

        return roundedRectPath;

    }
}
