/*
 * Root container with no drawing of its own. It is centered on the origin, so a page 800 wide and
 * 600 high has bounds from -400,-300 to 400,300.
 */
package com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui;

import android.graphics.Canvas;

public class UIPage extends UIElement
{

    public UIPage(float width, float height, VerticalAnchor verticalAnchor, HorizontalAnchor horizontalAnchor)
    {
        super(0, 0, width, height, verticalAnchor, horizontalAnchor);
    }

    @Override
    public void draw(Canvas canvas)
    {

    }
}
