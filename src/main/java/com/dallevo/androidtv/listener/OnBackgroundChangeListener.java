/*
 * Callbacks that either set a background from an image string or reset it.
 */
package com.dallevo.androidtv.listener;

public interface OnBackgroundChangeListener {
    public void onBackgroundChanged(String image);
    public void onResetBackground();
}
