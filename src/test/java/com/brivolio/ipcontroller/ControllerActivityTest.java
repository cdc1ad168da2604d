/*
 * Runs the whole app under Robolectric against a loopback listener on port 13745, which each test
 * binds before the activity exists. A test builds the activity, fills in and confirms its address
 * dialog, accepts the app's connection, and starts a reader thread that queues every received
 * line. The test then steps the main looper 10 ms at a time so the app's periodic work runs. It
 * feeds touches, scaled from design coordinates by the activity's static scale, or sensor samples,
 * and waits up to five seconds for a line holding the expected text. The listener and the accepted
 * socket are closed after every test.
 */
package com.brivolio.ipcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.Button;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.UIElement;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.UIImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app's jobs as a user meets them: the activity built by Robolectric on a 1280x720 landscape
 * screen (scale 0.5), its own dialog, touches on its BackgroundView and a receiver on port 13745.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControllerActivityTest
{
    /**
     * Listener the app connects to; some tests close it before entering an address so that the
     * connection attempt fails.
     */
    private ServerSocket receiver;
    /**
     * Stays null until connect() accepts, which is why closeReceiver checks it.
     */
    private Socket client;
    /**
     * Written by the reader thread and drained by next() on the test thread, so it must be a
     * thread-safe queue.
     */
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private ActivityController<ControllerActivity> lifecycle;
    private ControllerActivity activity;
    /**
     * View that holds the page; touches are dispatched to it and it is drawn into a bitmap.
     */
    private BackgroundView bg;

    @Before
    public void openReceiver() throws IOException
    {
        receiver = new ServerSocket();
        // Must come before bind, so that the port can be bound again straight after the previous
        // test or an earlier close released it.
        receiver.setReuseAddress(true);
        receiver.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 13745));
        // Makes accept throw after five seconds instead of blocking forever when the app never
        // connects.
        receiver.setSoTimeout(5000);
    }

    @After
    public void closeReceiver() throws IOException
    {
        receiver.close();
        // Closing the client also ends the reader thread's readLine with an exception, which that
        // thread swallows.
        if (client != null)
            client.close();
    }

    private void start()
    {
        // setup() takes the activity through create, start and resume, so it is visible and has
        // asked for an address.
        lifecycle = Robolectric.buildActivity(ControllerActivity.class).setup();
        activity = lifecycle.get();
        bg = (BackgroundView) activity.findViewById(R.id.controllerBg);
        // Runs the work the activity posted while starting, such as showing its dialog.
        idle();
    }

    private void idle()
    {
        // Advances the looper clock by 10 ms and runs every task due within it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Runs the main looper, and so the app's ticks, until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // The deadline is in real time and each round also sleeps 10 ms of real time, so threads
        // outside the looper get time to finish.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10))
        {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            idle();
        }
    }

    private ConnectDialog dialog()
    {
        // Looks the dialog up by the tag the activity shows it under; the result is null while no
        // dialog is attached.
        return (ConnectDialog) activity.getSupportFragmentManager().findFragmentByTag("Enter IP");
    }

    private void enterAddress(String address)
    {
        dialog().ipInput.setText(address);
        ((AlertDialog) dialog().getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work triggered by the click run before the caller checks the result.
        idle();
    }

    private void connect() throws IOException
    {
        enterAddress("127.0.0.1");
        // Blocks until the app connects, or throws after the five-second timeout.
        client = receiver.accept();
        BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
        // Reads on its own thread so that the test thread can keep stepping the looper while lines
        // arrive.
        new Thread(() -> {
            try
            {
                // readLine returns null when the app closes the stream, which ends the loop.
                for (String line = reader.readLine(); line != null; line = reader.readLine())
                    lines.add(line);
            } catch (IOException e)
            {
                // closed by the test
            }
        }).start();
    }

    /** Ticks until a received line holds the text, and returns that line. */
    private String next(String text) throws InterruptedException
    {
        // Each round first steps the looper so the app can tick, then waits up to 10 ms for a
        // line. Lines that lack the text are dropped, so next("id=thrust") skips the sensor-only
        // lines.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; )
        {
            idle();
            String line = lines.poll(10, TimeUnit.MILLISECONDS);
            if (line != null && line.contains(text))
                return line;
        }
        // Reached only after five seconds without a matching line.
        throw new AssertionError("no line with " + text);
    }

    /** One touch event, each pointer given as x, y in design coordinates; pointer ids follow. */
    private void touch(int action, float... xy)
    {
        // Values are read in pairs, so a trailing odd value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Converts design units to pixels; at scale 0.5, design (1280, 760) becomes pixel
            // (640, 380).
            coords[i].x = xy[2 * i] * ControllerActivity.scaleX;
            coords[i].y = xy[2 * i + 1] * ControllerActivity.scaleY;
        }
        // All times are 0, with no meta or button state, precision 1, device 0, no edge flags,
        // touchscreen source and no flags. dispatchTouchEvent sends the event through the view's
        // normal touch path.
        bg.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private Button connectButton()
    {
        List<UIElement> elements = bg.getPage().getChildElements();
        // Relies on the connect button being the last element added to the page.
        return (Button) elements.get(elements.size() - 1);
    }

    @Test
    public void startDrawsThePageAndAsksForTheLastAddress()
    {
        // commit writes synchronously, so the address is stored before the activity starts and
        // reads it into the dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("ControllerActivity", Context.MODE_PRIVATE)
                .edit().putString("ip", "127.0.0.1").commit();
        start();

        assertEquals("Connect to IP", ((TextView) dialog().getDialog()
                .findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("127.0.0.1", dialog().ipInput.getText().toString());

        // The bitmap is the full screen size, so each pixel checked is a design point times 0.5.
        Bitmap screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        bg.draw(new Canvas(screen));
        assertEquals(0xffc62828, screen.getPixel(335, 380)); // brake at (670, 760) in design space
        assertEquals(0xff757575, screen.getPixel(640, 380)); // connect_off at (1280, 760)
    }

    @Test
    public void connectRemembersTheAddressAndAWrongOneBringsTheDialogBack() throws Exception
    {
        start();
        // With nothing listening, entering an address has to fail.
        receiver.close();
        ConnectDialog first = dialog();
        enterAddress("127.0.0.1");
        // Right after the click the old dialog is gone; waitFor then steps the looper until a new
        // instance replaces it, still holding the typed address.
        assertNull(dialog());
        waitFor(() -> dialog() != null);
        assertNotSame(first, dialog());
        assertEquals("127.0.0.1", dialog().ipInput.getText().toString());

        // Rebinding the same port works because of setReuseAddress.
        openReceiver();
        connect();
        // getPreferences reads the activity's own preference file, the same one the first test
        // fills, under the key "ip".
        assertEquals("127.0.0.1", activity.getPreferences(0).getString("ip", ""));
        next("datatype=full");
    }

    @Test
    public void noDialogInTheBackgroundAndDestroyStopsTheTickAndSensor() throws Exception
    {
        start();
        receiver.close();
        enterAddress("127.0.0.1");
        // Sends the activity to the background and saves its state while the failed connection
        // attempt is still pending.
        lifecycle.pause().stop().saveInstanceState(new Bundle());
        // Gives the failure 1.5 s of real time to arrive while the activity is stopped; it must
        // not show a dialog then.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(10))
            idle();
        assertNull(dialog());
        // Once the activity is back in the foreground, the dialog is expected to appear.
        lifecycle.restart().resume();
        waitFor(() -> dialog() != null);

        // Reads the activity's private thread by reflection; after destroy it must end within a
        // second, and no sensor listener may remain.
        Thread looper = ReflectionHelpers.getField(activity, "looper");
        lifecycle.pause().stop().destroy();
        looper.join(1000);
        assertFalse(looper.isAlive());
        assertTrue(shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
    }

    @Test
    public void connectButtonShowsTheStateAndOpensTheDialog() throws Exception
    {
        start();
        UIImage image = (UIImage) connectButton().getChildElements().get(0);
        // Before any connection the button shows the off image; after connecting, the looper has
        // to run until it switches to the on image.
        assertSame(Assets.ConnectOffBtn, image.getImage());
        connect();
        waitFor(() -> image.getImage() == Assets.ConnectOnBtn);
        assertNull(dialog());

        // A down and up on the button's design centre, (1280, 760), open the dialog again.
        touch(MotionEvent.ACTION_DOWN, 1280, 760);
        touch(MotionEvent.ACTION_UP, 1280, 760);
        idle();
        assertTrue(dialog().getDialog().isShowing());
    }

    @Test
    public void eachTickSendsTheChangesAndTheAccelerometer() throws Exception
    {
        start();
        connect();
        // The first line after connecting lists every slider's starting state (flaps starts at
        // y=1.0) plus the accelerometer.
        assertEquals("datatype=full|type=SLIDER:id=thrust:held=false:x=0.0:y=0.0"
                + "|type=SLIDER:id=flaps:held=false:x=0.0:y=1.0|type=SLIDER:id=yawn:held=false:x=0.0:y=0.0"
                + "|type=SENSOR:id=accel:x=0.0:y=0.0:z=0.0", next("datatype=full"));
        // Nothing moved since the last tick, so the next line carries only the accelerometer.
        assertEquals("datatype=full|type=SENSOR:id=accel:x=0.0:y=0.0:z=0.0", next("datatype=full"));
    }

    @Test
    public void slidersFollowTheFingerAndYawnSpringsBack() throws Exception
    {
        start();
        connect();
        // Waits for the first full line, so later lines reflect only the touches that follow.
        next("id=thrust");
        // 238 is a fifth of the 1190 thrust track, 275 a quarter of the 1100 yawn track
        touch(MotionEvent.ACTION_DOWN, 200, 720);
        touch(MotionEvent.ACTION_MOVE, 200, 720 - 238);
        assertTrue(next("id=thrust").contains("id=thrust:held=true:x=0.0:y=0.2|"));
        touch(MotionEvent.ACTION_UP, 200, 720 - 238);
        // Thrust keeps its value when the finger lifts; only held turns false.
        assertTrue(next("id=thrust").contains("id=thrust:held=false:x=0.0:y=0.2|"));

        touch(MotionEvent.ACTION_DOWN, 1280, 1240);
        touch(MotionEvent.ACTION_MOVE, 1280 + 275, 1240);
        // Yawn's axis runs from -1 to 1 across the 1100 track, so a quarter of the track (275)
        // gives 275 / 550 = 0.5.
        assertTrue(next("id=yawn").contains("id=yawn:held=true:x=0.5:y=0.0|"));
        touch(MotionEvent.ACTION_UP, 1280 + 275, 1240);
        // After release, yawn is back at 0.
        assertTrue(next("id=yawn").contains("id=yawn:held=false:x=0.0:y=0.0|"));
    }

    @Test
    public void buttonSendsHeldAndClick() throws Exception
    {
        start();
        connect();
        next("id=thrust");
        touch(MotionEvent.ACTION_DOWN, 670, 760);
        // A press shows up in the next full line as held=true; the release then brings a separate
        // event line with the click, and after it held=false.
        assertTrue(next("id=brake").startsWith("datatype=full|type=BUTTON:id=brake:held=true|type=SENSOR"));
        touch(MotionEvent.ACTION_UP, 670, 760);
        next("datatype=event|type=click:id=brake");
        next("type=BUTTON:id=brake:held=false");
    }

    @Test
    public void twoFingersWorkTwoControls() throws Exception
    {
        start();
        connect();
        next("id=thrust");
        touch(MotionEvent.ACTION_DOWN, 670, 760);
        // Pointer 0 stays on brake while pointer 1, at index 1, lands on thrust's start point.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 670, 760, 200, 720);
        // Only pointer 1 moves; it goes up a fifth of the track.
        touch(MotionEvent.ACTION_MOVE, 670, 760, 200, 720 - 238);
        String line = next("id=thrust");
        assertTrue(line, line.contains("id=thrust:held=true:x=0.0:y=0.2|"));
        assertTrue(line, line.contains("id=brake:held=true|"));

        // Lifting pointer 1 releases thrust only. Brake is still held and unchanged, so it is
        // absent from the line.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 670, 760, 200, 720 - 238);
        line = next("id=thrust");
        assertTrue(line, line.contains("id=thrust:held=false"));
        assertTrue(line, !line.contains("id=brake"));
    }

    @Test
    public void accelerometerSampleGoesOut() throws Exception
    {
        start();
        connect();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The shadow sends the sample to every registered listener; its three values come out as
        // x, y and z.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{1f, 9.5f, -2f}).setTimestamp(1).build());
        next("type=SENSOR:id=accel:x=1.0:y=9.5:z=-2.0");
    }
}
