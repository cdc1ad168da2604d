/*
 * Custom view that draws a UIPage laid out at a fixed design resolution, scaled to the real
 * screen, and passes touches on to that page. Each draw sets a scale matrix from the static
 * factors ControllerActivity computes and then lets the page draw itself. Each touch goes through
 * a TouchEventTrigger to the page, followed by invalidate so the change is redrawn. Until setPage
 * is called, the view draws nothing and refuses touches.
 */
package com.brivolio.ipcontroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.UIPage;

public class BackgroundView extends View {

    private Picture cachedPicture;

    private TouchEventTrigger touchEventTrigger = new TouchEventTrigger();

    @Override
    public boolean isInTouchMode() {
        return true;
    }

    public BackgroundView(Context context) {
        super(context);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    private UIPage page;
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Matrix matrix = new Matrix();
        // The page uses design units of 2560x1440. On a 1920x1080 screen both factors are 0.75, so
        // design x=2560 lands at pixel 1920.
        matrix.setScale(ControllerActivity.scaleX,ControllerActivity.scaleY);
        canvas.setMatrix(matrix);

        if(page !=null) {
            // The picture records nothing because the page draws straight onto the canvas, so
            // drawPicture below adds nothing visible.
            Picture picture = new Picture();
            picture.beginRecording(canvas.getWidth(), canvas.getHeight());

            page.Draw(canvas);
            picture.endRecording();

            this.cachedPicture = picture;
        }
        else
        {
            this.cachedPicture = null;
        }

        if(cachedPicture!=null)
             canvas.drawPicture(cachedPicture);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed when there is no page to receive it.
        if(this.page == null)
            return false;
        touchEventTrigger.HandleTouchEvent(event,this.page);
        invalidate();//Redraw
        return true;
    }

    public UIPage getPage() {
        return page;
    }

    public void setPage(UIPage page) {
        this.page = page;
    }
}
