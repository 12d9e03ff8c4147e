/*
 * Callbacks for the three states of a load: started, finished and failed.
 */
package com.dallevo.androidtv.listener;

public interface OnLoadListener {
    public void onLoading();
    public void onLoaded();
    public void onError();
}
