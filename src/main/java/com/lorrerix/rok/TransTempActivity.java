package com.lorrerix.rok;

import android.app.Activity;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows briefly and then finishes itself after 2000 ms.
 */
public class TransTempActivity extends Activity{

    private Timer timer;
    private TransTempActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        // Create a timer and timer task to finish this activity in 2 seconds
        timer = new Timer();
        // The task runs on the Timer's own thread, not the UI thread, and cancels the timer when done.
        timer.schedule(new HideDialogTask(), 2000);
    }

    private class HideDialogTask extends TimerTask {
        @Override
        public void run() {
            // Hide the Trans Temp Activity
            activity.finish();
            timer.cancel();
        }
    }
}
