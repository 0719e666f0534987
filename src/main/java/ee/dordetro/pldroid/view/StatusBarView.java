/*
 * Colours an Android status bar by engine state and shows the profile, HSID, app name with
 * version, and an optional trial countdown. The constructor looks up the views once from the
 * activity's layout. Later changes arrive mainly through greenrobot EventBus handlers, which run
 * only after the instance is registered with a bus; the public setStatusBarColor can also be
 * called directly. Each engine event picks one state colour, while configuration and trial events
 * write text into the cached views.
 */
package ee.dordetro.pldroid.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import ee.dordetro.pldroid.R;
import ee.dordetro.pldroid.eventbus.event.AppConfigurationEvent;
import ee.dordetro.pldroid.eventbus.event.EngineBusyEvent;
import ee.dordetro.pldroid.eventbus.event.EngineConnectedEvent;
import ee.dordetro.pldroid.eventbus.event.EngineDisconnectedEvent;
import ee.dordetro.pldroid.eventbus.event.EngineExceptionEvent;
import ee.dordetro.pldroid.eventbus.event.EngineTimeoutEvent;
import ee.dordetro.pldroid.eventbus.event.RefreshUiEvent;
import ee.dordetro.pldroid.eventbus.event.TrialTimeStartEvent;
import ee.dordetro.pldroid.eventbus.event.TrialTimeUpdateEvent;
import ee.dordetro.pldroid.utils.UiUtils;

import org.greenrobot.eventbus.Subscribe;

public class StatusBarView {
    private final View statusbar;
    private final TextView hsidView, profileView;
    private final ViewStub trialTimeBar;
    private final TextView trialTimerCountdownView;
    private final Resources resources;

    public StatusBarView(Activity activity) {
        statusbar = activity.findViewById(R.id.statusbar);

        hsidView = activity.findViewById(R.id.statusbar_hsid);
        profileView = activity.findViewById(R.id.statusbar_profile);

        resources = activity.getResources();

        // The stub is inflated at once and the result hidden, so the counter view exists for the
        // lookup below; findViewById on the activity cannot find it before inflation. After
        // inflation, setVisibility on the stub is applied to the inflated view, which is how the
        // trial start handler shows it later.
        trialTimeBar = activity.findViewById(R.id.statusbar_trial);
        trialTimeBar.setLayoutResource(R.layout.trial_counter_bar);
        trialTimeBar.inflate();
        trialTimeBar.setVisibility(View.GONE);
        trialTimerCountdownView = activity.findViewById(R.id.statusbar_trial_counter);

        TextView appNameAndVersionView = activity.findViewById(R.id.statusbar_app_name_and_version);
        String appnameAndVersion = activity.getString(R.string.app_name_and_version_placeholder,
                activity.getString(R.string.app_name), "1.0-331");
        appNameAndVersionView.setText(appnameAndVersion);
    }

    /**
     * Requires the status bar background to be a GradientDrawable, otherwise the cast throws. The
     * colours black, black, color make the bar mostly black, with the state colour blending in at
     * the far end of the gradient.
     */
    public void setStatusBarColor(int color) {
        int black = resources.getColor(R.color.black);
        int[] gradientColors = new int[] { black, black, color };
        ((GradientDrawable) statusbar.getBackground()).setColors(gradientColors);
    }

    private void setBusyState() {
        setStatusBarColor(resources.getColor(R.color.orange));
    }

    private void setDisconnectedState() {
        setStatusBarColor(resources.getColor(R.color.darkGrey));
    }

    private void setExceptionState() {
        setStatusBarColor(resources.getColor(R.color.red));
    }

    private void setReadyState() {
        setStatusBarColor(resources.getColor(R.color.green));
    }

    private void setTimeoutState() {
        setStatusBarColor(resources.getColor(R.color.darkOrange));
    }

    @Subscribe
    public void onEvent(RefreshUiEvent event) {
        setReadyState();
    }

    @Subscribe
    public void onEvent(EngineConnectedEvent event) {
        setReadyState();
    }

    @Subscribe
    public void onEvent(EngineDisconnectedEvent event) {
        setDisconnectedState();
    }

    @Subscribe
    public void onEvent(EngineExceptionEvent event) {
        setExceptionState();
    }

    @Subscribe
    public void onEvent(EngineTimeoutEvent event) {
        setTimeoutState();
    }

    @Subscribe
    public void onEvent(EngineBusyEvent event) {
        setBusyState();
    }

    @Subscribe
    public void onEvent(AppConfigurationEvent event) {
        // A null profile or an HSID of -1 leaves the current text unchanged, so one event can
        // update either value alone.
        if (event.getProfile() != null) {
            profileView.setText(event.getProfile());
        }

        if (event.getHsid() != -1) {
            hsidView.setText(String.valueOf(event.getHsid()));
        }
    }

    @Subscribe
    public void onEvent(TrialTimeStartEvent event) {
        // Only the start event makes the bar visible; update events change the text but leave a
        // still-hidden bar hidden.
        trialTimeBar.setVisibility(View.VISIBLE);
        String timeText = UiUtils.convertMillisToMinutesAndSeconds(event.getTimeLeft());
        trialTimerCountdownView.setText(timeText);
    }

    @Subscribe
    public void onEvent(TrialTimeUpdateEvent event) {
        String timeText = UiUtils.convertMillisToMinutesAndSeconds(event.getTimeLeft());
        trialTimerCountdownView.setText(timeText);
    }
}
