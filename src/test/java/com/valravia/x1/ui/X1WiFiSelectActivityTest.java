/*
 * Tests the Wi-Fi picker with the fake networks from Host.setUp: list order and labels, the
 * Wi-Fi-off and Wi-Fi-enabling cases, entering the joined network, joining with a new or saved
 * password, timeouts, and offline entry. A test sets the Wi-Fi state, builds the activity, then
 * taps rows and dialog buttons while moving main-looper time forward to reach timed steps.
 * Passwords live in WifiDataStore, and some tests fill it before launch to act as saved networks.
 * The main screen is created from the started intent, so its effect on the saved password can be
 * checked.
 */
package com.valravia.x1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.Nexpro.view.R;
import com.topfuture.x1.widget.PasswordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class X1WiFiSelectActivityTest {

    private X1WiFiSelectActivity launch(int wifiState) {
        Host.setUp(wifiState);
        X1WiFiSelectActivity activity = Robolectric.buildActivity(X1WiFiSelectActivity.class).setup().get();
        // 1000 ms of looper time lets the list fill from the scans before the test looks at it.
        Host.idle(1000);
        return activity;
    }

    private void tap(X1WiFiSelectActivity activity, String ssid) {
        // Only groups 0 and 1 are searched. A missing SSID fails the test instead of tapping
        // nothing.
        for (int group = 0; group < 2; group++) {
            for (int i = 0; i < activity.wifiAdapter.getChildrenCount(group); i++) {
                if (ssid.equals(activity.wifiAdapter.getChild(group, i))) {
                    Host.clickChild(activity.wifiListView.getRefreshableView(), group, i);
                    return;
                }
            }
        }
        throw new AssertionError(ssid + " not listed");
    }

    private Intent started(X1WiFiSelectActivity activity) {
        // Each call takes the next started intent, so a second call returns null unless another
        // activity was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsSdvFirstWithSecurityAndSignal_andPullEndsRefresh() throws Exception {
        X1WiFiSelectActivity activity = launch(WifiManager.WIFI_STATE_ENABLED);
        // SDV networks come first. Within each part, order follows the scans from Host.setUp, not
        // signal: Cafe at -80 comes before OldRouter at -70.
        String[] expected = {Host.CURRENT, "SDV_X1_0002", "HomeNet", "Cafe", "OldRouter"};
        // WPA2-PSK shows as WPA/WPA2, a bare [ESS] as NONE and [WEP] as WEP, each followed by "
        // signal ".
        String[] security = {"WPA/WPA2", "NONE", "WPA/WPA2", "NONE", "WEP"};
        assertEquals(expected.length, activity.wifiAdapter.getChildrenCount(0));
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], activity.wifiAdapter.getChild(0, i));
            TextView info = (TextView) activity.wifiAdapter.getChildView(0, i, false, null,
                    activity.wifiListView.getRefreshableView()).findViewById(R.id.wifi_info);
            assertTrue(info.getText().toString(), info.getText().toString().startsWith(security[i] + " signal "));
        }
        Host.pull(activity.wifiListView);
        // The pull starts the refresh straight away. The loop then waits up to 100 rounds of 50 ms
        // of sleep and looper time for it to end.
        assertTrue(activity.wifiListView.isRefreshing());
        for (int i = 0; i < 100 && activity.wifiListView.isRefreshing(); i++) {
            Thread.sleep(50);
            Host.idle(50);
        }
        assertFalse(activity.wifiListView.isRefreshing());
    }

    @Test
    public void wifiOffShowsClosedDialog_whoseButtonsCloseOrTurnWifiOn() {
        X1WiFiSelectActivity activity = launch(WifiManager.WIFI_STATE_DISABLED);
        assertTrue(activity.wifiOpenDialog.isShowing());
        // Confirm only closes the dialog, and the state stays disabled.
        activity.wifiOpenDialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(activity.wifiOpenDialog.isShowing());
        assertEquals(WifiManager.WIFI_STATE_DISABLED, Host.wifi().getWifiState());

        activity.wifiOpenDialog.show();
        // Cancel turns Wi-Fi on. After 3000 ms all five scans are listed in group 0.
        activity.wifiOpenDialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(activity.wifiOpenDialog.isShowing());
        assertTrue(Host.wifi().isWifiEnabled());
        Host.idle(3000);
        assertEquals(5, activity.wifiAdapter.getChildrenCount(0));
    }

    @Test
    public void wifiEnablingOpensSystemSettingsAndCloses() {
        X1WiFiSelectActivity activity = launch(WifiManager.WIFI_STATE_ENABLING);
        // While Wi-Fi is still turning on, the picker opens system Wi-Fi settings and finishes.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started(activity).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingCurrentNetworkEntersMainScreen_withItsNetworkAndNoStalePassword() {
        X1WiFiSelectActivity activity = launch(WifiManager.WIFI_STATE_ENABLED);
        // A first network is added so the camera's network gets a different id, and the netId
        // check below tells the two apart.
        Host.wifi().addNetwork(new WifiConfiguration());
        int cameraNetwork = Host.wifi().addNetwork(new WifiConfiguration());
        shadowOf(Host.wifi().getConnectionInfo()).setNetworkId(cameraNetwork);
        // A password left by a failed join must not be saved for the network already joined.
        X1WiFiSelectActivity.pendingPassword = "leftbyafailedjoin";
        tap(activity, Host.CURRENT);
        Intent intent = started(activity);
        assertEquals(X1MainFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Host.CURRENT, intent.getStringExtra("ssid"));
        assertFalse(WifiDataStore.isOfflineMode);
        assertEquals(cameraNetwork, X1WiFiSelectActivity.netId);
        Robolectric.buildActivity(X1MainFragmentActivity.class, intent).create();
        // Creating the main screen saves the device with an empty password, not the pending one.
        assertEquals("", WifiDataStore.getDeviceBySsid(Host.CURRENT).getPassword());
    }

    @Test
    public void joiningNewNetworkAsksPassword_connects_andSavesIt() {
        X1WiFiSelectActivity activity = launch(WifiManager.WIFI_STATE_ENABLED);
        tap(activity, "HomeNet");
        PasswordDialog dialog = activity.passwordDialog;
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_password)).setText("short");
        // The password "short" is rejected: the dialog stays open and nothing starts. "longenough"
        // is accepted.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(dialog.isShowing());
        assertNull(started(activity));

        ((EditText) dialog.findViewById(R.id.dialog_password)).setText("longenough");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        // The SSID is stored quoted, as WifiConfiguration requires. The latest dialog is the wait
        // shown while connecting.
        assertEquals("\"HomeNet\"", shadowOf(Host.wifi()).getWifiConfiguration(X1WiFiSelectActivity.netId).SSID);
        assertTrue(shadowOf(Host.wifi()).isNetworkEnabled(X1WiFiSelectActivity.netId));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // The connection still reports CURRENT, so after 6000 ms no screen has started. Once it
        // reports HomeNet, the main screen starts within 5000 ms.
        Host.idle(6000);
        assertNull(started(activity)); // still on another Wi-Fi
        shadowOf(Host.wifi().getConnectionInfo()).setSSID("HomeNet");
        Host.idle(5000);
        Intent intent = started(activity);
        assertEquals("HomeNet", intent.getStringExtra("ssid"));
        Robolectric.buildActivity(X1MainFragmentActivity.class, intent).create();
        // The password typed in the dialog is saved only once the main screen is created.
        assertEquals("longenough", WifiDataStore.getDeviceBySsid("HomeNet").getPassword());
    }

    @Test
    public void connectTimeoutClosesWaitClearsSavedPasswordAndToasts() {
        Host.setUp(WifiManager.WIFI_STATE_ENABLED);
        // With a saved password, tapping HomeNet connects without asking, so passwordDialog stays
        // null.
        WifiDataStore.updateDeviceField("HomeNet", "ssidpwd", "oldpassword");
        X1WiFiSelectActivity activity = Robolectric.buildActivity(X1WiFiSelectActivity.class).setup().get();
        Host.idle(1000);
        // Without a connected network the join cannot finish, so only the timeout can close the
        // wait.
        Host.setConnected(false);
        tap(activity, "HomeNet");
        assertNull(activity.passwordDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // The wait is still open after 17000 ms and closed after 18000 ms, so the timeout falls in
        // that window. The timeout also clears the saved password and shows the toast.
        Host.idle(2000 + 15 * 1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", WifiDataStore.getDeviceBySsid("HomeNet").getPassword());
        assertEquals("Connecting to HomeNet timed out", ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
    }

    @Test
    public void savedNetworksConnectWithoutAsking_orOfferOfflineEntry() {
        Host.setUp(WifiManager.WIFI_STATE_ENABLED);
        // SDV_GONE is saved but not among the scans. It is still listed and can be tapped, but it
        // is out of range.
        WifiDataStore.updateDeviceField("SDV_GONE", "ssidpwd", "password1");
        WifiDataStore.updateDeviceField("HomeNet", "ssidpwd", "password2");
        X1WiFiSelectActivity activity = Robolectric.buildActivity(X1WiFiSelectActivity.class).setup().get();
        Host.idle(1000);
        tap(activity, "HomeNet");
        assertNull(activity.passwordDialog);
        // The saved password becomes the preSharedKey, quoted as WifiConfiguration expects for a
        // passphrase.
        assertEquals("\"password2\"", shadowOf(Host.wifi()).getWifiConfiguration(X1WiFiSelectActivity.netId).preSharedKey);
        shadowOf(Host.wifi().getConnectionInfo()).setSSID("HomeNet");
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        Host.idle(6000);
        assertEquals("HomeNet", started(activity).getStringExtra("ssid"));

        // A new activity is built for the second case, since the first one has already started the
        // main screen.
        activity = Robolectric.buildActivity(X1WiFiSelectActivity.class).setup().get();
        Host.idle(1000);
        tap(activity, "SDV_GONE");
        assertTrue(activity.offlineDialog.isShowing());
        assertEquals("SDV_GONE is not in range. Enter offline?", ((TextView) activity.offlineDialog
                .findViewById(R.id.dialog_content)).getText().toString());
        // Confirming the offline dialog starts the main screen for SDV_GONE and sets offline mode.
        activity.offlineDialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(activity.offlineDialog.isShowing());
        assertEquals("SDV_GONE", started(activity).getStringExtra("ssid"));
        assertTrue(WifiDataStore.isOfflineMode);
    }

    @Test
    public void backButtonClosesScreen() {
        X1WiFiSelectActivity activity = launch(WifiManager.WIFI_STATE_ENABLED);
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
