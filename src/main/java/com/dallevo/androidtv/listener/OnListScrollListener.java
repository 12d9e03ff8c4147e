/*
 * Callback passing a single boolean that says whether search should be visible.
 */
package com.dallevo.androidtv.listener;

public interface OnListScrollListener {
    public void onSearchVisibility(boolean isVisible);
}
