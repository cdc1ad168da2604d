/*
 * Builds the flight-control layout of three sliders and six buttons in design coordinates and
 * turns its state into text messages for DataSender. Button clicks are sent at once as event
 * messages through onClick. NetworkState, called on each activity tick while connected, sends one
 * "full" message holding only the controls changed since their last SaveState, plus the latest
 * accelerometer reading. The constructor registers the accelerometer listener, and StopSensor must
 * release it.
 */
package com.brivolio.ipcontroller;

import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.Button;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.ControlElement;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.IClickHandler;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.Slider;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.UIElement;

import java.util.ArrayList;

public class Controller implements IClickHandler
{
    /**
     * Holds the sliders and buttons in creation order. NetworkState walks this order, and the
     * activity adds the same list to its page.
     */
    private ArrayList<ControlElement> controlElements;

    private Slider thrustSlider;
    private Slider flapsSlider;
    private Slider yawnSlider;

    private Button changeCameraBtn;
    private Button brakeBtn;
    private Button pauseBtn;
    private Button recalibrateBtn;
    private Button resetBtn;
    private Button gearBtn;

    //Accelerometer Listener
    private SensorManager sensorManager;
    private Accelerometer accelerometer = new Accelerometer();

    /**
     * Keeps the latest accelerometer sample for NetworkState to read; all three values stay 0
     * until the first event arrives.
     */
    private class Accelerometer implements  SensorEventListener
    {
        private Sensor accelerometer;
        private float x,y,z;
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Events from any other sensor type are ignored and leave the old values in place.
            if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                x = event.values[0];
                y = event.values[1];
                z = event.values[2];
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getZ() {
            return z;
        }
    }
    //--------------------------------------------------------

    private DataSender dataSender;

    public Controller(PointF controlAreaSize, DataSender dataSender, SensorManager sensorManager)
    {
        this.dataSender = dataSender;
        this.sensorManager = sensorManager;

        // SENSOR_DELAY_GAME gives samples fast enough for the 40 ms tick; StopSensor unregisters
        // the listener when the activity is destroyed.
        this.sensorManager.registerListener(accelerometer,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_GAME);

        controlElements = new ArrayList<>();

        thrustSlider = new Slider(
                "thrust",
                200,
                controlAreaSize.y/2,
                400,controlAreaSize.y, UIElement.VerticalAnchor.CENTER, UIElement.HorizontalAnchor.LEFT,
                Assets.ThrustSlider,80,controlAreaSize.y-250,Assets.ThrustKnob,200,
                false,true, Slider.SliderGravity.CENTER,Slider.SliderGravity.END,false);

        // Thrust and flaps mirror each other at x=200 and x=width-200 (2360 for a 2560-wide area).
        // They differ only in horizontal anchor, knob image and the second SliderGravity, END for
        // thrust and START for flaps.
        flapsSlider = new Slider("flaps",
                controlAreaSize.x - 200,
                controlAreaSize.y / 2,
                400,controlAreaSize.y,
                UIElement.VerticalAnchor.CENTER, UIElement.HorizontalAnchor.RIGHT,
                Assets.ThrustSlider,80,controlAreaSize.y-250,Assets.FlapsKnob,200,
                false,true, Slider.SliderGravity.CENTER,Slider.SliderGravity.START,false);

        // Yawn runs horizontally across the bottom centre; at 2560x1440 its position is (1280,
        // 1240).
        yawnSlider = new Slider("yawn",
                controlAreaSize.x/2,
                controlAreaSize.y-200,
                1700,400,
                UIElement.VerticalAnchor.BOTTOM, UIElement.HorizontalAnchor.CENTER,
                Assets.YawnSlider,1100,80,Assets.YawnKnob,200,
                true,false,Slider.SliderGravity.CENTER,Slider.SliderGravity.CENTER,true);

       // Buttons form a two-row grid. Columns sit at a quarter, half and three quarters of the
       // width, giving 670, 1280 and 1890 with the 30-unit insets at width 2560. Rows sit at a
       // third and two thirds of the height minus 200, giving 280 and 760 at height 1440.
       changeCameraBtn = new Button("changeCam",Assets.CameraBtn,controlAreaSize.x*1/4+30,controlAreaSize.y*1/3-200,500,500,
                UIElement.VerticalAnchor.TOP,UIElement.HorizontalAnchor.LEFT);
        brakeBtn = new Button("brake",Assets.BrakeBtn,controlAreaSize.x*1/4+30,controlAreaSize.y*2/3-200,500,500,
                UIElement.VerticalAnchor.CENTER,UIElement.HorizontalAnchor.LEFT);

        gearBtn = new Button("gears",Assets.GearBtn,controlAreaSize.x*3/4-30,controlAreaSize.y*1/3-200,500,500,
                UIElement.VerticalAnchor.TOP,UIElement.HorizontalAnchor.RIGHT);
        recalibrateBtn  = new  Button("recalibrate",Assets.RecalibrateBtn,controlAreaSize.x*3/4-30,controlAreaSize.y*2/3-200,500,500,
                UIElement.VerticalAnchor.CENTER,UIElement.HorizontalAnchor.RIGHT);

        resetBtn = new Button("reset",Assets.ResetBtn,controlAreaSize.x*2/4,controlAreaSize.y*1/3-200,500,500,
                UIElement.VerticalAnchor.TOP,UIElement.HorizontalAnchor.CENTER);
        pauseBtn = new Button("pause",Assets.PauseBtn,controlAreaSize.x*2/4,controlAreaSize.y*2/3-200,500,500,
                UIElement.VerticalAnchor.TOP,UIElement.HorizontalAnchor.CENTER);

        //----------------------------------------------------------------------------

        controlElements.add(thrustSlider);
        controlElements.add(flapsSlider);
        controlElements.add(yawnSlider);

        controlElements.add(changeCameraBtn);
        controlElements.add(brakeBtn);
        controlElements.add(pauseBtn);
        controlElements.add(recalibrateBtn);
        controlElements.add(resetBtn);
        controlElements.add(gearBtn);

        //-------------------------------------------------------------------------------------
        changeCameraBtn.setClickHandler(this);
        brakeBtn.setClickHandler(this);
        pauseBtn.setClickHandler(this);
        recalibrateBtn.setClickHandler(this);
        resetBtn.setClickHandler(this);
        gearBtn.setClickHandler(this);

        //-----------------------------------------------------------------------------------------
    }

    @Override
    public void onClick(Button source) {
        // Sent immediately and separately from the periodic state message, carrying the clicked
        // button's ID.
        dataSender.SendData("datatype=event|type=click:id="+source.getID());
    }

    public void NetworkState()
    {
        // Fields are separated by '|'. With only thrust changed the result is
        // datatype=full|<thrust text>|type=SENSOR:id=accel:x=..:y=..:z=... With nothing changed,
        // only the sensor part follows the header, so every call still sends a message.
        String dataString = "datatype=full";
        for(int i=0; i<controlElements.size(); i++)
        {
            ControlElement element = controlElements.get(i);
            if(element.hasChanged())
            {
                dataString+="|"+element.toNetworkedString();
                // Marks the current state as sent, so this control is left out of later messages
                // until it changes again.
                element.SaveState();
            }
        }
        dataString+="|type=SENSOR:id=accel:x="+accelerometer.getX()+":y="+accelerometer.getY()+":z="+accelerometer.getZ();
        dataSender.SendData(dataString);
    }

    public void StopSensor()
    {
        // From here on the stored accelerometer values stop updating.
        sensorManager.unregisterListener(accelerometer);
    }

    public ArrayList<ControlElement> getControlElements() {
        return controlElements;
    }
}
