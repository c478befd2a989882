/*
 * Shows the files on a connected device's memory card in an expandable list split into videos and
 * photos, and lets the user open, select, download or delete them. A refresh first asks the device
 * for card capacity. A positive total then leads to a file-list request, whose parts are collected
 * until the last index arrives, joined, and parsed into FileItem lists. Outgoing CtrlRequests and
 * incoming CtrlResponses are both queued as messages on the fragment's Handler rather than acted
 * on directly. DownloadManager reports progress through the DownloadListener methods, which update
 * the adapter and the shared isDownloading flag.
 */
package com.valravia.x1.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.softwinner.un.tool.download.DownloadListener;
import com.softwinner.un.tool.download.DownloadManager;
import com.softwinner.un.tool.download.DownloadTask;
import com.softwinner.un.tool.msg.CtrlRequest;
import com.softwinner.un.tool.msg.CtrlResponse;
import com.softwinner.un.tool.util.FileListPart;
import com.softwinner.un.tool.util.FileUrlParam;
import com.softwinner.un.tool.util.IntCtrlParam;
import com.softwinner.un.tool.util.Logger;
import com.softwinner.un.tool.util.TfCardCapacity;
import com.softwinner.un.tool.util.ThumbnailParam;
import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.Nexpro.view.R;
import com.topfuture.x1.adapter.ExpandableFileAdapter;
import com.topfuture.x1.model.FileItem;
import com.topfuture.x1.widget.DeleteLoadingDialog;
import com.topfuture.x1.widget.OfflineDialog;
import com.topfuture.x1.widget.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FileDevFragment extends Fragment implements DownloadListener {

    /**
     * Static, so the flag is shared by every instance of this fragment. refreshFileList skips the
     * card check while it is true. onStop() and each end of a download set it back to false.
     */
    public static Boolean isDownloading = false;

    /**
     * Set in onStop() and cleared in onResume(). While true, showMessage posts nothing.
     */
    private boolean stopped = false;
    /**
     * Once set by checkFileListState, later calls to that method post no further refresh while the
     * flag stays true.
     */
    private boolean checkingFileList = false;
    /**
     * The URL reply (type 41000) is forwarded to getBaseUrlRtn only while this is true.
     * getBaseUrlRtn clears it once it accepts a URL containing a '/'.
     */
    private boolean waitingBaseUrl = false;
    /**
     * Set by loadLatestFile. While true, an empty card or empty file list ends the latest-file
     * load, and getBaseUrl posts message 10 after 1.5 s and then clears it.
     */
    private boolean loadingLatest = false;

    /**
     * Created once by resetLists and afterwards only cleared and refilled, so the objects handed
     * to the adapter in onCreateView stay the same.
     */
    private List<FileItem> videoList;
    private List<FileItem> photoList;

    /**
     * Prefix for every file URL. getBaseUrl sets it from a system property, and reply type 41000
     * overwrites it with the trimmed device answer.
     */
    private String baseUrl;

    private ProgressBar sizeProgress;
    private TextView sizeLeftText;
    private TextView sizeTotalText;
    PullToRefreshExpandableListView pullToRefreshList;
    private ExpandableListView expandableListView;
    private TextView emptyView;
    private DeleteLoadingDialog deleteLoadingDialog;
    private DeleteLoadingDialog loadingDialog;
    OfflineDialog offlineDialog;

    /**
     * Collects the chunks of one file-list reply. Arrival of index 0 empties it before the new
     * chunk is added.
     */
    private ArrayList<FileListPart> fileListParts;

    /**
     * Card capacity copied from WifiDataStore.device in refreshTFCardResp. Both are forced to 0
     * when no card is reported.
     */
    private long totalSize;
    private long freeSize;
    /**
     * Running total of the selected files' sizes, rebuilt from 0 on each downloadOpt call.
     */
    private long filesSize;

    private BroadcastReceiver refreshReceiver;

    /**
     * Last value computed by getLocalFreeSize, in bytes.
     */
    private long localFreeSize;

    /**
     * Files ticked in edit mode, created lazily on the first edit click or select-all. Cleared by
     * setEditMode(false), the select-all methods and deleteOptEnd.
     */
    List<FileItem> selectedFiles;
    /**
     * Static, so it is shared by every instance and outlives a single fragment. setDownMode(false)
     * clears it.
     */
    private static List<FileItem> downSelectedFiles = new ArrayList<>();

    /**
     * Number of entries parsed from the last file list, including types that go into neither list.
     * Compared with the selection size to tell the callback whether everything is selected.
     */
    private int totalFileCount;
    FileDevCallback callback;
    ExpandableFileAdapter adapter;

    Handler handler = new FileDevHandler(this);
    /**
     * Used as the confirm and cancel actions of the offline dialog in showWiFiChangeDialog.
     */
    private View.OnClickListener cancelListener = new CancelClickListener(this);
    private View.OnClickListener dismissListener = new DismissListener(this);

    /**
     * Only the first call allocates. Later calls empty the existing lists in place, so references
     * already given out keep pointing at the live data.
     */
    private void resetLists() {
        if (this.videoList == null)
            this.videoList = new ArrayList<>();
        else {
            this.videoList.clear();
        }

        if (this.photoList == null)
            this.photoList = new ArrayList<>();
        else
            this.photoList.clear();
    }

    /**
     * Each sendCmd helper sends a fixed command code with the int value 1 through
     * sendIOCtrlMsgToDevs(int, int). The card-check reply comes back as type 41003 in
     * handleRefreshMsgCallBack.
     */
    private void sendCmdCheckTFCard() {
        Logger.log(0, "X1FileDevFragment", "sendCmdCheckTFCard()");
        sendIOCtrlMsgToDevs(41002, 1);
    }

    final void sendCmdStopPreView() {
        Logger.log(0, "X1FileDevFragment", "sendCmdStopPreView ()");
        sendIOCtrlMsgToDevs(41052, 1);
    }

    private void sendCmdStartPerView() {
        Logger.log(0, "X1FileDevFragment", "sendCmdStartPerView ()");
        sendIOCtrlMsgToDevs(41054, 1);
    }

    /**
     * Runs right after the 41003 branch has stored the new capacity in WifiDataStore.device. A
     * total of 0 or less is treated as "no card": sizes zeroed, lists emptied, empty view shown,
     * and any latest-file load ended. Otherwise the file list is requested. The size bar is
     * redrawn in both cases.
     */
    private void refreshTFCardResp() {
        Logger.log(0, "X1FileDevFragment", "refreshTFCardResp()");

        this.freeSize = WifiDataStore.device.getFreeSize();

        this.totalSize = WifiDataStore.device.getTotalSize();

        if (this.totalSize <= 0L)
        {
            Logger.log(0, "X1FileDevFragment", "refreshTFCardResp() has no tfcard");

            this.freeSize = 0L;
            this.totalSize = 0L;
            resetLists();
            this.adapter.notifyDataSetChanged();

            if (this.emptyView.getVisibility() != View.VISIBLE) {
                this.emptyView.setVisibility(View.VISIBLE);
            }

            if (this.loadingLatest) {
                finishLatestLoad();
            }

        }
        else
        {
            if (this.emptyView.getVisibility() != View.GONE) {
                this.emptyView.setVisibility(View.GONE);
            }
            sendCmdGetFileList();
        }
        refreshSizeBar();
    }

    /**
     * Progress is the used share as a whole percent. For example, total 32000 and free 8000 give
     * (int)(100.0 * 24000 / 32000) = 75. A zero total shows fixed "0GB" labels and 0 progress
     * instead of formatting.
     */
    private void refreshSizeBar() {
        Logger.log(0, "X1FileDevFragment", "refreshSizeBar()");

        if (this.totalSize == 0L) {
            this.sizeLeftText.setText("0GB");
            this.sizeTotalText.setText("0GB");
            this.sizeProgress.setProgress(0);
        }
        else {
            this.sizeLeftText.setText(WifiDataStore.formatSize(this.freeSize));
            this.sizeTotalText.setText(WifiDataStore.formatSize(this.totalSize));
            this.sizeProgress.setProgress((int)(100.0D * (this.totalSize - this.freeSize) / this.totalSize));
        }
    }

    private void sendCmdGetFileList() {
        Logger.log(0, "X1FileDevFragment", "sendCmdGetFileList()");
        sendIOCtrlMsgToDevs(40997, 1);
    }

    /**
     * The system property "x1.camera.url" takes precedence, with a fixed default when it is unset.
     * Every URL in both lists is then rebuilt from the new base.
     */
    final void getBaseUrl() {
        Logger.log(0, "X1FileDevFragment", "getBaseUrl()");

        this.baseUrl = System.getProperty("x1.camera.url", "http://192.168.100.1:80");

        refreshListUrl();

        // Clearing the flag here means a later getBaseUrl call does not post message 10 a second
        // time.
        if (this.loadingLatest) {
            this.handler.sendEmptyMessageDelayed(10, 1500L);
            this.loadingLatest = false;
        }
    }

    /**
     * Rebuilds the URLs of both lists from baseUrl, then posts message 8 once both lists are done.
     */
    private void refreshListUrl()
    {
        Logger.log(0, "X1FileDevFragment", "refreshListUrl()");
        refreshListUrlInList(this.videoList);
        refreshListUrlInList(this.photoList);
        this.handler.sendEmptyMessage(8);
    }

    final void downloadSosFile() {
        Logger.log(0, "X1FileDevFragment", "downloadSosFile()");
    }

    /**
     * Adds the selected sizes one by one and, after each addition, compares the running total with
     * local free space minus a fixed margin of 204857600 bytes. Example: with 1,000,000,000 bytes
     * free the limit is 795,142,400. Two files of 500,000,000 and 400,000,000 pass after the first
     * but fail after the second (900,000,000). That failure shows the not-enough-storage message,
     * leaves edit and down mode, and starts no download.
     */
    private void downloadOpt() {
        this.filesSize = 0L;
        Logger.log(0, "X1FileDevFragment", "downloadOpt()");
        if ((this.selectedFiles != null) && (this.selectedFiles.size() > 0))
        {
            for (int i = 0; i < this.selectedFiles.size(); i++) {
                FileItem file = this.selectedFiles.get(i);
                this.filesSize += file.getSize();
                Logger.log(0, "X1FileDevFragment", "the files_size is ==== " + this.filesSize / 1024L / 1024L + "M");

                // Free space is measured again on every iteration, so space used up meanwhile is
                // reflected.
                long localSize = getLocalFreeSize();

                Logger.log(0, "X1FileDevFragment", " the local_size_left==" + localSize / 1024L / 1024L + "M");
                if (this.filesSize < localSize - 204857600L)
                    continue;
                Logger.log(3, "X1FileDevFragment", "no more localsize");
                showMessage(getResources().getString(R.string.big_file_storage_notenougth_download_fail), false);
                setEditMode(false);
                setDownMode(false);
                return;
            }

            // Runs only when every file passed the space check. The download work runs on a new
            // thread so the caller is not blocked.
            new Thread(new DownloadFilesRunnable(this)).start();
        }
        else {
            Logger.log(3, "X1FileDevFragment", "downloadOpt() selectedFiles == null!");
        }
    }

    /**
     * Does nothing but log when the selection is empty. Otherwise the blocking dialog is shown
     * before message 4 is posted, so it is already visible when deletion starts.
     */
    private void deleteOpt() {
        Logger.log(0, "X1FileDevFragment", "deleteOpt()");
        if ((this.selectedFiles != null) && (this.selectedFiles.size() > 0)) {
            showDeleteLoadingView();
            this.handler.sendEmptyMessage(4);
        }
        else {
            Logger.log(0, "X1FileDevFragment", "deleteOpt() count == 0");
        }
    }

    /**
     * Deletion work runs on a separate thread through DeleteFilesRunnable.
     */
    final void handleDeleteFiles() {
        Logger.log(0, "X1FileDevFragment", "handleDeleteFiles()");
        new Thread(new DeleteFilesRunnable(this)).start();
    }

    /**
     * Dismisses the deleting dialog, clears the selection, shows a toast and schedules message 0
     * after 1 s.
     */
    final void deleteOptEnd() {
        Logger.log(0, "X1FileDevFragment", "deleteOptEnd()");

        dismissDeleteLoadingView();

        // Read before the selection is cleared so the threshold below sees how many files were
        // deleted.
        int size = this.selectedFiles.size();

        if ((this.selectedFiles != null) && (this.selectedFiles.size() > 0)) {
            this.selectedFiles.clear();
        }

        ToastUtil.show(getActivity(), getResources().getString(R.string.file_delete_ok), true);

        this.handler.sendEmptyMessageDelayed(0, 1000L);

        // When 10 or more files were deleted, a second message 0 follows after 3 s.
        if (size >= 10)
            this.handler.sendEmptyMessageDelayed(0, 3000L);
    }

    /**
     * One dialog instance is created lazily and reused. It is not cancelable, so the back key does
     * not close it while deletion runs.
     */
    private void showDeleteLoadingView()
    {
        Logger.log(0, "X1FileDevFragment", "showDeleteLoadingView()");
        if (this.deleteLoadingDialog == null) {
            this.deleteLoadingDialog = new DeleteLoadingDialog(getActivity(), R.style.confirm_dialog);
        }
        this.deleteLoadingDialog.show();
        this.deleteLoadingDialog.setLoadingVisible(true);
        this.deleteLoadingDialog.setCancelable(false);
        this.deleteLoadingDialog.setContentText(getResources().getString(R.string.file_deleting));
    }

    private void dismissDeleteLoadingView()
    {
        Logger.log(0, "X1FileDevFragment", "dismissDeleteLoadingView()");
        if ((this.deleteLoadingDialog != null) && (this.deleteLoadingDialog.isShowing()))
            this.deleteLoadingDialog.dismiss();
    }

    /**
     * A separate lazily created dialog for the latest-file load, so it does not interfere with the
     * deleting dialog.
     */
    private void showLoadingLatestDialog()
    {
        Logger.log(0, "X1FileDevFragment", "showloadingLatestDialog()");
        if (this.loadingDialog == null) {
            this.loadingDialog = new DeleteLoadingDialog(getActivity(), R.style.confirm_dialog);
        }
        this.loadingDialog.show();
        this.loadingDialog.setLoadingVisible(true);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setContentText(getResources().getString(R.string.file_loading));
    }

    private void dismissLoadingLatestDialog()
    {
        Logger.log(0, "X1FileDevFragment", "dismissloadingLatestDialog()");
        if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
            this.loadingDialog.dismiss();
    }

    /**
     * Wraps the int value with IntCtrlParam into a CtrlRequest addressed to the current device's
     * id. With no device the command is logged and dropped.
     */
    private void sendIOCtrlMsgToDevs(int type, int value)
    {
        Logger.log(0, "X1FileDevFragment", "sendIOCtrlMsgToDevs" + type + "," + value + ")");
        if (WifiDataStore.device == null) {
            Logger.log(3, "X1FileDevFragment", "sendIOCtrlMsgToDevs() device == null");
        }
        else
            sendIOCtrlMsgToDevs(new CtrlRequest(
                    WifiDataStore.device.getDeviceId(), 
                    type, 
                    IntCtrlParam.toBytes(value), 
                    IntCtrlParam.length()));
    }

    /**
     * Nothing is sent here. The request is queued on the handler as message 1 with the CtrlRequest
     * in obj. A null request is logged and dropped.
     */
    void sendIOCtrlMsgToDevs(CtrlRequest msg)
    {
        Logger.log(0, "X1FileDevFragment", "sendIOCtrlMsgToDevs()  the msg==" + msg);
        if (msg == null) {
            Logger.log(3, "X1FileDevFragment", "sendIOCtrlMsgToDevs() error msg == null");
        }
        else {
            Logger.log(0, "X1FileDevFragment", "sendIOCtrlMsgToDevs() type = " + msg.getType());

            Message message = this.handler.obtainMessage();
            message.obj = msg;
            message.what = 1;
            this.handler.sendMessage(message);
        }
    }

    /**
     * Relies on the parts arriving in index order, since they are appended as they come and never
     * sorted. With totalCnt 3, parts 0, 1 and 2 are stored and joined when part 2 arrives. A
     * single-part list (index 0 of 1) clears leftovers and is joined at once.
     */
    private void handleFileListRtn(FileListPart filelist)
    {
        Logger.log(0, "X1FileDevFragment", "handleFileListRtn = " + filelist);

        if (this.fileListParts == null) {
            this.fileListParts = new ArrayList<>();
        }
        if (filelist.currentIndex == 0) {
            Logger.log(0, "X1FileDevFragment", "handleFileListRtn currentIndex = 0");
            if (this.fileListParts.size() > 0) {
                this.fileListParts.clear();
            }
        }
        this.fileListParts.add(filelist);

        if (filelist.currentIndex == filelist.totalCnt - 1) {
            Logger.log(0, "X1FileDevFragment", "handleFileListRtn currentIndex = filelist.totalCnt - 1");
            combineFileList(this.fileListParts);
        }
    }

    /**
     * The file path is sent as UTF-8 bytes wrapped by FileUrlParam with command 40999. The reply
     * arrives as type 41000 in handleRefreshMsgCallBack.
     */
    private void sendCmdGetDlUrl(FileItem file)
    {
        Logger.log(0, "X1FileDevFragment", "sendCmdGetDlUrl(" + file + ")");
        String path = file.getPath();
        byte[] byte_path = null;
        try {
            byte_path = path.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.log(3, "X1FileDevFragment", "sendCmdGetDlUrl() error!");
            e.printStackTrace();
        }
        byte[] data = FileUrlParam.toBytes(byte_path);
        sendIOCtrlMsgToDevs(new CtrlRequest(
                WifiDataStore.device.getDeviceId(), 
                40999, 
                data, 
                FileUrlParam.length()));
    }

    void showMessage(String msg, boolean isSuccess)
    {
        // Messages are dropped while stopped (set in onStop()) or while MessageState.canShowMessage is
        // false.
        if (MessageState.canShowMessage && !this.stopped) {
            // Message 7 carries the text in obj and the success flag in arg1 (1 for success, 0
            // otherwise).
            Message msgObj = this.handler.obtainMessage();
            msgObj.what = 7;
            msgObj.obj = msg;
            msgObj.arg1 = (isSuccess ? 1 : 0);
            this.handler.sendMessage(msgObj);
        }
    }

    /**
     * Decodes each part as UTF-8 and trims it before appending. Trim strips leading and trailing
     * spaces and control characters, including NUL characters, so padding does not end up inside
     * the joined list. A part that fails to decode is skipped with a log line, and the rest are
     * still joined.
     */
    private void combineFileList(ArrayList<FileListPart> tmpFile_lists)
    {
        Logger.log(0, "X1FileDevFragment", "combineFileList");
        String fileListStr;
        if (tmpFile_lists != null) {
            StringBuffer str_buf = new StringBuffer();
            int size = tmpFile_lists.size();
            for (int i = 0; i < size; i++) {
                try {
                    FileListPart temp = tmpFile_lists.get(i);

                    fileListStr = new String(temp.data, "UTF-8").trim();
                    str_buf.append(fileListStr);
                } catch (UnsupportedEncodingException e) {
                    Logger.log(0, "X1FileDevFragment", "combineFileList new String() error");
                    e.printStackTrace();
                }
            }
            Logger.log(0, "X1FileDevFragment", "combineFileList  fileListStr = " + str_buf.toString());
            refreshFileListResp(str_buf.toString());
        }
        else {
            Logger.log(3, "X1FileDevFragment", "combineFileList tmpFile_lists == null");
        }
    }

    /**
     * Has three modes. In edit mode a click toggles the file in both selection lists. In down mode
     * it either shows the offline dialog or a "downloading" message. Otherwise it opens a viewer.
     * The viewer receives every name and URL of the clicked file's list plus the clicked position,
     * so position must index that same list.
     */
    void onChildClickOpt(boolean is_edit, Boolean is_down, FileItem file, int position)
    {
        Logger.log(0, "X1FileDevFragment", "onChildClickOpt  childPosition == " + position);
        if (is_edit)
        {
            if (this.selectedFiles == null) {
                this.selectedFiles = new ArrayList<>();
                this.downSelectedFiles = new ArrayList<>();
            }

            // Callback is used without a null check, so setCallback must have run before any click
            // reaches this method.
            this.callback.notifySelectionChanged();

            if (file.isSelected())
            {
                file.setSelected(false);
                file.setDownSelected(false);

                this.selectedFiles.remove(file);
                this.downSelectedFiles.remove(file);
            }
            else
            {
                file.setSelected(true);
                file.setDownSelected(true);

                this.selectedFiles.add(file);
                this.downSelectedFiles.add(file);

            }

            // The second argument tells the callback whether every parsed file is now selected.
            // For example, with totalFileCount 5 and a fifth file just ticked it passes (5, true).
            if (this.totalFileCount == this.selectedFiles.size()) {
                this.callback.updateSelectCount(this.selectedFiles.size(), true);
            } else {
                this.callback.updateSelectCount(this.selectedFiles.size(), false);
            }

            this.adapter.notifyDataSetChanged();
        }
        else if (is_down)
        {
            if (file.isDownloading())
            {
                showWiFiChangeDialog();
            }
            else {
                showMessage(getResources().getString(R.string.file_downloading), false);
                Logger.log(0, "X1FileDevFragment", " other file is loading.....");
            }
        } else {
            // Type 0 opens the photo viewer over photoList. Any other type opens the video player
            // over videoList.
            Intent intent = null;
            long file_size = file.getSize();
            List<FileItem> file_list;
            boolean is_photo;
            if (file.getType() == 0) {
                intent = new Intent(getActivity(), X1ShowPhotosActivity.class);
                file_list = this.photoList;
                is_photo = true;
                Logger.log(0, "X1FileDevFragment", " file_size = " + file_size + " photo  list" + file_list);
            }
            else {
                intent = new Intent(getActivity(), X1PlayDevMp4Activity.class);
                file_list = this.videoList;
                is_photo = false;
            }
            int list_len = file_list.size();
            String[] file_urls = new String[list_len];
            String[] file_names = new String[list_len];
            for (int i = 0; i < list_len; i++) {
                FileItem itemfile = file_list.get(i);
                file_names[i] = itemfile.getFileName();
                // Photos prefer a local copy: the cache folder when getLocalState returns 1, the
                // download folder when it returns 2, and the device URL otherwise. Videos always
                // use the device URL.
                if (is_photo) {
                    if (getLocalState(itemfile) == 1) {
                        file_urls[i] = ("file:///" + WifiDataStore.cacheDir + "/" + itemfile.getFileName());
                    } else if (getLocalState(itemfile) == 2) {
                        file_urls[i] = ("file:///" + WifiDataStore.mediaPath + "/" + itemfile.getFileName());
                    } else {
                        file_urls[i] = itemfile.getUrl();
                    }
                }
                else {
                    file_urls[i] = itemfile.getUrl();
                }

            }

            if ((file_urls != null) && (file_urls.length > 0))
            {
                intent.putExtra("param_names", file_names);
                intent.putExtra("param_urls", file_urls);
                intent.putExtra("param_index", position);
                int file_local_state = getLocalState(file);

                // Only applies to videos with no local copy. Sizes are truncated to whole
                // megabytes. Files over 200 MB are refused outright. Otherwise free space minus
                // the file must exceed 100 MB: 1500 MB free and a 150 MB file leaves 1350 and
                // opens, while 240 MB free leaves 90 and is refused.
                if (file.getType() == 1) {
                    if (file_local_state == 0) {
                        int size_left = (int)(getLocalFreeSize() / 1024L / 1024L);
                        int this_size = (int)(file_size / 1024L / 1024L);
                        int size_after = size_left - this_size;
                        Logger.log(3, "X1FileDevFragment", "file_size = " + this_size + " left-size = " + size_left + "   size_after = " + size_after);

                        if (this_size > 200) {
                            Logger.log(3, "X1FileDevFragment", "over 200M file,please download first！");
                            showMessage(getResources().getString(R.string.big_file_over_200M), false);
                            return;
                        }if (size_after <= 100) {
                            Logger.log(3, "X1FileDevFragment", "TOO BIG File！");
                            showMessage(getResources().getString(R.string.big_file_storage_notenougth), false);
                            return;
                        }
                    }
                }

                // Downloads are paused while a viewer is open. onResume() resumes them.
                DownloadManager.getInstance().pause();
                startActivity(intent);
            }
        }
    }

    /**
     * Sets the flag on every file. When choosing, it also appends each file to selectedFiles,
     * which callers create and clear first. Unchoosing removes nothing, so callers clear the list
     * themselves.
     */
    private void setListChoose(boolean is_choose, List<FileItem> file_list)
    {
        Logger.log(0, "X1FileDevFragment", "setListChoose()");
        if ((file_list != null) && (file_list.size() > 0)) {
            int size = file_list.size();
            for (int i = 0; i < size; i++) {
                FileItem file = file_list.get(i);
                file.setSelected(is_choose);
                if (is_choose)
                    this.selectedFiles.add(file);
            }
        }
        else {
            Logger.log(0, "X1FileDevFragment", "setListChoose() list = null || size <=0");
        }
    }

    private boolean isEmptyList(List<FileItem> list)
    {
        if ((list == null) || (list.size() <= 0)) {
            return true;
        }
        return false;
    }

    /**
     * Index 0 of each list is the last entry the device listed, because refreshFileListResp fills
     * the lists back to front. The photo wins only when its name sorts strictly after the video's.
     * An empty photo list yields "", so equal names or no photos choose the video. The loading
     * state is ended before the viewer opens.
     */
    final void handleLatestFile() {
        Logger.log(0, "X1FileDevFragment", "handleLatestFile()");

        String firstVideoName = "";
        if ((this.videoList != null) && (this.videoList.size() > 0)) {
            firstVideoName = this.videoList.get(0).getFileName();
            Logger.log(0, "X1FileDevFragment", "handleLatestFile() firstVideoName2 = " + firstVideoName);
        }

        String firstCaptureName = "";
        if ((this.photoList != null) && (this.photoList.size() > 0)) {
            firstCaptureName = this.photoList.get(0).getFileName();
            Logger.log(0, "X1FileDevFragment", "handleLatestFile() firstCaptureName2 = " + firstCaptureName);
        }
        if (firstCaptureName.compareTo(firstVideoName) > 0)
        {
            Logger.log(0, "X1FileDevFragment", "handleLatestFile() compared find latest capture file");

            stopLatestLoad();

            onChildClickOpt(false, false, this.photoList.get(0), 0);
        }
        else
        {
            Logger.log(0, "X1FileDevFragment", "handleLatestFile() compared find latest video file");

            stopLatestLoad();

            onChildClickOpt(false, false, this.videoList.get(0), 0);
        }
    }

    private void stopLatestLoad() {
        this.loadingLatest = false;
        dismissLoadingLatestDialog();
    }

    /**
     * Currently identical to stopLatestLoad. It is called where the load ends because no files
     * were found.
     */
    private void finishLatestLoad() {
        stopLatestLoad();
    }

    private void registerRefreshReceiver()
    {
        Logger.log(0, "X1FileDevFragment", "registerRefreshReceiver()");

        // Registered here in onCreateView for the "refresh_list_filter" action, and unregistered
        // in onDestroy(). One left from an earlier view is unregistered first.
        unregisterRefreshReceiver();
        this.refreshReceiver = new FileBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter("refresh_list_filter");
        getActivity().registerReceiver(this.refreshReceiver, filter);
    }

    /**
     * Acts only when a receiver has been created by registerRefreshReceiver.
     */
    private void unregisterRefreshReceiver() {
        Logger.log(0, "X1FileDevFragment", "unregRefreshReceiver()");

        if (this.refreshReceiver != null)
            getActivity().unregisterReceiver(this.refreshReceiver);
    }

    // 2: in the download folder, 1: in the cache folder, 0: only on the device
    private int getLocalState(FileItem currEntity)
    {
        int state = 0;
        String filename = currEntity.getFileName();
        String path_download = WifiDataStore.mediaPath + "/" + filename;
        File file_download = new File(path_download);
        String path_cache;
        // The download folder is checked first, so a file present in both folders reports 2.
        if (file_download.exists())
            state = 2;
        else {
            path_cache = WifiDataStore.cacheDir + "/" + filename;
            File file_cache = new File(path_cache);
            if (file_cache.exists()) {
                state = 1;
            }
        }
        return state;
    }

    /**
     * Dispatches a device reply on its type code. Unknown types are ignored.
     */
    void handleRefreshMsgCallBack(CtrlResponse msg)
    {
        Logger.log(0, "X1FileDevFragment", "handleRefreshMsgCallBack()  type  == " + msg.getType());
        int type = msg.getType();
        FileListPart filelist;
        String url;
        switch (type) {
        case 841:
            // This reply is answered by sending command 41022 with value 1.
            Logger.log(3, "X1FileDevFragment", "AW_IOTYPE_USER_IPCAM_TIMEOUT_RECONNECT_RESP");

            sendIOCtrlMsgToDevs(41022, 1);
            break;
        case 12289:
            // Restarts preview and leaves down mode.
            sendCmdStartPerView();
            setDownMode(false);
            break;
		case 40998:
			filelist = new FileListPart(msg.getData());
            handleFileListRtn(filelist);
			break;
		case 41000:
            Logger.log(0, "X1FileDevFragment", "sendIOCtrlResp() NAT_CMD_REQUEST_FILE_RESP");
            FileUrlParam urlinfo = new FileUrlParam(msg.getData());
            // Reset before decoding so a decoding failure leaves an empty base. The field is
            // overwritten even when nothing is waiting for it, but only a non-empty URL received
            // while waitingBaseUrl is set goes on to getBaseUrlRtn.
            this.baseUrl = "";
            try {
                this.baseUrl = new String(urlinfo.url, "UTF-8");
                this.baseUrl = this.baseUrl.trim();
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if ((!"".equals(baseUrl)) && (this.waitingBaseUrl)) {
                getBaseUrlRtn(this.baseUrl);
            }

            Logger.log(0, "X1FileDevFragment", "sendIOCtrlResp() NAT_CMD_REQUEST_FILE_RESP URL = " + this.baseUrl);
			break;
		case 41003:
            Logger.log(0, "X1FileDevFragment", "sendIOCtrlResp() NAT_CMD_CHECK_TF_CARD_RESP");
            TfCardCapacity capacity = new TfCardCapacity(msg.getData());
            Logger.log(0, "X1FileDevFragment", "NAT_CMD_CHECK_TF_CARD_RESP capacity = " + capacity);
            // Capacity is stored on the shared device object first, because refreshTFCardResp
            // reads it from there rather than from this reply.
            WifiDataStore.device.setTotalSize(capacity.total);
            WifiDataStore.device.setFreeSize(capacity.free);
            refreshTFCardResp();
			break;
		case 41033:
			ThumbnailParam thumb = new ThumbnailParam(
                    msg.getData());
			String path = "";
			try {
				path = new String(thumb.path, "UTF-8");
				path = path.trim();
                Logger.log(0, "X1FileDevFragment", "test get thumbnail ---------------! " + path);
			} catch (UnsupportedEncodingException e) {
				Logger.log(3, "X1FileDevFragment",
						"NAT_CMD_GET_THUMBNAIL_RESP thumbnail error 2 string!");
				e.printStackTrace();
			}
			
			FileItem file = new FileItem(path);

            // The thumbnail is fetched from baseUrl plus the path the device returned, and is
            // saved under thumbDir with the file's own name.
            url = this.baseUrl + "/" + file.getPath();

			Logger.log(0, "X1FileDevFragment", " url == " + url);
			Logger.log(0, "X1FileDevFragment", " path  ==" + WifiDataStore.thumbDir);

            // Replies whose file name would resolve outside thumbDir are logged and not
            // downloaded.
            if (!isInsideDir(WifiDataStore.thumbDir, file.getFileName())) {
                Logger.log(3, "X1FileDevFragment", "NAT_CMD_GET_THUMBNAIL_RESP invalid file name: " + file.getFileName());
                break;
            }
			
			DownloadTask entity = new DownloadTask(file.getFileName(), url,
					WifiDataStore.thumbDir, 0L);
            DownloadManager.getInstance().addTask(entity);

            break;
        case 41050:
			// Both card-insert and card-removal replies show a message and post message 0.
			showMessage(getResources().getString(R.string.tfcard_inserted), true);
			this.handler.sendEmptyMessage(0);
			break;
        case 41051:
			showMessage(getResources().getString(R.string.tfcard_removed), false);
			this.handler.sendEmptyMessage(0);
			break;
		default:
			break;
        }
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links, and the target must
     * start with the base path plus a separator. Example: base /a/thumbs and name "../x.bmp"
     * resolve to /a/x.bmp, which does not start with "/a/thumbs/", so the result is false. A name
     * that resolves to the folder itself also fails. Null or empty names and IOException give
     * false.
     */
    private static boolean isInsideDir(String dir, String name)
    {
        if (name == null || name.length() == 0) {
            return false;
        }
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each file gets baseUrl plus its path as URL. Videos additionally get a remote and a local
     * .bmp thumbnail path built from WifiDataStore.getThumbName, and a thumbnail request when no
     * local copy exists yet.
     */
    private void refreshListUrlInList(List<FileItem> list)
    {
        Logger.log(0, "X1FileDevFragment", "refreshListUrlInList  list = " + list);

        if (!isEmptyList(list))
        {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                FileItem file = list.get(i);
                file.setUrl(buildFileUrl(file.getPath()));
                if (file.getType() == 1) {
                    String thumbUrl = this.baseUrl + File.separator + "/mnt/extsd/video/.thumb/" + WifiDataStore.getThumbName(file.getFileName()) + ".bmp";
                    file.setLocalThumb(WifiDataStore.thumbDir + File.separator + WifiDataStore.getThumbName(file.getFileName()) + ".bmp");
                    file.setThumbUrl(thumbUrl);

                    handleSendGetThumbNail(file);
                }
                Logger.log(0, "X1FileDevFragment", "url = " + file.getUrl());
            }
            Logger.log(0, "X1FileDevFragment", " the list has listed");
        }
    }

    /**
     * Sends nothing when the local thumbnail file already exists. Otherwise the path goes as UTF-8
     * bytes with command 41032, and the reply (type 41033) queues the download.
     */
    private void handleSendGetThumbNail(FileItem file) {
        Logger.log(0, "X1FileDevFragment", "handleSendGetThumbNail() file = " + file.getFileName());
        boolean is_cache = new File(file.getLocalThumb()).exists();

        if (!is_cache) {
            byte[] byte_path = null;
            try {
                byte_path = file.getPath().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.log(3, "X1FileDevFragment", "handleSendGetThumbNail() path 2 byte[] error!");
                e.printStackTrace();
            }
            sendIOCtrlMsgToDevs(new CtrlRequest(
            			WifiDataStore.device.getDeviceId(), 
            			41032, 
            			ThumbnailParam.toBytes(byte_path), 
            			ThumbnailParam.length()));
        }
    }

    /**
     * Lists are emptied and the adapter notified before parsing, so stale rows disappear even when
     * the new list is empty.
     */
    private void refreshFileListResp(String fileList)
    {
        Logger.log(0, "X1FileDevFragment", "refreshFileListResp()");
        Logger.log(0, "X1FileDevFragment", "refreshFileListResp() filelist = \n" + fileList);

        resetLists();

        this.adapter.notifyDataSetChanged();

        if ((fileList == null) || ("".equals(fileList)) )
        {
            this.adapter.notifyDataSetChanged();

            if (this.emptyView.getVisibility() != View.VISIBLE) {
                this.emptyView.setVisibility(View.VISIBLE);
            }

            if (this.loadingLatest) {
                finishLatestLoad();
            }

        }
        else
        {
            // Entries are split on ';' and fields on ':'. Only the first two fields are used.
            // Entries without ':' or with fewer than two fields are skipped, and a non-numeric
            // size makes Long.parseLong throw NumberFormatException. A string made only of
            // separators such as ";;;" splits into zero entries and takes the empty branch below.
            String[] tmp, f_list = fileList.split(";");
            this.totalFileCount = 0;

            // The empty view is hidden as soon as there is at least one entry, even if none of
            // them parses into a file.
            if (f_list.length > 0) {
                if (this.emptyView.getVisibility() != View.GONE) {
                    this.emptyView.setVisibility(View.GONE);
                }

                // entries are "name:size", newest last
                for (int i = f_list.length - 1; i >= 0; i--) {
                    if ((f_list[i].contains(":")) && (!"".equals(f_list[i]))) {
                        tmp = f_list[i].split(":");
                        if (tmp.length >= 2) {
                            String name = tmp[0];
                            long size = Long.parseLong(tmp[1]);

                            FileItem file = new FileItem(name);
                            file.setSize(size);
                            // FileItem derives the type from the name. Types other than 0 and 1
                            // are counted below but shown in neither list.
                            switch (file.getType()) {
                            case 0:
                                this.photoList.add(file);
                                break;
                            case 1:
                                this.videoList.add(file);
                                break;
                            }
                            this.totalFileCount += 1;
                        }
                    }
                }
                // Groups are expanded again after refilling, and message 6 is scheduled 500 ms
                // later.
                for (int i = 0; i < this.adapter.getGroupCount(); i++) {
                    this.expandableListView.expandGroup(i);
                }
                this.expandableListView.setOnGroupClickListener(new FileGroupClickListener(this));
                this.adapter.notifyDataSetChanged();

                this.handler.sendEmptyMessageDelayed(6, 500L);
            } else {
                this.adapter.notifyDataSetChanged();

                if (this.emptyView.getVisibility() != View.VISIBLE) {
                    this.emptyView.setVisibility(View.VISIBLE);
                }

                if (this.loadingLatest) {
                    finishLatestLoad();
                }

            }

        }

    }

    private void setAllFileListChoose(boolean is_choose)
    {
        Logger.log(0, "X1FileDevFragment", "setAllFileListChoose(" + is_choose + ")");
        setListChoose(is_choose, this.videoList);
        setListChoose(is_choose, this.photoList);
    }

    /**
     * Keeps everything before the last '/', so "x/y/file.mp4" becomes "x/y", and then rebuilds
     * every URL. Input without a '/' falls back to getBaseUrl.
     */
    private void getBaseUrlRtn(String url)
    {
        Logger.log(0, "X1FileDevFragment", "getBaseUrlRtn(" + url + ")");
        if ((!"".equals(url)) && (url.contains("/"))) {
            this.waitingBaseUrl = false;
            this.baseUrl = url.substring(0, url.lastIndexOf("/"));
            Logger.log(0, "X1FileDevFragment", "getBaseUrlRtn() baseUrl = " + this.baseUrl);
            refreshListUrl();
        } else {
            Logger.log(3, "X1FileDevFragment", "getBaseUrlRtn() error  url error : " + url);
            getBaseUrl();
        }
    }

    /**
     * Plain concatenation with no separator inserted, so a base "B" and path "/v/1.mp4" give
     * "B/v/1.mp4".
     */
    private String buildFileUrl(String path)
    {
        Logger.log(0, "X1FileDevFragment", "setFileName2Base64 name = " + path);

        return this.baseUrl + path;
    }

    /**
     * Called when DownloadManager reports that the whole batch is done. For names without "bmp" it
     * schedules message 11 after 1.5 s and restarts preview. In every case it clears isDownloading
     * and leaves down mode.
     */
    private void handleDownLoadAllFile(String filename) {
        Logger.log(0, "X1FileDevFragment", "handleDownLoadAllfile");

            if (!filename.contains("bmp")) {
                this.handler.sendEmptyMessageDelayed(11, 1500L);
                sendCmdStartPerView();
            }
            if (isDownloading)
                isDownloading = false;
            setDownMode(false);
    }

    public void checkFileListState()
    {
        if (!this.checkingFileList) {
            Logger.log(0, "X1FileDevFragment", "checkFileListState()");

            this.checkingFileList = true;

            this.handler.sendEmptyMessage(0);
        }
    }

    /**
     * Unlike checkFileListState, this posts message 0 on every call.
     */
    public void handleRefreshFileList()
    {
        Logger.log(0, "X1FileDevFragment", "handleRefreshFileList()");
        this.handler.sendEmptyMessage(0);
    }

    /**
     * With no device yet, it posts message 0 after 1 s. While a download is running, nothing is
     * sent. Otherwise the card check starts the refresh chain.
     */
    public void refreshFileList() {
        Logger.log(0, "X1FileDevFragment", "refreshFileList()");

        if (WifiDataStore.device == null)
        {
            Logger.log(3, "X1FileDevFragment", "refreshFileLise() device == null");
            this.handler.sendEmptyMessageDelayed(0, 1000L);
        } else if (isDownloading) {
            Logger.log(0, "X1FileDevFragment", "can not refresh");
        } else {
            sendCmdCheckTFCard();
        }
    }

    /**
     * Clears the selection and then re-adds every file of both lists, so the count passed to the
     * callback equals the number of video and photo rows.
     */
    public void chooseAllRtn()
    {
        Logger.log(0, "X1FileDevFragment", "chooseAllRtn()");
        if (this.selectedFiles == null) {
            this.selectedFiles = new ArrayList<>();
        } else {
            this.selectedFiles.clear();
        }
        setAllFileListChoose(true);
        this.callback.updateSelectCount(this.selectedFiles.size());
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Clears the selection and every file's selected flag, then reports a count of 0.
     */
    public void disChooseAllRtn() {
        Logger.log(0, "X1FileDevFragment", "disChooseAllRtn()");
        if (this.selectedFiles == null)
            this.selectedFiles = new ArrayList<>();
        else {
            this.selectedFiles.clear();
        }
        setAllFileListChoose(false);
        this.callback.updateSelectCount(0);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Free space on external storage is available blocks times block size. For example, 250,000
     * blocks of 4096 bytes give 1,024,000,000 bytes.
     */
    public long getLocalFreeSize() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = sf.getBlockSize();
        long freeBlocks = sf.getAvailableBlocks();
        this.localFreeSize = (freeBlocks * blockSize);
        return this.localFreeSize;
    }

    /**
     * Shows the blocking dialog and schedules message 0 after 200 ms. The flag makes the refresh
     * chain end in the latest-file load.
     */
    public void loadLatestFile() {
        Logger.log(0, "X1FileDevFragment", "loadinglatestFile");
        showLoadingLatestDialog();

        this.handler.sendEmptyMessageDelayed(0, 200L);

        this.loadingLatest = true;
    }

    /**
     * Shows nothing while WifiChangeState.dialogShowing is set. The dialog is created once with
     * the callback's context and configured only when it is not already showing.
     */
    public void showWiFiChangeDialog()
    {
        Logger.log(0, "X1FileDevFragment", "showWiFiChangeDialog()");

        if (!WifiChangeState.dialogShowing) {
            if (this.offlineDialog == null)
            {
                this.offlineDialog = new OfflineDialog(this.callback.getContext(), R.style.confirm_dialog);
            }
            if (!this.offlineDialog.isShowing()) {
                this.offlineDialog.show();
                this.offlineDialog.setCancelable(false);
                this.offlineDialog.setContentText("文件正在下载 你确定要退出吗 ？");
                this.offlineDialog.setConfirmListener(this.cancelListener);
                this.offlineDialog.setCancelListener(this.dismissListener);
            }
        }
    }

    /**
     * Registers this fragment as DownloadManager's listener, builds the size bar and list, and
     * gives the adapter the two lists created by resetLists. Groups start expanded and the refresh
     * receiver is registered last.
     */
    @Override
    @SuppressLint({"NewApi"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.log(0, "X1FileDevFragment", "onCreateView");

        DownloadManager.getInstance().setListener(this);

        View view = inflater.inflate(R.layout.fragment_filedev, null);
        this.sizeProgress = ((ProgressBar)view.findViewById(R.id.cdr_size_progress));
        this.sizeLeftText = ((TextView)view.findViewById(R.id.cdr_size_left));
        this.sizeTotalText = ((TextView)view.findViewById(R.id.cdr_size_total));

        this.emptyView = ((TextView)view.findViewById(R.id.cdr_empty_view));

        this.pullToRefreshList = ((PullToRefreshExpandableListView)view.findViewById(R.id.local_listbg));
        this.pullToRefreshList.setOnRefreshListener(new FileRefreshListener(this));

        this.expandableListView = this.pullToRefreshList.getRefreshableView();
        resetLists();
        this.adapter = new ExpandableFileAdapter(getActivity(), this.videoList, this.photoList);
        this.expandableListView.setAdapter(this.adapter);

        this.expandableListView.setGroupIndicator(null);
        this.expandableListView.setOnChildClickListener(new FileChildClickListener(this));

        for (int i = 0; i < this.adapter.getGroupCount(); i++) {
            this.expandableListView.expandGroup(i);
        }

        this.expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        registerRefreshReceiver();
        return view;
    }

    /**
     * Edit mode is left before acting. Type 2 cancels all downloads and empties the queue before
     * downloadOpt starts the new selection. Type 4 deletes the selection. Other types only leave
     * edit mode.
     */
    public void onChildClickConfirm(int type)
    {
        Logger.log(0, "X1FileDevFragment", "onChildClickConfirm(" + type + ")");

        this.adapter.setEditMode(false);
        this.adapter.notifyDataSetChanged();
        switch (type) {
        case 2:
            DownloadManager.getInstance().cancelAll();

            DownloadManager.getInstance().clearQueue();

            downloadOpt();
            break;
        case 4:
            deleteOpt();
            break;
        default:
            break;
        }
    }

    public void setCallback(FileDevCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Replies are queued as message 2 with the response in obj. They are dropped with a log line
     * when no device is set.
     */
    public void refreshMsgCallBack(CtrlResponse rtnMsg)
    {

        Logger.log(0, "X1FileDevFragment", "refreshMsgCallBack() rtnMsg = " + rtnMsg);

        if (WifiDataStore.device == null) {
            Logger.log(3, "X1FileDevFragment", "refreshMsgCallBack() device == null");
        }
        else {
            Message msg = this.handler.obtainMessage();
            msg.what = 2;
            msg.obj = rtnMsg;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Closes the offline dialog, resets the adapter's download state and notifies the callback.
     * Names containing "bmp" get no success message. Every finished name is passed to the media
     * scanner as a file under mediaPath.
     */
    @Override
    public void downloadSuccessRtn(String filename)
    {
        Logger.log(0, "X1FileDevFragment", "downloadSuccessRtn():" + filename);

        if ((this.offlineDialog != null) && (this.offlineDialog.isShowing())) {
            this.offlineDialog.dismiss();
        }

        this.adapter.setDownMode(false);
        this.adapter.setDownloadingName("");
        this.adapter.setDownloadProgress(0.0F);
        this.adapter.notifyDataSetChanged();

        this.callback.onDownloadSuccess();

        if (!filename.contains("bmp"))
            showMessage(filename + getResources().getString(R.string.file_download_success), true);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + WifiDataStore.mediaPath + "/" + filename));

        getActivity().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Any progress report marks a download as running, which makes refreshFileList skip its card
     * check.
     */
    @Override
    public void downloadProgressRtn(String filename, float progress)
    {
        Logger.log(0, "X1FileDevFragment", "downloadProgressRtn() filename ==" + filename);
        if (isDownloading==false) {
            isDownloading = true;
        }
        this.adapter.setDownloadingName(filename);
        this.adapter.setDownloadProgress(progress);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Failure and cancel handling are the same: restart preview, clear the running flag and reset
     * the adapter's download display.
     */
    @Override
    public void downloadFailRtn(String filename)
    {
        Logger.log(0, "X1FileDevFragment", "downloadFailRtn() filename ==" + filename);

        sendCmdStartPerView();

        if (isDownloading == true) {
            isDownloading = false;
        }
        this.adapter.setDownMode(false);
        this.adapter.setDownloadingName("");
        this.adapter.setDownloadProgress(0.0F);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.log(0, "X1FileDevFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void downloadCancelRtn(String filename)
    {
        Logger.log(0, "X1FileDevFragment", "downloadCancelRtn() filename ==" + filename);

        sendCmdStartPerView();

        if (isDownloading == true) {
            isDownloading = false;
        }

        this.adapter.setDownMode(false);
        this.adapter.setDownloadingName("");
        this.adapter.setDownloadProgress(0.0F);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Names containing "bmp" clear the flag so thumbnail downloads do not block refreshFileList.
     * Any other name sets it. The adapter enters down mode in both cases.
     */
    @Override
    public void downloadStartRtn(String filename)
    {
        Logger.log(0, "X1FileDevFragment", "downloadStartRtn() filename ==" + filename);
        if (!filename.contains("bmp")) {
            if (isDownloading==false) {
                isDownloading = true;
            }
        } else {
            isDownloading = false;
        }
       this.adapter.setDownMode(true);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Leaving edit mode unticks and forgets every selected file. The down-selection list is left
     * unchanged here.
     */
    public void setEditMode(boolean isEdit)
    {
        Logger.log(0, "X1FileDevFragment", "setEditMode() isEdit == " + isEdit);
        if (isEdit)
            this.adapter.setEditMode(isEdit);
        else {
            this.adapter.setEditMode(isEdit);
            if ((this.selectedFiles != null) && (this.selectedFiles.size() > 0)) {
                Logger.log(3, "X1FileDevFragment", "setEditMode() selectedFiles = " + this.selectedFiles);
                int size = this.selectedFiles.size();
                for (int i = 0; i < size; i++) {
                    FileItem file = this.selectedFiles.get(i);
                    file.setSelected(false);
                }
                this.selectedFiles.clear();
            }
        }

        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void downloadAllRtn(String filename)
    {
    	handleDownLoadAllFile(filename);
    }

    /**
     * Leaving down mode unticks the download flag of every file in the static list and empties it.
     * selectedFiles is cleared too, but only when the static list had entries.
     */
    public void setDownMode(boolean isDown)
    {
        Logger.log(0, "X1FileDevFragment", "setDownMode() isEdit == " + isDown);

        if (isDown)
            this.adapter.setDownMode(isDown);
        else {
            this.adapter.setDownMode(isDown);
            if ((downSelectedFiles != null) && (downSelectedFiles.size() > 0)) {
                int size = downSelectedFiles.size();
                for (int i = 0; i < size; i++) {
                    FileItem file = downSelectedFiles.get(i);
                    file.setDownSelected(false);
                }

                downSelectedFiles.clear();
                // downSelectedFiles is static and may hold an earlier fragment's files while this
                // one has no selection yet.
                if (this.selectedFiles != null)
                    this.selectedFiles.clear();
            }
        }

        this.adapter.notifyDataSetChanged();
    }

    /**
     * Clears stopped so showMessage posts again, and resumes downloads paused before a viewer was
     * opened.
     */
    @Override
    public void onResume()
    {
        Logger.log(0, "X1FileDevFragment", "onResume");
        super.onResume();
        this.stopped = false;

        DownloadManager.getInstance().resume();
    }

    /**
     * Clears the shared download flag, so refreshFileList checks the card again after the fragment
     * returns even if a download was in progress.
     */
    @Override
    public void onStop()
    {
        Logger.log(0, "X1FileDevFragment", "onStop");
        super.onStop();
        this.stopped = true;
        isDownloading = false;
    }

    /**
     * Unregisters the receiver and detaches from DownloadManager so later download callbacks no
     * longer reach this destroyed fragment.
     */
    @Override
    public void onDestroy()
    {
        Logger.log(0, "X1FileDevFragment", "onDestroy");
        unregisterRefreshReceiver();
        DownloadManager.getInstance().setListener(null);
        super.onDestroy();
    }
}
