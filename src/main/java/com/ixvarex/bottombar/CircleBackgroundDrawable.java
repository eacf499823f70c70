/*
 * Drawable that paints one filled white anti-aliased circle, centered horizontally on its bounds
 * and raised above them; calls to set alpha or a color filter have no effect.
 */
package com.ixvarex.bottombar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CircleBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint();

    public CircleBackgroundDrawable(Context context) {
        // initialise background paint
        paint.setColor(Color.WHITE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = new Rect(getBounds());
        // The radius is 1.3 times the bounds height and the center sits one radius above the
        // vertical center; e.g. bounds 100 wide and 40 high at the origin give center (50, -32)
        // and radius 52, so the circle's lowest point lands on y 20, the middle of the bounds.
        final float size = bounds.height()*1.3f;
        final float x = bounds.centerX();
        final float y = bounds.centerY() - bounds.height()*0.0f - size;
        canvas.drawCircle(x, y, size, paint);
    }

    @Override
    public void setAlpha(int i) {
        // no need
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // no need
    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the circle is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
