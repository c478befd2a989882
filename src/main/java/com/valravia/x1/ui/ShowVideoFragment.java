/*
 * Runs the live tab. onCreateView wires the video view, the mode pager and the popup menu, and
 * onResume posts message 13. Until the first search response sets deviceFound, reconnectRunnable
 * posts message 7 every second. Once the device is found, sendHeartPackage posts heartbeats and
 * schedules message 11 three seconds later. mode tracks the pager and decides what the shutter
 * does. onPause stops the reconnect loop, and onDestroy stops the video and drops all pending
 * work.
 */
package com.valravia.x1.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.softwinner.un.tool.message.CommPackage;
import com.softwinner.un.tool.message.UnToolMessage;
import com.softwinner.un.tool.util.DeviceClient;
import com.softwinner.un.tool.util.Logger;
import com.softwinner.un.tool.util.WifiDataStore;
import com.softwinner.un.tool.video.LiveVideoView;
import com.topfuture.Nexpro.view.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The live tab: searches for the camera, shows its live view, takes shots, and switches between
 * video and photo mode. Work is posted to handler (ShowVideoHandler) by code.
 */
public class ShowVideoFragment extends Fragment implements View.OnClickListener {
    static boolean lostVideoPackage = false;
    /**
     * Static, so it is shared by every instance. refreshLiveState shows the live text only when
     * this and WifiDataStore.videoViewShown are both true.
     */
    static boolean videoShowing = false;

    Handler handler = new ShowVideoHandler(this);
    /**
     * Set by the first SEARCH_RESP. While it is false, no heartbeat is sent and the reconnect loop
     * keeps running.
     */
    boolean deviceFound = false;
    /**
     * Set back to 0 when a search response arrives.
     */
    int searchDevCount = 0;
    boolean videoLoading = false;
    /**
     * Set by startVideoView, which then does nothing until it is cleared. The shutter uses it to
     * choose between stopping and starting.
     */
    boolean videoPlaying = false;
    /**
     * onShotCutReady compresses this bitmap, so it must be assigned before that method runs.
     */
    Bitmap shotCut;
    LiveVideoView videoView;
    MenuPopup menuPopup;
    ViewPager modePager;
    /** 0 video, 1 photo. */
    int mode = 0;

    private View toolbar;
    private View flashView;
    private TextView liveStateText;

    /**
     * Reposts itself every 1000 ms, each time posting message 7, while the device is not found and
     * the status is not CONNECT_LOST. It stops by itself once either condition changes.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (!deviceFound && WifiDataStore.getConnectStatus() != WifiDataStore.CONNECT_LOST) {
                handler.sendEmptyMessage(7);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_showvideo, container, false);
        videoView = (LiveVideoView) view.findViewById(R.id.video_view);
        videoView.setVideoViewCallback(new VideoViewListener(this));
        toolbar = view.findViewById(R.id.video_toolbar);
        flashView = view.findViewById(R.id.video_flash);
        liveStateText = (TextView) view.findViewById(R.id.video_live_state);
        modePager = (ViewPager) view.findViewById(R.id.video_mode_pager);
        modePager.setAdapter(new ModeAdapter());
        modePager.setOnPageChangeListener(new VideoPageChangeListener(this));
        View menuButton = view.findViewById(R.id.video_menu);
        menuButton.setOnClickListener(new ShowVideoClickListener(this));
        View menu = inflater.inflate(R.layout.popup_menu, null);
        menu.findViewById(R.id.menu_info).setOnClickListener(this);
        menu.findViewById(R.id.menu_wifi_pwd).setOnClickListener(this);
        menuPopup = new MenuPopup(menu, menuButton);
        view.findViewById(R.id.video_shot).setOnClickListener(this);
        view.findViewById(R.id.video_shutter).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, including when returning from the info or password screens.
        handler.sendEmptyMessage(13);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the reconnect loop is removed; other queued messages still run.
        handler.removeCallbacks(reconnectRunnable);
    }

    /** Stops the live view and the posted work, so a new main screen starts not live. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.stop();
        // A null token removes every pending callback and message, so none of them runs after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_info:
                menuPopup.dismiss();
                // Started from the activity, so request codes 1 and 2 come back to the activity's
                // onActivityResult, not this fragment's.
                getActivity().startActivityForResult(new Intent(getActivity(), X1InfoActivity.class), 1);
                break;
            case R.id.menu_wifi_pwd:
                menuPopup.dismiss();
                getActivity().startActivityForResult(new Intent(getActivity(), X1WiFiPwdSetActivity.class), 2);
                break;
            case R.id.video_shot:
                videoView.shotCut();
                break;
            case R.id.video_shutter:
                // In photo mode the shutter takes a shot like video_shot. In video mode it stops
                // the view and posts 14 when playing, and posts 10 otherwise.
                if (mode == 1) {
                    videoView.shotCut();
                } else if (videoPlaying) {
                    videoView.stop();
                    handler.sendEmptyMessage(14);
                } else {
                    handler.sendEmptyMessage(10);
                }
                break;
            default:
                break;
        }
    }

    final void refreshView() {
        refreshLiveState();
        handler.sendEmptyMessage(8);
    }

    final void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    final void refreshLiveState() {
        liveStateText.setText(WifiDataStore.videoViewShown && videoShowing ? R.string.video_live : R.string.video_not_live);
    }

    final void selectPage(int position) {
        // Page 0 posts 2; any other page posts 1.
        handler.sendEmptyMessage(position == 0 ? 2 : 1);
    }

    final void processVideoDelay() {
        // mode is set before message 3 is posted, so the handler sees the new mode.
        mode = 0;
        handler.sendEmptyMessage(3);
    }

    final void processPhotoDelay() {
        mode = 1;
        handler.sendEmptyMessage(3);
    }

    final void testPosition() {
        // Leaves the pager alone when it already shows the current mode.
        if (modePager.getCurrentItem() != mode) {
            modePager.setCurrentItem(mode);
        }
    }

    final void startReconnectRunnable() {
        // Removing first keeps a single copy of the loop running, so calling this twice does not
        // double the rate.
        handler.removeCallbacks(reconnectRunnable);
        handler.post(reconnectRunnable);
    }

    /** No answer to the searches: the connection is lost, and the main screen shows it. */
    final void reconnect() {
        Logger.log(3, "X1ShowVideoFragment", "reconnect()");
        // CONNECT_LOST also ends reconnectRunnable on its next run. Message 0 then goes to the
        // main activity's handler.
        WifiDataStore.setConnectStatus(WifiDataStore.CONNECT_LOST);
        ((X1MainFragmentActivity) getActivity()).handler.sendEmptyMessage(0);
    }

    final void handleCommPackage(CommPackage commPackage) {
        // Only the first search response counts; later ones are ignored while deviceFound stays
        // true.
        if (commPackage.getType() == DeviceClient.SEARCH_RESP && !deviceFound) {
            deviceFound = true;
            searchDevCount = 0;
            handler.sendEmptyMessage(10);
            handler.sendEmptyMessage(11);
            ((X1MainFragmentActivity) getActivity()).fileFragment.checkFileListState();
        }
    }

    final void startVideoView() {
        // Does nothing while videoPlaying is set, so repeated calls don't restart the view.
        if (!videoPlaying) {
            videoLoading = true;
            videoPlaying = true;
            videoView.start();
        }
    }

    final void sendHeartPackage() {
        // Nothing is sent and nothing is rescheduled while deviceFound is false.
        if (deviceFound) {
            handler.obtainMessage(4, new UnToolMessage(DeviceClient.HEARTBEAT)).sendToTarget();
            handler.sendEmptyMessageDelayed(11, 3000);
        }
    }

    /** Saves the shot in mediaPath, then flashes. */
    final void onShotCutReady() {
        // The name runs from the year down to milliseconds, so two shots taken in the same second
        // still get different names.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        // A write error is only logged; message 12 is still posted afterwards.
        try (FileOutputStream out = new FileOutputStream(new File(WifiDataStore.mediaPath, name))) {
            shotCut.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.log(3, "X1ShowVideoFragment", "onShotCutReady() " + e);
        }
        handler.sendEmptyMessage(12);
    }

    final void flashPopWindow() {
        flashView.setVisibility(View.VISIBLE);
        // The flash view is hidden again 200 ms after being shown.
        flashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                flashView.setVisibility(View.GONE);
            }
        }, 200);
    }

    /** The mode pager's two pages: video and photo. */
    private class ModeAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = (TextView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_group, container, false);
            page.setText(position == 0 ? R.string.video_mode : R.string.photo_mode);
            page.setTextColor(Color.WHITE);
            // The page must be added to the container itself, since isViewFromObject compares it
            // with the returned object.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
