/*
 * Carries out the engine's host commands on the Android UI. Field, button and text commands go to
 * the view handler, while bells, refreshes, popups and connection changes are posted to the event
 * bus for other subscribers. A batch handed to execute is replayed on the main thread, and each
 * command calls back into this class. The popupDialogEnabled flag links commands across calls:
 * popMessage sets it, the next setCursor consumes it, and clearCmd resets it.
 */
package ee.dordetro.pldroid;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ee.dordetro.pldroid.eventbus.event.BellEvent;
import ee.dordetro.pldroid.eventbus.event.EngineConnectedEvent;
import ee.dordetro.pldroid.eventbus.event.EngineDisconnectedEvent;
import ee.dordetro.pldroid.eventbus.event.EngineExceptionEvent;
import ee.dordetro.pldroid.eventbus.event.EnginePopupEvent;
import ee.dordetro.pldroid.eventbus.event.EngineTimeoutEvent;
import ee.dordetro.pldroid.eventbus.event.RefreshUiEvent;
import ee.dordetro.pldroid.view.handler.RFViewHandler;

import fi.sellemex.buttonstrategy.ButtonStrategy;
import fi.sellemex.buttonstrategy.SendAllMarkedFieldsButtonStrategy;
import fi.sellemex.buttonstrategy.SendAsFieldDataButtonStrategy;
import fi.sellemex.commands.executor.RFHostCommandExecutor;
import fi.sellemex.commands.host.RFHostCommand;
import fi.sellemex.commands.host.RFHostCommandHandler;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommandHandler implements RFHostCommandExecutor,
                                       RFHostCommandHandler {

    private final EventBus eventBus;
    private final RFViewHandler viewManager;
    /**
     * Defaults to false, so setCursor adds plain text until a popMessage arrives.
     */
    private boolean popupDialogEnabled;

    public CommandHandler(final EventBus eventBus,
                          final RFViewHandler viewManager) {

        this.eventBus = eventBus;
        this.viewManager = viewManager;
    }

    @Override
    public void execute(final List<RFHostCommand> commandList) {

        // Posting to the main looper makes every command in the batch run on the UI thread, where
        // views may be changed. The commands run in list order inside a single runnable.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                for (RFHostCommand command : commandList) {
                    command.execute(CommandHandler.this);
                }
            }
        };
        mainHandler.post(runnable);
    }

    @Override
    public void ack() {

        viewManager.clearAckFields();
    }

    @Override
    public void addButton(int pos, String title) {

        // A button added by title gets a single SendAsFieldDataButtonStrategy, unlike locked
        // fields from newField, whose strategies depend on sendAll.
        viewManager.addButton(pos,
                              title,
                              new SendAsFieldDataButtonStrategy());

        log(String.format("addButton %s %s", pos, title));
    }

    @Override
    public void bell() {

        eventBus.post(new BellEvent());
    }

    @Override
    public void bellEx() {

        // bellEx is handled the same as bell; both only post a BellEvent, which MediaPlayer turns
        // into a beep when sound is enabled.
        eventBus.post(new BellEvent());
    }

    @Override
    public void clearCmd(boolean clearText, boolean clearField,
                         boolean clearFieldData, int from, int to) {

        // Clearing either the text or the field removes the components in the from..to range.
        // Clearing field data goes to clearFieldDataBetween instead, and both can apply in the
        // same call.
        if (clearText || clearField) {
            viewManager.removeComponentsBetween(from, to);
        }

        if (clearFieldData) {
            viewManager.clearFieldDataBetween(from, to);
        }

        // A clear drops any popup still waiting for its setCursor, so text sent after a clear
        // appears as a plain text view.
        popupDialogEnabled = false;

        String msg = "clearCmd, clearText %s clearField %s, from %s to %s";
        log(String.format(msg, clearText, clearField, from, to));
    }

    @Override
    public void fieldCmd(int pos, boolean fieldRemove, boolean fieldClear,
                         boolean fieldLock, boolean fieldActive) {

        // The flags are checked independently in this order, so a call with both remove and clear
        // set removes the component before setting its text.
        if (fieldRemove) {
            viewManager.removeComponent(pos);
        }

        if (fieldClear) {
            viewManager.setFieldText(pos, "");
        }

        if (fieldActive) {
            viewManager.setSelectedView(pos);
        }

        String logmsg = "fieldCmd: pos %s, remove %s, clear %s, lock %s, " +
                        "active %s";
        log(String.format(logmsg,
                      pos, fieldRemove, fieldClear, fieldLock, fieldActive));
    }

    @Override
    public void fieldText(int pos, int length, String text) {

        viewManager.setFieldText(pos, text);
        log(String.format("fieldText: %s %s", pos, text));
    }

    /**
     * The engine passes the low part first, while setFormId takes the high part first; the swap
     * is deliberate to match that parameter order.
     */
    @Override
    public void formId(int formLo, int formHi) {

        viewManager.setFormId(formHi, formLo);
    }

    @Override
    public void newField(int pos, int length, boolean sendEnter,
                         boolean noSend, boolean sendAll, boolean fieldLock,
                         boolean fieldLine, boolean fieldReader, boolean fieldClear,
                         boolean fieldActive, boolean fieldOverwrite) {

        // Locked fields become buttons; every other field becomes a text input. The noSend
        // flag is passed on but getButtonStrategies does not use it.
        if (fieldLock) {
            viewManager.addButton(pos,
                                  getButtonStrategies(noSend, sendAll));
         } else {

            viewManager.addTextField(pos,
                                     length,
                                     fieldReader,
                                     fieldClear,
                                     sendEnter,
                                     fieldLine,
                                     fieldActive,
                                     fieldOverwrite);
        }

        String msg = "newField: pos %s, length %s, fieldlock/type %s, " +
                     "overwrite %s";
        log(String.format(msg,
                      pos, length, fieldLock ? "button" : "textfield", fieldOverwrite));
    }

    @Override
    public void popMessage(int length) {

        popupDialogEnabled = true;
        log("popupmessage");
    }

    @Override
    public void printDebug(String msg) {
        // Only logs; the prefix sets the text apart in the verbose log.
        log("Dummy data from message overflow: " + msg);
    }

    @Override
    public void refreshUI() {

        eventBus.post(new RefreshUiEvent());
        log("refreshUI");
    }

    @Override
    public void setCursor(int pos, String msg) {

        // After popMessage, the next setCursor text becomes a popup instead of a view. For
        // example, popMessage then setCursor(4, "Saved") posts EnginePopupEvent("Saved") and
        // clears the flag, so a following setCursor(6, "Next") adds a text view at 6.
        if (popupDialogEnabled) {
            eventBus.post(new EnginePopupEvent(msg));
            popupDialogEnabled = false;
        } else {
            viewManager.addTextView(pos, msg);
        }

        log(String.format("setCursor: %s %s", pos, msg));
    }

    @Override
    public void setView(int row) {
        log("setView");
    }

    @Override
    public void spcCmd() {
        log("spcCmd");
    }

    @Override
    public void engineConnected() {

        // The engine callbacks touch no views themselves; each one posts an event for bus
        // subscribers.
        eventBus.post(new EngineConnectedEvent());
    }

    @Override
    public void engineDisconnected() {

        eventBus.post(new EngineDisconnectedEvent());
    }

    @Override
    public void engineException(String message) {

        eventBus.post(new EngineExceptionEvent(message));
    }

    @Override
    public void engineTimeout() {

        eventBus.post(new EngineTimeoutEvent());
    }

    /**
     * Every button sends itself as field data first; with sendAll it also sends all marked fields,
     * and the strategies run in that order.
     */
    private ButtonStrategy[] getButtonStrategies(boolean noSend,
                                                 boolean sendAll) {

        List<ButtonStrategy> strategies = new LinkedList<>();

        strategies.add(new SendAsFieldDataButtonStrategy());

        if (sendAll) {
            strategies.add(new SendAllMarkedFieldsButtonStrategy());
        }

        return strategies.toArray(new ButtonStrategy[strategies.size()]);
    }

    /**
     * Logs at verbose level, tagged with the simple class name, which is CommandHandler for this
     * class.
     */
    private void log(String msg) {
        Log.v(getClass().getSimpleName(), msg);
    }
}
