/*
 * Static helpers that build endpoint URLs from the base_url string resource, add an x-api-key
 * header read from the api_key resource, and queue Volley requests. Each public method does
 * nothing when given a null activity, so its listener is never called in that case. Otherwise the
 * result arrives later on the listener: onSuccess gets the body parsed by Gson into the requested
 * model class, and onError is called on a network or HTTP failure. Replies that are JSON objects
 * go through get or post. The EPG reply is read as a plain string because it parses into EPGList,
 * which is a list.
 */
package com.dallevo.androidtv.api;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.dallevo.androidtv.R;
import com.dallevo.androidtv.models.EPGList;
import com.dallevo.androidtv.models.FeaturedResponse;
import com.dallevo.androidtv.models.SearchResponse;
import com.dallevo.androidtv.models.SettingsResponse;
import com.dallevo.androidtv.models.VideoResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Requests {

    private static final String TAG = "Requests";

    //Get settings
    public static void getSettings(final Activity activity, ResponseListener<SettingsResponse> responseListener) {
        if (activity != null) {
            String url = getBaseUrl(activity) + "appletv/v2/settings";
            final HashMap<String, String> headers = new HashMap<>();
            headers.put("x-api-key", activity.getString(R.string.api_key));
            get(activity, url, headers, responseListener, SettingsResponse.class);
        }
    }

    public static void getFeaturedNews(final Activity activity, ResponseListener<FeaturedResponse> responseListener) {
        if (activity != null) {
            String url = getBaseUrl(activity) + "appletv/v2/videos/featured";
            final HashMap<String, String> headers = new HashMap<>();
            headers.put("x-api-key", activity.getString(R.string.api_key));

            get(activity, url, headers, responseListener, FeaturedResponse.class);
        }
    }

    public static void getVideos(final Activity activity, ResponseListener<VideoResponse> responseListener) {
        if (activity != null) {
            String url = getBaseUrl(activity) + "appletv/v2/videos";
            final HashMap<String, String> headers = new HashMap<>();
            headers.put("x-api-key", activity.getString(R.string.api_key));
            get(activity, url, headers, responseListener, VideoResponse.class);
        }
    }

    public static void getEPGData(final Activity activity, ResponseListener<EPGList> responseListener) {
        if (activity != null) {
            // Uses the base/v1 path rather than appletv/v2 and goes through getStringRequest so
            // that a JSON array reply can be parsed.
            String url = getBaseUrl(activity) + "base/v1/epg/next";
            final HashMap<String, String> headers = new HashMap<>();
            headers.put("x-api-key", activity.getString(R.string.api_key));
            getStringRequest(activity, url, headers, responseListener, EPGList.class);
        }
    }

    /**
     * Builds the search URL with the text as the searchtext query parameter and sends it as a
     * POST.
     */
    public static void searchNews(final Activity activity, String searchText, ResponseListener<SearchResponse> responseListener) {
        if (activity != null) {
            // Encode the search text so it cannot alter the query string
            String query = searchText;
            if (searchText != null) {
                try {
                    // For example, "tv news & weather" becomes "tv+news+%26+weather", with spaces
                    // as plus signs and the ampersand escaped.
                    query = URLEncoder.encode(searchText, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String url = getBaseUrl(activity) + "appletv/v2/videos/search?searchtext=" + query;
            final HashMap<String, String> headers = new HashMap<>();
            headers.put("x-api-key", activity.getString(R.string.api_key));
            // The null body means the POST carries no JSON, so the search term reaches the server
            // only through the URL.
            post(activity, url, null, headers, responseListener, SearchResponse.class);
        }
    }



    /**
     * Returns null for a null activity or for one that is finishing. Otherwise returns the
     * base_url resource, which callers prefix directly to their paths.
     */
    private static String getBaseUrl(Activity activity) {
        return activity != null && !activity.isFinishing() ? activity.getString(R.string.base_url) : null;
    }

    /**
     * Sends a GET that expects a JSON object. On success the reply is logged, converted back to a
     * string and parsed by Gson into responseType, then handed to onSuccess.
     */
    private static <T> void get(final Activity activity, final String url, final HashMap<String, String> headers,
                                final ResponseListener<T> responseListener, final Class<T> responseType) {

        JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "Request: " + url);
                Log.d(TAG, "Response: " + response.toString());
                // Gson maps JSON fields onto the model's fields. By default it ignores fields that
                // the model does not declare.
                T obj = new Gson().fromJson(response.toString(), responseType);
                responseListener.onSuccess(obj);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (responseListener != null) {
                    responseListener.onError();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the caller's map when one was given. Otherwise it falls back to Volley's
                // default headers, which are empty.
                return headers != null ? headers : super.getHeaders();
            }
        };

        // The policy starts with a 5000 ms timeout, allows 2 retries and uses a backoff multiplier
        // of 2. Volley adds timeout times multiplier on each retry, so the attempts wait 5 s, 15 s
        // and then 45 s before failing.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 2, 2));
        // Turning off caching makes every call fetch fresh data from the network instead of
        // reusing a stored reply.
        request.setShouldCache(false);
        VolleyClient.getInstance(activity.getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Same flow as get, but the body arrives as a raw string and goes straight to Gson. The reply
     * may therefore be a JSON array, such as the list behind EPGList.
     */
    private static <T> void getStringRequest(final Activity activity, final String url, final HashMap<String, String> headers,
                                             final ResponseListener<T> responseListener, final Class<T> responseType) {

        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                T obj = new Gson().fromJson(response, responseType);
                responseListener.onSuccess(obj);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (responseListener != null) {
                    responseListener.onError();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers != null ? headers : super.getHeaders();
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 2, 2));
        request.setShouldCache(false);
        VolleyClient.getInstance(activity.getApplicationContext()).addToRequestQueue(request);
    }

    private static <T> void post(final Activity activity, final String url, final JSONObject jsonRequest,
                                 final HashMap<String, String> headers,
                                 final ResponseListener<T> responseListener, final Class<T> responseType) {

        // The POST body is jsonRequest when it is non-null. searchNews passes null here.
        JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "Request: " + url);
                        Log.d(TAG, "Body: " + jsonRequest);
                        Log.d(TAG, "Response: " + response.toString());
                        T obj = new Gson().fromJson(response.toString(), responseType);
                        responseListener.onSuccess(obj);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (responseListener != null) {
                    responseListener.onError();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers != null ? headers : super.getHeaders();
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 2, 2));
        request.setShouldCache(false);
        // Unlike get and getStringRequest, this also passes the activity to addToRequestQueue.
        VolleyClient.getInstance(activity.getApplicationContext()).addToRequestQueue(request, activity);
    }

}
