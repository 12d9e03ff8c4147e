/*
 * Callback with one method, for a dialog's positive action.
 */
package com.dallevo.androidtv.listener;

public interface DialogListener {
    void onPositive();
}
