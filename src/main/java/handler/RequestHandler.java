/*
 * Sends a JSON request through ServiceController, relays the outcome to a RequestCallback and
 * records the request in a shared RestCache. Each CreateObjectRequest call clears responseObject,
 * starts the request with a success listener and an error listener, then writes the URL, a caller
 * label and the JSON body into restCache. Each listener stores its result in responseObject before
 * it calls the callback, so the callback can read that result through getResponseObject.
 */
package handler;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import controllers.ServiceController;

import java.util.Map;

import model.database.RestCache;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class RequestHandler {

    private static RequestHandler mInstance;
    /**
     * Null from the start of a call until a listener fires, then either the JSONObject or the
     * VolleyError.
     */
    private Object responseObject;
    private Context context;
    /**
     * Every request overwrites the fields of this cache, so it reflects only the most recent call.
     */
    private RestCache restCache;


    public RequestHandler(Context context, RestCache restCache) {
        this.context = context;
        this.restCache = restCache;
    }

    public void CreateObjectRequest(String url, int methodType, final Map<String, String> aHeaders, Map requestBody, final RequestCallback callback) {

        ServiceController serviceController = new ServiceController();
        ObjectMapper objectMapper = new ObjectMapper();
        // Cleared first so that a result from an earlier request is never read as the result of
        // this one.
        responseObject = null;
        serviceController.jsonObjectRequest(url, methodType, requestBody, aHeaders, context, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                setResponseObject(response);
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setResponseObject(error);
                callback.onRequestError(error);
            }
        });

        // These fields are written after jsonObjectRequest returns, so they describe the call that
        // was just issued.
        try {
            restCache.resource =  url;
            // StringUtils.isEmpty treats null and "" alike. Once set, the label is kept: a first
            // call from a class named LoginActivity leaves "LoginActivity" for all later calls.
            if(StringUtils.isEmpty(restCache.context)){
                restCache.context =  context.getClass().getSimpleName();
            }

            if (!StringUtils.isEmpty(restCache.resource )) {
                // Jackson turns the map into JSON text, e.g. {"id":"7"}. Any serialization failure
                // goes to the catch and leaves an empty string.
                restCache.request = objectMapper.writeValueAsString(requestBody);
            } else {
                restCache.request = "";
            }
        } catch (Exception e) {
            restCache.request = "";
        }
    }

    /**
     * Follows the same flow as the overload above; timeOut is passed unchanged to
     * ServiceController.
     */
    public void CreateObjectRequest(String url, int methodType, final Map<String, String> aHeaders, Map requestBody, final RequestCallback callback, int timeOut) {

        ServiceController serviceController = new ServiceController();
        ObjectMapper objectMapper = new ObjectMapper();
        responseObject = null;
        serviceController.jsonObjectRequest(url, methodType, requestBody, aHeaders, context, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                setResponseObject(response);
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setResponseObject(error);
                callback.onRequestError(error);
            }
        }, timeOut);

        try {
            restCache.resource =  url;
            if(StringUtils.isEmpty(restCache.context)) {
                restCache.context = context.getClass().getSimpleName();
            }
            if (!StringUtils.isEmpty(restCache.resource)) {
                restCache.request = objectMapper.writeValueAsString(requestBody);
            } else {
                restCache.request = "";
            }
        } catch (Exception e) {
            restCache.request = "";
        }
    }

    public Object getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(Object object) {
        this.responseObject = object;
    }

    /**
     * Callback behaviour To notify the response success, server exception.
     */
    public interface RequestCallback {
        /**
         * Called by the error listener after responseObject already holds the VolleyError.
         */
        public void onRequestError(VolleyError e);

        /**
         * Called by the success listener after responseObject already holds the JSONObject.
         */
        public void onSuccess(JSONObject response);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public RestCache getRestCache() {
        return restCache;
    }

    public void setRestCache(RestCache restCache) {
        this.restCache = restCache;
    }
}
