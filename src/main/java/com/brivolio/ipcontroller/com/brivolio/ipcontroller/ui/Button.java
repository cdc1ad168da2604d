/*
 * Push button control: it draws nothing itself, and a UIImage child covering the same rectangle
 * shows its bitmap. pressed is true from OnPressed until OnReleased and is reported as held.
 * SaveState snapshots it so hasChanged can tell whether it changed since then. OnClick forwards to
 * the click handler when one is set.
 */
package com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Button extends ControlElement implements IClickable
{

    private UIImage buttonImage;
    private IClickHandler clickHandler;

    /**
     * lastPressed is the snapshot taken by the last SaveState call and is compared with pressed in
     * hasChanged.
     */
    private boolean pressed;
    private boolean lastPressed;

    public Button(String id, Bitmap buttonImage, float x, float y, float width, float height, VerticalAnchor verticalAnchor, HorizontalAnchor horizontalAnchor)
    {
        super(id, ControlType.BUTTON, x, y, width, height, verticalAnchor, horizontalAnchor);

        // The image gets the same center, size and anchors as the button, so it covers the
        // button's bounds exactly.
        this.buttonImage = new UIImage(buttonImage, x, y, width, height, verticalAnchor, horizontalAnchor);

        addChild(this.buttonImage);
    }

    @Override
    public void draw(Canvas canvas)
    {

    }

    public void OnClick()
    {
        if (clickHandler != null)
            clickHandler.onClick(this);
    }

    @Override
    public boolean OnPressed(float x, float y)
    {
        // Always claims the touch, so a press inside the button never falls through to elements
        // behind it.
        pressed = true;
        return true;
    }

    @Override
    public void OnReleased(float x, float y)
    {
        pressed = false;
    }

    @Override
    public void SaveState()
    {
        lastPressed = pressed;
    }

    /**
     * Reports the current press state, e.g. "held=true" while a finger is down.
     */
    public String getNetworkedData()
    {
        return "held=" + pressed;
    }

    public IClickHandler getClickHandler()
    {
        return clickHandler;
    }

    public void setClickHandler(IClickHandler handler)
    {
        clickHandler = handler;
    }

    /**
     * True when the press state differs from the one saved by the last SaveState, e.g. pressed now
     * but not at the snapshot.
     */
    public boolean hasChanged()
    {
        return lastPressed != pressed;
    }

    public boolean isPressed()
    {
        return pressed;
    }

    public void setButtonImage(Bitmap image)
    {
        buttonImage.setImage(image);
    }
}
