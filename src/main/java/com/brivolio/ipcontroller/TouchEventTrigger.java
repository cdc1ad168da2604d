/*
 * Routes Android multi-touch events to the elements of a page, keeping one PointerInfo per pointer
 * id that holds its last raw position and the element its press claimed. A down event offers the
 * press to pressable elements under the point. A move event sends each pointer's scaled movement
 * to its claimed element when that element is draggable. An up event clicks a clickable element if
 * the finger lifts inside it, then releases it. A cancel releases every claimed element without
 * clicking. Positions are divided by ControllerActivity.scaleX and scaleY before any element sees
 * them, and pointerRegistry carries state from one event to the next.
 */
package com.brivolio.ipcontroller;

import android.view.MotionEvent;

import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.IClickable;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.IDraggable;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.IPressable;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.UIElement;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.UIPage;

import java.util.ArrayList;
import java.util.HashMap;

public class TouchEventTrigger
{

    /**
     * Keyed by pointer id; an entry appears on the first event seen for that id, is removed on
     * that pointer's up, and all entries go on cancel.
     */
    HashMap<Integer, PointerInfo> pointerRegistry = new HashMap<Integer, PointerInfo>();

    public void HandleTouchEvent(MotionEvent event, UIPage root)
    {
        int actionMasked = event.getActionMasked();

        // For down and up actions the action index names the pointer that changed; these values
        // feed only the down and up branches, since the move branch reads every pointer itself.
        int actionIndex = event.getActionIndex();
        int pointerID = event.getPointerId(actionIndex);
        float posX = event.getX(actionIndex);
        float posY = event.getY(actionIndex);

        // The entry must exist before the switch because HandleTouch stores the claimed element in
        // it; the stored raw position is the baseline for the first move's delta.
        if (!pointerRegistry.containsKey(pointerID))
            pointerRegistry.put(pointerID, new PointerInfo(pointerID, posX, posY));

        switch (actionMasked)
        {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                HandleTouch(pointerID, posX, posY, root);
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // A move event carries every active pointer, so each registered pointer is
                // updated; an id absent from the event makes the index lookup fail and the catch
                // below skips it.
                for (PointerInfo pointerInfo : pointerRegistry.values())
                {
                    try
                    {
                        posX = event.getX(event.findPointerIndex(pointerInfo.getId()));
                        posY = event.getY(event.findPointerIndex(pointerInfo.getId()));

                        // The delta is taken in raw pixels before the stored position is
                        // overwritten, e.g. stored 100 and now 130 gives deltaX 30, which
                        // HandleDrag then scales.
                        float deltaX = posX - pointerInfo.getPosX();
                        float deltaY = posY - pointerInfo.getPosY();

                        pointerInfo.setPosX(posX);
                        pointerInfo.setPosY(posY);

                        HandleDrag(pointerInfo.getId(), posX, posY, deltaX, deltaY);
                    } catch (IllegalArgumentException e)
                    {
                        // Pointer is no longer part of this event
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            {
                // The lifted pointer's own position, read through the action index, decides
                // whether the release counts as a click.
                HandleRelease(pointerID, posX, posY);

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            {
                // The gesture was taken away: every pressed element is released, with no click,
                // and every pointer's entry is removed.
                for (PointerInfo pointerInfo : pointerRegistry.values())
                    if (pointerInfo.getActiveElement() != null)
                        ((IPressable) pointerInfo.getActiveElement()).OnReleased(pointerInfo.getPosX() / ControllerActivity.scaleX,
                                pointerInfo.getPosY() / ControllerActivity.scaleY);
                // Clearing after the releases means the next gesture builds fresh entries with no
                // claimed elements.
                pointerRegistry.clear();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Hit-tests every descendant of root, walking getAllChildren from its end. The first element
     * that is IPressable, contains the scaled point and returns true from OnPressed becomes the
     * pointer's claimed element. An element returning false lets the search go on to earlier ones.
     * If none claims the press, the active element stays null and later moves and the release do
     * nothing. The registry entry for pointerID must already exist.
     */
    private void HandleTouch(int pointerID, float posX, float posY, UIPage root)
    {
        posX = posX / ControllerActivity.scaleX;
        posY = posY / ControllerActivity.scaleY;
        ArrayList<UIElement> allElements = root.getAllChildren();
        // Topmost (last added) elements get the press first
        for (int i = allElements.size() - 1; i >= 0; i--)
        {
            UIElement element = allElements.get(i);
            if (element instanceof IPressable)
                if (element.InBounds(posX, posY))
                {
                    if (((IPressable) element).OnPressed(posX, posY))
                    {
                        pointerRegistry.get(pointerID).setActiveElement(element);
                        break;
                    }
                }
        }
    }

    /**
     * Scales the movement and position the same way as the touch, e.g. deltaX 30 with scaleX 2
     * gives 15. Only a claimed element that is IDraggable gets OnDrag; a claimed button or switch
     * sees nothing while the finger moves.
     */
    private void HandleDrag(int pointerID, float posX, float posY, float deltaX, float deltaY)
    {
        deltaX = deltaX / ControllerActivity.scaleX;
        deltaY = deltaY / ControllerActivity.scaleY;
        posX = posX / ControllerActivity.scaleX;
        posY = posY / ControllerActivity.scaleY;
        PointerInfo pointerInfo = pointerRegistry.get(pointerID);
        UIElement selectedElement = pointerInfo.getActiveElement();

        if (selectedElement != null)
        {
            if (selectedElement instanceof IDraggable)
                ((IDraggable) selectedElement).OnDrag(posX, posY, deltaX, deltaY);
        }
    }

    /**
     * The click fires only when the scaled release point is still inside the claimed element, and
     * it comes before OnReleased. The cast to IPressable holds because HandleTouch only ever
     * claims IPressable elements.
     */
    private void HandleRelease(int pointerID, float posX, float posY)
    {
        posX = posX / ControllerActivity.scaleX;
        posY = posY / ControllerActivity.scaleY;

        PointerInfo pointerInfo = pointerRegistry.get(pointerID);
        if (pointerInfo != null)
        {
            UIElement element = pointerInfo.getActiveElement();
            if (element != null)
            {
                if (element instanceof IClickable)
                    if (element.InBounds(posX, posY))
                        ((IClickable) element).OnClick();

                ((IPressable) element).OnReleased(posX, posY);
            }
            // Removing the entry lets the platform reuse this id for a new touch without
            // inheriting the old claim or position.
            pointerRegistry.remove(pointerID);
        }
    }

    /**
     * Per-pointer record: raw screen position of the last event seen and the element its press
     * claimed, null until a press is accepted.
     */
    class PointerInfo
    {
        public int id;
        public float posX;
        public float posY;
        public UIElement activeElement;

        public PointerInfo(int id, float posX, float posY)
        {
            this.id = id;
            this.posX = posX;
            this.posY = posY;
        }

        public int getId()
        {
            return id;
        }

        public float getPosX()
        {
            return posX;
        }

        public void setPosX(float posX)
        {
            this.posX = posX;
        }

        public float getPosY()
        {
            return posY;
        }

        public void setPosY(float posY)
        {
            this.posY = posY;
        }

        public UIElement getActiveElement()
        {
            return activeElement;
        }

        public void setActiveElement(UIElement activeElement)
        {
            this.activeElement = activeElement;
        }
    }
}
