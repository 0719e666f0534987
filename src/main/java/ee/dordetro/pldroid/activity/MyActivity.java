/*
 * Serves as the main screen and connects the app's components through the default EventBus. Each
 * component is built in onCreate, registered as a subscriber, and then receives events that the
 * activity posts for lifecycle changes, menu choices, mapped hardware keys and results from the
 * settings and scanner activities. Key events are turned into KeyMapper functions and posted as
 * KeypadButtonPressEvent, so menu items and physical keys trigger the same handling. All listeners
 * are registered before the startup events are posted, and they are unregistered in onDestroy
 * after the shutdown event.
 */
package ee.dordetro.pldroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;

import ee.dordetro.pldroid.ActivityChangeHandler;
import ee.dordetro.pldroid.CommandHandler;
import ee.dordetro.pldroid.ConnectionHandler;
import ee.dordetro.pldroid.MediaPlayer;
import ee.dordetro.pldroid.R;
import ee.dordetro.pldroid.Settings;
import ee.dordetro.pldroid.eventbus.event.AppConfigurationEvent;
import ee.dordetro.pldroid.eventbus.event.AppPauseEvent;
import ee.dordetro.pldroid.eventbus.event.AppResumeEvent;
import ee.dordetro.pldroid.eventbus.event.AppShutdownEvent;
import ee.dordetro.pldroid.eventbus.event.BarcodeScanResultEvent;
import ee.dordetro.pldroid.eventbus.event.KeypadButtonPressEvent;
import ee.dordetro.pldroid.keymapper.KeyMapper;
import ee.dordetro.pldroid.trialtimer.TrialTimer;
import ee.dordetro.pldroid.utils.AlertDialogHandler;
import ee.dordetro.pldroid.utils.KeyboardRepeatDetector;
import ee.dordetro.pldroid.utils.NetworkChecker;
import ee.dordetro.pldroid.view.KeypadView;
import ee.dordetro.pldroid.view.MainView;
import ee.dordetro.pldroid.view.StatusBarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MyActivity extends Activity {

    private KeyboardRepeatDetector keyboardRepeatDetector;
    private EventBus eventBus;
    /**
     * The list keeps the exact instances that were registered, so onDestroy can unregister the
     * same objects.
     */
    private List<Object> eventBusListeners;
    private KeyMapper keyMapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The "keepPortrait" preference locks the orientation before any views are built, and when
        // it is absent the system rotation is used.
        if (prefs.getBoolean("keepPortrait", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        eventBus = EventBus.getDefault();
        MainView mainView = new MainView(findViewById(R.id.rfjlayout), findViewById(R.id.scrollView), getResources(), eventBus);
        CommandHandler commandHandler = new CommandHandler(eventBus, mainView);
        NetworkChecker networkChecker = new NetworkChecker((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        keyMapper = new KeyMapper();
        keyboardRepeatDetector = new KeyboardRepeatDetector();
        eventBusListeners = new ArrayList<>();
        eventBusListeners.add(new MediaPlayer(this));
        eventBusListeners.add(new StatusBarView(this));
        eventBusListeners.add(new AlertDialogHandler(this));
        eventBusListeners.add(mainView);
        eventBusListeners.add(new TrialTimer(eventBus, prefs));
        // What start returns is the object registered on the bus, and start also receives
        // commandHandler.
        eventBusListeners.add(new ConnectionHandler(networkChecker, mainView, eventBus).start(commandHandler, true));
        eventBusListeners.add(new KeypadView(this, mainView));
        eventBusListeners.add(new ActivityChangeHandler(this, eventBus, mainView));
        eventBusListeners.add(keyMapper);
        // Registration has to finish before runStartupEvents, because EventBus delivers only to
        // subscribers already registered when an event is posted, so an earlier post would reach
        // no one.
        for (Object eventBusListener : eventBusListeners) {
            eventBus.register(eventBusListener);
        }
        runStartupEvents(prefs);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout mainLayout = findViewById(R.id.leiska);
        // In landscape the main layout is laid out side by side, and in any other orientation it
        // is stacked vertically.
        int orientation = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;
        mainLayout.setOrientation(orientation);
    }

    private void runStartupEvents(SharedPreferences prefs) {
        // After the first start, the saved settings are replayed through the same path as a result
        // from SettingsActivity, so listeners configure themselves from the preferences. On the
        // first start, the settings screen is opened through the normal keypad event instead.
        if (prefs.contains("firstStartDone")) {
            onActivityResult(SettingsActivity.REQUEST_CODE, RESULT_OK, Settings.getPreFilledSettingsIntent(prefs));
        } else {
            eventBus.post(new KeypadButtonPressEvent(KeyMapper.Function.OPEN_SETTINGS));
        }
    }

    @Override
    protected void onPause() {
        // The pause event is posted before super.onPause, so listeners react while the activity is
        // still in its resumed state.
        eventBus.post(new AppPauseEvent());
        super.onPause();
    }

    @Override
    protected void onResume() {
        eventBus.post(new AppResumeEvent());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The shutdown event is posted while all listeners are still registered, and unregistering
        // follows so no listener outlives the activity.
        eventBus.post(new AppShutdownEvent());
        for (Object eventBusListener : eventBusListeners) {
            eventBus.unregister(eventBusListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the three known items are handled here, and any other item falls back to the
        // framework's handling.
        boolean isMenuItemHandled = true;
        switch (item.getItemId()) {
            case R.id.menu_item_show_settings:
                eventBus.post(new KeypadButtonPressEvent(KeyMapper.Function.OPEN_SETTINGS));
                break;
            case R.id.menu_item_reconnect:
                eventBus.post(new KeypadButtonPressEvent(KeyMapper.Function.RECONNECT));
                break;
            case R.id.menu_item_show_soft_keyboard:
                eventBus.post(new KeypadButtonPressEvent(KeyMapper.Function.OPEN_SOFT_KEYBOARD));
                break;
            default:
                isMenuItemHandled = super.onOptionsItemSelected(item);
        }
        return isMenuItemHandled;
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
        switch (requestcode) {
            // settings
            case SettingsActivity.REQUEST_CODE: {
                // The numeric settings arrive as strings and are parsed with -1 as the fallback,
                // and the flags default to true when missing. For example, a "port" extra of
                // "8080" becomes 8080.
                String name = data.getStringExtra("name");
                String host = data.getStringExtra("host");
                int port = Settings.getAsInt(data.getStringExtra("port"), -1);
                int hsid = Settings.getAsInt(data.getStringExtra("hsid"), -1);
                int timeout = Settings.getAsInt(data.getStringExtra("timeout"), -1);
                boolean autoconnect = data.getBooleanExtra("autoconnect", true);
                boolean beepmode = data.getBooleanExtra("beepmode", true);
                boolean touchmode = data.getBooleanExtra("touchmode", true);
                boolean toggleNumpadAfterFunction = data.getBooleanExtra("toggleNumpadAfterFunction", true);
                String keymap = data.getStringExtra("keymap");
                eventBus.post(new AppConfigurationEvent(name, host, port, hsid, timeout, autoconnect, beepmode, touchmode, toggleNumpadAfterFunction, keymap));
                break;
            }
            case ScannerActivity.REQUEST_CODE: {
                // The scanner returns no data when it closes without a scan, so nothing is posted
                // in that case.
                if (data != null) {
                    String barcode = data.getStringExtra("scanresult");
                    eventBus.post(new BarcodeScanResultEvent(barcode));
                }
                break;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        KeyMapper.Function function = keyMapper.getFunction(event.getKeyCode());
        Log.d("pldroid", "detected key event: " + event + " --> mapped to function " + function);

        // The set holds every Function value, so any non-null function passes the membership part
        // of the test below.
        Set<KeyMapper.Function> keyComboFunctions = new HashSet<>(Arrays.asList(KeyMapper.Function.values()));
        // A key is consumed only when it maps to a function and keyboardRepeatDetector accepts the
        // event. Unmapped keys, and events the detector rejects, go to the default dispatch.
        if (function != null && keyboardRepeatDetector.isDownAndNotRepeatingKeyEvent(event) && (event.hasModifiers(KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON | KeyEvent.META_SHIFT_ON) || keyComboFunctions.contains(function))) {
            Log.d("pldroid", "sending to event bus " + function);
            eventBus.post(new KeypadButtonPressEvent(function));
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
