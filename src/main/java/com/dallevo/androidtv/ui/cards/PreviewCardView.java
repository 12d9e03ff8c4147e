package com.dallevo.androidtv.ui.cards;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.dallevo.androidtv.R;

/**
 * The picture of a featured card: the thumbnail, over a video view that plays the preview while
 * the card has focus.
 */
public class PreviewCardView extends FrameLayout {

    private final VideoView videoView;
    private final ImageView thumbnailView;
    private String videoUrl;
    private String videoId;
    private String title;
    private boolean focused;

    public PreviewCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbnailView = new ImageView(context);
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbnailView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public VideoView getVideoView() {
        return videoView;
    }

    /**
     * Only a card with focus plays its preview.
     */
    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    public void setThumbnailUrl(String url) {
        Glide.with(getContext())
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.placeholder))
                .into(thumbnailView);
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Plays the preview in place of the thumbnail.
     */
    public void startVideo() {
        if (focused && videoUrl != null) {
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.start();
            thumbnailView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Stops the preview and shows the thumbnail again.
     */
    public void releaseMediaPlayer() {
        videoView.release();
        thumbnailView.setVisibility(VISIBLE);
    }
}
