// Stand-in for ExoPlayer 2's SimpleExoPlayer (com.google.android.exoplayer2; the served 2.14.2 and
// 2.19.1 lack the API the app uses). A renderer, not rebuilt: it decodes nothing. prepare reads the
// start of the media off the main thread; its listeners then get, on the main thread, STATE_BUFFERING
// and STATE_READY, or onPlayerError when the media can't be read. playWhenReady, the position and
// the state are kept.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;
    private long position;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(final MediaSource mediaSource) {
        setPlaybackState(Player.STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaSource.load();
                    setPlaybackState(Player.STATE_READY);
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playbackState = Player.STATE_IDLE;
                            for (Player.EventListener listener : listeners) {
                                listener.onPlayerError(ExoPlaybackException.createForSource(e));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * A change is reported to the listeners once the player is prepared.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            if (playbackState != Player.STATE_IDLE) {
                setPlaybackState(playbackState);
            }
        }
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void release() {
        listeners.clear();
        playbackState = Player.STATE_IDLE;
    }

    private void setPlaybackState(final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                playbackState = state;
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }
}
