/*
 * Turns keypad presses into button objects that the SelleMex engine sends along with the current
 * input fields and form id. It also applies configuration changes to the engine's host, port, HSID
 * and timeout. A press is sent only when the engine is not busy, the network checker reports
 * access and the engine is connected. Otherwise the press triggers a connection attempt instead of
 * being sent. Shutdown disconnects.
 */
package ee.dordetro.pldroid;

import android.os.StrictMode;
import android.util.Log;

import ee.dordetro.pldroid.eventbus.event.AppConfigurationEvent;
import ee.dordetro.pldroid.eventbus.event.AppShutdownEvent;
import ee.dordetro.pldroid.eventbus.event.EngineBusyEvent;
import ee.dordetro.pldroid.eventbus.event.KeypadButtonPressEvent;
import ee.dordetro.pldroid.ui.component.RFAGridLayoutItem;
import ee.dordetro.pldroid.ui.component.RFJButtonImpl;
import ee.dordetro.pldroid.utils.NetworkChecker;
import ee.dordetro.pldroid.view.handler.RFInputFieldHandler;

import fi.sellemex.SelleMex;
import fi.sellemex.buttonstrategy.SendAllMarkedFieldsButtonStrategy;
import fi.sellemex.buttonstrategy.SendAsLabelButtonStrategy;
import fi.sellemex.commands.executor.RFHostCommandExecutor;
import fi.sellemex.uicomponent.RFJButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Owns the engine connection and turns keypad presses and configuration events into engine calls.
 * start must be called before any event arrives, because sellemex is null until then.
 */
public class ConnectionHandler {

    private SelleMex sellemex;
    private final NetworkChecker networkAccessChecker;
    private final RFInputFieldHandler viewManager;
    private final EventBus eventBus;

    public ConnectionHandler(NetworkChecker networkAccessChecker,
                             RFInputFieldHandler viewManager,
                             EventBus eventBus) {

        this.networkAccessChecker = networkAccessChecker;
        this.viewManager = viewManager;
        this.eventBus = eventBus;
    }

    /**
     * Returns this so that construction and start can be chained; the given executor is handed to
     * the new engine.
     */
    public ConnectionHandler start(RFHostCommandExecutor commandHandler,
                                   boolean engineDebugging) {

        // Permits network access on the main thread, which prevents
        // "NetworkOnMainThreadException".
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();

        StrictMode.setThreadPolicy(policy);

        sellemex = new SelleMex(engineDebugging);
        sellemex.setCommandExecutor(commandHandler);

        return this;
    }

    private void sendButtonPress(final RFJButton button) {

        // A press made while the engine is busy is dropped, not queued, and no EngineBusyEvent is
        // posted for it.
        if (sellemex.isBusy()) {
            return;
        }

        // Posted before the connectivity check, so listeners see the busy state whether the press
        // is sent or turns into a connect.
        eventBus.post(new EngineBusyEvent());

        // With no network or no connection the press itself is not sent: only connectEngine runs,
        // so the press has to be repeated once the engine is connected.
        if (networkAccessChecker.hasNetworkAccess() && sellemex.isConnected()) {
            sellemex.handleAction(button,
                    viewManager.getInputFields(),
                    viewManager.getFormHi(), viewManager.getFormLo());
        } else {
            connectEngine();
        }
    }

    private void connectEngine() {

        sellemex.connect();
    }

    private void disconnect() {

        sellemex.disconnect();
    }

    private void reconnect() {

        // Disconnects first only when connected, so reconnecting after a dropped connection goes
        // straight to connect.
        if (sellemex.isConnected()) {
            sellemex.disconnect();
        }

        connectEngine();
    }

    @Subscribe
    public void onEvent(AppShutdownEvent event) {

        disconnect();
    }

    @Subscribe
    public void onEvent(AppConfigurationEvent event) {

        // A null host and -1 for port, HSID or timeout mean the value is unchanged, and any change
        // forces a disconnect. For example, an event with only port 5000 and auto-connect set
        // calls setPort, then disconnect, then reconnect, which connects again.
        boolean disconnectNeeded = false;

        if (event.getHost() != null) {
            sellemex.setHost(event.getHost());
            disconnectNeeded = true;
        }

        if (event.getPort() != -1) {
            sellemex.setPort(event.getPort());
            disconnectNeeded = true;
        }

        if (event.getHsid() != -1) {
            sellemex.setHSID(event.getHsid());
            disconnectNeeded = true;
        }

        if (event.getTimeout() != -1) {
            sellemex.setTimeout(event.getTimeout());
            disconnectNeeded = true;
        }

        if (disconnectNeeded) {
            disconnect();
        }

        if (event.isAutoConnect()) {
            reconnect();
        }
    }

    /**
     * Priority 1 makes this subscriber receive the event before default-priority subscribers in
     * the same thread mode, such as MediaPlayer and ActivityChangeHandler.
     */
    @Subscribe(priority = 1)
    public void onEvent(KeypadButtonPressEvent event) {

        Log.d("tapasapat",
                "ConnectionHandler.onEvent(KeypadButtonPressEvent " +
                        event.getFunction());
        switch (event.getFunction()) {
            case ENTER:

                // With no selected view, ENTER does nothing. A pressable selected item supplies
                // its index, the text of its connected grid items and a copy of its strategies in
                // order. Any other selected view sends a button without a position that sends all
                // marked fields.
                if (viewManager.hasSelectedView()) {

                    RFJButton button = new RFJButtonImpl();

                    RFAGridLayoutItem item;

                    if (viewManager.isSelectedViewPressable()) {

                        item = (RFAGridLayoutItem) viewManager.getSelectedView();
                        button.setPosition(item.getIndex());
                        button.setTextData(
                                viewManager.getTextFromConnectedGridItems(item));

                        for (int i = 0; i < item.getButtonStrategies().length; i++) {
                            button.addButtonStrategy(
                                    item.getButtonStrategies()[i]);
                        }
                        Log.d("tapasapat", "kopsataan setti nappulaolioon");
                    } else {
                        button.addButtonStrategy(
                                new SendAllMarkedFieldsButtonStrategy());
                        Log.d("tapasapat", "normaali send-all strategy -hommeli");
                    }
                    Log.d("tapasapat", String.format("buttonpress '%s'", button.getTextData()));
                    sendButtonPress(button);
                }
                break;

            case RECONNECT:

                reconnect();
                break;

            case F1:
            case F2:
            case F3:
            case F4:
            case F5:
            case F6:
            case F7:
            case F8:
            case F9:
            case F10:

                RFJButtonImpl button = new RFJButtonImpl();
                // The button text is the enum constant's name, for example F3, and it is sent with
                // SendAsLabelButtonStrategy.
                button.setTextData(event.getFunction().name());
                button.addButtonStrategy(new SendAsLabelButtonStrategy());
                sendButtonPress(button);

                break;
        }
    }
}
