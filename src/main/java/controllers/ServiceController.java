/*
 * Sends HTTP calls through Volley on AppController's shared queue, and loads images for order list
 * items. Each request method stores its arguments in the instance fields, calls handleMessage to
 * put a signed Authorization value into the caller's header map, then builds a JSON object, JSON
 * array or string request whose getHeaders returns that map. The signature is an HMAC-SHA256 keyed
 * by the Base64-decoded api_key resource, taken over the app id, method name, lowercased encoded
 * path, Unix seconds, a random nonce and, for POST and PUT, a Base64 digest of the params. Image
 * loads write a bitmap into an order item, then notify every known list adapter so the rows
 * redraw.
 */
package controllers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.OrderDetailActivity;
import com.solbenix.myaeroII.fragments.Delivered;
import com.solbenix.myaeroII.fragments.InTransit;
import com.solbenix.myaeroII.fragments.ReadyToPickup;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import response.GetOrderHistory.ItemHistory;
import response.NewGetOrders.OrderDetails;
import response.PenddingPayment.PendingItems;

import utils.Utils;

/**
 * Builds Volley requests whose "Authorization" header is signed from the method, path, time, a
 * nonce and, for POST and PUT, a hash of the body. Each request method overwrites the fields
 * below. getHeaders returns the header map passed with its own request, so a later call on the
 * same instance leaves the headers of an earlier request still queued as they were.
 */
public class ServiceController {

    /**
     * Hold the arguments of the most recent request call; the builders read url, method and params
     * back through the getters, so each request method assigns them before building.
     */
    String url;
    int method;
    Map<String,Object> params;
    Map<String,String> header;
    Context context;

    /**
     * Shared by all instances: any adapter added here is told to redraw after every image load in
     * refreshAdapters, and adding the same adapter twice keeps one entry.
     */
    public static HashSet<BaseAdapter> baseAdapters = new HashSet<>();
    public static HashSet<BaseExpandableListAdapter> baseExpandableListAdapters = new HashSet<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * handleMessage puts "Authorization" into the caller's header map before the request is built,
     * so header must be non-null and mutable. When params is null, the request is sent with no
     * body, using the method argument like the signature.
     */
    public void jsonObjectRequest(String url, int method, Map<String, Object> params, final Map<String, String> header, final Context context, Response.Listener<JSONObject> onSuccess, Response.ErrorListener onError){
        JsonObjectRequest JSObjRequest;
        this.url = url;
        this.method = method;
        this.params = params;
        this.header = header;
        this.context = context;
        // A null params map means no request body; in both branches handleMessage runs first, so
        // the Authorization value is already in header when Volley later calls getHeaders.
        if(getParams() != null){
            handleMessage(url,method,params,header,context);
            JSObjRequest = new JsonObjectRequest(getMethod(),
                    getUrl(), new JSONObject(getParams()),onSuccess,onError)
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return header;
                }
            };

        }else{
            handleMessage(url,method,params,header,context);
            JSObjRequest = new JsonObjectRequest(getMethod(),
                    getUrl(), (JSONObject) null,onSuccess,onError)
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return header;
                }};
        }
        AppController.getInstance().addToRequestQueue(JSObjRequest, "json_obj_req");
    }

    /**
     * Same flow as the overload above; the only difference is that timeOut is handed to
     * addToRequestQueue, which decides its unit and use.
     */
    public void jsonObjectRequest(String url, int method, Map<String, Object> params, final Map<String, String> header, final Context context, Response.Listener<JSONObject> onSuccess, Response.ErrorListener onError, int timeOut){
        JsonObjectRequest JSObjRequest;
        this.url = url;
        this.method = method;
        this.params = params;
        this.header = header;
        this.context = context;
        if(getParams() != null){
            handleMessage(url,method,params,header,context);
            JSObjRequest = new JsonObjectRequest(getMethod(),
                    getUrl(), new JSONObject(getParams()),onSuccess,onError)
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return header;
                }
            };

        }else{
            handleMessage(url,method,params,header,context);
            JSObjRequest = new JsonObjectRequest(getMethod(),
                    getUrl(), (JSONObject) null,onSuccess,onError)
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return header;
                }};
        }
        AppController.getInstance().addToRequestQueue(JSObjRequest, "json_obj_req", timeOut);
    }

    /**
     * Expects a JSON array back but, when params is given, sends them as a JSON object body.
     */
    public void jsonArrayRequest(String url, int method, Map<String, Object> params, final Map<String, String> header, final Context context, Response.Listener<JSONArray> onSuccess, Response.ErrorListener onError){
        JsonArrayRequest JSArrRequest;
        this.url = url;
        this.method = method;
        this.params = params;
        this.header = header;
        this.context = context;
        if(getParams() != null){
            handleMessage(url,method,params,header,context);
            // The body bytes are serialized once here and captured by the override below, because
            // the constructor gets null for its request body; the JSON content type still comes
            // from Volley's JsonRequest.
            final byte[] body = new JSONObject(getParams()).toString().getBytes(StandardCharsets.UTF_8);
            JSArrRequest = new JsonArrayRequest(getMethod(), getUrl(), null,onSuccess,onError)
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return header;
                }

                @Override
                public byte[] getBody() {
                    return body;
                }
            };
        }else{
            handleMessage(url,method,params,header,context);
            // Without params no getBody override is added, so the null passed to the constructor
            // leaves the request without a body.
            JSArrRequest = new JsonArrayRequest(getMethod(), getUrl(),  null,onSuccess,onError)
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return header;
                }
            };
        }
        AppController.getInstance().addToRequestQueue(JSArrRequest, "json_array_req");
    }

    /**
     * params feed the signature through the body hash for POST and PUT, and when non-null they
     * are sent as the JSON body.
     */
    public void stringRequest(String url, int method, Map<String, Object> params, final Map<String, String> header, final Context context, Response.Listener<String> onSuccess, Response.ErrorListener onError){
        this.url = url;
        this.method = method;
        this.params = params;
        this.header = header;
        this.context = context;

        handleMessage(url,method,params,header,context);
        // Built with org.json as UTF-8 bytes; null when there are no params, which selects
        // Volley's defaults in the two overrides below.
        final byte[] body = params != null ? new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8) : null;
        StringRequest stringRequest = new StringRequest(getMethod(), getUrl(), onSuccess, onError){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return header;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Volley's default body encodes the request's getParams(), which returns null
                // unless overridden and is not overridden here, so a call without params sends no
                // body.
                return body != null ? body : super.getBody();
            }

            @Override
            public String getBodyContentType() {
                // Declares JSON only when a JSON body exists; otherwise Volley's form-encoded
                // content type is reported.
                return body != null ? "application/json; charset=utf-8" : super.getBodyContentType();
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "string_req");
    }

    public void handleMessage(String url, int method, Map<String, Object> params, Map<String, String> header, Context context){
        Utils utils = new Utils();

        /*
        To generate an authentication header we gotta provide the following:
        HTTP method (GET, POST, PUT, DELETE)
        Escaped URL
        Timestamp (UNIX)
        Nonce Value
        POST and PUT also require
        MD5 of the body
         */
        String method_name = GetRequestType(method);//gets the http method like GET
        // Stays empty if encoding fails, and the signature is then computed over an empty path.
        String url_encoded="";
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            // Worked example: for a URL whose path is /api/Orders with query id=5, the encoded
            // path is /api/Orders, and the substring from its first occurrence keeps the query.
            // Lowercasing gives /api/orders?id=5, URLEncoder turns that into
            // %2Fapi%2Forders%3Fid%3D5, and the second lowercasing yields
            // %2fapi%2forders%3fid%3d5.
            String path = Uri.parse(url).buildUpon().build().getEncodedPath();
            String substring = url.substring(url.indexOf(path));
            substring = substring.toLowerCase();
            url_encoded = URLEncoder.encode(substring, "UTF-8");
            // Lowercasing again is needed because URLEncoder emits uppercase hex escapes such as
            // %2F.
            url_encoded  = url_encoded.toLowerCase();
        } catch(UnsupportedEncodingException e){

        }

        // Unix time in whole seconds; it and the nonce are both part of the signed text and are
        // repeated in the header value.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString();
        // Stays empty for GET, DELETE and any method GetRequestType does not name, so no body part
        // enters the signed text.
        String data = "";
        /*
        Calculate the MD5 hash of the request body for POST/PUT requests
        */
        if(method_name.equals("POST") || method_name.equals("PUT")) {
            try {
                ObjectMapper Obj = new ObjectMapper();
                // Jackson serializes the map; a null params map becomes the text null, and that
                // text is what gets hashed.
                String jsonStr = Obj.writeValueAsString(params);

                byte[] encryption = utils.stringToMD5(jsonStr);

                // NO_WRAP keeps the Base64 text on one line, since it is concatenated straight
                // into the string that is signed.
                data = Base64.encodeToString(encryption, Base64.NO_WRAP);

                String HeaderAuthoricationValue =setAuthorizationHeader(method_name,url_encoded,timeStamp,nonce, data,context);
                header.put("Authorization", HeaderAuthoricationValue);

            } catch (Exception e) {
                // Any failure while serializing, hashing or signing reaches the caller of the
                // request method as an unchecked exception, before a request is queued.
                throw new RuntimeException(e);
            }
        }else{
            String HeaderAuthoricationValue =setAuthorizationHeader(method_name,url_encoded,timeStamp,nonce, data,context);
            header.put("Authorization", HeaderAuthoricationValue);
        }
    }

    /**
     * Returns the header value rather than setting it. Example: app id A, GET, path
     * %2fapi%2forders, time T, nonce N and empty data are joined with no separators into
     * AGET%2fapi%2fordersTN. That text is signed and returned as amx A:H:N:T, where H is the
     * Base64 HMAC.
     */
    private String setAuthorizationHeader (String method_name, String url_encoded, String timeStamp, String nonce, String data, Context context) {
        String result= "";
        String app_id = context.getResources().getString(R.string.app_id);
        String api_key = context.getResources().getString(R.string.api_key);

        try {
            String final_string = String.format("%s%s%s%s%s%s", app_id, method_name, url_encoded, timeStamp, nonce, data);
            // The api_key resource must be Base64; a decoding error is rethrown as a
            // RuntimeException by the catch below.
            byte[] apiKey = android.util.Base64.decode(api_key, android.util.Base64.NO_WRAP);

            byte[] myData = final_string.getBytes(StandardCharsets.UTF_8);

            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(apiKey, "HmacSHA256");
            sha256_HMAC.init(secret_key);
            byte[] finalData = sha256_HMAC.doFinal(myData);
            String hash = new String(android.util.Base64.encode(finalData,Base64.NO_WRAP));
            result = String.format("amx %s:%s:%s:%s", app_id, hash, nonce, timeStamp);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return result;
    }

    /**
     * descripción: Método para encriptar información con RSA
     * @param str
     * @return
     */
    private static byte[] RSAEncrypt(final String str, Context context) {
        byte[] dataToReturn = new byte[0];
        String app_id = context.getResources().getString(R.string.rsa_public_key);
        byte[] keyBytes = app_id.getBytes();

        // Get Cipher Instance
        Cipher cipher;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, 0, keyBytes.length, "RSA");

            cipher = Cipher.getInstance("RSA");

            // Add key and algorithm to Cipher
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            // Encrypt data
            byte[] encryptedNumber = cipher.doFinal(str.getBytes());

            dataToReturn = encryptedNumber;

        } catch (Exception e) {
            e.getMessage();
        }

        return dataToReturn;

    }

    /**
     * Volley's stock listener shows icon_loading until the bitmap arrives and icon_error if the
     * load fails.
     */
    public void imageRequest(String url, final ImageView imageView,int icon_loading,int icon_error){
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        imageLoader.get(url, ImageLoader.getImageListener(imageView,
                icon_loading, icon_error));
    }

    public void imageAsBitmapRequest(String url, final OrderDetails item,final int icon_loading,final int icon_error){
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        // A null or empty url is replaced by the literal text null so ImageLoader.get always
        // receives a string; the outcome still comes back through the listener.
        if(url == null || url.isEmpty()){
            url = "null";
        }
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The icons are the app's drawables, so they are decoded from the app's resources;
                // an item left without a bitmap would ask again on every redraw.
                item.setImage(BitmapFactory.decodeResource(AppController.getInstance().getResources(), icon_error));
                refreshAdapters();
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean arg1) {
                // Volley's ImageLoader calls onResponse right away with a null bitmap on a cache
                // miss, so the loading icon is set first and replaced when a second call brings
                // the real bitmap.
                if (response.getBitmap() != null) {
                    item.setImage(response.getBitmap());
                }else{
                    item.setImage(BitmapFactory.decodeResource(AppController.getInstance().getResources(), icon_loading));
                }
                // Every callback ends by redrawing all known adapters, so the row showing this
                // item picks up the new bitmap.
                refreshAdapters();
            }
        });
    }

    /**
     * Same flow as the OrderDetails overload, writing to a PendingItems item.
     */
    public void imageAsBitmapRequest(String url, final PendingItems item,final int icon_loading,final int icon_error){
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        if(url == null || url.isEmpty()){
            url = "null";
        }
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                item.setImage(BitmapFactory.decodeResource(AppController.getInstance().getResources(), icon_error));
                refreshAdapters();
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean arg1) {
                if (response.getBitmap() != null) {
                    item.setImage(response.getBitmap());
                }else{
                    item.setImage(BitmapFactory.decodeResource(AppController.getInstance().getResources(), icon_loading));
                }
                refreshAdapters();
            }
        });
    }

    /**
     * Same flow again for an ItemHistory item, which takes the bitmap through setBitmap.
     */
    public void imageAsBitmapRequest(String url, final ItemHistory item,final int icon_loading,final int icon_error){
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        if(url == null || url.isEmpty()){
            url = "null";
        }
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                item.setBitmap(BitmapFactory.decodeResource(AppController.getInstance().getResources(), icon_error));
                refreshAdapters();
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean arg1) {
                if (response.getBitmap() != null) {
                    item.setBitmap(response.getBitmap());
                }else{
                    item.setBitmap(BitmapFactory.decodeResource(AppController.getInstance().getResources(), icon_loading));
                }
                refreshAdapters();
            }
        });
    }

    /**
     * Notifies the four static adapters held by the list screens, each only when set, and then
     * every adapter registered in the two shared sets; an adapter held in both places is notified
     * twice.
     */
    private void refreshAdapters(){
        //check all classes that contain lists
        if(InTransit.myAdapter!= null) {
            InTransit.myAdapter.notifyDataSetChanged();
        }
        if(ReadyToPickup.myAdapter!= null) {
            ReadyToPickup.myAdapter.notifyDataSetChanged();
        }
        if(Delivered.myAdapter!= null) {
            Delivered.myAdapter.notifyDataSetChanged();
        }
        if(OrderDetailActivity.myAdapter!= null) {
            OrderDetailActivity.myAdapter.notifyDataSetChanged();
        }

        for (BaseAdapter adapter : baseAdapters ) {
            adapter.notifyDataSetChanged();
        }
        for (BaseExpandableListAdapter adapter : baseExpandableListAdapters ) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the map from the latest request call, which holds the Authorization entry once
     * handleMessage has run.
     */
    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    /**
     * Maps Volley's method constants to names for the signature; any other constant, such as PATCH
     * or HEAD, gives an empty string, which is signed as the method and skips the body digest.
     */
    private String GetRequestType(int requestType) {
        String typeString = "";
        switch (requestType)
        {
            case Request.Method.GET:
                typeString = "GET";
                break;
            case Request.Method.POST:
                typeString = "POST";
                break;
            case Request.Method.PUT:
                typeString = "PUT";
                break;
            case Request.Method.DELETE:
                typeString = "DELETE";
                break;
        }
        return typeString;
    }

}
