/*
 * Slider control whose knob is dragged inside a bar image along X, Y or both, with the axis values
 * read back from where the knob sits on the bar. It builds three children: a container background
 * chosen by axis, the bar centered in that container, and the knob. The origin per axis sets where
 * the knob rests and whether the bar image is mirrored. With gravity on, a release returns the
 * knob to that rest point. Press state and both axis values are networked, and SaveState snapshots
 * them for hasChanged.
 */
package com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brivolio.ipcontroller.Assets;

public class Slider extends ControlElement implements IDraggable
{
    private final boolean useAxisX;
    private final boolean useAxisY;
    private UIImage sliderBg;
    private UIImage sliderKnob;
    private boolean pressed;
    private SliderGravity originX;
    private SliderGravity originY;
    /**
     * lastPressed, lastX and lastY hold the snapshot from the last SaveState, compared in
     * hasChanged.
     */
    private boolean lastPressed;
    private float lastX;
    private float lastY;
    /**
     * When true, OnReleased puts the knob back at its origin position.
     */
    public boolean hasGravity;

    public Slider(String id, float x, float y, float width, float height, VerticalAnchor verticalAnchor, HorizontalAnchor horizontalAnchor, Bitmap backgroundImage, float bgWidth, float bgHeight, Bitmap knobImage, float knobSize, boolean useAxisX, boolean useAxisY, SliderGravity originX, SliderGravity originY, boolean hasGravity)
    {
        super(id, ControlType.SLIDER, x, y, width, height, verticalAnchor, horizontalAnchor);

        this.originX = originX;
        this.originY = originY;
        this.useAxisX = useAxisX;
        this.useAxisY = useAxisY;
        this.hasGravity = hasGravity;

        // The landscape background is used unless the X axis is unused, in which case the other
        // asset is chosen.
        Bitmap actualBackground = Assets.SliderBg_Landscape;

        if (!this.useAxisX)
            actualBackground = Assets.SliderBg;

        UIImage bgContainer = new UIImage(actualBackground, x, y, width, height, verticalAnchor, horizontalAnchor);

        // The bar gets its own size but is centered on the container's center, so both share a
        // midpoint.
        sliderBg = new UIImage(backgroundImage, bgContainer.getBounds().centerX(), bgContainer.getBounds().centerY(), bgWidth, bgHeight, verticalAnchor, horizontalAnchor);

        // A START origin mirrors the bar image on that axis.
        sliderBg.setFlipX(this.originX == SliderGravity.START);
        sliderBg.setFlipY(this.originY == SliderGravity.START);

        // The knob is made at 0,0 only as a placeholder; ResetKnobPos below moves it to its rest
        // point.
        sliderKnob = new UIImage(knobImage, 0f, 0f, knobSize, knobSize, verticalAnchor, horizontalAnchor);

        addChild(bgContainer);
        addChild(sliderBg);
        addChild(sliderKnob);

        ResetKnobPos();

        // -10 lies outside every value getAxisX and getAxisY can give for a knob kept on the bar
        // (0 to 1, or -1 to 1), so hasChanged reports a change on a used axis until the first
        // SaveState.
        lastX = -10f;
        lastY = -10f;
    }

    @Override
    public void draw(Canvas canvas)
    {

    }

    /**
     * START and END both measure from the bar's right edge, giving 0 at the right and 1 at the
     * left, while CENTER gives -1 to 1 around the middle. Example: bar left 100, right 300, width
     * 200, knob center 250. START or END gives (300-250)/200 = 0.25, and CENTER gives
     * (250-200)*2/200 = 0.5.
     */
    public float getAxisX()
    {
        float posX = 0f;
        float maxRange = 0f;

        switch (originX)
        {
            case START:
            case END:
                posX = sliderBg.getBounds().right - sliderKnob.getBounds().centerX();
                maxRange = sliderBg.getWidth();
                break;

            case CENTER:
                posX = (sliderKnob.getBounds().centerX() - sliderBg.getBounds().centerX()) * 2;
                maxRange = sliderBg.getWidth();
                break;
        }

        return posX / maxRange;
    }

    /**
     * Same scheme on Y, measured from the bottom edge for START and END: knob at the bottom gives
     * 0, at the top 1, and CENTER runs from -1 at the top to 1 at the bottom.
     */
    public float getAxisY()
    {
        float posY = 0f;
        float maxRange = 0f;

        switch (originY)
        {
            case START:
            case END:
                posY = sliderBg.getBounds().bottom - sliderKnob.getBounds().centerY();
                maxRange = sliderBg.getHeight();
                break;

            case CENTER:
                posY = (sliderKnob.getBounds().centerY() - sliderBg.getBounds().centerY()) * 2;
                maxRange = sliderBg.getHeight();
                break;
        }

        return posY / maxRange;
    }

    /**
     * The knob moves by the finger's movement rather than jumping to the touch point, so it keeps
     * its offset from the finger; each axis is then clamped to the bar.
     */
    @Override
    public void OnDrag(float posX, float posY, float deltaX, float deltaY)
    {
        float knobNewX = CheckBoundsX(sliderKnob.getBounds().centerX() + deltaX);
        float knobNewY = CheckBoundsY(sliderKnob.getBounds().centerY() + deltaY);

        sliderKnob.SetCenterPos(knobNewX, knobNewY);

    }

    public boolean usesAxisX()
    {
        return useAxisX;
    }

    public boolean usesAxisY()
    {
        return useAxisY;
    }

    public boolean isPressed()
    {
        return pressed;
    }

    /**
     * && binds tighter than ||, so an axis's value counts only when that axis is used; a change of
     * press state counts always.
     */
    public boolean hasChanged()
    {
        return (lastPressed != pressed) || useAxisX && lastX != getAxisX() || useAxisY && lastY != getAxisY();
    }

    /**
     * Takes the snapshot that later hasChanged calls compare against, including the current axis
     * values.
     */
    public void SaveState()
    {
        lastPressed = pressed;
        lastX = getAxisX();
        lastY = getAxisY();
    }

    @Override
    public String getNetworkedData()
    {
        // e.g. "held=true:x=0.25:y=0.0"; both axes are sent even when only one is used.
        return "held=" + isPressed() + ":" + "x=" + getAxisX() + ":" + "y=" + getAxisY();
    }

    /**
     * An unused X axis pins the knob to the bar's horizontal center; otherwise the value is
     * clamped to the bar's edges, e.g. with left 100 and right 300, 350 becomes 300 and 80 becomes
     * 100.
     */
    private float CheckBoundsX(float desired)
    {
        if (!useAxisX)
        {
            return sliderBg.getBounds().centerX();
        } else if (desired > sliderBg.getBounds().right)
        {
            return sliderBg.getBounds().right;
        } else if (desired < sliderBg.getBounds().left)
        {
            return sliderBg.getBounds().left;
        }
        return desired;
    }

    /**
     * Same as CheckBoundsX on Y: an unused axis pins the knob to the vertical center, otherwise
     * the value is clamped between top and bottom.
     */
    private float CheckBoundsY(float desired)
    {
        if (!useAxisY)
        {
            return sliderBg.getBounds().centerY();
        } else if (desired > sliderBg.getBounds().bottom)
        {
            return sliderBg.getBounds().bottom;
        } else if (desired < sliderBg.getBounds().top)
        {
            return sliderBg.getBounds().top;
        }
        return desired;
    }

    /**
     * The rest point is START at left or top, END at right or bottom, and CENTER at the middle,
     * chosen separately for each axis and applied as the knob's center.
     */
    private void ResetKnobPos()
    {
        float knobX = 0;
        float knobY = 0;

        switch (originX)
        {
            case START:
                knobX = sliderBg.getBounds().left;
                break;
            case END:
                knobX = sliderBg.getBounds().right;
                break;
            case CENTER:
                knobX = sliderBg.getBounds().centerX();
                break;
        }

        switch (originY)
        {
            case START:
                knobY = sliderBg.getBounds().top;
                break;
            case END:
                knobY = sliderBg.getBounds().bottom;
                break;
            case CENTER:
                knobY = sliderBg.getBounds().centerY();
                break;
        }

        sliderKnob.SetCenterPos(knobX, knobY);
    }

    @Override
    public boolean OnPressed(float posX, float posY)
    {
        pressed = true;
        return true;
    }

    @Override
    public void OnReleased(float posX, float posY)
    {
        pressed = false;
        if (hasGravity)
            ResetKnobPos();
    }

    public enum SliderGravity
    {START, CENTER, END}

}
