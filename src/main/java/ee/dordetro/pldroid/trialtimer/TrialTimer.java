/*
 * Runs a countdown of the remaining trial time while the app is in the foreground, driven by app
 * resume and pause events from the EventBus. On resume it reads the remaining milliseconds from
 * SharedPreferences, posts a start event and starts a CountDownTimer. Every tick lowers the count
 * by one second, writes it back and posts an update, so the remaining time survives restarts. On
 * pause the timer is cancelled and the count is saved. When the countdown ends, it zeroes the
 * stored time, records the next unlock moment and posts a finished event.
 */
package ee.dordetro.pldroid.trialtimer;

import android.content.SharedPreferences;
import android.os.CountDownTimer;

import ee.dordetro.pldroid.eventbus.event.AppPauseEvent;
import ee.dordetro.pldroid.eventbus.event.AppResumeEvent;
import ee.dordetro.pldroid.eventbus.event.TrialTimeFinishedEvent;
import ee.dordetro.pldroid.eventbus.event.TrialTimeStartEvent;
import ee.dordetro.pldroid.eventbus.event.TrialTimeUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TrialTimer {

    /**
     * Tick length in milliseconds, and also the amount subtracted from the remaining time on every
     * tick.
     */
    private static final int TIMER_TICK = 1000;
    private final SharedPreferences sharedPreferences;
    private final EventBus eventBus;
    private CountDownTimer timer;
    private int time;

    public TrialTimer(final EventBus eventBus, final SharedPreferences sharedPreferences) {
        this.eventBus = eventBus;
        this.sharedPreferences = sharedPreferences;
    }

    private void start() {
        // The default of 600000 ms (ten minutes) is used only when no time has been stored yet.
        time = sharedPreferences.getInt("trialTime", 600000);
        eventBus.post(new TrialTimeStartEvent(time));
        timer =
                new CountDownTimer(time, TIMER_TICK) {
                    @Override
                    public void onTick(final long millisUntilFinished) {
                        // Counts down in fixed steps rather than from millisUntilFinished, so the
                        // stored value goes 600000, 599000, 598000 and so on, one step per tick
                        // received.
                        if (time > 0) {
                            time -= TIMER_TICK;
                        }
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("trialTime", time);
                        editor.apply();

                        eventBus.post(new TrialTimeUpdateEvent(time));
                    }

                    @Override
                    public void onFinish() {
                        // Runs the tick logic once more so the last value is saved and posted
                        // before the finish state is written.
                        onTick(0);

                        // Next unlock is one week from now
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putLong("trialNextUnlock", System.currentTimeMillis() + 604800000L);
                        editor.putInt("trialTime", 0);
                        editor.apply();

                        eventBus.post(new TrialTimeFinishedEvent());
                    }
                }.start();
    }

    private void stop() {
        timer.cancel();

        sharedPreferences.edit()
                .putInt("trialTime", time)
                .apply();
    }

    /**
     * Mode 0 means trial mode, and it is also the default when nothing is stored; any other value
     * skips the timer in both handlers.
     */
    private boolean isApplicationInTrialMode() {
        return sharedPreferences.getInt("applicationMode", 0) == 0;
    }

    @Subscribe
    public void onEvent(final AppResumeEvent event) {
        if (isApplicationInTrialMode()) {
            start();
        }
    }

    @Subscribe
    public void onEvent(final AppPauseEvent event) {
        if (isApplicationInTrialMode()) {
            stop();
        }
    }
}
