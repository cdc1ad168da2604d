/*
 * Draws a bitmap stretched over the element's bounds, optionally mirrored on either axis.
 * baseImage keeps the bitmap as given, while image is a copy that RecalcImage rebuilds whenever
 * the bitmap or a flip flag changes. Rebuilding from the base means flips never stack, e.g.
 * setting flipX twice to true still mirrors once.
 */
package com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

public class UIImage extends UIElement
{

    private Bitmap image;
    private Bitmap baseImage;
    /**
     * The whole source bitmap, from 0,0 to its width and height, so all of it is drawn.
     */
    private Rect imageBounds;

    private boolean flipX;
    private boolean flipY;

    public UIImage(Bitmap image, float centerX, float centerY, float width, float height, VerticalAnchor verticalAnchor, HorizontalAnchor horizontalAnchor)
    {
        super(centerX, centerY, width, height, verticalAnchor, horizontalAnchor);

        this.baseImage = image;
        this.imageBounds = new Rect(0, 0, image.getWidth(), image.getHeight());

        RecalcImage();
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The source rectangle is scaled to fill the bounds, so the bitmap stretches to the
        // element's size whatever its pixel size.
        canvas.drawBitmap(image, imageBounds, getBounds(), null);
    }

    /**
     * Returns the unmirrored bitmap, not the flipped copy that is drawn.
     */
    public Bitmap getImage()
    {
        return baseImage;
    }

    public void setImage(Bitmap image)
    {
        this.baseImage = image;
        this.imageBounds = new Rect(0, 0, image.getWidth(), image.getHeight());

        RecalcImage();
    }

    public boolean isFlipX()
    {
        return flipX;
    }

    public void setFlipX(boolean flipX)
    {
        this.flipX = flipX;
        RecalcImage();
    }

    public boolean isFlipY()
    {
        return flipY;
    }

    public void setFlipY(boolean flipY)
    {
        this.flipY = flipY;
        RecalcImage();
    }

    private void RecalcImage()
    {
        Matrix mat = new Matrix();
        // A scale of -1 mirrors that axis; createBitmap then bakes the mirror into a new bitmap of
        // the same size, with filtering on.
        mat.postScale(flipX ? -1 : 1, flipY ? -1 : 1);

        this.image = Bitmap.createBitmap(baseImage, 0, 0, baseImage.getWidth(), baseImage.getHeight(), mat, true);
    }
}
