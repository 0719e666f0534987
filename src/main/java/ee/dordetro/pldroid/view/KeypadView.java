/*
 * Builds the on-screen keypad and turns its buttons, gestures and soft-keyboard typing into events
 * on the default EventBus. The constructor picks the numpad layout from a shared preference,
 * inflates it, and attaches a listener to each button that posts a KeypadButtonPressEvent carrying
 * a KeyMapper function. A tiny EditText receives soft-keyboard input; a TextWatcher compares each
 * new text length with the previous one and posts a typed character or a delete. The @Subscribe
 * methods show or hide that keyboard, and post ENTER after barcode scans or, when configured,
 * after touches on button-type grid items. The flag resettingSoftKeyboardText, shared by the
 * watcher and the show and hide helpers, stops their own clearing of the field from posting input.
 */
package ee.dordetro.pldroid.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TableRow;

import ee.dordetro.pldroid.R;
import ee.dordetro.pldroid.activity.MyActivity;
import ee.dordetro.pldroid.eventbus.event.AppConfigurationEvent;
import ee.dordetro.pldroid.eventbus.event.BarcodeScanResultEvent;
import ee.dordetro.pldroid.eventbus.event.GridItemTouchedEvent;
import ee.dordetro.pldroid.eventbus.event.KeyboardButtonPressEvent;
import ee.dordetro.pldroid.eventbus.event.KeypadButtonPressEvent;
import ee.dordetro.pldroid.eventbus.event.RefreshUiEvent;
import ee.dordetro.pldroid.keymapper.KeyMapper;
import ee.dordetro.pldroid.ui.component.RFAGridLayoutItem;
import ee.dordetro.pldroid.ui.listener.KeypadRepeatListener;
import ee.dordetro.pldroid.view.handler.ViewHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class KeypadView {

    /**
     * Posting and subscribing both use this one default bus, so events posted here also reach this
     * object's own subscribers.
     */
    private final EventBus eventBus = EventBus.getDefault();
    private final ViewHandler viewHandler;

    /**
     * Its text is never used as content; only the change in length between edits is turned into
     * events.
     */
    private final EditText extremelySmallEditTextForSoftKeyboardHack;
    private SharedPreferences sharedPreferences;

    private final InputMethodManager inputMethodManager;

    /**
     * Stays false until an AppConfigurationEvent arrives, so touches on content buttons post
     * nothing before then.
     */
    private boolean pressKeypadOkOnContentButtonTouch;
    /**
     * True only while the helpers below clear the field, because setText fires the TextWatcher
     * synchronously within that call.
     */
    private boolean resettingSoftKeyboardText;

    public KeypadView(MyActivity activity, ViewHandler viewHandler) {
        this.viewHandler = viewHandler;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        extremelySmallEditTextForSoftKeyboardHack = activity.findViewById(R.id.extremely_small_edit_text_for_soft_keyboard_hack);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // A missing preference reads as false and selects the regular keypad_numbers layout.
        boolean authenticNumpad = sharedPreferences.getBoolean("authenticNumpad", false);

        ViewStub stub = activity.findViewById(R.id.numpad_layout_stub);
        if (authenticNumpad) {
            stub.setLayoutResource(R.layout.keypad_numbers_authentic);
        } else {
            stub.setLayoutResource(R.layout.keypad_numbers);
        }
        // Inflating before the lookups below lets buttons that live in the chosen layout be found;
        // a ViewStub can be inflated only once.
        stub.inflate();

        activity.findViewById(R.id.buttonOK).setOnClickListener(new FunctionSender(KeyMapper.Function.ENTER));
        activity.findViewById(R.id.button_up).setOnClickListener(new FunctionSender(KeyMapper.Function.SELECT_PREV_VIEW));
        activity.findViewById(R.id.button_down).setOnClickListener(new FunctionSender(KeyMapper.Function.SELECT_NEXT_VIEW));
        activity.findViewById(R.id.f1).setOnClickListener(new FunctionSender(KeyMapper.Function.F1));
        activity.findViewById(R.id.f2).setOnClickListener(new FunctionSender(KeyMapper.Function.F2));
        activity.findViewById(R.id.f3).setOnClickListener(new FunctionSender(KeyMapper.Function.F3));
        activity.findViewById(R.id.f4).setOnClickListener(new FunctionSender(KeyMapper.Function.F4));
        activity.findViewById(R.id.f5).setOnClickListener(new FunctionSender(KeyMapper.Function.F5));
        activity.findViewById(R.id.f6).setOnClickListener(new FunctionSender(KeyMapper.Function.F6));
        activity.findViewById(R.id.f7).setOnClickListener(new FunctionSender(KeyMapper.Function.F7));
        activity.findViewById(R.id.f8).setOnClickListener(new FunctionSender(KeyMapper.Function.F8));
        activity.findViewById(R.id.f9).setOnClickListener(new FunctionSender(KeyMapper.Function.F9));
        activity.findViewById(R.id.f10).setOnClickListener(new FunctionSender(KeyMapper.Function.F10));
        activity.findViewById(R.id.button1).setOnClickListener(new FunctionSender(KeyMapper.Function.KEYPAD_1));
        activity.findViewById(R.id.button2).setOnClickListener(new FunctionSender(KeyMapper.Function.KEYPAD_2));
        activity.findViewById(R.id.button3).setOnClickListener(new FunctionSender(KeyMapper.Function.KEYPAD_3));
        activity.findViewById(R.id.button4).setOnClickListener(new FunctionSender(KeyMapper.Function.KEYPAD_4));
        activity.findViewById(R.id.button5).setOnClickListener(new FunctionSender(KeyMapper.Function.KEYPAD_5));
        activity.findViewById(R.id.button6).setOnClickListener(new FunctionSender(KeyMapper.Function.KEYPAD_6));
        activity.findViewById(R.id.button7).setOnClickListener(new FunctionSender(KeyMapper.Function.KEYPAD_7));
        activity.findViewById(R.id.button8).setOnClickListener(new FunctionSender(KeyMapper.Function.KEYPAD_8));
        activity.findViewById(R.id.button9).setOnClickListener(new FunctionSender(KeyMapper.Function.KEYPAD_9));
        activity.findViewById(R.id.button0).setOnClickListener(new FunctionSender(KeyMapper.Function.KEYPAD_0));
        // The period and minus keys use gesture handling instead of a click listener, so a tap
        // posts their function while a vertical swipe shows or hides the bottom row.
        activity.findViewById(R.id.buttonpiste).setOnTouchListener(new FunctionSenderWithSwipe(activity, KeyMapper.Function.INSERT_PERIOD));
        activity.findViewById(R.id.buttonc).setOnTouchListener(new FunctionSenderWithSwipe(activity, KeyMapper.Function.INSERT_MINUS));
        activity.findViewById(R.id.delete).setOnTouchListener(new KeypadRepeatListener(new FunctionSender(KeyMapper.Function.DELETE_CHAR)));

        activity.findViewById(R.id.btnScan).setOnClickListener(new FunctionSender(KeyMapper.Function.START_SCANNER));
        activity.findViewById(R.id.fSettings).setOnClickListener(new FunctionSender(KeyMapper.Function.OPEN_SETTINGS));
        activity.findViewById(R.id.fSoftKeyboard).setOnClickListener(new FunctionSender(KeyMapper.Function.OPEN_SOFT_KEYBOARD));

        extremelySmallEditTextForSoftKeyboardHack.addTextChangedListener(new TextWatcher() {
            private String previousText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The text from before each edit is the baseline for the length comparison in
                // onTextChanged.
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field with setText("") when the keyboard shows or hides lands here;
                // returning avoids posting a delete for that programmatic reset. Deleting the last
                // remaining character still sends a delete.
                if (resettingSoftKeyboardText) {
                    return;
                }
                // Only the sign of the change is used: from "ab" to "abc" gives 1 and posts "c", a
                // paste of "xyz" posts only "z", deleting two characters posts one DELETE_CHAR,
                // and an equal-length replacement posts nothing.
                int diff = s.length() - previousText.length();
                if (diff > 0) {
                    // Takes the last character of the whole text, not the one at start, which
                    // matches the new input while typing happens at the end.
                    char change = s.charAt(s.length() - 1);
                    // A typed newline posts nothing, though it stays in the field and counts
                    // toward later length comparisons.
                    if (change == '\n') {
                        return;
                    }
                    eventBus.post(new KeyboardButtonPressEvent(String.valueOf(change)));
                } else if (diff < 0) {
                    eventBus.post(new KeypadButtonPressEvent(KeyMapper.Function.DELETE_CHAR));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Subscribe
    public void onEvent(AppConfigurationEvent event) {
        this.pressKeypadOkOnContentButtonTouch = event.isPressKeypadOkOnContentButtonClick();
    }

    @Subscribe(priority = 0)
    public void onEvent(GridItemTouchedEvent event) {
        // Both the touched field's first item must be a BUTTON and the configuration flag must be
        // set; either alone posts nothing.
        if (event.getFirstGridItemOfTheTouchedField().getType() == RFAGridLayoutItem.Type.BUTTON && pressKeypadOkOnContentButtonTouch) {
            eventBus.post(new KeypadButtonPressEvent(KeyMapper.Function.ENTER));
        }
    }

    @Subscribe
    public void onEvent(KeypadButtonPressEvent event) {
        // Only the two soft-keyboard functions are acted on here; every other function passes
        // through this subscriber without effect.
        switch (event.getFunction()) {
            case OPEN_SOFT_KEYBOARD:
                showSoftKeyboard();
                break;
            case HIDE_SOFT_KEYBOARD:
                hideSoftKeyboard();
                break;
        }
    }

    @Subscribe
    public void onEvent(RefreshUiEvent event) {
        // Every UI refresh hides the soft keyboard and clears the capture field.
        hideSoftKeyboard();
    }

    @Subscribe(priority = 0)
    public void onEvent(BarcodeScanResultEvent event) {
        // Each scan result is followed by ENTER, whatever was scanned.
        eventBus.post(new KeypadButtonPressEvent(KeyMapper.Function.ENTER));
    }



    //------------------------------------- Keypad and Input related methods --------------------------------------------------------

    private void showSoftKeyboard() {
        // With no selected view, or one that is not a TEXT_FIELD, nothing happens and no keyboard
        // opens.
        if (viewHandler.hasSelectedView() && viewHandler.getSelectedView().getType() == RFAGridLayoutItem.Type.TEXT_FIELD) {
            extremelySmallEditTextForSoftKeyboardHack.requestFocus();
            // Setting the flag before clearing keeps the watcher from posting DELETE_CHAR for text
            // left from earlier typing.
            resettingSoftKeyboardText = true;
            extremelySmallEditTextForSoftKeyboardHack.setText("");
            resettingSoftKeyboardText = false;
            // Focus is requested first so the keyboard attaches to this field; SHOW_FORCED asks
            // for the keyboard even though the field was not focused by the user.
            inputMethodManager.showSoftInput(extremelySmallEditTextForSoftKeyboardHack, InputMethodManager.SHOW_FORCED);
        }
    }

    private void hideSoftKeyboard() {
        // The field is cleared even if no keyboard is showing, so the next typing session starts
        // from an empty baseline.
        resettingSoftKeyboardText = true;
        extremelySmallEditTextForSoftKeyboardHack.setText("");
        resettingSoftKeyboardText = false;
        inputMethodManager.hideSoftInputFromWindow(extremelySmallEditTextForSoftKeyboardHack.getWindowToken(), 0);
    }

    //------------------------------------- Keypad Listeners -------------------------------------------------------------------------

    private class FunctionSender implements View.OnClickListener {
        private final KeyMapper.Function function;

        private FunctionSender(KeyMapper.Function function) {
            this.function = function;
        }

        @Override
        public void onClick(View v) {
            // Each click posts one event carrying the function fixed at construction.
            eventBus.post(new KeypadButtonPressEvent(function));
        }
    }

    private class FunctionSenderWithSwipe implements View.OnTouchListener {
        private final GestureDetector mGestureDetector;
        private final KeyMapper.Function function;
        private final MyActivity activity;

        private FunctionSenderWithSwipe(MyActivity activity, KeyMapper.Function function) {
            // The listener gets this helper so detected taps and swipes are routed back to the
            // methods below.
            mGestureDetector = new GestureDetector(activity, new GestureListener(this));
            this.function = function;
            this.activity = activity;
        }

        public void onSwipeRight() {
        }

        public void onSwipeLeft() {
        }

        public void onSwipeTop() {
            // The row is made visible before animating, otherwise a row left GONE by onSwipeBottom
            // would animate without being seen.
            final TableRow bottomRow = activity.findViewById(R.id.bottomRow);
            bottomRow.setVisibility(View.VISIBLE);
            // Clearing the listener drops the one set in onSwipeBottom, which would otherwise run
            // again when this animation ends and set the row back to GONE.
            bottomRow.animate().translationY(0).alpha(1).setListener(null);
        }

        public void onSwipeBottom() {
            final TableRow bottomRow = activity.findViewById(R.id.bottomRow);
            // Slides the row down by its own height while fading it, then sets GONE at the end so
            // it also gives up its layout space.
            bottomRow.animate().translationY(bottomRow.getHeight()).alpha(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            bottomRow.setVisibility(View.GONE);
                        }
                    });
        }

        public void onClick() {
            eventBus.post(new KeypadButtonPressEvent(function));
        }

        public void onDoubleTap() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch goes to the detector, and its result tells Android whether this view
            // consumed the event.
            return mGestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            private FunctionSenderWithSwipe mHelper;

            public GestureListener(FunctionSenderWithSwipe mHelper) {
                this.mHelper = mHelper;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event keeps the detector receiving the rest of the
                // gesture, which it needs to report taps and flings.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A single tap posts the key's function through onClick.
                this.mHelper.onClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                this.mHelper.onDoubleTap();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    // Positive distanceY means the finger moved down the screen, because Y grows
                    // downward.
                    float distanceY = e2.getY() - e1.getY();
                    float distanceX = e2.getX() - e1.getX();
                    // The larger axis decides the direction and a tie counts as vertical; for
                    // example a down at y 300 and up at y 150 with little X movement gives
                    // distanceY -150, which passes the 100 threshold and, with enough speed, calls
                    // onSwipeTop.
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        // Both the distance and the speed must exceed 100, so a short fast flick
                        // or a long slow drag triggers no swipe.
                        if (Math.abs(distanceX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            if (distanceX > 0) {
                                this.mHelper.onSwipeRight();
                            } else {
                                this.mHelper.onSwipeLeft();
                            }
                        }
                    } else if (Math.abs(distanceY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (distanceY > 0) {
                            this.mHelper.onSwipeBottom();
                        } else {
                            this.mHelper.onSwipeTop();
                        }
                    }
                } catch (Exception exception) {
                    // Any exception while classifying is printed and the fling is ignored.
                    exception.printStackTrace();
                }
                // The fling is always reported as not consumed, even when a swipe action ran.
                return false;
            }
        }
    }
}
