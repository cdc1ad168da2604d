package com.brivolio.ipcontroller;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Starts the app in Robolectric on a landscape screen, types -Dip into the dialog, presses Connect
 * and runs the main looper for -Dseconds. Not a test: the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ControllerLauncher
{
    @Test
    public void run() throws InterruptedException
    {
        // Sends the app's log output to the console.
        ShadowLog.stream = System.out;
        ControllerActivity activity = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        ShadowLooper mainLooper = shadowOf(android.os.Looper.getMainLooper());
        mainLooper.idle();

        ConnectDialog dialog = (ConnectDialog) activity.getSupportFragmentManager().findFragmentByTag("Enter IP");
        // Without -Dip the dialog gets an empty address.
        dialog.ipInput.setText(System.getProperty("ip", ""));
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Ten seconds unless -Dseconds is given.
        long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 10);
        while (System.currentTimeMillis() < end)
        {
            // Looper time moves about as fast as wall time, so ticks and the connection keep pace.
            mainLooper.idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
