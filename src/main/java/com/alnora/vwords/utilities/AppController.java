/*
 * AppController keeps a static reference to the running Application, set in onCreate, and one
 * Volley request queue that every caller adds requests to. getInstance returns null until onCreate
 * has run.
 */
package com.alnora.vwords.utilities;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application. It keeps the running instance and one Volley queue, made on first use.
 */
public class AppController extends Application {

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The queue is built from the application context, so it outlives any screen that adds
            // requests to it.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
