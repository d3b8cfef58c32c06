/*
 * Builds the process-wide Volley RequestQueue once and hands the same queue to every caller.
 */
package app.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one request queue.
 */
public class VolleyProvider {
    private static VolleyProvider instance;
    private final RequestQueue requestQueue;

    private VolleyProvider(Context context) {
        // Uses the application context, so the queue does not keep the first caller's activity
        // alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized, so two threads calling at once cannot create two queues.
     */
    public static synchronized VolleyProvider getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyProvider(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
