/*
 * Stand-in for the camera SDK's live video view (a renderer, not rebuilt): while started it draws
 * a solid frame in place of the camera's picture; it reports shown and end through
 * VideoViewCallback, and a shot is a capture of its own drawing.
 */
package com.softwinner.un.tool.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class LiveVideoView extends View {
    private VideoViewCallback callback;
    private boolean playing;

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void start() {
        playing = true;
        invalidate();
        post(() -> callback.onVideoViewShow());
    }

    public void stop() {
        playing = false;
        invalidate();
        callback.onVideoViewEnd();
    }

    public void shotCut() {
        callback.onShotCut();
    }

    public Bitmap getShotCut() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(playing ? Color.rgb(46, 125, 50) : Color.BLACK);
    }
}
