/*
 * Checks how TouchEventTrigger sends raw pointer events to the elements of a 2560x1440 page. Each
 * test places buttons, and in one case a slider, then builds MotionEvents whose screen coordinates
 * are twice the page's, with the static scale set to 2 to match. The tests expect that the topmost
 * element under a finger takes the press and a click comes only from a release inside. Each
 * pointer id keeps driving the element it first touched, whatever its index in later events or
 * wherever it moves.
 */
package com.brivolio.ipcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.Button;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.Slider;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.UIElement.HorizontalAnchor;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.UIElement.VerticalAnchor;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.UIPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchEventTriggerTest
{
    private static final VerticalAnchor V = VerticalAnchor.CENTER;
    private static final HorizontalAnchor H = HorizontalAnchor.CENTER;

    /**
     * Page size in design units; elements added later are drawn above earlier ones.
     */
    private final UIPage page = new UIPage(2560, 1440, V, H);
    private final TouchEventTrigger touches = new TouchEventTrigger();
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void loadAssets()
    {
        Assets.LoadAssets(RuntimeEnvironment.getApplication().getResources());
        ControllerActivity.scaleX = 2;
        // Matches the doubling in touch(), so screen coordinates divided by 2 fall back onto page
        // coordinates.
        ControllerActivity.scaleY = 2;
    }

    private Button button(String id, float x, float y)
    {
        // Each button is 100x100 around its centre. Lower spans x 50 to 150 and upper spans 110 to
        // 210, so they overlap between 110 and 150.
        Button button = new Button(id, Assets.BrakeBtn, x, y, 100, 100, V, H);
        // Every click is recorded by button id, so each test can check which clicks happened and
        // in what order.
        button.setClickHandler(source -> clicks.add(source.getID()));
        page.addChild(button);
        return button;
    }

    /** Pointers given as id, x, y in page coordinates; the screen is twice the page. */
    private void touch(int action, int actionIndex, float... pointers)
    {
        int count = pointers.length / 3;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids are given separately from the array index, so tests can use ids such as 5 and 9
            // that differ from the indexes.
            properties[i].id = (int) pointers[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[3 * i + 1] * 2;
            coords[i].y = pointers[3 * i + 2] * 2;
        }
        // The index is shifted into the action, as Android does for POINTER_DOWN and POINTER_UP.
        touches.HandleTouchEvent(MotionEvent.obtain(0, 0, action | actionIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0), page);
    }

    @Test
    public void topmostElementGetsThePressAndOnlyAReleaseInsideClicks()
    {
        Button lower = button("lower", 100, 100);
        Button upper = button("upper", 160, 100);

        // x 130 is inside both buttons, and upper was added last, so upper takes the press.
        touch(MotionEvent.ACTION_DOWN, 0, 0, 130, 100);
        assertTrue(upper.isPressed());
        assertFalse(lower.isPressed());
        // Moving to (400, 400) and lifting there, outside the button, releases it with no click.
        touch(MotionEvent.ACTION_MOVE, 0, 0, 400, 400);
        touch(MotionEvent.ACTION_UP, 0, 0, 400, 400);
        assertFalse(upper.isPressed());
        assertTrue(clicks.isEmpty());

        // x 60 is inside lower only.
        touch(MotionEvent.ACTION_DOWN, 0, 0, 60, 100);
        touch(MotionEvent.ACTION_UP, 0, 0, 60, 100);
        assertEquals(List.of("lower"), clicks);

        // a cancelled gesture releases the element without a click
        touch(MotionEvent.ACTION_DOWN, 0, 0, 60, 100);
        touch(MotionEvent.ACTION_CANCEL, 0, 0, 60, 100);
        assertFalse(lower.isPressed());
        assertEquals(List.of("lower"), clicks);
    }

    @Test
    public void eachPointerKeepsItsOwnElement()
    {
        Button brake = button("brake", 100, 100);
        // A vertical slider centred at (500, 500); its track is 400 long.
        Slider thrust = new Slider("thrust", 500, 500, 200, 600, V, H, Assets.ThrustSlider, 40, 400,
                Assets.ThrustKnob, 100, false, true, Slider.SliderGravity.CENTER, Slider.SliderGravity.END, false);
        page.addChild(thrust);

        // Id 5 presses brake.
        touch(MotionEvent.ACTION_DOWN, 0, 5, 100, 100);
        // Id 9 lands on the slider, at index 1.
        touch(MotionEvent.ACTION_POINTER_DOWN, 1, 5, 100, 100, 9, 500, 500);
        // Lifting index 0, which is id 5, clicks brake because the finger was still inside it.
        touch(MotionEvent.ACTION_POINTER_UP, 0, 5, 100, 100, 9, 500, 500);
        assertFalse(brake.isPressed());
        assertEquals(List.of("brake"), clicks);

        // pointer 9 is now the only one, at index 0; dragging it over the button moves the slider
        touch(MotionEvent.ACTION_MOVE, 0, 9, 100, 400);
        assertTrue(thrust.isPressed());
        // Id 9 moved from y 500 to 400, which is 100 up on a 400 track, giving 0.25.
        assertEquals(0.25f, thrust.getAxisY(), 0);
        touch(MotionEvent.ACTION_UP, 0, 9, 100, 400);
        assertFalse(thrust.isPressed());
        // Pointer 9 never belonged to brake, so lifting it over brake adds no click.
        assertEquals(List.of("brake"), clicks);
    }
}
