/*
 * Launches the main screen against Host's fake Wi-Fi, camera card and accelerometer, and checks
 * its tabs, tilt, back handling, live view, heartbeat, lost-camera dialog, snapshots and menu.
 * Before each test, launch resets the connect status, builds the environment and only then starts
 * the activity, so it finds a connected network and a camera card. Time moves only through
 * Host.idle and Host.await, so each assertion follows a fixed amount of main-looper time.
 * CameraStandIn.received collects what was sent to the camera, and tests clear it to count only
 * later messages.
 */
package com.valravia.x1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.softwinner.un.tool.bean.UnToolMessage;
import com.softwinner.un.tool.download.DownloadManager;
import com.softwinner.un.tool.message.CommPackage;
import com.softwinner.un.tool.util.CameraStandIn;
import com.softwinner.un.tool.util.DeviceClient;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Sensor accelerometer;
    private SensorManager sensors;
    private ActivityController<X1MainFragmentActivity> controller;
    private X1MainFragmentActivity main;
    private ShowVideoFragment live;

    @Before
    public void launch() throws Exception {
        // The connect status is static and outlives each test, so it is reset to 0 before anything
        // reads it.
        WifiDataStore.setConnectStatus(0);
        Host.setUp(WifiManager.WIFI_STATE_ENABLED);
        Host.card(tmp.newFolder());
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor must be added to the shadow SensorManager before setup, so the activity finds
        // it when it registers its listener.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Cleared before the activity starts, so only messages from this launch are counted.
        CameraStandIn.received.clear();
        // The ssid extra names the joined network, the same value X1WiFiSelectActivity puts in its
        // intent for the main screen.
        controller = Robolectric.buildActivity(X1MainFragmentActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), X1MainFragmentActivity.class)
                .putExtra("ssid", Host.CURRENT)).setup();
        main = controller.get();
        live = main.videoFragment;
        // Lets the first posted work run before each test starts.
        Host.idle(100);
    }

    private void tilt(float x, float y) {
        // x and y are accelerometer readings in m/s², and ±9.8 is gravity along one axis.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, 0}).setTimestamp(1).build());
    }

    private String liveState() {
        return ((TextView) main.findViewById(R.id.video_live_state)).getText().toString();
    }

    @Test
    public void tabsSwitchFragmentsAndFilesBar() {
        assertEquals(0, main.currentTab);
        assertTrue(live.isVisible());
        assertFalse(main.fileFragment.isVisible());
        main.findViewById(R.id.tab_files).performClick();
        Host.idle(100);
        assertEquals(1, main.currentTab);
        assertTrue(main.fileFragment.isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.files_bar).getVisibility());
        main.findViewById(R.id.tab_live).performClick();
        Host.idle(100);
        assertFalse(main.fileFragment.isVisible());
        assertEquals(View.GONE, main.findViewById(R.id.files_bar).getVisibility());
    }

    @Test
    public void tiltTurnsLiveTabToLandscapesAndKeepsFilesPortrait() {
        // The values are ActivityInfo constants: gravity along -x gives 8 (reverse landscape),
        // along +x gives 0 (landscape) and along +y gives 1 (portrait).
        tilt(-9.8f, 0);
        assertEquals(8, main.getRequestedOrientation());
        tilt(9.8f, 0);
        assertEquals(0, main.getRequestedOrientation());
        tilt(0, 9.8f);
        assertEquals(1, main.getRequestedOrientation());
        // On the files tab (1) a sideways tilt still leaves the screen in portrait.
        main.currentTab = 1;
        tilt(9.8f, 0);
        assertEquals(1, main.getRequestedOrientation());
        controller.pause();
        // An empty listener list shows that onPause unregisters from the sensor, so no tilt events
        // arrive in the background.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void backTwiceLeaves_firstPressResetsAfterTwoSeconds() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // After 2000 ms the first press has expired, so the next press only shows the toast again
        // and the third press is needed to finish.
        Host.idle(2000);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void turningThePhoneKeepsOneMainScreenWithItsCamera() {
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame shows the activity handles the change itself and is not recreated.
        controller.configurationChange(landscape);
        assertSame(main, controller.get());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.main_content)).getChildCount());
        // 12000 ms is as long as the lost-camera test waits, so the live view must stay up and no
        // tips dialog may open after the turn.
        Host.idle(12000);
        assertEquals("LIVE", liveState());
        assertTrue(main.tipsDialog == null || !main.tipsDialog.isShowing());
    }

    @Test
    public void leavingStopsLiveViewAndHeartbeat() throws Exception {
        // As over a camera's Wi-Fi, the files tab's thumbnail downloads are still coming in when
        // the user leaves; the first is held until then.
        DownloadManager.getInstance().pause();
        // Thumbnails land in WifiDataStore.thumbDir, and counting its entries shows how many
        // downloads have finished.
        File thumbs = new File(WifiDataStore.thumbDir);
        assertTrue(Host.await(() -> thumbs.list().length == 1));
        Host.idle(4000);
        assertEquals("LIVE", liveState());
        // Once the activity is destroyed, nothing it started should still talk to the camera.
        controller.pause().stop().destroy();
        // Messages from before the exit are cleared, so the check below sees only what is sent
        // afterwards.
        CameraStandIn.received.clear();
        DownloadManager.getInstance().resume();
        // The held download finishes after destroy, and that must not bring back the live view or
        // heartbeat.
        assertTrue(Host.await(() -> thumbs.list().length == 2));
        // 6000 ms of looper time leaves room for any further heartbeat, so an empty list shows it
        // stopped.
        Host.idle(6000);
        assertTrue(CameraStandIn.received.isEmpty());
        assertFalse(ShowVideoFragment.videoShowing);
    }

    @Test
    public void cameraMessagesAreRouted() {
        MainUnToolCallback callback = new MainUnToolCallback(main);
        live.deviceFound = false;
        // The callback posts to the main thread, so each flag changes only after the looper runs.
        callback.onCallback(new CommPackage(DeviceClient.SEARCH_RESP));
        Host.idle(10);
        assertTrue(live.deviceFound);
        callback.onCallback(new UnToolMessage(840));
        Host.idle(10);
        assertTrue(ShowVideoFragment.lostVideoPackage);
        callback.onCallback(new UnToolMessage(2468));
        // The kill has not happened before the looper runs, so this message too is handled on the
        // main thread.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        Host.idle(10);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void foundCameraStartsLiveViewAndHeartbeat_shutterStopsIt() {
        Host.idle(4000);
        assertTrue(live.deviceFound);
        assertEquals("LIVE", liveState());
        assertTrue(CameraStandIn.received.stream().anyMatch(m -> m.getType() == DeviceClient.HEARTBEAT));
        // The shutter toggles the live view off and on, and each change shows within 10 ms of
        // looper time.
        main.findViewById(R.id.video_shutter).performClick();
        Host.idle(10);
        assertEquals("not live", liveState());
        main.findViewById(R.id.video_shutter).performClick();
        Host.idle(10);
        assertEquals("LIVE", liveState());
    }

    @Test
    public void lostCameraShowsTips_confirmSearchesAgain() {
        System.setProperty("x1.camera.card", new File(tmp.getRoot(), "gone").getPath());
        controller.pause().resume();
        // Clearing the found flag and the search count makes the search start over here, not carry
        // on from launch.
        live.deviceFound = false;
        live.searchDevCount = 0;
        // After 12000 ms of failed searches the status is CONNECT_LOST and the tips dialog is up.
        Host.idle(12000);
        assertEquals(WifiDataStore.CONNECT_LOST, WifiDataStore.getConnectStatus());
        assertTrue(main.tipsDialog.isShowing());
        assertFalse(live.deviceFound);

        // The card folder is created before confirm, so the next search finds the camera within
        // 1000 ms.
        new File(tmp.getRoot(), "gone").mkdirs();
        main.tipsDialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(main.tipsDialog.isShowing());
        // Confirm resets the status to 0 right away, without running the looper, and closes the
        // dialog.
        assertEquals(0, WifiDataStore.getConnectStatus());
        Host.idle(1000);
        assertTrue(live.deviceFound);
    }

    @Test
    public void shotSavesLiveViewInMediaPathAndFlashes() {
        Host.idle(1000);
        main.findViewById(R.id.video_shot).performClick();
        Host.idle(10);
        // The flash is on within 10 ms of the tap and off by 300 ms later.
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_flash).getVisibility());
        // The snapshot is a .jpg in WifiDataStore.mediaPath. Each tap adds one file, so there are
        // 2 after the second tap.
        assertTrue(new File(WifiDataStore.mediaPath).list((d, n) -> n.endsWith(".jpg")).length == 1);
        Host.idle(300);
        assertEquals(View.GONE, main.findViewById(R.id.video_flash).getVisibility());
        main.findViewById(R.id.video_shot).performClick();
        Host.idle(10);
        assertEquals(2, new File(WifiDataStore.mediaPath).list((d, n) -> n.endsWith(".jpg")).length);
    }

    @Test
    public void pagerChoosesPhotoMode_toolbarShows_menuOpensScreensForResult() {
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_toolbar).getVisibility());
        // Page 1 of the mode pager sets mode 1, and in that mode the shutter saves a file.
        // mediaPath then holds exactly one file.
        live.modePager.setCurrentItem(1);
        Host.idle(500);
        assertEquals(1, live.mode);
        main.findViewById(R.id.video_shutter).performClick();
        Host.idle(10);
        assertEquals(1, new File(WifiDataStore.mediaPath).list().length);
        // Setting mode back to 0 and sending message 3 moves the pager to page 0, so the handler
        // makes the pager follow mode.
        live.mode = 0;
        live.handler.sendEmptyMessage(3);
        Host.idle(500);
        assertEquals(0, live.modePager.getCurrentItem());

        main.findViewById(R.id.video_menu).performClick();
        assertTrue(live.menuPopup.isShowing());
        live.menuPopup.getContentView().findViewById(R.id.menu_info).performClick();
        // Choosing a menu item closes the popup before the screen opens.
        assertFalse(live.menuPopup.isShowing());
        assertEquals(X1InfoActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        main.findViewById(R.id.video_menu).performClick();
        live.menuPopup.getContentView().findViewById(R.id.menu_wifi_pwd).performClick();
        assertEquals(X1WiFiPwdSetActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
