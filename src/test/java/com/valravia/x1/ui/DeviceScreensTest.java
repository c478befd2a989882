/*
 * Each test starts the main screen on Host.CURRENT with Wi-Fi on and a fresh card, and waits until
 * the device's card size is known. openFromMenu then opens a screen through the live tab's popup
 * menu the way a user would. The tests follow the info screen's exit and the password screen's
 * rules and change, both through to the main screen's handling of the result code.
 */
package com.valravia.x1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.softwinner.un.tool.util.CameraStandIn;
import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.Nexpro.view.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private X1MainFragmentActivity main;

    @Before
    public void launch() throws Exception {
        Host.setUp(WifiManager.WIFI_STATE_ENABLED);
        // A new temporary folder per test, so card files never carry over.
        Host.card(tmp.newFolder());
        // The ssid extra makes initDevice look up or create the record for Host.CURRENT.
        main = Robolectric.buildActivity(X1MainFragmentActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), X1MainFragmentActivity.class)
                .putExtra("ssid", Host.CURRENT)).setup().get();
        // The files tab is not opened: the found camera's card sizes are there all the same.
        assertTrue(Host.await(() -> WifiDataStore.device.getTotalSize() > 0));
    }

    /**
     * Presses the menu, then the entry in the popup, and takes the intent started for a result, so
     * that the main screen's onActivityResult is the one that later gets the code. The target
     * class is asserted before the screen is built from that same intent.
     */
    private <T extends Activity> T openFromMenu(int entry, Class<T> screen) {
        main.findViewById(R.id.video_menu).performClick();
        main.videoFragment.menuPopup.getContentView().findViewById(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void deviceInfoShowsSsidAndCard_exitConfirmEndsMainScreen() {
        X1InfoActivity info = openFromMenu(R.id.menu_info, X1InfoActivity.class);
        assertEquals(Host.CURRENT, ((TextView) info.findViewById(R.id.info_ssid)).getText().toString());
        assertEquals(WifiDataStore.formatSize(WifiDataStore.device.getTotalSize()),
                ((TextView) info.findViewById(R.id.info_total)).getText().toString());
        assertEquals(WifiDataStore.formatSize(WifiDataStore.device.getFreeSize()),
                ((TextView) info.findViewById(R.id.info_free)).getText().toString());

        // Cancel only closes the dialog; the info screen stays open.
        info.findViewById(R.id.info_exit).performClick();
        info.exitDialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(info.exitDialog.isShowing());
        assertFalse(info.isFinishing());

        info.findViewById(R.id.info_exit).performClick();
        info.exitDialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(info.exitDialog.isShowing());
        assertTrue(info.isFinishing());
        assertEquals(1003, shadowOf(info).getResultCode());
        // The result is handed to the main screen by hand, and 1003 alone makes it finish.
        shadowOf(main).receiveResult(new Intent(main, X1InfoActivity.class), 1003, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void cameraPasswordRulesThenSetForgetsNetworkAndGoesBackToWifi() {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration keeps the SSID wrapped in double quotes.
        config.SSID = "\"" + Host.CURRENT + "\"";
        // The network id is stored where the password flow looks for it, so its later removal can
        // be checked at the end.
        X1WiFiSelectActivity.netId = Host.wifi().addNetwork(config);
        X1WiFiPwdSetActivity pwd = openFromMenu(R.id.menu_wifi_pwd, X1WiFiPwdSetActivity.class);
        EditText first = (EditText) pwd.findViewById(R.id.pwd_new);
        EditText repeat = (EditText) pwd.findViewById(R.id.pwd_repeat);
        // Five characters in both fields: the length rule fires before the match rule.
        first.setText("short");
        repeat.setText("short");
        pwd.findViewById(R.id.pwd_confirm).performClick();
        assertEquals("The password needs 8 characters or more", ShadowToast.getTextOfLatestToast());
        first.setText("newpassword");
        repeat.setText("newpassw0rd");
        pwd.findViewById(R.id.pwd_confirm).performClick();
        assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt reached the camera, so its password is still empty.
        assertEquals("", CameraStandIn.wifiPassword);

        repeat.setText("newpassword");
        pwd.findViewById(R.id.pwd_confirm).performClick();
        // The latest dialog at this point is the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // A short idle lets message 0 deliver the request; the latest dialog is now the wait
        // dialog, still showing.
        Host.idle(10);
        assertEquals("newpassword", CameraStandIn.wifiPassword);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 3000 ms matches the delay of message 1. After it the wait dialog is gone, the screen
        // ends with 1002, and the device record, the saved network and Wi-Fi itself are all gone.
        Host.idle(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1002, shadowOf(pwd).getResultCode());
        assertTrue(pwd.isFinishing());
        assertNull(WifiDataStore.getDeviceBySsid(Host.CURRENT));
        assertNull(shadowOf(Host.wifi()).getWifiConfiguration(X1WiFiSelectActivity.netId));
        assertFalse(Host.wifi().isWifiEnabled());

        // On 1002 the main screen opens Wi-Fi selection and finishes.
        shadowOf(main).receiveResult(new Intent(main, X1WiFiPwdSetActivity.class), 1002, null);
        assertEquals(X1WiFiSelectActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
