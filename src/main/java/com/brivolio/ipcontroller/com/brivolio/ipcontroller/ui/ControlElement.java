/*
 * Base class for controls whose state is sent over the network, holding an id, a control type and
 * a networked flag that starts true. Subclasses supply the state text, a snapshot through
 * SaveState and hasChanged, which compares against that snapshot. toNetworkedString joins type, id
 * and state with colons, e.g. a button with id "fire" held down gives
 * "type=BUTTON:id=fire:held=true".
 */
package com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui;

public abstract class ControlElement extends UIElement
{

    private String ID;
    private ControlType type;
    /**
     * Starts true, so every control counts as networked unless setNetworked(false) is called.
     */
    private boolean networked = true;

    public ControlElement(String id, ControlType type, float x, float y, float width, float height, VerticalAnchor verticalAnchor, HorizontalAnchor horizontalAnchor)
    {
        super(x, y, width, height, verticalAnchor, horizontalAnchor);

        this.ID = id;
        this.type = type;
    }

    /**
     * getType().toString() yields the enum constant's name, e.g. BUTTON, and getNetworkedData
     * supplies the trailing key=value pairs.
     */
    public String toNetworkedString()
    {
        return "type=" + getType().toString() + ":id=" + getID() + ":" + getNetworkedData();
    }

    /**
     * Records the current state so that a later hasChanged call compares against it.
     */
    abstract public void SaveState();

    abstract public String getNetworkedData();

    public String getID()
    {
        return ID;
    }

    public void setID(String ID)
    {
        this.ID = ID;
    }

    public ControlType getType()
    {
        return type;
    }

    public void setType(ControlType type)
    {
        this.type = type;
    }

    /**
     * True when the state differs from what the last SaveState recorded.
     */
    abstract public boolean hasChanged();

    public boolean isNetworked()
    {
        return networked;
    }

    public void setNetworked(boolean networked)
    {
        this.networked = networked;
    }

    public enum ControlType
    {
        SLIDER,
        BUTTON,
        SWITCH,
        SENSOR
    }
}
