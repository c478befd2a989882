/*
 * Lets the user pick a Wi-Fi network, then opens X1MainFragmentActivity with that SSID. onCreate
 * loads the saved SSID list from WifiDataStore and starts a scan. scanWifiOption rebuilds the rows
 * with SSIDs containing "SDV" first, and refreshList binds them to the expandable list. From saved
 * device data, the current SSID and the scan, handleChildClick chooses one of four paths: enter
 * directly, ask for a password, offer offline mode, or connect with a stored password. A connect
 * attempt registers a broadcast receiver, adds and enables a WPA configuration, and is checked
 * again by checkWifiConnect until the phone is on pendingSsid or the retry limit passes.
 */
package com.valravia.x1.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.softwinner.un.tool.util.Logger;
import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.Nexpro.view.R;
import com.topfuture.x1.adapter.WifiListAdapter;
import com.topfuture.x1.bean.Device;
import com.topfuture.x1.bean.WifiItem;
import com.topfuture.x1.widget.DeleteLoadingDialog;
import com.topfuture.x1.widget.OfflineDialog;
import com.topfuture.x1.widget.PasswordDialog;
import com.topfuture.x1.widget.ToastUtil;
import com.topfuture.x1.widget.TwoButtonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面：WIFI列表
 */
@SuppressLint("NewApi")
public class X1WiFiSelectActivity extends Activity implements View.OnClickListener {
    private Button backButton;
    PullToRefreshExpandableListView wifiListView;
    private ExpandableListView expandableListView;

    private WifiManager wifiManager;
    /**
     * Latest scan results. Null until a scan has run, and reset to null at the start of
     * scanWifiOption.
     */
    private List<ScanResult> scanResults = null;

    WifiListAdapter wifiAdapter;
    /**
     * Rows shown by the adapter. They are cleared and refilled in place, so the adapter keeps
     * working on the same list object.
     */
    private List<WifiItem> wifiItems;
    /**
     * SSID the phone is on, read in scanWifiOption; handleChildClick compares selectedSsid against
     * it, so a scan must have run before a row is handled.
     */
    private String currentSsid;
    private WifiItem currentItem;
    /**
     * SSIDs with stored device data, loaded once in onCreate; saveDevicePwd and the timeout path
     * only update SSIDs listed here.
     */
    private List<String> savedSsids;
    /**
     * Non-empty SSIDs from the latest scan. A saved device missing from it gets the offline dialog
     * instead of a connect attempt.
     */
    private List<String> scannedSsids;

    /**
     * While this is 0, refreshList starts another scan before binding.
     */
    int refreshCount = 0;

    private DeleteLoadingDialog waitDialog;
    final int scanIntervalMs = 1000;

    /**
     * Counts checkWifiConnect calls; the attempt is abandoned once the count passes
     * maxConnectCount.
     */
    int connectCount=0;
    private final int maxConnectCount=15;

    private WiFiStateReceiver wifiReceiver;

    boolean enteringMain=false;
    Runnable scanRunnable = new ScanWifiRunnable(this);
    boolean backPressed=false;

    TwoButtonDialog wifiOpenDialog;
    PasswordDialog passwordDialog;
    OfflineDialog offlineDialog;
    String selectedSsid;
    /**
     * SSID of the password prompt or connect attempt in progress; isWifiConnected only reports
     * success for this SSID.
     */
    String pendingSsid;
    /**
     * Static, so the password for pendingSsid outlives this activity instance; set to empty when
     * an unsaved current network is entered.
     */
    public static String pendingPassword="";
    /**
     * Id returned by addNetwork in connectWifi, which is -1 when the system rejects the
     * configuration; on entering the main screen, the id of the network the phone is on.
     */
    public static int netId=0;
    /**
     * Built while the activity is constructed, so it uses that thread's looper; scanRunnable and
     * the what 0 to 3 messages below run there.
     */
    Handler handler = new WiFiSelectHandler(this);


    /**
     * WIFI配置
     */
    private WifiConfiguration buildWifiConfiguration(String SSID,
                                                     String Password, WifiCipher Type) {
        // Accepts both WPA and RSN (WPA2) with TKIP or CCMP, so one configuration covers either
        // kind of network. SSID and password are wrapped in double quotes, the form
        // WifiConfiguration expects for plain-text values: abc becomes "abc" with the quotes
        // inside the string.
        WifiConfiguration config = new WifiConfiguration();
        // Clearing every bit set first leaves only the options set below.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        // 指定对应的SSID
        config.SSID = "\"" + SSID + "\"";
        // 指定对应加密方式的密码
        config.preSharedKey = "\"" + Password + "\"";
        // 不广播
        config.hiddenSSID = true;
        config.allowedAuthAlgorithms
                .set(WifiConfiguration.AuthAlgorithm.OPEN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

        // WPA_PSK uses the quoted preSharedKey set above.
        config.allowedKeyManagement
                .set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.allowedKeyManagement
                .set(WifiConfiguration.KeyMgmt.WPA_EAP);

        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedPairwiseCiphers
                .set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedPairwiseCiphers
                .set(WifiConfiguration.PairwiseCipher.CCMP);
        // Marks the network usable once added; connectWifi still enables it explicitly.
        config.status = WifiConfiguration.Status.ENABLED;
        return config;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        Logger.log(0, "X1WiFiSelectActivity",
                "initViews");
        backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        wifiListView = (PullToRefreshExpandableListView) findViewById(R.id.wifi_list);
        // Pull-to-refresh, group clicks and child clicks each get their own listener object that
        // holds this activity.
        wifiListView.setOnRefreshListener(new WiFiRefreshListener(this));
        expandableListView = wifiListView.getRefreshableView();
        // A null indicator hides the expand arrows; refreshList expands every group anyway.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new WiFiGroupClickListener(this));
        expandableListView.setOnChildClickListener(new WiFiChildClickListener(this));
    }

    /**
     * 密码输入框
     */
    private void showPwdInputDialog(String ssid) {
        Logger.log(0, "X1WiFiSelectActivity",
                "showPwdInputDialog()");
        // pendingSsid now names the network whose password is being asked for.
        pendingSsid=ssid;
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(this, R.style.confirm_dialog);
        }
        // The dialog is reused across calls; the SSID and a fresh confirm listener are set after
        // show, replacing the previous listener.
        passwordDialog.show();
        passwordDialog.setSsid(ssid);
        passwordDialog.setConfirmListener(new PasswordConfirmListener(this));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Order matters: savedSsids must be loaded before refreshList passes it to the adapter
        // constructor.
        Logger.log(0, "X1WiFiSelectActivity",
                "initDatas");
        // 更新已存储列表
        initSavedList();
        // 加载WiFi列表
        loadWifiData();
    }

    /**
     * 显示等待dialog
     */
    final void showWaitConnectDialog(String ssid) {
        Logger.log(0, "X1WiFiSelectActivity",
                "showWaittingConWiFiDialog()");
        // Created once and reused for later attempts.
        if (waitDialog == null) {
            waitDialog = new DeleteLoadingDialog(this,
                    R.style.confirm_dialog);
        }
        waitDialog.show();
        waitDialog.setLoadingVisible(true);
        // Not cancelable, so the back key cannot close it while the connection is being checked.
        waitDialog.setCancelable(false);
        String waitingConWiFiMsg = this.getResources().getString(
                R.string.connectting_wifi);
        // The connectting_wifi resource is a format string, and the SSID fills its placeholder.
        waitingConWiFiMsg = String.format(waitingConWiFiMsg, ssid);
        waitDialog.setContentText(waitingConWiFiMsg);
    }

    /**
     * 保存设备信息
     *
     * @param ssid     ssid
     * @param ssidpwd  对应的ssid的密码
     */
    private void saveDevicePwd(String ssid, String ssidpwd) {
        Logger.log(0, "X1WiFiSelectActivity",
                "saveDevicePwd() and ssid = " + ssid);
        // Only updates existing entries. An SSID missing from savedSsids gets no stored password,
        // and no new device is created.
        if (this.savedSsids.contains(ssid)) {
            Logger.log(0, "X1WiFiSelectActivity",
                    "saveDevicePwd() modify password");
            WifiDataStore.updateDeviceField(ssid, "ssidpwd", ssidpwd);
        }
    }

    /**
     * 初始化已保存的WiFi列表
     */
    private void initSavedList() {
        Logger.log(0, "X1WiFiSelectActivity",
                "initSavedList()");
        savedSsids = WifiDataStore.getSavedSsidList();
    }

    /**
     * 设置等待dialog的内容文字
     */
    final void setWaitDialogContent(String saveDeviceMsg) {
        Logger.log(0, "X1WiFiSelectActivity",
                "setWaittingConWiFiDialogContent()");
        // Needs showWaitConnectDialog to have created waitDialog first.
        waitDialog.setContentText(saveDeviceMsg);
    }

    /**
     * 加载wifi数据
     */
    private void loadWifiData() {
        // getScanWifis fills scanResults and posts scanRunnable; refreshList then binds whatever
        // the immediate scan returned.
        getScanWifis();
        refreshList();
    }

    /**
     * 弹出离线登录提示
     *
     * @param ssid   要连接的WiFi ssid
     */
    private void showOfflineEnterDialog(String ssid) {
        Logger.log(0, "X1WiFiSelectActivity",
                "showOffLineEnterDialog()");
        if (offlineDialog == null) {
            offlineDialog = new OfflineDialog(this, R.style.confirm_dialog);
        }
        offlineDialog.show();
        offlineDialog.setContentText(ssid
                + getResources().getString(
                R.string.not_online_sure_offline_enter));
        // A new listener built with this SSID replaces the previous one on each call.
        offlineDialog.setConfirmListener(new ConnectWiFiClickListener(this, ssid));
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // No scan yet (Wi-Fi off or in another state) means there is nothing to show.
        if (scanResults == null) {
            return;
        }
        for (int i = 0; i < scanResults.size(); i++) {
            Logger.log(0, "X1WiFiSelectActivity",
                    "scan wifi list is ==" + scanResults.get(i).SSID);

        }
        Logger.log(0, "X1WiFiSelectActivity",
                "refreshList");
        // With refreshCount at 0 this repeats getScanWifis, so loadWifiData scans and posts
        // scanRunnable twice.
        if (refreshCount == 0) {
            getScanWifis();
        }
        if (wifiItems == null) {
            wifiItems = new ArrayList<>();
        }
        if (wifiAdapter == null) {
            // The adapter is built once and keeps these list references, so later rows must go
            // into the same lists.
            wifiAdapter = new WifiListAdapter(this, currentSsid,
                    wifiItems, scannedSsids, savedSsids);
            expandableListView.setAdapter(wifiAdapter);
            expandableListView
                    .setOverScrollMode(ExpandableListView.OVER_SCROLL_NEVER);
        }
        wifiAdapter.notifyDataSetChanged();
        // 设置数据全部展开
        for (int i = 0, count = wifiAdapter.getGroupCount(); i < count; i++) {
            // Every group is expanded after each refresh, so no rows stay collapsed.
            expandableListView.expandGroup(i);
        }
    }

    /**
     * 进入离线模式
     *
     * @param ssid 要连接的WiFi ssid
     */
    final void enterOfflineMode(String ssid) {
        Logger.log(0, "X1WiFiSelectActivity",
                "enterOfflineMode()");
        // Same route as enterMainView, but with WifiDataStore.isOfflineMode set to true instead
        // of false.
        WifiDataStore.isOfflineMode = true;
        enteringMain = true;
        Intent intent = new Intent(X1WiFiSelectActivity.this,
                X1MainFragmentActivity.class);
        intent.putExtra("ssid", this.selectedSsid);
        startActivity(intent);
        finish();
    }

    /**
     * 扫描WiFi列表
     */
    private void getScanWifis() {
        Logger.log(0, "X1WiFiSelectActivity",
                "getScanWifis");
        // Fetched again on each call. openWifi, scanWifiOption, connectWifi and enterMainView read
        // this field, so this method must run first.
        this.wifiManager = ((WifiManager) this.getSystemService(Context.WIFI_SERVICE));
        Logger.log(0, "X1WiFiSelectActivity",
                "wifiManager.getWifiState() +"
                        + wifiManager.getWifiState());
        // Three outcomes: disabled shows the Wi-Fi dialog, enabled scans, and any other state
        // opens the system Wi-Fi settings and closes this screen.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            Logger.log(0, "X1WiFiSelectActivity",
                    "wifi_state_disabled");
            showWifiClosedDialog();
        } else if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            Logger.log(0, "X1WiFiSelectActivity",
                    "wifi_state_enable");
            // startScan only requests a scan; getScanResults returns what the system already
            // holds, which may come from an earlier scan.
            wifiManager.startScan();
            scanResults = wifiManager.getScanResults();
            handler.post(this.scanRunnable);
        } else {
            this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            finish();
        }
    }

    /**
     * 显示WIFI关闭提示框
     */
    private void showWifiClosedDialog() {
        // One dialog is reused; confirm and cancel get new listeners on each show.
        if (wifiOpenDialog == null) {
            wifiOpenDialog = new TwoButtonDialog(this, R.style.confirm_dialog);
        }
        wifiOpenDialog.show();
        wifiOpenDialog.setTitleVisible(true);
        wifiOpenDialog.setTitleText(getResources().getString(
                R.string.tips));
        wifiOpenDialog
                .setContentText(getResources().getString(
                        R.string.wifi_closed_sure_open));
        wifiOpenDialog.setConfirmListener(new WiFiDismissListener(this));
        wifiOpenDialog.setCancelListener(new WiFiDismissRefreshListener(this));
    }

    /**
     * 处理选择的WiFi
     */
    final void handleChildClick() {
        Logger.log(0, "X1WiFiSelectActivity",
                "handleChildClick() and the currentSSID is =="
                        + currentSsid);
        // Worked cases: unsaved and current enters directly. Unsaved and other asks for a
        // password. Saved but absent from scannedSsids offers offline mode. Saved with no password
        // enters if current, else asks. Saved with a password enters if current, else connects
        // with it.
        Device device = WifiDataStore.getDeviceBySsid(selectedSsid);
        Logger.log(3, "X1WiFiSelectActivity",
                "CCGlobal.getDeviceFromFileBySSID and device =" + device);
        if (device == null) {
            if (currentSsid.equals(selectedSsid)) {
                Logger.log(3, "X1WiFiSelectActivity",
                        "device = null  and the currentSSID == selectID");
                saveDevicePwd(selectedSsid, "");
                pendingPassword = "";
                enteringMain = true;
                enterMainView();
            } else {
                Logger.log(0, "X1WiFiSelectActivity",
                        "handleChildClick() " + selectedSsid
                                + " not saved!");
                showPwdInputDialog(selectedSsid);
            }
        } else {
            Logger.log(0, "X1WiFiSelectActivity",
                    "handleChildClick() " + selectedSsid
                            + " has been saved!");
            // A saved device not seen in the last scan cannot be joined now, so only offline entry
            // is offered.
            if (scannedSsids != null && scannedSsids.contains(selectedSsid)) {
                String pwd = device.getPassword();
                if (pwd == null || "".equals(pwd)) {
                    if (currentSsid.equals(selectedSsid)) {
                        Logger.log(0, "X1WiFiSelectActivity",
                                "handleChildClick() device ！=null enter directory ");
                        enteringMain = true;
                        enterMainView();
                    } else {
                        showPwdInputDialog(selectedSsid);
                    }
                } else {
                    if (currentSsid.equals(selectedSsid)) {
                        enteringMain = true;
                        enterMainView();
                    } else {
                        pendingSsid=selectedSsid;
                        pendingPassword=pwd;
                        // Registered before connecting, so state broadcasts caused by this attempt
                        // are not missed.
                        registerWifiReceiver();
                        // The return value is not checked; success is judged by checkWifiConnect.
                        connectWifi(pendingSsid,pendingPassword);
                        showWaitConnectDialog(pendingSsid);
                    }
                }
            } else {
               showOfflineEnterDialog(selectedSsid);
            }
        }

    }


    /**
     * 连接信息
     */
    private void sendConnectingMessage() {
        Message msg = handler.obtainMessage();
        // what 2 carries the wifi_connecting text as obj for the handler.
        msg.what = 2;
        msg.obj = this.getResources().getString(R.string.wifi_connecting);
        handler.sendMessage(msg);
    }

    /**
     * 完成连接进入
     */
    final void finishConnect() {
        dismissWaitDialog();
        enterMainView();

    }

    /**
     * 隐藏等待dialog
     */
    private void dismissWaitDialog() {
        Logger.log(0, "X1WiFiSelectActivity",
                "dismissWaittingConWiFiDialog()");
        // Does nothing when the dialog was never created or is already hidden.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * 注册WiFi状态监听
     */
    final void registerWifiReceiver() {
        Logger.log(0, "X1WiFiSelectActivity",
                "registerWiFiConnectReceiver()");
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A receiver per attempt. checkWifiConnect unregisters it on success or timeout, and
        // onDestroy while the attempt is still pending.
        if (wifiReceiver == null) {
            wifiReceiver = new WiFiStateReceiver(this);
        }
        registerReceiver(wifiReceiver, filter);
    }

    /**
     * 进入主界面
     */
    private void enterMainView() {
        Logger.log(0, "X1WiFiSelectActivity",
                "enterMainView()");
        // Resets the offline flag that enterOfflineMode may have set in WifiDataStore.
        WifiDataStore.isOfflineMode = false;
        // Replaces the netId from connectWifi with the network the phone is on now, which is -1
        // when not associated.
        netId = wifiManager.getConnectionInfo().getNetworkId();
        Intent intent = new Intent(X1WiFiSelectActivity.this,
                X1MainFragmentActivity.class);
        intent.putExtra("ssid", selectedSsid);
        startActivity(intent);
        finish();
    }

    /**
     * 打开WiFi
     *
     * @return WiFi是否打开
     */
    final boolean openWifi() {
        // Stays true when Wi-Fi is already on; otherwise it takes setWifiEnabled's result.
        boolean bRet = true;
        Logger.log(0, "X1WiFiSelectActivity",
                "openWifiState");
        ToastUtil.show(this, getResources()
                .getString(R.string.opening_wifi), true);

        Logger.log(0, "X1WiFiSelectActivity",
                "wifiManager.isWifiEnabled()  ==" + wifiManager.isWifiEnabled());
        Logger.log(0, "X1WiFiSelectActivity",
                "wifiManager.getWifiState()  ==" + wifiManager.getWifiState());

        if (!wifiManager.isWifiEnabled()) {
            Logger.log(0, "X1WiFiSelectActivity",
                    "the wifi is  disWifiEnabled ");
            bRet = wifiManager.setWifiEnabled(true);
            Logger.log(0, "X1WiFiSelectActivity",
                    "the scanWifiRunable is " + scanRunnable);
            // In both branches scanRunnable runs after 3000 ms, giving the radio time to come up
            // before scanning.
            handler.postDelayed(scanRunnable, 3000);
        } else {
            handler.postDelayed(scanRunnable, 3000);
        }
        return bRet;
    }

    /**
     * 扫描选择的WiFi
     */
    final void scanWifiOption() {
        Logger.log(0, "X1WiFiSelectActivity",
                "scanWiFiOption");
        // Setting null first makes the check below always true, so every call starts a fresh scan.
        scanResults = null;
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {// 如果打开
            currentSsid = WifiDataStore.getCurrentSsid(this);
            Logger.log(0, "X1WiFiSelectActivity",
                    "the currentSSID == " + currentSsid);

            if (wifiAdapter != null) {
                wifiAdapter.setCurrentSsid(currentSsid);
            }

            if (scanResults == null) {
                Logger.log(0, "X1WiFiSelectActivity",
                        "scanWifiRunnable scanList = null");
                wifiManager.startScan();
                scanResults = wifiManager.getScanResults();
                // getScanResults may return null; an empty list keeps the loops below working.
                if (this.scanResults == null) {
                    scanResults = new ArrayList<>();
                }
            }
            // Cleared in place, so an adapter holding this list sees the new SSIDs.
            if (scannedSsids == null) {
                scannedSsids = new ArrayList<>();
            } else {
                scannedSsids.clear();
            }
            if (wifiItems == null) {
                wifiItems = new ArrayList<>();
            } else {
                wifiItems.clear();
            }
            // 先处理包含SDV的WiFi，再处理其他
            List<ScanResult> tempResults=new ArrayList<ScanResult>();
            // The first pass keeps SSIDs containing "SDV" so they head the list; the second pass
            // adds the rest. Both passes keep scan order.
            for(ScanResult sr:scanResults){
                if(sr.SSID.contains("SDV")){
                    tempResults.add(sr);
                }
            }


            // 添加WiFi
            for (ScanResult result : tempResults) {
                String ssid = result.SSID;
                // Hidden networks report an empty SSID and are left out.
                if (ssid != null && !"".equals(ssid)) {
                    String capabilities = result.capabilities, securityInfo = "";
                    boolean isLock = true;
                    // WPA or WPA2 takes precedence over WEP when several match; none of the three
                    // means an open, unlocked network.
                    if (capabilities.contains(WifiItem.SECURITY_WEP)
                            || capabilities.contains(WifiItem.SECURITY_WPA)
                            || capabilities.contains(WifiItem.SECURITY_WPA2)) {
                        if (capabilities.contains(WifiItem.SECURITY_WPA)
                                || capabilities.contains(WifiItem.SECURITY_WPA2)) {
                            securityInfo = WifiItem.SECURITY_WPA_WPA2;
                        } else if (capabilities.contains(WifiItem.SECURITY_WEP)) {
                            securityInfo = WifiItem.SECURITY_WEP;
                        }
                    } else {
                        securityInfo = WifiItem.SECURITY_NONE;
                        isLock = false;
                    }
                    // Buckets RSSI into levels 0 to 2: for example -50 dBm gives 2 and -100 dBm
                    // gives 0.
                    int level = WifiManager.calculateSignalLevel(result.level, 3);
                    currentItem = new WifiItem(ssid, "", level, securityInfo, isLock);
                    // scannedSsids grows together with wifiItems; an SSID seen from two access
                    // points is added twice.
                    scannedSsids.add(ssid);
                    wifiItems.add(currentItem);
                }
            }

            // 处理其他
            tempResults.clear();
            for(ScanResult sr:scanResults){
                if(!sr.SSID.contains("SDV")){
                    tempResults.add(sr);
                }
            }
            // 添加WiFi
            for (ScanResult result : tempResults) {
                String ssid = result.SSID;
                if (ssid != null && !"".equals(ssid)) {
                    String capabilities = result.capabilities, securityInfo = "";
                    boolean isLock = true;
                    if (capabilities.contains(WifiItem.SECURITY_WEP)
                            || capabilities.contains(WifiItem.SECURITY_WPA)
                            || capabilities.contains(WifiItem.SECURITY_WPA2)) {
                        if (capabilities.contains(WifiItem.SECURITY_WPA)
                                || capabilities.contains(WifiItem.SECURITY_WPA2)) {
                            securityInfo = WifiItem.SECURITY_WPA_WPA2;
                        } else if (capabilities.contains(WifiItem.SECURITY_WEP)) {
                            securityInfo = WifiItem.SECURITY_WEP;
                        }
                    } else {
                        securityInfo = WifiItem.SECURITY_NONE;
                        isLock = false;
                    }
                    int level = WifiManager.calculateSignalLevel(result.level, 3);
                    currentItem = new WifiItem(ssid, "", level, securityInfo, isLock);
                    scannedSsids.add(ssid);
                    wifiItems.add(currentItem);
                }
            }
            // Rebinds and expands the list with the rebuilt rows.
            refreshList();
        } else {
            // Wi-Fi is not on, so the user is asked to enable it instead of a scan running.
            showWifiClosedDialog();
        }
    }

    /**
     * 检查WiFi是否已经连接成功
     */
    final void checkWifiConnect() {
        // Example: with maxConnectCount 15, failing calls 1 to 15 post what 1 after 1000 ms, and
        // the 16th failing call gives up.
        connectCount++;
        // Counts only a connected Wi-Fi link to pendingSsid.
        boolean isWifiConnected = this.isWifiConnected();
        Logger.log(0, "X1WiFiSelectActivity",
                " isWifiConnect:" + isWifiConnected
                        + " count = " + connectCount);
        if (isWifiConnected) {
            Logger.log(0, "X1WiFiSelectActivity",
                    "WiFi Connect Success!");
            enteringMain = true;
            // Unregistered and nulled here so onDestroy does not unregister it a second time.
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
            // Drops any pending what 1 retry, so no further check follows.
            handler.removeMessages(1);
            saveDevicePwd(pendingSsid,pendingPassword);
            sendConnectingMessage();
            // what 3 fires 3500 ms after the connecting message.
            handler.sendEmptyMessageDelayed(3, 3500);
        } else {
            if (connectCount > maxConnectCount) {
                Logger.log(0, "X1WiFiSelectActivity",
                        "WiFi Connect Over Time!");
                unregisterReceiver(wifiReceiver);
                wifiReceiver = null;
                 handler.removeMessages(1);
                // A saved SSID whose attempt timed out loses its stored password, so the next tap
                // on it opens the password dialog.
                if(savedSsids.contains(pendingSsid)){
                    Logger.log(3, "X1WiFiSelectActivity",
                            "connect wifi over time, reset the wifi pwd !");
                    WifiDataStore.updateDeviceField(pendingSsid, "ssidpwd","");
                }
                dismissWaitDialog();
                ToastUtil.show(this,
                        String.format(getResources().getString(R.string.connect_wifi_overtime),pendingSsid), false);

                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    private boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as not connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Only a Wi-Fi network that is fully connected to pendingSsid counts.
        if (networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                && WifiDataStore.getCurrentSsid(this).equals(pendingSsid)) {
            return true;
        }
        return false;
    }


    /**
     * Adds a WPA configuration for ssid and password and asks the system to join it. Returns
     * enableNetwork's result, or false when no configuration was built.
     */
    public boolean connectWifi(String ssid, String password) {
        boolean bRet = false;
        Logger.log(0, "X1WiFiSelectActivity",
                "Connect()...");
        // Blocks the calling thread in 100 ms sleeps while Wi-Fi is still turning on; an interrupt
        // just continues the wait.
        while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
            }
        }
        WifiConfiguration wifiConfig = buildWifiConfiguration(ssid,
                password, WifiCipher.WIFICIPHER_WPA);
        if (wifiConfig == null) {
            return bRet;
        }
        /**添加连接网络配置到连接列表**/
        netId = wifiManager.addNetwork(wifiConfig);
        Logger.log(0, "X1WiFiSelectActivity", "The netID is ==" + netId);
        /**连接到此网络**/
        bRet = wifiManager.enableNetwork(netId, true);
        Logger.log(0, "X1WiFiSelectActivity", "The bRet is ==" + bRet);
        return bRet;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                backPressed = true;
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifiselect);
        // initViews must run before initData, because refreshList needs expandableListView.
        initViews();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so Activity's own key handling does not run from
        // here.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending scan runnables and queued messages so none run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        // Non-null only while an attempt is pending, because checkWifiConnect nulls it after
        // unregistering.
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }
    }

}
