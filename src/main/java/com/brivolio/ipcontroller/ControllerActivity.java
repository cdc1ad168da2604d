/*
 * Hosts the controller. It loads the bitmaps, scales a fixed 2560x1440 design to the real screen,
 * places the Controller's elements and a connect button on one UIPage, and runs a 40 ms tick.
 * While connected, each tick sends the control state. While disconnected, it shows the connect-off
 * image and reopens the IP dialog after a delay. The address typed in the dialog returns through
 * onInput, which resolves it and starts the connection. onDestroy stops both the tick loop and the
 * accelerometer.
 */
package com.brivolio.ipcontroller;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.Button;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.FixedColor;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.IClickHandler;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.UIElement;
import com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui.UIPage;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ControllerActivity extends AppCompatActivity implements IInputListener {

    private Button connectBtn;
    private Controller controller;

    private DataSender dataSender;

    private BackgroundView bg;

    private FixedColor green = new FixedColor(1,0,1,0f);
    private FixedColor red = new FixedColor(1,1,0,0f);

    private Looper looper;

    private SensorManager sensorManager;

    /**
     * Set in onCreate and read by BackgroundView on each draw to map design units to screen
     * pixels.
     */
    public static float scaleX,scaleY;
    public static int designWidth,designHeight;
    public static int screenWidth,screenHeight;

    /**
     * dialogOpen holds back the reconnect countdown while a dialog is up; only onInput clears it,
     * when Connect is pressed.
     */
    private boolean dialogOpen;
    private boolean paused;

    private int tickCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller);

        tickCounter = 0;



        dataSender = new DataSender();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        Assets.LoadAssets(getResources());


        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        bg = (BackgroundView) findViewById(R.id.controllerBg);

        Point screenSize = new Point();
        // getRealSize counts the area behind the hidden system bars, matching the immersive
        // full-screen mode set above; older releases fall back to getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        } else {
            getWindowManager().getDefaultDisplay().getSize(screenSize);
        }

        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        designWidth = 2560;
        designHeight = 1440;
        Point designRes = new Point(designWidth, designHeight);
        // Each axis has its own factor, so other aspect ratios stretch the layout; for example,
        // 2340x1080 gives 0.914 by 0.75.
        scaleX = 1.0f*screenSize.x/designRes.x;
        scaleY = 1.0f*screenSize.y/designRes.y;

        bg.setPage(new UIPage(designRes.x,designRes.y,UIElement.VerticalAnchor.CENTER, UIElement.HorizontalAnchor.CENTER));

        controller = new Controller(new PointF(designRes.x,designRes.y),dataSender,sensorManager);
        // Controls are added before the connect button, so the connect button lies on top of them.
        bg.getPage().getChildElements().addAll(controller.getControlElements());

        connectBtn=new Button("connect",Assets.ConnectOffBtn,
                designRes.x* 2/4,designRes.y * 2/3-200,300,300,
                UIElement.VerticalAnchor.CENTER, UIElement.HorizontalAnchor.CENTER);
        bg.getPage().addChild(connectBtn);
        connectBtn.setClickHandler(new IClickHandler() {
            @Override
            public void onClick(Button source) {
                ShowIPDialog("Connect to IP");
            }
        });

        Log.d("Main","Main");

        bg.invalidate();
        // The Looper posts OnTick to this thread's Handler every 40 ms, so OnTick runs on the UI
        // thread together with touch handling.
        looper = new Looper(new Runnable() {
            @Override
            public void run() {
                OnTick();
            }
        },40);
        looper.start();

        // Opens the dialog at once instead of waiting for the tick countdown.
        ShowIPDialog("Connect to IP");

    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        View view = findViewById(R.id.mainLayout);
        view.invalidate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The state may be saved from here on, and showing the dialog then throws; the ticks show
        // it again after onResume.
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        looper.stopRun();
        controller.StopSensor();
    }

    @Override
    public void onInput(String text) {
        // Called directly here to reapply immersive mode and clear paused once the dialog closes.
        onResume();
        dialogOpen = false;
        try {
            // Resolving a host name here may need a network lookup on the main thread, which
            // Android rejects with NetworkOnMainThreadException; that case reopens the dialog. An
            // unresolvable address is only logged, and the tick countdown reopens the dialog
            // later.
            InetAddress ip =InetAddress.getByName(text);
            dataSender.Connect(ip);
        }catch (NetworkOnMainThreadException e)
        {
            ShowIPDialog("Invalid IP");
        } catch (UnknownHostException e) {
            Log.e("IP Input","Invalid IP");
        }
    }

    private void OnTick()
    {
        // The link is checked on every tick, so the connect image follows a dropped connection
        // within one 40 ms tick.
        if(dataSender.isConnected())
        {
            connectBtn.setButtonImage(Assets.ConnectOnBtn);
            controller.NetworkState();
        }
        else
        {
            connectBtn.setButtonImage(Assets.ConnectOffBtn);
            // While disconnected, resumed and no dialog is showing, the dialog reappears after 26
            // ticks, about 1.04 s at 40 ms.
            if(!dialogOpen && !paused)
            {
                tickCounter++;
                if(tickCounter>25)
                {
                    tickCounter = 0;
                    ShowIPDialog("Connect to IP");
                }
            }
        }
        bg.invalidate();
    }

    private void ShowIPDialog(String title)
    {
        dialogOpen = true;
        Log.d("Main","Showing Dialouge");
        ConnectDialog connectDialog = new ConnectDialog();
        connectDialog.setInputListener(this);
        connectDialog.setCancelable(false);
        connectDialog.setTitle(title);
        connectDialog.show(getSupportFragmentManager(),"Enter IP");
    }

}
