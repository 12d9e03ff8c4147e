package com.dallevo.androidtv.ui.cards;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.dallevo.androidtv.R;

/**
 * The live card: a video view of the live card size that plays the live stream.
 */
public class LiveStreamCardView extends FrameLayout {

    private final VideoView videoView;
    private String url;

    public LiveStreamCardView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(getResources().getDimensionPixelSize(R.dimen.live_stream_card_width),
                getResources().getDimensionPixelSize(R.dimen.live_stream_card_height)));
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startLiveStream(String url) {
        this.url = url;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void releaseMediaPlayer() {
        videoView.release();
    }

    /**
     * Plays the last started stream again after releaseMediaPlayer.
     */
    public void resumeMediaPlayer() {
        if (url != null) {
            startLiveStream(url);
        }
    }
}
