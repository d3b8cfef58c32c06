/*
 * A Volley POST request that sends a map of parameters as the form body and the stored api token
 * as the "apitoken" header, then passes the reply body as text to a listener on the main thread.
 * Errors go to the error listener given to the superclass.
 */
package app.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import prefs.ApiHelper;

/**
 * POSTs its parameters form-encoded to the URL, with the api token saved at login as a header, and
 * hands the reply body to the listener.
 */
public class ApiRequest extends Request<String> {
    private final ApiHelper apiHelper;
    private final Map<String, String> params;
    private final Response.Listener<String> listener;

    public ApiRequest(ApiHelper apiHelper, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.apiHelper = apiHelper;
        this.params = params;
        this.listener = listener;
        // Caching is turned off, so every request reaches the server and no stale report is
        // delivered from the cache.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map into the POST body; the map passed in is stored as it is,
        // not copied.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The token is read each time Volley sends, including on a retry, so the value current at
        // send time is used.
        headers.put("apitoken", apiHelper.getApiToken());
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Always decoded as UTF-8, whatever charset the response headers name.
        String body = new String(response.data, StandardCharsets.UTF_8);
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // The listener is the lambda from AccountReportClient.request, which restores the listener
        // before parsing.
        listener.onResponse(response);
    }
}
