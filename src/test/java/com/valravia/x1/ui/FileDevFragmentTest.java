/*
 * Each test opens the files tab on a fresh temporary card, waits until the photo list is in
 * newest-first order and both video thumbnails exist, then acts on the list. The helpers read rows
 * by group, 0 for videos and 1 for photos, and count messages the camera received by type.
 * answerList feeds file-list answers straight into handleUnToolMessage without the camera. The
 * tests cover listing, refresh, no card, viewers and their size limits, selection, download,
 * cancel, refused names, delete, latest, card notices and how list parts combine.
 */
package com.valravia.x1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.softwinner.un.tool.download.DownloadManager;
import com.softwinner.un.tool.msg.CtrlResponse;
import com.softwinner.un.tool.util.CameraStandIn;
import com.softwinner.un.tool.util.FileListPart;
import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.Nexpro.view.R;
import com.topfuture.x1.model.FileItem;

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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FileDevFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File card;
    private X1MainFragmentActivity main;
    private FileDevFragment files;

    @Before
    public void openFilesTab() throws Exception {
        // These statics can keep values from an earlier test, so they are reset before the screen
        // starts.
        WifiDataStore.isOfflineMode = false;
        FileDevFragment.isDownloading = false;
        WifiDataStore.setConnectStatus(0);
        Host.setUp(WifiManager.WIFI_STATE_ENABLED);
        card = Host.card(tmp.newFolder());
        // Cleared before the screen is built, so sent() counts everything from launch onward,
        // including the first list request.
        CameraStandIn.received.clear();
        main = Robolectric.buildActivity(X1MainFragmentActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), X1MainFragmentActivity.class)
                .putExtra("ssid", Host.CURRENT)).setup().get();
        files = main.fileFragment;
        main.findViewById(R.id.tab_files).performClick();
        // Photos sort newest first: 10:30 before 09:30; names() ends every entry with a space.
        assertTrue(Host.await(() -> names(1).equals("20261216_103000.jpg 20261216_093000.jpg ")));
        // The thumbnails' downloads end before a user acts.
        assertTrue(Host.await(() -> thumb("20261216_100000") && thumb("20261216_090000")));
        // Gives work still queued after the thumbnails a 600 ms idle before the tests act.
        Host.idle(600);
    }

    private boolean thumb(String name) {
        return new File(WifiDataStore.thumbDir, name + ".bmp").exists();
    }

    /**
     * Example: two rows "a.mp4" and "b.mp4" give "a.mp4 b.mp4 ".
     */
    private String names(int group) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < files.adapter.getChildrenCount(group); i++) {
            names.append(((FileItem) files.adapter.getChild(group, i)).getFileName()).append(' ');
        }
        return names.toString();
    }

    private int sent(int type) {
        return (int) CameraStandIn.received.stream().filter(m -> m.getType() == type).count();
    }

    private void tap(int group, int child) {
        // Clicks a child row of the expandable list inside the pull-to-refresh wrapper.
        Host.clickChild(files.pullToRefreshList.getRefreshableView(), group, child);
    }

    private void select(int group, int child) {
        // The edit press toggles edit mode. Download and delete leave the main screen's editMode
        // false, so a later select turns it back on.
        main.findViewById(R.id.files_edit).performClick();
        tap(group, child);
    }

    private void answerList(String... parts) {
        for (int i = 0; i < parts.length; i++) {
            // Part i of parts.length, each built by FileListPart.toBytes and sent as a
            // CtrlResponse of type 40998; the handler gives it to the files fragment.
            main.handleUnToolMessage(new CtrlResponse(40998, FileListPart.toBytes(i, parts.length,
                    parts[i].getBytes(StandardCharsets.UTF_8))));
        }
        Host.idle(100);
    }

    private String count() {
        return ((TextView) main.findViewById(R.id.files_count)).getText().toString();
    }

    private File media(String name) {
        return new File(WifiDataStore.mediaPath, name);
    }

    @Test
    public void listsCardNewestFirst_pullRefreshes_emptyAndOfflineShowTheirState() throws Exception {
        assertEquals("20261216_100000.mp4 20261216_090000.mp4 ", names(0));
        assertEquals(1, sent(41002));
        assertEquals(1, sent(40997));
        assertFalse("0GB".equals(((TextView) main.findViewById(R.id.cdr_size_total)).getText().toString()));
        assertEquals(View.GONE, main.findViewById(R.id.cdr_empty_view).getVisibility());

        // A pull sends a second message of type 41002 and the refresh indicator then stops.
        Host.pull(files.pullToRefreshList);
        assertTrue(Host.await(() -> sent(41002) == 2 && !files.pullToRefreshList.isRefreshing()));

        // With all four card files deleted, the next pull leaves the list empty and shows the
        // empty view.
        new File(card, "mnt/extsd/photo/20261216_093000.jpg").delete();
        new File(card, "mnt/extsd/photo/20261216_103000.jpg").delete();
        new File(card, "mnt/extsd/video/20261216_090000.mp4").delete();
        new File(card, "mnt/extsd/video/20261216_100000.mp4").delete();
        Host.pull(files.pullToRefreshList);
        assertTrue(Host.await(() -> main.findViewById(R.id.cdr_empty_view).getVisibility() == View.VISIBLE
                && !files.pullToRefreshList.isRefreshing()));

        // In offline mode a pull ends in the offline toast.
        WifiDataStore.isOfflineMode = true;
        Host.pull(files.pullToRefreshList);
        assertTrue(Host.await(() -> "The camera is offline".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void noCardShowsEmptyViewAndZeroSize() throws Exception {
        // Moving mnt/extsd aside leaves no card, which shows as "0GB", the empty view and no
        // videos.
        assertTrue(new File(card, "mnt/extsd").renameTo(new File(card, "removed")));
        Host.pull(files.pullToRefreshList);
        assertTrue(Host.await(() -> "0GB".equals(((TextView) main.findViewById(R.id.cdr_size_total)).getText().toString())));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cdr_empty_view).getVisibility());
        assertEquals(0, files.adapter.getChildrenCount(0));
    }

    @Test
    public void videosGetUrlsAndDownloadedThumbnails() throws Exception {
        assertEquals(2, sent(41032));
        FileItem video = (FileItem) files.adapter.getChild(0, 0);
        // Each video row holds a file: URL to the card's copy of the file.
        assertEquals("file:" + card.getAbsolutePath() + "/mnt/extsd/video/20261216_100000.mp4", video.getUrl());
        // A null convertView makes the adapter build a new row, whose thumbnail shows because the
        // bmp exists.
        View row = files.adapter.getChildView(0, 0, false, null, files.pullToRefreshList.getRefreshableView());
        assertTrue(thumb("20261216_100000") && thumb("20261216_090000"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.file_thumb).getVisibility());
    }

    @Test
    public void tappingOpensPhotoAndVideoViewersOnThatFile() throws Exception {
        // The photo is copied into mediaPath first, so the URL at index 1 points to that local
        // copy rather than the card.
        java.nio.file.Files.copy(new File(card, "mnt/extsd/photo/20261216_093000.jpg").toPath(),
                media("20261216_093000.jpg").toPath());
        tap(1, 1);
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(X1ShowPhotosActivity.class.getName(), photo.getComponent().getClassName());
        // Child 1 of the photo group is 093000, the older photo, so the index is 1.
        assertEquals(1, photo.getIntExtra("param_index", -1));
        assertEquals("file:///" + media("20261216_093000.jpg"), photo.getStringArrayExtra("param_urls")[1]);
        X1ShowPhotosActivity viewer = Robolectric.buildActivity(X1ShowPhotosActivity.class, photo).setup().get();
        assertEquals("20261216_093000.jpg", ((TextView) viewer.findViewById(R.id.viewer_name)).getText().toString());
        // The viewer decodes on a background thread, so this waits for the drawable.
        assertTrue(Host.await(() -> ((ImageView) viewer.findViewById(R.id.viewer_photo)).getDrawable() != null));

        tap(0, 0);
        Intent video = shadowOf(main).getNextStartedActivity();
        X1PlayDevMp4Activity player = Robolectric.buildActivity(X1PlayDevMp4Activity.class, video).setup().get();
        assertEquals("file:" + card.getAbsolutePath() + "/mnt/extsd/video/20261216_100000.mp4",
                shadowOf((android.widget.VideoView) player.findViewById(R.id.viewer_video)).getVideoURIString());
    }

    @Test
    public void videoSizeRulesShowMessageInsteadOfOpening() {
        // 210763776 bytes is 201 × 1048576, just over 200 MB, while small.mp4 is 1048576 bytes.
        // Row 0 is big.mp4, as the toast shows.
        answerList("/mnt/extsd/video/small.mp4:1048576;/mnt/extsd/video/big.mp4:210763776;");
        tap(0, 0);
        Host.idle(100);
        assertEquals("Over 200 MB: please download it first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Reports very little external storage, 26 blocks, so even the 1 MB video is refused
        // instead of opened.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 26, 26, 26);
        tap(0, 1);
        Host.idle(100);
        assertEquals("Not enough space on the phone to play it", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void editModeSelectsAllUnselectsOneCountsAndSelectsNone() {
        main.findViewById(R.id.files_edit).performClick();
        main.findViewById(R.id.files_all).performClick();
        // Two videos and two photos make 4.
        assertEquals("4 selected", count());
        // In edit mode tapping a selected row unselects it, so 4 becomes 3.
        tap(0, 1);
        assertFalse(((FileItem) files.adapter.getChild(0, 1)).isSelected());
        assertEquals("3 selected", count());
        Host.idle(100);
        // Two presses of the all button end with nothing selected.
        main.findViewById(R.id.files_all).performClick();
        main.findViewById(R.id.files_all).performClick();
        assertEquals("0 selected", count());
        tap(1, 0);
        assertEquals("1 selected", count());
        // Leaving edit mode drops every selection, both on the rows and in selectedFiles.
        main.findViewById(R.id.files_edit).performClick();
        assertFalse(((FileItem) files.adapter.getChild(1, 0)).isSelected());
        assertTrue(files.selectedFiles.isEmpty());
    }

    @Test
    public void downloadStreamsIntoMediaPath_hintsWhenThere_copiesLeftover() throws Exception {
        select(0, 1);
        main.findViewById(R.id.files_download).performClick();
        // The count is blanked as soon as download is pressed, before the file arrives.
        assertEquals("", count());
        assertTrue(Host.await(() -> "20261216_090000.mp4 downloaded".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(100000, media("20261216_090000.mp4").length());
        // The finished file is announced to the media scanner by its path.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                        && media("20261216_090000.mp4").getPath().equals(i.getData().getPath())));

        // A second download of a file already in mediaPath only shows the already-downloaded
        // toast.
        select(0, 1);
        main.findViewById(R.id.files_download).performClick();
        assertTrue(Host.await(() -> "20261216_090000.mp4 is downloaded already".equals(ShadowToast.getTextOfLatestToast())));

        // A 7-byte leftover in downloadPath is copied into mediaPath instead of being fetched
        // again, which the length 7 shows.
        try (FileOutputStream out = new FileOutputStream(new File(WifiDataStore.downloadPath, "20261216_100000.mp4"))) {
            out.write(new byte[7]);
        }
        select(0, 0);
        main.findViewById(R.id.files_download).performClick();
        assertTrue(Host.await(() -> media("20261216_100000.mp4").length() == 7));
    }

    @Test
    public void downloadingRowOffersQuit_confirmCancelsDownload_cancelOnlyCloses() throws Exception {
        // Pausing the manager keeps the download running, so the row shows its progress and the
        // quit dialog can be tried.
        DownloadManager.getInstance().pause();
        select(0, 0);
        main.findViewById(R.id.files_download).performClick();
        assertTrue(Host.await(() -> FileDevFragment.isDownloading));
        assertTrue(Host.await(() -> files.adapter.getChildView(0, 0, false, null, files.pullToRefreshList
                .getRefreshableView()).findViewById(R.id.file_progress).getVisibility() == View.VISIBLE));
        // Tapping the downloading row opens offlineDialog; cancel only closes it and the download
        // goes on.
        tap(0, 0);
        assertTrue(files.offlineDialog.isShowing());
        files.offlineDialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(files.offlineDialog.isShowing());
        assertTrue(FileDevFragment.isDownloading);

        tap(0, 0);
        // Confirm cancels the download; once resumed, it ends without the file in mediaPath.
        files.offlineDialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(files.offlineDialog.isShowing());
        DownloadManager.getInstance().resume();
        assertTrue(Host.await(() -> !FileDevFragment.isDownloading));
        Host.idle(500);
        assertFalse(media("20261216_100000.mp4").exists());
    }

    @Test
    public void downloadRefusedWithoutSpace_andNamesLeavingTheFolder() throws Exception {
        // Too little space for the file: the toast appears and the selection is cleared.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 50000, 50000, 50000);
        select(0, 1);
        main.findViewById(R.id.files_download).performClick();
        Host.idle(100);
        assertEquals("Not enough space on the phone: download failed", ShadowToast.getTextOfLatestToast());
        assertTrue(files.selectedFiles.isEmpty());

        // ".." would name mediaPath's parent, which exists: refused, it is neither hinted nor fetched.
        files.selectedFiles.add(new FileItem("/mnt/extsd/video/.."));
        // Both runnables run directly on the test thread with the ".." name.
        new DownloadFilesRunnable(files).run();
        Host.idle(100);
        assertEquals("Not enough space on the phone: download failed", ShadowToast.getTextOfLatestToast());
        files.selectedFiles.add(new FileItem("/mnt/extsd/video/.."));
        new DeleteFilesRunnable(files).run();
        Host.idle(100);
        // The delete still sends one message of type 41004, but downloadPath itself survives.
        assertEquals(1, sent(41004));
        assertTrue(new File(WifiDataStore.downloadPath).exists());
    }

    @Test
    public void deleteRemovesFromCardAndRefreshes() throws Exception {
        // A same-named file in downloadPath is removed along with the card copy.
        File leftover = new File(WifiDataStore.downloadPath, "20261216_103000.jpg");
        assertTrue(leftover.createNewFile());
        select(1, 0);
        main.findViewById(R.id.files_delete).performClick();
        assertEquals("", count());
        // The loading dialog stays up until the deleted toast.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(Host.await(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(new File(card, "mnt/extsd/photo/20261216_103000.jpg").exists());
        assertFalse(loading.isShowing());
        assertFalse(leftover.exists());
        // The refreshed list no longer shows the deleted photo.
        assertTrue(Host.await(() -> names(1).equals("20261216_093000.jpg ")));
    }

    @Test
    public void latestOpensNewestFile() throws Exception {
        // The newest file on the card is the 10:30 photo, so latest opens the photo viewer on it.
        main.findViewById(R.id.files_latest).performClick();
        assertTrue(Host.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(X1ShowPhotosActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("20261216_103000.jpg", intent.getStringArrayExtra("param_names")[0]);
    }

    @Test
    public void cardNoticesShowMessageAndRefresh() throws Exception {
        // The callback is built directly with an empty payload. 41051 shows "Card removed" and
        // 41050 "Card inserted", and the list-request count then rises from the 1 seen after
        // opening to 3.
        new MainUnToolCallback(main).onCallback(new CtrlResponse(41051, new byte[0]));
        Host.idle(100);
        assertEquals("Card removed", ShadowToast.getTextOfLatestToast());
        new MainUnToolCallback(main).onCallback(new CtrlResponse(41050, new byte[0]));
        Host.idle(100);
        assertEquals("Card inserted", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.await(() -> sent(41002) == 3));
    }

    @Test
    public void listPartsCombineInArrivalOrder_skippingBadEntries() {
        // The three parts are joined before parsing, so "/mnt/ext" + "sd/photo/b.jpg:2" gives
        // b.jpg. "nocolon", the empty entry and x.txt, which is neither video nor photo, are
        // skipped, leaving videos c and a.
        answerList("/mnt/extsd/video/a.mp4:1;/mnt/ext", "sd/photo/b.jpg:2;nocolon;;", "/mnt/extsd/x.txt:3;/mnt/extsd/video/c.mp4:4;");
        assertEquals("c.mp4 a.mp4 ", names(0));
        assertEquals("b.jpg ", names(1));
        // Part 0 of 2 never gets its second part. The single-part answer after it starts a new
        // list, so d.mp4 is discarded and only e.mp4 shows.
        main.handleUnToolMessage(new CtrlResponse(40998, FileListPart.toBytes(0, 2, "/mnt/extsd/video/d.mp4:5;".getBytes())));
        answerList("/mnt/extsd/video/e.mp4:6;");
        assertEquals("e.mp4 ", names(0));
    }
}
