/*
 * Callbacks for a live video opening and closing, plus the start and end of each animation.
 */
package com.dallevo.androidtv.listener;

public interface LiveVideoListener {
    public void onVideoOpened();
    public void onVideoClosed();
    public void onOpenAnimationEnded();
    public void onCloseAnimationEnded();

    public void onOpenAnimationStarted();
    public void onCloseAnimationStarted();
}
