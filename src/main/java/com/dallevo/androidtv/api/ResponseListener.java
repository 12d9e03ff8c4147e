/*
 * Callback pair used by Requests. onSuccess receives the parsed model, and onError carries no
 * details.
 */
package com.dallevo.androidtv.api;

public interface ResponseListener<T> {
    public void onSuccess(T response);
    public void onError();
}
