/*
 * Plays a card's video inside a RatioFrameLayout container. setRootView must come first: it clears
 * the container and adds the preview image that setPreviewImage fills. setVideoUrl then start add
 * a VideoView under the preview. When the media is prepared, sound is muted, playback loops and
 * the preview is hidden so the video shows. The game, tab and template ids are only stored in this
 * class.
 */
package com.cmcm.cmgame.cube.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.cmcm.cmgame.common.view.RatioFrameLayout;

/**
 * Plays a card's video, muted and looping, in the card's player container; the preview image
 * shows until the video is ready.
 */
public class VideoPlayer {

    private final Context context;
    private RatioFrameLayout rootView;
    private ImageView previewView;
    private String videoUrl;
    // The game, tab and section the video belongs to.
    private String gameId;
    private String tabId;
    private String templateId;

    public VideoPlayer(Context context) {
        this.context = context;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * Takes over the container: what an earlier player put there is removed.
     */
    public void setRootView(RatioFrameLayout rootView) {
        this.rootView = rootView;
        rootView.removeAllViews();
        // A fresh preview is made on each call. Calling setPreviewImage before setRootView finds
        // previewView null.
        previewView = new ImageView(context);
        previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rootView.addView(previewView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setPreviewImage(Drawable drawable) {
        previewView.setImageDrawable(drawable);
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void start() {
        // Each start adds another VideoView to the container; only setRootView clears them.
        VideoView videoView = new VideoView(context);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Zero on both channels mutes the sound, and looping restarts the video when it
                // ends.
                mp.setVolume(0, 0);
                mp.setLooping(true);
                previewView.setVisibility(View.GONE);
            }
        });
        // Index 0 draws the video under the preview, so the preview covers it until onPrepared
        // hides the preview.
        rootView.addView(videoView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setVideoPath(videoUrl);
        videoView.start();
    }
}
