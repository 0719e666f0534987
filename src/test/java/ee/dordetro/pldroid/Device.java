/*
 * Runs the app under Robolectric as a single device would. perform turns one text action into
 * touches, keys, preference changes or lifecycle steps on the top activity. settle then lets the
 * main looper run and keeps the activity stack in step with what activities started or finished.
 * screen renders the current state as text: a new toast, a showing alert dialog, or the top
 * activity's grid, status bar and keypad, its preference list or its remap table. Tests call
 * start, perform, screen and close directly, and session runs the same calls from standard input.
 */
package ee.dordetro.pldroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ee.dordetro.pldroid.activity.SplashActivity;
import ee.dordetro.pldroid.ui.component.RFAGridLayoutItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.billing.BillingStandIn;

/**
 * The device's part, under Robolectric: binds the billing stand-in, launches SplashActivity, keeps
 * the activity stack (starting what an activity starts, handing results back), prints what the
 * screen shows and performs what a user does. Run it with the README's start command; it reads
 * one action a line from standard input (see HELP).
 */
@RunWith(RobolectricTestRunner.class)
public class Device {

    /**
     * Printed once at the start of session and appended to the error for an unknown action.
     */
    static final String HELP = "actions: tap <view id> | hold <view id> <seconds> | swipe <view id> up|down | remap <function> | cell <row> <col> | key <KEYCODE_x> | type <text>"
            + " | dialog <button text> | edit <view id> <text> | pref <key> [value] | menu <item id> | back"
            + " | rotate | home | return | launch | wait <seconds> | quit";

    /**
     * The top is the foreground activity. Only settle, push, pop, close and the lifecycle actions
     * change it.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Holds one entry per activity pushed above the first. push and pop change it together with
     * stack, and close clears both.
     */
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The toast text of the previous screen call, so each toast is printed only once.
     */
    private String lastToast;
    /**
     * The purchase request already answered. getLastIntentSenderRequest keeps returning the same
     * object, and this stops it being answered twice.
     */
    private ShadowActivity.IntentSenderRequest storeAnswered;

    public static void main(String[] args) {
        // Prints each failure's trace and always exits with status 0.
        JUnitCore.runClasses(Device.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(0);
    }

    @Test
    public void session() throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        start();
        System.out.println(HELP);
        System.out.println(screen());
        // Stops at end of input or at a line that is just "quit" after trimming.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            // Blank lines are skipped and print no screen.
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // A RuntimeException from an action is printed after "! " and the session goes on.
                // A checked exception ends the test.
                perform(line.trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            System.out.println(screen());
        }
    }

    /**
     * Binds the billing stand-in (unpaid) and launches the app.
     */
    public Device start() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Binding the billing intent connects to BillingStandIn instead of a real store service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), new BillingStandIn(app));
        // Granted up front, so no permission prompt appears when the app opens the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // setup runs create, start and resume on SplashActivity. It is the first entry of the
        // stack and has no request code.
        stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
        settle();
        return this;
    }

    /**
     * Destroys every activity still on the stack, as the system does when the app is closed.
     */
    public void close() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.pop();
            // An activity that destroyed itself is only dropped, because destroying it a second
            // time would fail.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Keeps requestCodes at one entry per activity above the first, which is now none.
        requestCodes.clear();
    }

    public Activity top() {
        // Null when the app is closed. Callers such as perform and screen then rely on the stack
        // not being empty.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public void perform(String line) throws Exception {
        // The first word names the action and everything after the first space is its argument,
        // for example "edit userId a b" gives the id "userId" and the text "a b".
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        Activity activity = top();
        switch (words[0]) {
            // Looks the id up in a showing dialog first, then in the top activity.
            case "tap" -> touch(find(rest));
            case "cell" -> {
                String[] rc = rest.split(" ");
                GridLayout grid = activity.findViewById(R.id.rfjlayout);
                // Grid children are in rows of 20, so "cell 2 5" touches child 45.
                touch(grid.getChildAt(Integer.parseInt(rc[0]) * 20 + Integer.parseInt(rc[1])));
            }
            case "remap" -> {
                TableLayout table = activity.findViewById(R.id.taabeli);
                // Starts at 1 to skip the first row, and touches the key cell of every row whose
                // function text matches.
                for (int i = 1; i < table.getChildCount(); i++) {
                    View row = table.getChildAt(i);
                    if (((TextView) row.findViewById(R.id.functionView)).getText().toString().equals(rest)) {
                        touch(row.findViewById(R.id.keyCodeView));
                    }
                }
            }
            case "hold" -> {
                String[] idSeconds = rest.split(" ");
                View view = find(idSeconds[0]);
                long now = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                // Idling the main looper for the hold time lets handlers waiting on a long press
                // run between down and up. "hold x 1.5" holds for 1500 ms.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(idSeconds[1]) * 1000)));
                view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
            }
            case "swipe" -> {
                String[] idDirection = rest.split(" ");
                View view = find(idDirection[0]);
                // "up" moves the finger from y 400 through 250 to 100, and "down" from 400 through
                // 550 to 700.
                float dy = idDirection[1].equals("up") ? -300 : 300;
                long now = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, 400 + dy / 2, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            // keyCodeFromString takes a name such as KEYCODE_ENTER and gives KEYCODE_UNKNOWN for a
            // name it does not know.
            case "key" -> key(activity, KeyEvent.keyCodeFromString(rest));
            case "back" -> key(activity, KeyEvent.KEYCODE_BACK);
            case "type" -> {
                EditText field = activity.findViewById(R.id.extremely_small_edit_text_for_soft_keyboard_hack);
                // Appends one character at a time, so a listener on the field sees each character
                // as its own change.
                for (char c : rest.toCharArray()) {
                    field.append(String.valueOf(c));
                }
            }
            case "dialog" -> clickDialogButton(rest);
            // Without text after the id, the field is cleared.
            case "edit" -> {
                String[] idText = rest.split(" ", 2);
                ((EditText) find(idText[0])).setText(idText.length > 1 ? idText[1] : "");
            }
            case "pref" -> preference(rest);
            // The item id is resolved by name like a view id, and an unknown name raises an
            // exception.
            case "menu" -> shadowOf(activity).clickMenuItem(id(rest));
            case "rotate" -> {
                boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                // Switches the resource qualifiers to the opposite orientation of the one the top
                // activity sees now.
                RuntimeEnvironment.setQualifiers(landscape ? "+port" : "+land");
                // Only the top activity gets the configuration change. Activities below it keep
                // their old state.
                stack.peek().configurationChange(new Configuration(app.getResources().getConfiguration()));
            }
            // Pauses and stops the top activity without removing it, so "return" can restart and
            // resume it.
            case "home" -> stack.peek().pause().stop();
            case "return" -> stack.peek().restart().resume();
            // Unlike start, launch does not bind billing or grant permissions again. It relies on
            // what start already set up.
            case "launch" -> {
                close();
                stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
            }
            // Advances the main looper's clock by the given seconds, so timers posted there fire.
            // "wait 3" moves it 3000 ms.
            case "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(rest) * 1000)));
            // On an unknown action no settle runs, and the error lists every action.
            default -> throw new IllegalArgumentException("unknown action; " + HELP);
        }
        // Every action is followed by settle, so the next screen call sees the activity stack
        // already updated.
        settle();
    }

    /**
     * Runs what the main looper has, follows activities started and finished, and goes on (at most
     * four seconds) while the status bar shows the engine busy waiting for the host's answer.
     */
    public void settle() {
        long end = System.nanoTime() + 4_000_000_000L;
        // Always runs at least six passes. After that it goes on only while busy reports waiting
        // and the four seconds have not passed, and it stops at once when the stack empties.
        for (int i = 0; !stack.isEmpty() && (i < 6 || busy() && System.nanoTime() < end); i++) {
            ShadowActivity top = shadowOf(top());
            // Taking the next started activity removes it from the shadow's queue, so each start
            // is pushed only once.
            ShadowActivity.IntentForResult started = top.getNextStartedActivityForResult();
            ShadowActivity.IntentSenderRequest purchase = top.getLastIntentSenderRequest();
            if (purchase != null && purchase != storeAnswered) {
                // The store's purchase screen is the billing stand-in's: it answers at once.
                storeAnswered = purchase;
                // Delivers BillingStandIn.PURCHASE_RESULT to the requesting activity under its own
                // request code, as a finished store screen would.
                top.callOnActivityResult(purchase.requestCode, BillingStandIn.PURCHASE_RESULT, new Intent());
            } else if (started != null && started.intent.getComponent() != null) {
                // Intents without a component are not followed, so only explicit starts add an
                // activity.
                push(started.intent, started.requestCode);
            } else if (top().isFinishing() && stack.size() > 1) {
                // A finishing activity above another one is popped, and its result is handed down.
                pop();
            } else if (top().isFinishing()) {
                // When the last activity finishes, the app is closed and the stack empties, which
                // ends the loop.
                close();
            } else {
                // Nothing to follow this pass. A real-time pause lets the connection's reader
                // thread post work to the main looper.
                sleep(80);
            }
            // Every pass also moves the main looper 10 ms forward, so six idle passes advance it
            // 60 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private void push(Intent intent, int requestCode) {
        try {
            // The class named by the intent must be an Activity. A missing class ends as
            // IllegalStateException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The current top is paused but not stopped before the new activity covers it.
            stack.peek().pause();
            requestCodes.push(requestCode);
            // The new activity is built with the starting intent, so getIntent returns its extras.
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void pop() {
        ActivityController<? extends Activity> finished = stack.pop();
        ShadowActivity shadow = shadowOf(finished.get());
        finished.pause().stop().destroy();
        // The code pushed with this activity. A code below 0 means it was started without asking
        // for a result.
        int requestCode = requestCodes.pop();
        if (requestCode >= 0) {
            // Hands the finished activity's result code and data to the activity that started it.
            shadowOf(top()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        }
        // If the activity below is finishing too, it stays paused and a later settle pass pops it.
        if (!top().isFinishing()) {
            stack.peek().resume();
        }
    }

    public String screen() {
        StringBuilder out = new StringBuilder();
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed only when its text differs from the one the previous call saw.
        if (toast != null && !toast.equals(lastToast)) {
            out.append("[toast] ").append(toast).append('\n');
        }
        lastToast = toast;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty stack prints only "(app closed)", after a new toast if there is one.
        if (stack.isEmpty()) {
            return out.append("(app closed)\n").toString();
        } else if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog alert = (AlertDialog) dialog;
            // A showing alert dialog hides the activity below. The title, the message if any, and
            // each visible button are printed in positive, neutral, negative order.
            out.append("[dialog] ").append(shadowOf(alert).getTitle()).append('\n');
            if (shadowOf(alert).getMessage() != null) {
                out.append("  ").append(shadowOf(alert).getMessage()).append('\n');
            }
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                View button = alert.getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    out.append("  [").append(((TextView) button).getText()).append(']');
                }
            }
            return out.append('\n').toString();
        }
        Activity activity = top();
        out.append('(').append(activity.getClass().getSimpleName()).append(")\n");
        // The rfjlayout grid marks the main terminal screen. Preference screens and remap tables
        // are told apart by the other branches.
        GridLayout grid = activity.findViewById(R.id.rfjlayout);
        if (grid != null) {
            out.append(statusBar(activity)).append('\n');
            // Rows of 20 cells. With 80 children this prints rows 0 to 3, each as "%2d " followed
            // by the row between bars.
            for (int row = 0; row * 20 < grid.getChildCount(); row++) {
                StringBuilder text = new StringBuilder("|");
                for (int col = 0; col < 20 && row * 20 + col < grid.getChildCount(); col++) {
                    RFAGridLayoutItem cell = (RFAGridLayoutItem) grid.getChildAt(row * 20 + col);
                    boolean field = cell.getType() == RFAGridLayoutItem.Type.TEXT_FIELD;
                    // An empty text field shows "_" and any other empty cell a space, so input
                    // fields stay visible on a blank form.
                    text.append(cell.getText().length() > 0 ? cell.getText() : field ? "_" : " ");
                }
                out.append(String.format("%2d ", row)).append(text).append("|\n");
            }
            out.append("[keys]");
            // The keypad is the grandparent of the OK button, and each of its children is one row
            // of keys.
            ViewGroup keypad = (ViewGroup) activity.findViewById(R.id.buttonOK).getParent().getParent();
            for (int i = 0; i < keypad.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) keypad.getChildAt(i);
                // A hidden row prints nothing. Each row that is shown starts with " | ".
                for (int j = 0; j < row.getChildCount() && row.getVisibility() == View.VISIBLE; j++) {
                    out.append(j == 0 ? " | " : " ").append(((TextView) row.getChildAt(j)).getText());
                }
            }
            out.append('\n');
        } else if (activity instanceof PreferenceActivity) {
            // Walks the preference tree: a group's title is printed as a heading, followed by its
            // own entries.
            preferences(((PreferenceActivity) activity).getPreferenceScreen(), out);
        } else if (activity.findViewById(R.id.taabeli) != null) {
            TableLayout table = activity.findViewById(R.id.taabeli);
            // From the second row on, each row prints its function and key texts in a 20-character
            // column.
            for (int i = 1; i < table.getChildCount(); i++) {
                TableRow row = (TableRow) table.getChildAt(i);
                out.append(String.format("  %-20s %s%n", ((TextView) row.getChildAt(0)).getText(), ((TextView) row.getChildAt(1)).getText()));
            }
            // A visible error view is reported as a conflict, alongside whether OK is enabled.
            out.append(activity.findViewById(R.id.error).getVisibility() == View.VISIBLE ? "  conflict" : "  no conflict")
                    .append(activity.findViewById(R.id.ok).isEnabled() ? ", OK enabled\n" : ", OK disabled\n");
        } else if (activity.findViewById(R.id.keyCodeView) != null) {
            out.append("  ").append(((TextView) activity.findViewById(R.id.functionView)).getText()).append(": ")
                    .append(((TextView) activity.findViewById(R.id.keyCodeView)).getText()).append('\n');
        }
        return out.toString();
    }

    private boolean busy() {
        // Only screens with a status bar can be busy, and orange is the colour taken for waiting.
        return top().findViewById(R.id.statusbar) != null && statusBar(top()).startsWith("[status orange]");
    }

    private String statusBar(Activity activity) {
        // The state is read from the status bar background's gradient colours.
        int[] colors = ((GradientDrawable) activity.findViewById(R.id.statusbar).getBackground()).getColors();
        String state = "?";
        for (String name : new String[]{"green", "orange", "darkOrange", "red", "darkGrey"}) {
            // The third gradient colour is compared with each named colour resource, and the last
            // match wins. "?" stays when none matches or there are no colours.
            if (colors != null && colors[2] == app.getColor(app.getResources().getIdentifier(name, "color", app.getPackageName()))) {
                state = name;
            }
        }
        // The trial counter is added only while it is actually shown on screen.
        View trial = activity.findViewById(R.id.statusbar_trial_counter);
        return String.format("[status %s] %s | profile %s | HSID %s%s", state,
                text(activity, R.id.statusbar_app_name_and_version), text(activity, R.id.statusbar_profile),
                text(activity, R.id.statusbar_hsid),
                trial != null && trial.isShown() ? " | trial " + ((TextView) trial).getText() : "");
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    private static void preferences(PreferenceGroup group, StringBuilder out) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            // Groups are entered recursively, so nested categories print as headings followed by
            // their own entries.
            if (preference instanceof PreferenceGroup) {
                out.append("-- ").append(preference.getTitle()).append('\n');
                preferences((PreferenceGroup) preference, out);
                continue;
            }
            // A check box shows [x] or [ ], edit text and list preferences show "= " and their
            // value, and any other preference shows nothing.
            String value = preference instanceof CheckBoxPreference ? (((CheckBoxPreference) preference).isChecked() ? "[x]" : "[ ]")
                    : preference instanceof EditTextPreference ? "= " + ((EditTextPreference) preference).getText()
                    : preference instanceof ListPreference ? "= " + ((ListPreference) preference).getValue() : "";
            out.append(String.format("  %-28s %-26s %s%n", preference.getTitle(), preference.getKey(), value));
        }
    }

    /**
     * Does what the preference's own dialog or click does with a user's choice.
     */
    private void preference(String keyAndValue) {
        String[] words = keyAndValue.split(" ", 2);
        // The top activity must be a PreferenceActivity holding the key, or a cast or null error
        // follows.
        Preference preference = ((PreferenceActivity) top()).findPreference(words[0]);
        String value = words.length > 1 ? words[1] : "";
        if (preference instanceof CheckBoxPreference checkBox) {
            // A check box toggles only when its change listener accepts the new state.
            if (accepts(checkBox, !checkBox.isChecked())) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        } else if (preference instanceof EditTextPreference edit) {
            if (accepts(edit, value)) {
                edit.setText(value);
            }
        } else if (preference instanceof ListPreference list) {
            // The value must be one of the list's entry values, not its display text. Otherwise an
            // exception names it.
            if (list.findIndexOfValue(value) < 0) {
                throw new IllegalArgumentException("no entry " + value);
            } else if (accepts(list, value)) {
                list.setValue(value);
            }
        } else if ((preference.getOnPreferenceClickListener() == null
                || !preference.getOnPreferenceClickListener().onPreferenceClick(preference)) && preference.getIntent() != null) {
            // A plain preference runs its click listener, and its intent is started only when
            // there is no listener or the listener returns false. settle then pushes the started
            // activity.
            top().startActivity(preference.getIntent());
        }
    }

    private static boolean accepts(Preference preference, Object value) {
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        // With no listener any value is accepted. Otherwise the listener's answer decides, as the
        // preference's own dialog would.
        return listener == null || listener.onPreferenceChange(preference, value);
    }

    private void clickDialogButton(String text) {
        // Uses the most recent dialog. If it is not an AlertDialog, the cast fails.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            TextView button = alert.getButton(which);
            // Matches the button text ignoring case, so "dialog trial" presses a "Trial" button.
            if (button != null && button.getText().toString().equalsIgnoreCase(text)) {
                button.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("no dialog button " + text);
    }

    private View find(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so its views take precedence over same-named views
        // in the activity.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id(idName)) : null;
        return view != null ? view : top().findViewById(id(idName));
    }

    private int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // getIdentifier returns 0 for an unknown name, which is turned into an error naming the
        // id.
        if (id == 0) {
            throw new IllegalArgumentException("no view id " + name);
        }
        return id;
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // The tap lands at the centre of the view.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Down then up 50 ms later reads as a short tap, not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Down then up is sent through the activity, so its key handling and focused view get both
     * events.
     */
    private static void key(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
