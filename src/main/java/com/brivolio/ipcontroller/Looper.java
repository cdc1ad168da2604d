/*
 * Thread that repeatedly posts a Runnable to the Handler of the thread that created it, then
 * sleeps waitTime milliseconds, until stopRun is called. The period drifts by the time each post
 * takes. After stopRun, at most one more post is made.
 */
package com.brivolio.ipcontroller;

import android.os.Handler;

public class Looper extends Thread {

    private Handler mHandler = new Handler();
    /**
     * Volatile, so the loop sees a stop request from the UI thread.
     */
    private volatile boolean stopRequested = false;
    private Runnable runnable;
    private int waitTime;

    public Looper(Runnable runnable, int waitTime) {
        this.runnable = runnable;
        this.waitTime = waitTime;
    }

    @Override
    public void run() {
        stopRequested = false;
        while(!stopRequested) {
            mHandler.post(runnable);
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopRun() {
        stopRequested = true;
    }
}
