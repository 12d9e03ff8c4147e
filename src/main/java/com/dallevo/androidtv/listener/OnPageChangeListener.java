/*
 * Callback passing the new page title when the page changes.
 */
package com.dallevo.androidtv.listener;

public interface OnPageChangeListener {
    public void onPageChanged(String pageTitle);
}
