/*
 * Base of a tree of rectangles: each element has bounds, anchors and an ordered list of children.
 * Repositioning goes through Set, which moves the element and shifts every child by the same
 * amount, so a whole subtree moves together. Draw paints an element before its children in
 * insertion order, so later children paint over earlier ones. getAllChildren flattens a subtree
 * for hit-testing.
 */
package com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;

public abstract class UIElement
{
    private ArrayList<UIElement> childElements = new ArrayList<UIElement>();
    private float x;
    private float y;
    private float width;
    private float height;

    private RectF bounds;

    private VerticalAnchor verticalAnchor;
    private HorizontalAnchor horizontalAnchor;

    public UIElement(float posX, float posY, float width, float height, VerticalAnchor verticalAnchor, HorizontalAnchor horizontalAnchor)
    {
        // This constructor centers the object on (posX, posY)
        this.width = width;
        this.height = height;
        // With x and y at zero, the first Set works out its delta from the origin; no children
        // exist yet, so nothing else moves.
        x = 0f;
        y = 0f;

        this.verticalAnchor = verticalAnchor;
        this.horizontalAnchor = horizontalAnchor;

        SetCenterPos(posX, posY);
    }

    abstract public void draw(Canvas canvas);

    /**
     * Called on the root to paint the whole tree; subclasses implement draw for their own content
     * only.
     */
    public void Draw(Canvas canvas)
    {
        draw(canvas);

        for (UIElement child : childElements)
        {
            child.Draw(canvas);
        }
    }

    public ArrayList<UIElement> getChildElements()
    {
        return childElements;
    }


    /**
     * The order is direct children first, then each child's descendants in turn. Example: a page
     * with A (which holds a1) and B gives [A, B, a1]. The element itself is not included.
     */
    public ArrayList<UIElement> getAllChildren()
    {
        ArrayList<UIElement> children = new ArrayList<UIElement>();
        children.addAll(childElements);

        for (UIElement element : childElements)
        {
            children.addAll(element.getAllChildren());
        }

        return children;
    }

    /**
     * Moves by an offset while keeping the stored width and height.
     */
    public void Translate(float deltaX, float deltaY)
    {
        Set(x + deltaX, y + deltaY, width, height);
    }

    /**
     * The given point becomes the center, e.g. width 100 and center 50 give left edge 0.
     */
    public void SetCenterPos(float centerX, float centerY)
    {
        float newX = centerX - (width / 2f);
        float newY = centerY - (height / 2f);

        Set(newX, newY, width, height);
    }

    /**
     * The delta from the old top-left is passed to every child through Translate, which recurses,
     * so descendants keep their offsets. Bounds take the passed width and height, while the width
     * and height fields keep the constructor's values used by SetCenterPos and Translate.
     */
    public void Set(float x, float y, float width, float height)
    {
        float deltaX = x - this.x;
        float deltaY = y - this.y;

        this.x = x;
        this.y = y;
        this.bounds = new RectF(x, y, width + x, height + y);

        for (UIElement child : childElements)
        {
            child.Translate(deltaX, deltaY);
        }
    }

    /**
     * Edges count as inside: with bounds 0 to 100 on X, x = 100 is in and 100.5 is out.
     */
    public boolean InBounds(float x, float y)
    {
        boolean insideX = false;
        boolean insideY = false;

        if (bounds.left > x) insideX = false;
        else if (bounds.right < x) insideX = false;
        else insideX = true;

        if (bounds.top > y) insideY = false;
        else if (bounds.bottom < y) insideY = false;
        else insideY = true;

        return insideX && insideY;
    }

    /**
     * The child keeps its own coordinates; it moves only when this element is later repositioned.
     */
    public void addChild(UIElement element)
    {
        childElements.add(element);
    }

    public RectF getBounds()
    {
        return bounds;
    }

    public float getX()
    {
        return bounds.left;
    }

    public float getY()
    {
        return bounds.top;
    }

    public float getWidth()
    {
        return bounds.width();
    }

    public float getHeight()
    {
        return bounds.height();
    }

    public VerticalAnchor getVerticalAnchor()
    {
        return verticalAnchor;
    }

    public void setVerticalAnchor(VerticalAnchor verticalAnchor)
    {
        this.verticalAnchor = verticalAnchor;
    }

    public HorizontalAnchor getHorizontalAnchor()
    {
        return horizontalAnchor;
    }

    public void setHorizontalAnchor(HorizontalAnchor horizontalAnchor)
    {
        this.horizontalAnchor = horizontalAnchor;
    }

    /**
     * Anchors are stored and returned, but Set, SetCenterPos and InBounds do not use them.
     */
    public enum VerticalAnchor
    {TOP, CENTER, BOTTOM}

    public enum HorizontalAnchor
    {LEFT, CENTER, RIGHT}
}
