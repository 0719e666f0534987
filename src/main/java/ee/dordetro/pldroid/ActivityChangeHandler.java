/*
 * Routes keypad presses that need another screen: settings opens directly, while the scanner opens
 * only when exactly one view accepts barcode input. Both screens start for a result, so their
 * outcome returns to the hosting activity's onActivityResult under each screen's REQUEST_CODE.
 */
package ee.dordetro.pldroid;

import android.app.Activity;
import android.content.Intent;

import ee.dordetro.pldroid.activity.ScannerActivity;
import ee.dordetro.pldroid.activity.SettingsActivity;
import ee.dordetro.pldroid.eventbus.event.InvalidBarcodeTargetEvent;
import ee.dordetro.pldroid.eventbus.event.KeypadButtonPressEvent;
import ee.dordetro.pldroid.eventbus.event.MultipleBarcodeTargetsEvent;
import ee.dordetro.pldroid.view.handler.ViewHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityChangeHandler {

    private final Activity activity;
    private final EventBus eventBus;
    private final ViewHandler viewHandler;

    public ActivityChangeHandler(Activity activity, EventBus eventBus,
                                 ViewHandler viewHandler) {

        this.activity = activity;
        this.eventBus = eventBus;
        this.viewHandler = viewHandler;
    }

    @Subscribe
    public void onEvent(KeypadButtonPressEvent event) {
        // Functions other than OPEN_SETTINGS and START_SCANNER pass through untouched;
        // ConnectionHandler and MediaPlayer also subscribe to this event and handle them.
        switch (event.getFunction()) {
            case OPEN_SETTINGS:

                startSettingsActivity();
                break;

            case START_SCANNER:

                startScannerActivity();
                break;
        }
    }

    private void startSettingsActivity() {

        activity.startActivityForResult(new Intent(activity, SettingsActivity.class),
                SettingsActivity.REQUEST_CODE);
    }

    private void startScannerActivity() {

        // The count decides the outcome: 0 posts InvalidBarcodeTargetEvent, 1 opens the scanner,
        // and any larger count, for example 2, posts MultipleBarcodeTargetsEvent. The scanner
        // therefore opens only when its result has one field to go to.
        int barcodeFields = viewHandler.getNumberOfBarcodeEnabledViews();

        switch (barcodeFields) {
            case 0:
                eventBus.post(new InvalidBarcodeTargetEvent());

                break;

            case 1:
                Intent intent = new Intent(activity, ScannerActivity.class);
                activity.startActivityForResult(intent, ScannerActivity.REQUEST_CODE);

                break;

            default:
                eventBus.post(new MultipleBarcodeTargetsEvent());
                break;
        }
    }
}
