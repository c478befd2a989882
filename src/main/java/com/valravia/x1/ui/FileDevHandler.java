package com.valravia.x1.ui;

import android.os.Handler;
import android.os.Message;

import com.softwinner.un.tool.message.UnToolMessage;
import com.softwinner.un.tool.msg.CtrlResponse;
import com.softwinner.un.tool.util.DeviceClient;
import com.topfuture.x1.widget.ToastUtil;

/**
 * 0 refreshes the file list, 1 sends msg.obj to the device, 2 handles a device response, 4
 * deletes the selection, 5 ends a delete, 6 sets the base URL, 7 shows msg.obj as a toast
 * (arg1 1 for a success), 8 redraws the list, 10 opens the latest file, 11 stops the preview.
 */
class FileDevHandler extends Handler {
    final FileDevFragment fragment;

    FileDevHandler(FileDevFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fragment.refreshFileList();
                break;
            case 1:
                DeviceClient.getInstance().sendMessage((UnToolMessage) msg.obj);
                break;
            case 2:
                fragment.handleRefreshMsgCallBack((CtrlResponse) msg.obj);
                break;
            case 4:
                fragment.handleDeleteFiles();
                break;
            case 5:
                fragment.deleteOptEnd();
                break;
            case 6:
                fragment.getBaseUrl();
                break;
            case 7:
                ToastUtil.show(fragment.getActivity(), (String) msg.obj, msg.arg1 == 1);
                break;
            case 8:
                fragment.adapter.notifyDataSetChanged();
                break;
            case 10:
                fragment.handleLatestFile();
                break;
            case 11:
                fragment.sendCmdStopPreView();
                break;
            default:
                break;
        }
    }
}
