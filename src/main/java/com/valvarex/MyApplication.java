/*
 * Keeps the running Application object in a static field, set in onCreate, and builds one Volley
 * RequestQueue lazily on the first addToReqQueue call, which later requests then reuse.
 */
package com.valvarex;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends Application {

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null until the framework has run onCreate.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    //Una sola coda Volley per tutta l'app
    public <T> void addToReqQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
