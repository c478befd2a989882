/*
 * Checks the two entries on each confirm click: length first, where fewer than 8 characters is
 * rejected, then equality, with a toast for the first rule broken. A valid entry opens a reusable
 * confirm dialog whose confirm closes it and calls sendPassword. sendPassword posts message 0 with
 * a CtrlRequest, shows a wait dialog that cannot be cancelled, and schedules message 1 after 3000
 * ms. closeDialog dismisses that wait dialog if it is up.
 */
package com.valravia.x1.ui;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.softwinner.un.tool.msg.CtrlRequest;
import com.softwinner.un.tool.util.DeviceClient;
import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.Nexpro.view.R;
import com.topfuture.x1.widget.DeleteLoadingDialog;
import com.topfuture.x1.widget.ToastUtil;
import com.topfuture.x1.widget.TwoButtonDialog;

import java.nio.charset.StandardCharsets;

/**
 * 界面：设置相机WiFi密码. A new password of 8 or more characters, typed twice, is sent to the
 * camera once confirmed; the camera then leaves its network, and so does the app (result 1002).
 */
public class X1WiFiPwdSetActivity extends Activity implements View.OnClickListener {
    WifiManager wifiManager;
    /** 0 sends msg.obj to the camera, 1 ends the screen. */
    Handler handler = new WiFiPwdSetHandler(this);
    private EditText pwdEdit;
    private EditText repeatEdit;
    private TwoButtonDialog confirmDialog;
    private DeleteLoadingDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifipwd);
        // Taken from the application context, the usual way to get WIFI_SERVICE without tying the
        // manager to this activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        pwdEdit = (EditText) findViewById(R.id.pwd_new);
        repeatEdit = (EditText) findViewById(R.id.pwd_repeat);
        findViewById(R.id.pwd_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Captured when confirm is pressed, so the dialog sends this text even if the fields
        // change while it is open.
        final String pwd = pwdEdit.getText().toString();
        // Example: "short" has 5 characters and fails here, even when both fields match, because
        // length is checked first.
        if (pwd.length() < 8) {
            ToastUtil.show(this, getString(R.string.pwd_too_short), false);
        } else if (!pwd.equals(repeatEdit.getText().toString())) {
            ToastUtil.show(this, getString(R.string.pwd_not_same), false);
        } else {
            if (confirmDialog == null) {
                confirmDialog = new TwoButtonDialog(this, R.style.confirm_dialog);
            }
            confirmDialog.show();
            confirmDialog.setContentText(getString(R.string.pwd_set_sure));
            // Both listeners are replaced on every valid click, so the confirm always sends the
            // latest pwd.
            confirmDialog.setConnectCallback(new PwdSetListener(this));
            confirmDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                    sendPassword(pwd);
                }
            });
        }
    }

    private void sendPassword(String pwd) {
        // The length rule counts characters but the request carries bytes. Eight characters of
        // "é", for example, pass the check and send 16 bytes.
        byte[] data = pwd.getBytes(StandardCharsets.UTF_8);
        handler.obtainMessage(0, new CtrlRequest(WifiDataStore.device.getDeviceId(),
                DeviceClient.SET_WIFI_PWD, data, data.length)).sendToTarget();
        if (waitDialog == null) {
            waitDialog = new DeleteLoadingDialog(this, R.style.confirm_dialog);
        }
        waitDialog.show();
        waitDialog.setLoadingVisible(true);
        // The user cannot dismiss the wait with back while the change is under way.
        waitDialog.setCancelable(false);
        waitDialog.setContentText(getString(R.string.pwd_setting));
        // After 3000 ms message 1 ends the screen. The tests idle that long and then find the wait
        // dialog gone and the result 1002.
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    final void closeDialog() {
        // Tolerates being called before any password was sent, when waitDialog is still null.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }
}
