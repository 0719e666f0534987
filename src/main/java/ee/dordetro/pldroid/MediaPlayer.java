/*
 * Plays one short beep for keypad, keyboard and grid touches and for engine bells, gated by the
 * beep setting from AppConfigurationEvent. The sound pool lives from construction until
 * AppShutdownEvent releases it.
 */
package ee.dordetro.pldroid;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import ee.dordetro.pldroid.eventbus.event.AppConfigurationEvent;
import ee.dordetro.pldroid.eventbus.event.AppShutdownEvent;
import ee.dordetro.pldroid.eventbus.event.BellEvent;
import ee.dordetro.pldroid.eventbus.event.GridItemTouchedEvent;
import ee.dordetro.pldroid.eventbus.event.KeyboardButtonPressEvent;
import ee.dordetro.pldroid.eventbus.event.KeypadButtonPressEvent;

import org.greenrobot.eventbus.Subscribe;

public class MediaPlayer {
    private SoundPool player;
    private int beepId;
    /**
     * False until the first AppConfigurationEvent arrives, so no sound plays before configuration.
     */
    private boolean enabled;
    private float volume;

    public MediaPlayer(Context context) {

        // Up to three beeps can overlap on the music stream.
        player = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);

        beepId = player.load(context, R.raw.piip, 1);

        volume = 0.1f;
    }

    private void playBeep() {

        if (enabled) {
            // Uses the same volume for left and right, priority 1, no loop and a normal playback
            // rate of 1f.
            player.play(beepId, volume, volume, 1, 0, 1f);
        }

        Log.d("pldroid", "playBeep called, sound enabled: " + enabled);
    }

    @Subscribe
    public void onEvent(AppConfigurationEvent event) {
        enabled = event.isBeepEnabled();

        Log.d("pldroid", "beep enabled: " + enabled);
    }

    @Subscribe
    public void onEvent(KeypadButtonPressEvent event) {

        playBeep();
    }

    @Subscribe
    public void onEvent(KeyboardButtonPressEvent event) {
        playBeep();
    }

    @Subscribe
    public void onEvent(GridItemTouchedEvent event) {
        playBeep();
    }

    @Subscribe
    public void onEvent(BellEvent event) {
        playBeep();
    }

    @Subscribe
    public void onEvent(AppShutdownEvent event) {

        player.release();
        player = null;
    }
}
