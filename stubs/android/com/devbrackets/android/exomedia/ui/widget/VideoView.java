// Stand-in for ExoMedia's VideoView (com.devbrackets.android.exomedia; the served 5.0.0 needs a
// media3 that is not served). A renderer, not rebuilt: a black View that decodes nothing and keeps
// the video's URI and whether it plays.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

public class VideoView extends View {

    private Uri videoUri;
    private boolean playing;

    public VideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        playing = false;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    /**
     * Plays the video that was set; without one, nothing plays.
     */
    public void start() {
        playing = videoUri != null;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Stops and forgets the video: it plays again only after setVideoURI.
     */
    public void release() {
        playing = false;
        videoUri = null;
    }
}
