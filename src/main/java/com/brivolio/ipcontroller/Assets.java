/*
 * Decodes the app's drawable resources into shared static bitmaps that the controller's sliders
 * and buttons draw with. LoadAssets must run before any of those controls are built, because every
 * field is null until then; ControllerActivity calls it in onCreate before it creates the
 * Controller and the connect button.
 */
package com.brivolio.ipcontroller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Assets
{
    public static Bitmap ThrustSlider, ThrustKnob,BrakeBtn;
    public static Bitmap PauseBtn, ContinueBtn, RecalibrateBtn,ResetBtn,GearBtn,CameraBtn;
    public static Bitmap ConnectOnBtn, ConnectOffBtn;
    public static Bitmap SliderBg, SliderBg_Landscape;
    public static Bitmap YawnSlider,YawnKnob,FlapsKnob;


    /**
     * Needs the app's Resources. Calling it again decodes each image anew and overwrites the
     * earlier references rather than reusing them.
     */
    public static void LoadAssets(Resources resources) {
        ThrustSlider = BitmapFactory.decodeResource(resources, R.drawable.thrustslider);
        ThrustKnob = BitmapFactory.decodeResource(resources, R.drawable.thrustknob);
        YawnSlider= BitmapFactory.decodeResource(resources, R.drawable.yawnslider);
        YawnKnob = BitmapFactory.decodeResource(resources, R.drawable.yawnknob);
        FlapsKnob = BitmapFactory.decodeResource(resources, R.drawable.flapsknob);
        BrakeBtn = BitmapFactory.decodeResource(resources, R.drawable.brakebtn);
        PauseBtn = BitmapFactory.decodeResource(resources, R.drawable.pause);
        ContinueBtn = BitmapFactory.decodeResource(resources, R.drawable.continuebtn);
        RecalibrateBtn = BitmapFactory.decodeResource(resources, R.drawable.recalibrate4);
        ResetBtn = BitmapFactory.decodeResource(resources, R.drawable.reset);
        GearBtn = BitmapFactory.decodeResource(resources, R.drawable.retractgears);
        CameraBtn = BitmapFactory.decodeResource(resources, R.drawable.camera);
        ConnectOnBtn = BitmapFactory.decodeResource(resources,R.drawable.connect_on);
        ConnectOffBtn = BitmapFactory.decodeResource(resources, R.drawable.connect_off);
        SliderBg = BitmapFactory.decodeResource(resources,R.drawable.sliderbg);
        SliderBg_Landscape = BitmapFactory.decodeResource(resources,R.drawable.sliderbg_landscape);


    }
}
