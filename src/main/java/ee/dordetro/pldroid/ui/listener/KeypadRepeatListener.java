/*
 * Turns a held touch into repeated clicks. A press clicks once at once, then keeps clicking at a
 * fixed interval until the finger lifts or the gesture is cancelled.
 */
package ee.dordetro.pldroid.ui.listener;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import ee.dordetro.pldroid.Settings;

public class KeypadRepeatListener implements View.OnTouchListener {
    /**
     * A no-argument Handler binds to the looper of the thread that builds the listener, so the
     * listener must be created on the UI thread for the repeated clicks to run there.
     */
    private final Handler handler = new Handler();
    private final View.OnClickListener clickListener;
    private View downView;
    private Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling before the click keeps the chain going; it ends only when onTouch
            // removes the callbacks.
            handler.postDelayed(this, Settings.KEYPAD_DELETE_REPEATER_RERUN_INTERVAL_IN_MS);
            clickListener.onClick(downView);
        }
    };

    public KeypadRepeatListener(final View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any pending repeat so a new press never leaves two chains running. With
                // initial delay D and interval R, clicks fire at 0, D, D+R, D+2R and so on.
                handler.removeCallbacks(handlerRunnable);
                handler.postDelayed(handlerRunnable, Settings.KEYPAD_DELETE_REPEATER_INITIAL_DELAY_IN_MS);
                downView = v;
                downView.setPressed(true);
                clickListener.onClick(v);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(handlerRunnable);
                downView.setPressed(false);
                downView = null;
                return true;
        }
        // Other actions, such as moves, are not consumed and reach other handlers.
        return false;
    }
}
