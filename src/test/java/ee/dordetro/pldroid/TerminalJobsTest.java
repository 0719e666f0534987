/*
 * Checks the main terminal screen: keypad editing of fields and the host's answers, touch,
 * hardware and function keys, the authentic numpad layout, scrolling on a short screen, status bar
 * colours, disconnecting at shutdown and the barcode scanner. Most tests start a trial connected
 * to startHost and compare the screen text. The status and shutdown tests open their own
 * ServerSocket on loopback instead, so they decide whether the host ever answers or closes.
 */
package ee.dordetro.pldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;

import ee.dordetro.pldroid.activity.ScannerActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The main screen as a terminal (A8), its input (A9), the barcode scanner (A10) and shutdown
 * (A12).
 */
public class TerminalJobsTest extends AppTestBase {

    /**
     * Connects to a fresh test host, presses OK to show the prompt, types a one-digit user id and
     * sends it. The host then greets that user.
     */
    private void login(String user) throws Exception {
        startTrial(startHost());
        perform("tap buttonOK", "tap button" + user, "tap buttonOK");
        assertScreen("|Hello " + user);
    }

    @Test
    public void keypadEditsFieldsAndHostAnswersWithPopupAndAck() throws Exception {
        startTrial(startHost());
        // Sending an empty user id makes the host answer with the "User id required" popup.
        perform("tap buttonOK", "tap buttonOK");
        assertScreen("[dialog] ", "User id required");
        // The user id becomes 47 because delete removes the 2 before the 7 is typed.
        perform("dialog OK", "tap button4", "tap button2", "tap delete", "tap button7", "tap buttonOK");
        assertScreen("|Hello 47            |");
        // The screen shows that buttonc types "-" and buttonpiste types ".", giving "1-.2" in the
        // Item field.
        perform("tap button1", "tap buttonc", "tap buttonpiste", "tap button2");
        assertScreen("|Item: 1-.2_________ |");
        // Holding delete clears the whole Item field, not just its last character.
        perform("hold delete 1");
        assertScreen("|Item: _____________ |");
        // button_down moves from Item to Qty, so the 9 lands in Qty while the 3 stays in Item.
        perform("tap button3", "tap button_down", "tap button9");
        assertScreen("|Qty:  9__           |");
        perform("tap buttonOK");
        // After OK the host shows Count 9 and clears Item, and the green status marks the answered
        // request.
        assertScreen("|Item: _____________ |", "|Count: 9            |", "[status green]");
        perform("tap button8");
        // The next digit starts a new item while Qty still holds 9.
        assertScreen("|Item: 8____________ |", "|Qty:  9__           |");
    }

    @Test
    public void touchHardwareAndFunctionKeysReachTheHost() throws Exception {
        login("5");
        // Touching a grid cell sends it to the host, which answers with the login form.
        perform("cell 5 2");
        assertScreen("|Login - user id:    |");
        perform("key KEYCODE_3", "key KEYCODE_ENTER");
        assertScreen("|Hello 3             |");
        perform("tap f2");
        assertScreen("|Move from:          |");
    }

    @Test
    public void authenticNumpadBottomRowSwipeAndRotation() throws Exception {
        startTrial(0, "pref authenticNumpad");
        perform("launch", "dialog Trial");
        // With authenticNumpad on, the keys form four rows of three digits plus a function key,
        // followed by the Scan, Settings and Keyboard row.
        assertScreen("| 1 2 3 Up | 4 5 6 Down | 7 8 9 Del | - 0 . OK | Scan Settings Keyboard");
        // Swiping buttonpiste down hides the Scan row, so the "- 0 . OK" row ends the layout.
        perform("swipe buttonpiste down");
        assertScreen("| - 0 . OK\n");
        // Swiping buttonc up shows the Scan row again.
        perform("swipe buttonc up");
        assertScreen("| Scan Settings Keyboard");
        perform("rotate");
        // After rotation the container leiska lays its children out horizontally.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) device.top().findViewById(R.id.leiska)).getOrientation());
    }

    /**
     * At this height the grid's scroll view shows less than two rows of cells.
     */
    @Test
    @Config(qualifiers = "h540dp")
    public void selectionScrollsTheSelectedFieldIntoViewOnAShortScreen() throws Exception {
        login("5");
        ViewGroup grid = device.top().findViewById(R.id.rfjlayout);
        perform("tap button_down");
        // Each button_down moves the selection to a later field, and the cell holding that field
        // must be at least partly visible after the scroll.
        assertTrue(grid.getChildAt(46).getLocalVisibleRect(new Rect()));
        perform("tap button_down");
        assertTrue(grid.getChildAt(100).getLocalVisibleRect(new Rect()));
    }

    @Test
    public void statusBarShowsBusyTimeoutDisconnectAndException() throws Exception {
        // The host accepts the connection but never answers, so the engine goes from busy to timed
        // out. The 5-second accept timeout fails the test instead of hanging if the app never
        // connects.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            silent.setSoTimeout(5000);
            startTrial(silent.getLocalPort(), "pref timeout 10");
            Socket terminal = silent.accept();
            perform("tap buttonOK");
            // Orange marks a request waiting for its answer.
            assertScreen("[status orange]");
            // Settles the device for up to 20 seconds until the timeout colour appears, because
            // the timeout runs on real time.
            long end = System.nanoTime() + 20_000_000_000L;
            while (!device.screen().contains("[status darkOrange]") && System.nanoTime() < end) {
                device.settle();
            }
            assertScreen("[status darkOrange]");
            terminal.close();
            device.settle();
            // Closing the host side of the connection turns the status dark grey, and the
            // connected title is no longer shown.
            assertScreen("[status darkGrey]");
            assertFalse(device.screen().contains("PLDroid  "));
            silent.close();
            perform("menu menu_item_reconnect");
            // With the server closed, a reconnect is refused and the engine's exception is shown
            // in a dialog.
            assertScreen("[dialog] SelleMex exception", "Connection refused");
        }
    }

    @Test
    public void shutdownDisconnects() throws Exception {
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            host.setSoTimeout(5000);
            startTrial(host.getLocalPort());
            Socket terminal = host.accept();
            terminal.setSoTimeout(5000);
            // Closing the device shuts the app down. The host then reads end of stream, -1, which
            // shows that the terminal closed its socket; the read timeout keeps the test from
            // hanging.
            device.close();
            assertEquals(-1, terminal.getInputStream().read());
        }
    }

    @Test
    public void scannerFillsTheOneBarcodeFieldAndAlertsOtherwise() throws Exception {
        // A 400 by 120 CODE_128 picture of 4006381333931 is installed for every scan in this test.
        picture(BarcodeFormat.CODE_128, "4006381333931", 400, 120);

        startTrial(startHost());
        perform("tap buttonOK", "tap btnScan");
        // The first screen is the login prompt, which has no barcode field, so scanning is
        // refused.
        assertScreen("[dialog] Invalid barcode field");
        // First use: no camera permission until the user grants it in the prompt.
        shadowOf(device.top().getApplication()).denyPermissions(Manifest.permission.CAMERA);
        perform("dialog OK", "tap button5", "tap buttonOK", "tap btnScan");
        shadowOf(device.top().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric shows no permission prompt, so the grant is made on the shadow application
        // and the result is delivered to the activity by hand.
        device.top().onRequestPermissionsResult(ScannerActivity.REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        perform("wait 1");
        // The scanned code fills the barcode field, and the host counts it and echoes it back.
        assertScreen("|Count: 1            |", "|Last: 4006381333931 |");
        perform("tap f2", "tap btnScan");
        // The F2 screen has more than one barcode field, so the scanner does not pick one.
        assertScreen("[dialog] Multiple barcode fields");
    }
}
