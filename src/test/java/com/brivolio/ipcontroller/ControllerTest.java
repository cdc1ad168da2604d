/*
 * Drives a Controller on a 2560x1440 design page through a recording sender, without any network.
 * It changes controls directly, then checks that each NetworkState call sends only the controls
 * that changed since the previous call, always followed by the accelerometer.
 */
package com.brivolio.ipcontroller;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.SensorManager;

import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.Button;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.ControlElement;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest
{
    @Test
    public void networkStateSendsOnlyTheControlsThatChanged()
    {
        List<String> sent = new ArrayList<>();
        // Overrides SendData so each text is recorded in order instead of going out.
        DataSender sender = new DataSender()
        {
            @Override
            public void SendData(String data)
            {
                sent.add(data);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        // Loaded before the Controller is built, since the controls use its bitmaps.
        Assets.LoadAssets(context.getResources());
        Controller controller = new Controller(new PointF(2560, 1440), sender,
                (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        List<ControlElement> controls = controller.getControlElements();
        String sensor = "|type=SENSOR:id=accel:x=0.0:y=0.0:z=0.0";
        // The first call sends every control; the final assertion drops it with subList(1, ...).
        controller.NetworkState();

        ((Slider) controls.get(1)).OnDrag(0, 0, 0, 119);
        ((Button) controls.get(8)).OnPressed(0, 0);
        // Pressed and released before the next tick, so it is back where it started and does not
        // appear in the line.
        Button pause = (Button) controls.get(5);
        pause.OnPressed(0, 0);
        pause.OnReleased(0, 0);
        controller.NetworkState();
        // Nothing changed after the previous call, so this line carries only the sensor.
        controller.NetworkState();

        assertEquals(List.of(
                "datatype=full|type=SLIDER:id=flaps:held=false:x=0.0:y=0.9|type=BUTTON:id=gears:held=true" + sensor,
                "datatype=full" + sensor), sent.subList(1, sent.size()));
    }
}
