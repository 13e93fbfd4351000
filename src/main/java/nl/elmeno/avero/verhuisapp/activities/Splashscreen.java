package nl.elmeno.avero.verhuisapp.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;

import nl.elmeno.avero.verhuisapp.R;

public class Splashscreen extends AveroActivity {

    protected Dialog dialog;
    /**
     * Cleared in onStop so a delayed run after leaving the screen does not open Home, and set
     * again in onStart, which posts a new run.
     */
    protected boolean isStillRunning = true;
    protected final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splashscreen);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The model is set up on every start, before the delayed move to Home.
        getModel().init();

        isStillRunning = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isStillRunning) {
                    nextActivity(Home.class, null, true);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        }, getResources().getInteger(R.integer.splashlength));
    }

    @Override
    public void onStop() {
        isStillRunning = false;
        // The run posted by this start is dropped; the next start posts its own.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }
}
