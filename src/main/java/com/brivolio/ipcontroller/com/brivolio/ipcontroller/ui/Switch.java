/*
 * Toggle control: each click flips switched and swaps its child image between the default and
 * switched bitmaps. It claims presses but does nothing on press or release itself, so the state
 * changes only through OnClick or setSwitched. The state is networked as "switched=true" or
 * "switched=false", and SaveState snapshots it for hasChanged.
 */
package com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Switch extends ControlElement implements IClickable
{
    private UIImage switchImage;
    private boolean switched;

    private Bitmap defaultImg;
    private Bitmap switchedImg;

    /**
     * The snapshot from the last SaveState, compared with switched in hasChanged.
     */
    private boolean lastSwitched;

    public Switch(String id, Bitmap defaultImg, Bitmap switchedImg, float x, float y, float width, float height, VerticalAnchor verticalAnchor, HorizontalAnchor horizontalAnchor)
    {
        super(id, ControlType.SWITCH, x, y, width, height, verticalAnchor, horizontalAnchor);

        switchImage = new UIImage(defaultImg, x, y, width, height, verticalAnchor, horizontalAnchor);
        addChild(switchImage);

        this.defaultImg = defaultImg;
        this.switchedImg = switchedImg;
    }

    @Override
    public void draw(Canvas canvas)
    {

    }

    @Override
    public void OnClick()
    {
        switched = !switched;

        // The image follows the new state, e.g. the first click after construction shows
        // switchedImg.
        switchImage.setImage(switched ? switchedImg : defaultImg);
    }

    public void SaveState()
    {
        lastSwitched = switched;
    }

    public String getNetworkedData()
    {
        return "switched=" + switched;
    }

    public boolean hasChanged()
    {
        // True when the toggle state differs from the last SaveState, e.g. after a single click
        // since that call.
        return (lastSwitched != switched);
    }

    public boolean isSwitched()
    {
        return switched;
    }

    public void setSwitched(boolean switched)
    {
        this.switched = switched;
    }

    @Override
    public boolean OnPressed(float x, float y)
    {
        return true;
    }

    @Override
    public void OnReleased(float x, float y)
    {

    }
}
