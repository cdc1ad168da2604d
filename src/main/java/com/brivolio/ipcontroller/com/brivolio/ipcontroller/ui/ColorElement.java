/*
 * Fills a rectangle with a solid color taken from a FixedColor. The rectangle path is built once
 * from the bounds at construction time. SetColor only changes the paint.
 */
package com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class ColorElement extends UIElement
{

    private Path drawing;
    private Paint paint;

    public ColorElement(float x, float y, float width, float height, VerticalAnchor verticalAnchor, HorizontalAnchor horizontalAnchor, FixedColor color)
    {
        super(x, y, width, height, verticalAnchor, horizontalAnchor);

        drawing = new Path();
        drawing.addRect(getBounds(), Path.Direction.CW);

        paint = new Paint();
        // Each channel comes from FixedColor as an int, alpha first, in the order setARGB takes
        // them.
        paint.setARGB(color.AInt(), color.RInt(), color.GInt(), color.BInt());
    }

    /**
     * Only the paint changes; the path keeps the rectangle from construction.
     */
    public void SetColor(FixedColor color)
    {
        paint.setARGB(color.AInt(), color.RInt(), color.GInt(), color.BInt());
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.drawPath(drawing, paint);
    }
}
