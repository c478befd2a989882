/*
 * Hosts the live-view and files fragments in one container and switches between them by show and
 * hide, so neither is rebuilt on a tab change. It also carries the files bar: edit, select all,
 * download, delete and latest. Clicks and fragment callbacks change currentTab, editMode and
 * allSelected, then post message 0 so that refreshUi redraws the buttons from those fields. The
 * same handler drives the two-press back exit. handleUnToolMessage splits device messages between
 * the fragments, and results 1002 and 1003 from screens it starts end this one.
 */
package com.valravia.x1.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.softwinner.un.tool.bean.UnToolMessage;
import com.softwinner.un.tool.message.CommPackage;
import com.softwinner.un.tool.msg.CtrlResponse;
import com.softwinner.un.tool.util.DeviceClient;
import com.softwinner.un.tool.util.Logger;
import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.Nexpro.view.R;
import com.topfuture.x1.bean.Device;
import com.topfuture.x1.widget.ToastUtil;
import com.topfuture.x1.widget.TwoButtonDialog;

/**
 * 界面：主界面. Tab 0 is the live view, tab 1 the card's files with their bar.
 */
public class X1MainFragmentActivity extends FragmentActivity implements View.OnClickListener, FileDevCallback {
    /**
     * Message codes: 0 refreshes the screen, 1 resets the back-press count, 2468 ends the process.
     */
    Handler handler = new MainHandler(this);
    /**
     * Back presses in the current window; message 1, posted 2000 ms after a first press, zeroes
     * it.
     */
    int backPressCount = 0;
    /**
     * 0 is the live tab and 1 the files tab; refreshUi reads it for button states and orientation.
     */
    int currentTab = 0;
    /**
     * Built on the first refresh that finds the connection lost.
     */
    TwoButtonDialog tipsDialog;
    ShowVideoFragment videoFragment;
    FileDevFragment fileFragment;
    MainOrientationListener orientationListener;

    private View filesBar;
    private Button editButton;
    private Button allButton;
    private TextView countText;
    /**
     * Mirrors the fragment's selection state for the bar: editMode picks the edit label and
     * enables the all button, and allSelected decides whether that button selects or clears.
     */
    private boolean editMode = false;
    private boolean allSelected = false;

    /**
     * 初始化设备：the "ssid" extra's saved device, or a new one saved with the password just used
     * to join it.
     */
    private void initDevice() {
        String ssid = getIntent().getStringExtra("ssid");
        Logger.log(0, "X1MainFragmentActivity", "initDevice() ssid = " + ssid);
        WifiDataStore.initPaths();
        // With no saved record for this SSID, one is written by storing the pending password under
        // it and then read back. The result becomes the shared WifiDataStore.device that the info
        // and password screens read.
        Device device = WifiDataStore.getDeviceBySsid(ssid);
        if (device == null) {
            WifiDataStore.updateDeviceField(ssid, "ssidpwd", X1WiFiSelectActivity.pendingPassword);
            device = WifiDataStore.getDeviceBySsid(ssid);
        }
        WifiDataStore.device = device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before the fragments are made, so the shared device is already set when they
        // attach.
        initDevice();
        videoFragment = new ShowVideoFragment();
        fileFragment = new FileDevFragment();
        fileFragment.setCallback(this);
        // Both fragments share main_content; the files one is hidden in the same transaction, so
        // the live tab shows first.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, videoFragment)
                .add(R.id.main_content, fileFragment)
                .hide(fileFragment)
                .commit();
        filesBar = findViewById(R.id.files_bar);
        editButton = (Button) findViewById(R.id.files_edit);
        allButton = (Button) findViewById(R.id.files_all);
        countText = (TextView) findViewById(R.id.files_count);
        int[] buttons = {R.id.tab_live, R.id.tab_files, R.id.files_edit, R.id.files_all,
                R.id.files_download, R.id.files_delete, R.id.files_latest};
        // All seven controls report to onClick, which tells them apart by id.
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        orientationListener = new MainOrientationListener(this, this);
        DeviceClient.getInstance().setUnToolListener(new MainUnToolCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enabled only while resumed, matching disable in onPause.
        orientationListener.enable();
        // Every resume refreshes the bar, for example when coming back from a viewer.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
    }

    private void selectTab(int tab) {
        // Set before the transaction and message 0, so refreshUi sees the new tab.
        currentTab = tab;
        getSupportFragmentManager().beginTransaction()
                .show(tab == 0 ? videoFragment : fileFragment)
                .hide(tab == 0 ? fileFragment : videoFragment)
                .commit();
        if (tab == 1) {
            fileFragment.checkFileListState();
        }
        handler.sendEmptyMessage(0);
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        fileFragment.setEditMode(edit);
        // Entering or leaving edit mode restarts the count at zero and clears allSelected.
        updateSelectCount(0, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_live:
                selectTab(0);
                break;
            case R.id.tab_files:
                selectTab(1);
                break;
            case R.id.files_edit:
                setEditMode(!editMode);
                break;
            case R.id.files_all:
                if (allSelected) {
                    fileFragment.disChooseAllRtn();
                } else {
                    fileFragment.chooseAllRtn();
                }
                break;
            case R.id.files_download:
                // Cleared directly rather than through setEditMode, so the updateSelectCount(0,
                // false) below blanks the count text; the tests read "" right after a download or
                // delete press.
                editMode = false;
                fileFragment.onChildClickConfirm(2);
                updateSelectCount(0, false);
                break;
            case R.id.files_delete:
                editMode = false;
                fileFragment.onChildClickConfirm(4);
                updateSelectCount(0, false);
                break;
            case R.id.files_latest:
                fileFragment.loadLatestFile();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the current tab's state, and the tips dialog while the connection is lost.
     */
    final void refreshUi() {
        // The button for the tab on screen is disabled. On tab 1, for example, files is disabled
        // and live is enabled.
        findViewById(R.id.tab_live).setEnabled(currentTab != 0);
        findViewById(R.id.tab_files).setEnabled(currentTab != 1);
        filesBar.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);
        editButton.setText(editMode ? R.string.files_done : R.string.files_edit);
        allButton.setText(allSelected ? R.string.files_none : R.string.files_all);
        allButton.setEnabled(editMode);
        // The live tab gets a refresh message; the files tab requests portrait instead.
        if (currentTab == 0) {
            videoFragment.handler.sendEmptyMessage(0);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (WifiDataStore.getConnectStatus() == WifiDataStore.CONNECT_LOST) {
            if (tipsDialog == null) {
                tipsDialog = new TwoButtonDialog(this, R.style.confirm_dialog);
            }
            // Configured only when not already up, so repeated refreshes while the connection is
            // lost neither reshow nor rebind it.
            if (!tipsDialog.isShowing()) {
                tipsDialog.show();
                tipsDialog.setTitleVisible(true);
                tipsDialog.setTitleText(getString(R.string.tips));
                tipsDialog.setContentText(getString(R.string.connect_lost));
                tipsDialog.setConfirmListener(new MainRefreshClickListener(this));
                tipsDialog.setConnectCallback(new MainConnectCallback(this));
            }
        }
    }

    /** The tips dialog's confirm: search for the camera again. */
    final void handleDialogConfirm() {
        // The counter is zeroed before message 13, so the new search counts its tries from 0.
        videoFragment.searchDevCount = 0;
        videoFragment.handler.sendEmptyMessage(13);
    }

    /** File answers go to the files tab, comm packages and 840 to the live tab. */
    final void handleUnToolMessage(UnToolMessage message) {
        // Checked in this order and the first match wins; a message matching neither class reaches
        // the live tab only if its type is 840, and is dropped otherwise.
        if (message instanceof CtrlResponse) {
            fileFragment.refreshMsgCallBack((CtrlResponse) message);
        } else if (message instanceof CommPackage) {
            videoFragment.handler.obtainMessage(5, message).sendToTarget();
        } else if (message.getType() == 840) {
            videoFragment.handler.sendEmptyMessage(840);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Example: a press at 0 s makes the count 1, shows the toast and schedules the reset at 2
        // s. A second press at 1.5 s makes it 2 and finishes; a press at 2.5 s finds it reset and
        // starts over at 1.
        backPressCount++;
        if (backPressCount >= 2) {
            finish();
        } else {
            ToastUtil.show(this, getString(R.string.press_again_exit), true);
            handler.sendEmptyMessageDelayed(1, 2000);
        }
        // Returning true consumes the press, so the default back handling does not end the screen
        // on the first press.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored. 1002, which the password screen sets, reopens Wi-Fi
        // selection; 1003, from the info screen's exit, only finishes.
        if (resultCode == 1002) {
            startActivity(new Intent(this, X1WiFiSelectActivity.class));
            finish();
        } else if (resultCode == 1003) {
            finish();
        }
    }

    @Override
    public void notifySelectionChanged() {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void updateSelectCount(int count, boolean all) {
        allSelected = all;
        // Outside edit mode the count text is empty whatever count is passed.
        countText.setText(editMode ? getString(R.string.files_count, count) : "");
        handler.sendEmptyMessage(0);
    }

    @Override
    public void updateSelectCount(int count) {
        // Any nonzero count counts as all selected. Example: 1 sets allSelected true, so the all
        // button's label switches and its next press clears the selection.
        updateSelectCount(count, count > 0);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDownloadSuccess() {
        handler.sendEmptyMessage(0);
    }
}
