package com.dallevo.androidtv.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the process, made from the application context.
 */
public class VolleyClient {

    private static VolleyClient instance;
    private final RequestQueue requestQueue;

    private VolleyClient(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyClient getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyClient(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    /**
     * Tags the request so that cancelRequest can find it.
     */
    public <T> void addToRequestQueue(Request<T> request, Object tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Cancels every pending request that carries this tag.
     */
    public void cancelRequest(Object tag) {
        requestQueue.cancelAll(tag);
    }
}
