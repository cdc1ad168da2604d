/*
 * Checks single UI elements on their own, drawing them into small bitmaps with the static scale
 * set to 1, so page units equal pixels. The tests cover a switch flipping its state, network text
 * and image on each tap through TouchEventTrigger. They also cover a colour rectangle's pixels and
 * alpha, an image mirrored on each axis, slider axis values clamped to the track for end, start
 * and centre origins, and child elements following their parent when it moves.
 */
package com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.brivolio.ipcontroller.Assets;
import com.brivolio.ipcontroller.ControllerActivity;
import com.brivolio.ipcontroller.TouchEventTrigger;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.UIElement.HorizontalAnchor;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.UIElement.VerticalAnchor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiToolkitTest
{
    private static final VerticalAnchor V = VerticalAnchor.CENTER;
    private static final HorizontalAnchor H = HorizontalAnchor.CENTER;

    @Before
    public void loadAssets()
    {
        Assets.LoadAssets(RuntimeEnvironment.getApplication().getResources());
        // With scale 1, the page coordinates used in tap land on the same pixels.
        ControllerActivity.scaleX = 1;
        ControllerActivity.scaleY = 1;
    }

    private static Bitmap bitmap(int... colors)
    {
        // Builds a 2-wide bitmap, one row per two colours, filled row by row.
        return Bitmap.createBitmap(colors, 2, colors.length / 2, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap draw(UIElement element, int width, int height)
    {
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        element.Draw(new Canvas(screen));
        return screen;
    }

    private static void tap(TouchEventTrigger touches, UIPage page, float x, float y)
    {
        // Single-pointer events: down time, event time, action, x, y and no meta state.
        touches.HandleTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0), page);
        touches.HandleTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0), page);
    }

    @Test
    public void switchFlipsStateAndImageOnEachTap()
    {
        // Off is two black pixels, on is two white pixels, so assertSame can tell which bitmap the
        // switch image holds.
        Bitmap off = bitmap(0xff000000, 0xff000000), on = bitmap(0xffffffff, 0xffffffff);
        Switch lights = new Switch("lights", off, on, 100, 100, 50, 50, V, H);
        UIPage page = new UIPage(2560, 1440, V, H);
        page.addChild(lights);
        UIImage image = (UIImage) lights.getChildElements().get(0);
        TouchEventTrigger touches = new TouchEventTrigger();

        tap(touches, page, 100, 100);
        // The change stays flagged until SaveState records it.
        assertTrue(lights.hasChanged());
        assertEquals("type=SWITCH:id=lights:switched=true", lights.toNetworkedString());
        assertSame(on, image.getImage());
        lights.SaveState();
        assertFalse(lights.hasChanged());

        tap(touches, page, 100, 100);
        // Only the value part, without the type and id that toNetworkedString adds.
        assertEquals("switched=false", lights.getNetworkedData());
        assertSame(off, image.getImage());
    }

    @Test
    public void colorElementFillsItsRectangle()
    {
        // Alpha 1, red 0, green 1, blue 0 gives 0xff00ff00. The 20x20 square around (50, 50)
        // covers 40 to 60, so (45, 55) is inside and (35, 50) stays transparent.
        ColorElement square = new ColorElement(50, 50, 20, 20, V, H, new FixedColor(1, 0, 1, 0f));
        Bitmap screen = draw(square, 100, 100);
        assertEquals(0xff00ff00, screen.getPixel(45, 55));
        assertEquals(0, screen.getPixel(35, 50));

        square.SetColor(new FixedColor(0.5f, 1, 0, 0f));
        // Alpha 0.5 becomes Math.round(127.5) = 128, which is 0x80.
        assertEquals(0x80ff0000, draw(square, 100, 100).getPixel(50, 50));
    }

    @Test
    public void uiImageMirrorsOnEitherAxis()
    {
        // red green over blue white
        UIImage image = new UIImage(bitmap(0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff), 1, 1, 2, 2, V, H);
        image.setFlipX(true);
        // Mirroring left to right puts the top-right green at (0, 0).
        assertEquals(0xff00ff00, draw(image, 2, 2).getPixel(0, 0));
        image.setFlipY(true);
        // Mirroring both ways brings the bottom-right white there.
        assertEquals(0xffffffff, draw(image, 2, 2).getPixel(0, 0));
        image.setFlipX(false);
        // Mirroring only top to bottom leaves the bottom-left blue there.
        assertEquals(0xff0000ff, draw(image, 2, 2).getPixel(0, 0));
    }

    @Test
    public void sliderAxisValuesAreClampedToTheTrackForEachOrigin()
    {
        // The track is 1000 long, so a drag of 250 is a quarter of it.
        Slider thrust = new Slider("thrust", 200, 720, 400, 1440, V, H, Assets.ThrustSlider, 80, 1000,
                Assets.ThrustKnob, 200, false, true, Slider.SliderGravity.CENTER, Slider.SliderGravity.END, false);
        assertEquals(0f, thrust.getAxisY(), 0);
        // The slider moves only vertically, so the 300 sideways is ignored and x stays 0. The 250
        // upward is a quarter of the track.
        thrust.OnDrag(0, 0, 300, -250);
        assertEquals(0f, thrust.getAxisX(), 0);
        assertEquals(0.25f, thrust.getAxisY(), 0);
        // Dragging far past the end is clamped to 1.
        thrust.OnDrag(0, 0, 0, -5000);
        assertEquals(1f, thrust.getAxisY(), 0);

        Slider flaps = new Slider("flaps", 200, 720, 400, 1440, V, H, Assets.ThrustSlider, 80, 1000,
                Assets.FlapsKnob, 200, false, true, Slider.SliderGravity.CENTER, Slider.SliderGravity.START, false);
        // With the start origin, flaps begins at 1, and dragging 5000 down clamps it to 0.
        assertEquals(1f, flaps.getAxisY(), 0);
        flaps.OnDrag(0, 0, 0, 5000);
        assertEquals(0f, flaps.getAxisY(), 0);

        Slider yawn = new Slider("yawn", 1280, 1240, 1700, 400, V, H, Assets.YawnSlider, 1000, 80,
                Assets.YawnKnob, 200, true, false, Slider.SliderGravity.CENTER, Slider.SliderGravity.CENTER, false);
        // Yawn moves only sideways and its axis runs from -1 to 1, so 250 of the 1000 track gives
        // 250 / 500 = 0.5.
        yawn.OnDrag(0, 0, 250, 300);
        assertEquals(0.5f, yawn.getAxisX(), 0);
        assertEquals(0f, yawn.getAxisY(), 0);
        // Dragging far to the left is clamped to -1.
        yawn.OnDrag(0, 0, -5000, 0);
        assertEquals(-1f, yawn.getAxisX(), 0);
    }

    @Test
    public void movingAnElementMovesItsChildren()
    {
        Slider thrust = new Slider("thrust", 200, 720, 400, 1440, V, H, Assets.ThrustSlider, 80, 1000,
                Assets.ThrustKnob, 200, false, true, Slider.SliderGravity.CENTER, Slider.SliderGravity.END, false);
        UIElement knob = thrust.getChildElements().get(2);
        thrust.OnDrag(0, 0, 0, -250); // the knob's centre goes from (200, 1220) to (200, 970)

        // Moves the slider's centre by (100, 50), so the knob goes from (200, 970) to (300, 1020).
        thrust.SetCenterPos(300, 770);
        assertEquals(300f, knob.getBounds().centerX(), 0);
        assertEquals(1220f - 250 + 50, knob.getBounds().centerY(), 0);
        // The knob ends at 200 + 70 and 970 + 20, the same shift as a box whose corner moves from
        // (0, 0) to (70, 20). The axis value stays at 0.25 because moving does not change it.
        thrust.Set(70, 20, 400, 1440);
        assertEquals(270f, knob.getBounds().centerX(), 0);
        assertEquals(1220f - 250 + 20, knob.getBounds().centerY(), 0);
        assertEquals(0.25f, thrust.getAxisY(), 0);
    }
}
