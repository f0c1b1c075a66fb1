/*
 * Sends package prealerts, postalerts and invoice files to a marketplace REST API, and reports
 * each outcome to the screen that started it. Each submission method follows one path: it fills a
 * request bean from its string arguments, turns that bean into a parameter map with Jackson, and
 * POSTs the map through RequestHandler with a configured content-type header. It then parses the
 * reply into GenericResponse, and only status 200 with non-null results counts as success.
 * Outcomes reach the UI through toasts, through casting the passed Context to a known activity, or
 * through the Amazon and eBay script-action singletons. The upload method is chained after a
 * successful package prealert in two overloads, and its status integer is written on the shared
 * singleton.
 */
package controllers;

import Commons.Commons_2;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.solbenix.myaeroII.JsInjection.AmazonPrealertScriptActions;
import com.solbenix.myaeroII.JsInjection.EbayPrealertScriptActions;
import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.Prealert;
import com.solbenix.myaeroII.activities.PrealertAeroConfirmation;
import com.solbenix.myaeroII.activities.PrealertAmazonActivity;
import com.solbenix.myaeroII.activities.PrealertEbayActivity;
import com.solbenix.myaeroII.activities.PrealertEntranceActivity;
import com.solbenix.myaeroII.fragments.AmazonPrealertFragments.PrealertMessageViewer;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import handler.RequestHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.database.RestCache;
import model.invoice.ImageInvoice;

import org.json.JSONObject;

import request.Prealert.AttachFileToPackageOrPreAlertRequest;
import request.Prealert.PackagePrealertInvoiceRequest;
import request.Prealert.PackagePrealertInvoiceRequestAmazon;
import request.Prealert.PackagePrealertInvoiceRequestEbay;
import request.Prealert.PackagePrealertsRequest;

import response.Default.GenericResponse;

/**
 * Holds no request state beyond public status integers, so one instance can issue many calls. Each
 * call builds its own ObjectMapper, header map and RequestHandler, and those live only as long as
 * that call and its callbacks.
 */
public class PrealertServices {
    /**
     * Built eagerly when the class loads. Every network callback writes its status to this
     * instance, whichever instance issued the request, so code that polls a result field should
     * read it through getInstance().
     */
    private static final PrealertServices ourInstance = new PrealertServices();

    /**
     * Outcome of the latest invoice upload. AttachFileToPackageOrPreAlert sets it to -1 on the
     * calling instance when it starts. The callback or catch block then sets it on the singleton:
     * 1 when the reply has status 200 and non-null results, 0 for every other reply, parse error,
     * request error or exception thrown while sending.
     */
    public int AttachFileToPackageOrPreAlertResult = -1;
    /**
     * Each submission method resets this to -1 on the calling instance when it starts. The outer
     * catch blocks set it to 0 on the singleton when building or sending the request throws. The
     * reply callbacks in the code shown leave it untouched.
     */
    public int PackagePrealertsResult = -1;
    public int PackagePrealertsUpdateResult = -1;

    /**
     * Returns a separate instance with its own status fields. Its fields only see the -1 resets
     * made by its own calls, because all callbacks report on the singleton returned by
     * getInstance().
     */
    public static PrealertServices getNewInstance() {
        return new PrealertServices();
    }

    /**
     * Returns the instance that every callback in this class writes status into.
     */
    public static PrealertServices getInstance() {
        return ourInstance;
    }

    /**
     * Private so that instances come only from getInstance or getNewInstance.
     */
    private PrealertServices() {
    }

    /**
     * Uploads one file's data, passed as the invoice string, against a tracking or courier value
     * (clientaero) under the given file name. Success shows a green toast naming the file and
     * calls no screen method. Every failure path calls successManualPrealert(false) or
     * successAutomaticPrealert(false) when the context is one of those activities, so the screen
     * learns of a failed upload even after the prealert itself succeeded.
     */
    public void AttachFileToPackageOrPreAlert(final Context context, String ip, String token, String clientaero, String invoice, String name, String lang) {
        // Marks the upload as pending before anything can fail. Note that this writes the calling
        // instance, while the outcome below is written to the singleton.
        AttachFileToPackageOrPreAlertResult = -1;
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> params = new HashMap<String, Object>();

        // The header value comes from a string resource, so changing the body format means
        // changing that resource as well.
        headers.put("content-type", context.getString(R.string.content_type));

        // The base URL resource is a format string and the endpoint-name resource fills its
        // argument, so every method here targets the same host and differs only in the endpoint
        // resource it passes.
        String serviceUrl = context.getString(R.string.marketplace_api_url, context.getString(R.string.AttachFileToPackageOrPreAlert));
        AttachFileToPackageOrPreAlertRequest loginRequest = new AttachFileToPackageOrPreAlertRequest();
        try {
            loginRequest.setIp(ip);
            loginRequest.setToken(token);
            loginRequest.setAeroTrackOrPrealertCurrier(clientaero);
            loginRequest.setData(invoice);
            loginRequest.setFileName(name);
            loginRequest.setLang(lang);

            // The document type is fixed to "1" for every upload, and no argument lets a caller
            // change it.
            loginRequest.setDocumentType("1");

            // Jackson reads the bean through its getters and produces a map of property names to
            // values. This map is the body that RequestHandler sends.
            params = mapper.convertValue(loginRequest, Map.class);

            // A new RequestHandler with a fresh RestCache is built per call. The callbacks capture
            // context and name, which are why context is final and why name must stay effectively
            // final. The trailing 8000 is passed through to CreateObjectRequest.
            new RequestHandler(context, new RestCache()).CreateObjectRequest(serviceUrl, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // readValue throws if the reply does not map onto GenericResponse, and
                        // control then falls into the catch block below, which reports a failure.
                        GenericResponse loadArticlesResp = mapper.readValue(response.toString(), GenericResponse.class);
                        if (loadArticlesResp != null) {
                            // Both conditions must hold. A reply with status 200 but null results
                            // takes the else branch and counts as a failure, just like any other
                            // status.
                            if (loadArticlesResp.getStatus() == 200 && loadArticlesResp.getResults() != null) {
                                // Written through getInstance(), so a caller that used
                                // getNewInstance() sees this value on the singleton, not on its
                                // own object.
                                PrealertServices.getInstance().AttachFileToPackageOrPreAlertResult = 1;
                                // The file name is formatted into the success string, and
                                // AeroToast is given green as the colour. On this path no activity
                                // callback runs.
                                Commons_2.AeroToast(context, context.getResources().getString(R.string.global_invoice_upload, name), Toast.LENGTH_LONG, R.color.green);
                            } else {
                                // Failure path for a parsed reply that is not a success. The
                                // generic error toast is shown first, then the flag is set, and
                                // then the screen is told.
                                Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                PrealertServices.getInstance().AttachFileToPackageOrPreAlertResult = 0;
                                // The checks run in order, so a context that is both types gets
                                // only the manual callback. A context of any other type gets the
                                // toast and the flag but no screen callback.
                                if (context instanceof PrealertAeroConfirmation) {
                                    ((PrealertAeroConfirmation) context).successManualPrealert(false);
                                }
                                else if (context instanceof Prealert) {
                                    ((Prealert) context).successAutomaticPrealert(false);
                                }
                            }
                        } else {
                            // The reply parsed to null. It is handled exactly like an unsuccessful
                            // status.
                            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            PrealertServices.getInstance().AttachFileToPackageOrPreAlertResult = 0;
                            if (context instanceof PrealertAeroConfirmation) {
                                ((PrealertAeroConfirmation) context).successManualPrealert(false);
                            }
                            else if (context instanceof Prealert) {
                                ((Prealert) context).successAutomaticPrealert(false);
                            }
                        }
                    } catch (Exception e) {
                        // Catches mapping failures and any exception thrown by the toast or
                        // activity calls above. It reports a generic failure in the same way as
                        // the branches above.
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        PrealertServices.getInstance().AttachFileToPackageOrPreAlertResult = 0;
                        if (context instanceof PrealertAeroConfirmation) {
                            ((PrealertAeroConfirmation) context).successManualPrealert(false);
                        }
                        else if (context instanceof Prealert) {
                            ((Prealert) context).successAutomaticPrealert(false);
                        }
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    // On a transport error no toast is shown here. Only the flag is set and the
                    // screen is told.
                    PrealertServices.getInstance().AttachFileToPackageOrPreAlertResult = 0;
                    if (context instanceof PrealertAeroConfirmation) {
                        ((PrealertAeroConfirmation) context).successManualPrealert(false);
                    }
                    else if (context instanceof Prealert) {
                        ((Prealert) context).successAutomaticPrealert(false);
                    }
                }
            }, 8000);
        } catch (Exception ex) {
            // The request could not be built or sent. Only the flag and a toast report this, and
            // neither screen method is called on this path.
            getInstance().AttachFileToPackageOrPreAlertResult = 0;
            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Submits a package prealert with no file attached. On success it calls
     * successManualPrealert(true) or successAutomaticPrealert(true) on a matching context, and on
     * every reply-side failure it passes false. Whatever happens, the finally block opens the
     * prealert entrance screen afterwards.
     */
    public void PackagePrealertsRequest(final Context context, String accountId, String courierNumber, String gateway, String consignee, String packageDescription, String taxDescription, String aeroShopOrderNumber, String exonerate, String lang, String taxCode, String ip, String clientFullName, String token, String shipperName, String owner, String value, String intranetUserEmail, String clientEmail, String courierName) {
        // Resets the shared status on the calling instance. None of the callbacks below write it
        // again, so only the outer catch moves it off -1.
        PackagePrealertsResult = -1;
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> params = new HashMap<String, Object>();

        headers.put("content-type", context.getString(R.string.content_type));

        // Same host format as the upload, but with the PackagePrealert endpoint resource.
        String serviceUrl = context.getString(R.string.marketplace_api_url, context.getString(R.string.PackagePrealert));
        PackagePrealertsRequest registerRequest = new PackagePrealertsRequest();
        try {

            registerRequest.setAccountId(accountId);
            registerRequest.setCourierNumber(courierNumber);
            registerRequest.setGateway(gateway);
            registerRequest.setConsignee(consignee);
            registerRequest.setPackageDescription(packageDescription);
            registerRequest.setTaxDescription(taxDescription);
            registerRequest.setAeroShopOrderNumber(aeroShopOrderNumber);
            registerRequest.setExonerate(exonerate);
            registerRequest.setLang(lang);
            registerRequest.setTaxCode(taxCode);
            registerRequest.setIp(ip);
            registerRequest.setClientFullName(clientFullName);
            registerRequest.setToken(token);
            registerRequest.setShipperName(shipperName);
            registerRequest.setOwner(owner);
            registerRequest.setValue(value);
            registerRequest.setIntranetUserEmail(intranetUserEmail);
            registerRequest.setClientEmail(clientEmail);
            registerRequest.setCourierName(courierName);


            // The bean's properties, including the token and both email addresses, become body
            // parameters under the names Jackson derives from the getters.
            params = mapper.convertValue(registerRequest, Map.class);

            // Unlike every other method in this class, this call passes no trailing numeric
            // argument to CreateObjectRequest.
            new RequestHandler(context, new RestCache()).CreateObjectRequest(serviceUrl, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        GenericResponse loadArticlesResp = mapper.readValue(response.toString(), GenericResponse.class);
                        if (loadArticlesResp != null) {
                            // Success needs status 200 and non-null results, the same rule used by
                            // all methods here.
                            if (loadArticlesResp.getStatus() == 200 && loadArticlesResp.getResults() != null) {
                                // This overload reports success straight to the screen. The
                                // overloads that attach files report success through toasts and
                                // uploads instead.
                                if (context instanceof PrealertAeroConfirmation) {
                                    ((PrealertAeroConfirmation) context).successManualPrealert(true);
                                } else if (context instanceof Prealert){
                                    ((Prealert) context).successAutomaticPrealert(true);
                                }
                            } else {
                                // The server's errorDescriptions text is appended to the generic
                                // message. If the reply has no "results" object or no such key,
                                // getJSONObject or getString throws before the toast is built.
                                // Control then jumps to the catch, which shows the plain message
                                // and calls the screen with false once. For example,
                                // {"status":500} takes this path.
                                Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request) + response.getJSONObject("results").getString("errorDescriptions"), Toast.LENGTH_LONG).show();
                                if (context instanceof PrealertAeroConfirmation) {
                                    ((PrealertAeroConfirmation) context).successManualPrealert(false);
                                } else if (context instanceof Prealert){
                                    ((Prealert) context).successAutomaticPrealert(false);
                                }
                            }
                        } else {
                            // A null parse result is reported without server detail.
                            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            if (context instanceof PrealertAeroConfirmation) {
                                ((PrealertAeroConfirmation) context).successManualPrealert(false);
                            } else if (context instanceof Prealert){
                                ((Prealert) context).successAutomaticPrealert(false);
                            }
                        }
                    } catch (Exception e) {
                        // Handles mapping errors, as well as a missing errorDescriptions field
                        // from the branch above.
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        if (context instanceof PrealertAeroConfirmation) {
                            ((PrealertAeroConfirmation) context).successManualPrealert(false);
                        } else if (context instanceof Prealert){
                            ((Prealert) context).successAutomaticPrealert(false);
                        }
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    // On a transport error the screen is told of failure, but no toast is shown.
                    if (context instanceof PrealertAeroConfirmation) {
                        ((PrealertAeroConfirmation) context).successManualPrealert(false);
                    } else if (context instanceof Prealert){
                        ((Prealert) context).successAutomaticPrealert(false);
                    }
                }
            });

        } catch (Exception ex) {
            // Flag and toast only. The finally block below still runs and navigates away.
            getInstance().PackagePrealertsResult = 0;
            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        } finally {
            // Runs after CreateObjectRequest returns or after the try throws. This means the
            // entrance screen is started on both paths, with nothing here tied to when the
            // callbacks fire.
            Intent i = new Intent(context, PrealertEntranceActivity.class);
            // Starting an activity from a Context that may not be an Activity requires
            // FLAG_ACTIVITY_NEW_TASK. Without it, startActivity fails for an application or
            // service context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tells the entrance screen to refresh when it opens.
            i.putExtra("refresh", true);
            context.startActivity(i);
        }
    }

    /**
     * Submits a package prealert and, once the server accepts it, uploads every invoice in
     * invoiceFilesList against curierTrack. Success shows a green toast rather than calling the
     * screen. After that, each upload reports its own success toast or screen failure through
     * AttachFileToPackageOrPreAlert.
     */
    public void PackagePrealertsRequest(final Context context, String accountId, String courierNumber, String gateway, String consignee, String packageDescription, String taxDescription, String aeroShopOrderNumber, String exonerate, String lang, String taxCode, String ip, String clientFullName, String token, String shipperName, String owner, String value, String intranetUserEmail, String clientEmail, String courierName, List<ImageInvoice> invoiceFilesList, String curierTrack) {
        // Reset on the calling instance, in the same way as the other overloads.
        PackagePrealertsResult = -1;
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> params = new HashMap<String, Object>();

        headers.put("content-type", context.getString(R.string.content_type));

        // Posts to the same PackagePrealert endpoint as the file-less overload. Only the follow-up
        // uploads differ.
        String serviceUrl = context.getString(R.string.marketplace_api_url, context.getString(R.string.PackagePrealert));
        PackagePrealertsRequest registerRequest = new PackagePrealertsRequest();
        try {

            registerRequest.setAccountId(accountId);
            registerRequest.setCourierNumber(courierNumber);
            registerRequest.setGateway(gateway);
            registerRequest.setConsignee(consignee);
            registerRequest.setPackageDescription(packageDescription);
            registerRequest.setTaxDescription(taxDescription);
            registerRequest.setAeroShopOrderNumber(aeroShopOrderNumber);
            registerRequest.setExonerate(exonerate);
            registerRequest.setLang(lang);
            registerRequest.setTaxCode(taxCode);
            registerRequest.setIp(ip);
            registerRequest.setClientFullName(clientFullName);
            registerRequest.setToken(token);
            registerRequest.setShipperName(shipperName);
            registerRequest.setOwner(owner);
            registerRequest.setValue(value);
            registerRequest.setIntranetUserEmail(intranetUserEmail);
            registerRequest.setClientEmail(clientEmail);
            registerRequest.setCourierName(courierName);


            // The invoice list and curierTrack are not part of this body. They are used only after
            // a successful reply.
            params = mapper.convertValue(registerRequest, Map.class);

            // The lambda in the success branch captures ip, token, curierTrack, lang and
            // invoiceFilesList, so they must stay effectively final.
            new RequestHandler(context, new RestCache()).CreateObjectRequest(serviceUrl, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        GenericResponse loadArticlesResp = mapper.readValue(response.toString(), GenericResponse.class);
                        if (loadArticlesResp != null) {
                            if (loadArticlesResp.getStatus() == 200 && loadArticlesResp.getResults() != null) {
                                // A success toast is shown before any upload starts, so it
                                // confirms the prealert and not the files.
                                Commons_2.AeroToast(context, context.getResources().getString(R.string.prealert_success_message), Toast.LENGTH_LONG, R.color.green);
                                // An empty list leaves the success toast as the only outcome: no
                                // upload and no screen callback. A null list throws here and falls
                                // into the catch below, which calls the screen with false even
                                // though the prealert was accepted.
                                for (ImageInvoice invoice: invoiceFilesList) {
                                    // The Runnable is run at once on the current thread, so this
                                    // is an ordinary sequential call per invoice. Each call starts
                                    // its own request, and all of them report into the one shared
                                    // upload status field. That field ends up holding whichever
                                    // upload's callback writes last.
                                    Runnable myRunnable = () -> AttachFileToPackageOrPreAlert(context, ip, token, curierTrack, invoice.getImage(), invoice.getName(), lang);
                                    myRunnable.run();
                                }
                            } else {
                                // The errorDescriptions lookup follows the same rule as the
                                // file-less overload: a missing field throws and ends in the catch
                                // with the plain message.
                                Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request) + response.getJSONObject("results").getString("errorDescriptions"), Toast.LENGTH_LONG).show();
                                if (context instanceof PrealertAeroConfirmation) {
                                    ((PrealertAeroConfirmation) context).successManualPrealert(false);
                                } else if (context instanceof Prealert){
                                    ((Prealert) context).successAutomaticPrealert(false);
                                }
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            if (context instanceof PrealertAeroConfirmation) {
                                ((PrealertAeroConfirmation) context).successManualPrealert(false);
                            } else if (context instanceof Prealert){
                                ((Prealert) context).successAutomaticPrealert(false);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        if (context instanceof PrealertAeroConfirmation) {
                            ((PrealertAeroConfirmation) context).successManualPrealert(false);
                        } else if (context instanceof Prealert){
                            ((Prealert) context).successAutomaticPrealert(false);
                        }
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    // A transport error on the prealert means no upload is attempted.
                    if (context instanceof PrealertAeroConfirmation) {
                        ((PrealertAeroConfirmation) context).successManualPrealert(false);
                    } else if (context instanceof Prealert){
                        ((Prealert) context).successAutomaticPrealert(false);
                    }
                }
            }, 10000);

        } catch (Exception ex) {
            // If building or sending the prealert throws, no upload happens either.
            getInstance().PackagePrealertsResult = 0;
            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        } finally {
            // The entrance screen is started right after the request is handed off, as in the
            // other prealert overloads.
            Intent i = new Intent(context, PrealertEntranceActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("refresh", true);
            context.startActivity(i);
        }
    }

    /**
     * Like the list overload, but it takes a single file as data plus name. It uploads that file
     * against curierTrack only after the prealert succeeds, and it shows no toast of its own on
     * success.
     */
    public void PackagePrealertsRequest(final Context context, String accountId, String courierNumber, String gateway, String consignee, String packageDescription, String taxDescription, String aeroShopOrderNumber, String exonerate, String lang, String taxCode, String ip, String clientFullName, String token, String shipperName, String owner, String value, String intranetUserEmail, String clientEmail, String courierName, String invoiceFiles, String fileName, String curierTrack) {
        PackagePrealertsResult = -1;
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> params = new HashMap<String, Object>();

        headers.put("content-type", context.getString(R.string.content_type));

        // Same PackagePrealert endpoint. The file fields never enter this body.
        String serviceUrl = context.getString(R.string.marketplace_api_url, context.getString(R.string.PackagePrealert));
        PackagePrealertsRequest registerRequest = new PackagePrealertsRequest();
        try {
            registerRequest.setAccountId(accountId);
            registerRequest.setCourierNumber(courierNumber);
            registerRequest.setGateway(gateway);
            registerRequest.setConsignee(consignee);
            registerRequest.setPackageDescription(packageDescription);
            registerRequest.setTaxDescription(taxDescription);
            registerRequest.setAeroShopOrderNumber(aeroShopOrderNumber);
            registerRequest.setExonerate(exonerate);
            registerRequest.setLang(lang);
            registerRequest.setTaxCode(taxCode);
            registerRequest.setIp(ip);
            registerRequest.setClientFullName(clientFullName);
            registerRequest.setToken(token);
            registerRequest.setShipperName(shipperName);
            registerRequest.setOwner(owner);
            registerRequest.setValue(value);
            registerRequest.setIntranetUserEmail(intranetUserEmail);
            registerRequest.setClientEmail(clientEmail);
            registerRequest.setCourierName(courierName);

            // The file data and fileName stay out of this map and are sent only by the follow-up
            // upload.
            params = mapper.convertValue(registerRequest, Map.class);

            new RequestHandler(context, new RestCache()).CreateObjectRequest(serviceUrl, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        GenericResponse loadArticlesResp = mapper.readValue(response.toString(), GenericResponse.class);
                        if (loadArticlesResp != null) {
                            if (loadArticlesResp.getStatus() == 200 && loadArticlesResp.getResults() != null) {
                                // Qualifying with PrealertServices.this calls the upload on the
                                // instance that sent this prealert, not on the singleton. The
                                // upload's -1 reset lands on that instance, while its outcome
                                // lands on the singleton. Any success toast seen comes from the
                                // upload, not from the prealert.
                                PrealertServices.this.AttachFileToPackageOrPreAlert(context, ip, token, curierTrack, invoiceFiles, fileName, lang);

                            } else {
                                // Server detail is appended here, and a missing errorDescriptions
                                // field falls into the catch as in the other overloads.
                                Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request) + response.getJSONObject("results").getString("errorDescriptions"), Toast.LENGTH_LONG).show();
                                if (context instanceof PrealertAeroConfirmation) {
                                    ((PrealertAeroConfirmation) context).successManualPrealert(false);
                                } else if (context instanceof Prealert){
                                    ((Prealert) context).successAutomaticPrealert(false);
                                }
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            if (context instanceof PrealertAeroConfirmation) {
                                ((PrealertAeroConfirmation) context).successManualPrealert(false);
                            } else if (context instanceof Prealert){
                                ((Prealert) context).successAutomaticPrealert(false);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        if (context instanceof PrealertAeroConfirmation) {
                            ((PrealertAeroConfirmation) context).successManualPrealert(false);
                        } else if (context instanceof Prealert){
                            ((Prealert) context).successAutomaticPrealert(false);
                        }
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    // A transport error on the prealert skips the upload and tells the screen of
                    // failure.
                    if (context instanceof PrealertAeroConfirmation) {
                        ((PrealertAeroConfirmation) context).successManualPrealert(false);
                    } else if (context instanceof Prealert){
                        ((Prealert) context).successAutomaticPrealert(false);
                    }
                }
            }, 10000);

        } catch (Exception ex) {
            getInstance().PackagePrealertsResult = 0;
            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        } finally {
            // Opens the entrance screen with refresh set, whether the try finished or threw.
            Intent i = new Intent(context, PrealertEntranceActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("refresh", true);
            context.startActivity(i);
        }
    }

    /**
     * Sends a prealert that includes invoice data in the body, to the PackagePrealertInvoice
     * endpoint. Outcomes go to focusToMessageViwer on a PrealertAmazonActivity context, with the
     * PrealertCreated style on success and ERROR otherwise. A context of any other type only gets
     * toasts.
     */
    public void PackagePrealertInvoice(final Context context, String accountId,String courierNumber,String gateway,String consignee,String packageDescription,String taxDescription,String aeroShopOrderNumber,String exonerate,String lang,String taxCode,String ip,String clientFullName,String token,String shipperName,String owner,String value,String intranetUserEmail,String clientEmail,String courierName,String invoiceData) {
        PackagePrealertsResult = -1;
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> params = new HashMap<String, Object>();

        headers.put("content-type", context.getString(R.string.content_type));

        // Uses the invoice-specific endpoint resource, with the same base URL format.
        String serviceUrl = context.getString(R.string.marketplace_api_url, context.getString(R.string.PackagePrealertInvoice));
        PackagePrealertInvoiceRequest registerRequest = new PackagePrealertInvoiceRequest();
        try {

            registerRequest.setAccountId(accountId);
            registerRequest.setCourierNumber(courierNumber);
            registerRequest.setGateway(gateway);
            registerRequest.setConsignee(consignee);
            registerRequest.setPackageDescription(packageDescription);
            registerRequest.setTaxDescription(taxDescription);
            registerRequest.setAeroShopOrderNumber(aeroShopOrderNumber);
            registerRequest.setExonerate(exonerate);
            registerRequest.setLang(lang);
            registerRequest.setTaxCode(taxCode);
            registerRequest.setIp(ip);
            registerRequest.setClientFullName(clientFullName);
            registerRequest.setToken(token);
            registerRequest.setShipperName(shipperName);
            registerRequest.setOwner(owner);
            registerRequest.setValue(value);
            registerRequest.setIntranetUserEmail(intranetUserEmail);
            registerRequest.setClientEmail(clientEmail);
            registerRequest.setCourierName(courierName);
            // The invoice data is sent as one string here, unlike the Amazon and eBay variants,
            // which take an array.
            registerRequest.setInvoiceData(invoiceData);
            registerRequest.setShipperName(shipperName);


            params = mapper.convertValue(registerRequest, Map.class);

            new RequestHandler(context, new RestCache()).CreateObjectRequest(serviceUrl, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        GenericResponse loadArticlesResp = mapper.readValue(response.toString(), GenericResponse.class);
                        if (loadArticlesResp != null) {
                            if (loadArticlesResp.getStatus() == 200 && loadArticlesResp.getResults() != null) {
                                // The activity itself is cast and asked to show the created style.
                                // No toast is shown on success.
                                if (context instanceof PrealertAmazonActivity) {
                                    (((PrealertAmazonActivity) context)).focusToMessageViwer(PrealertMessageViewer.StyleView.PrealertCreated);
                                }
                            } else {
                                // Both the error toast and the ERROR style are shown for an
                                // unsuccessful reply.
                                Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                if (context instanceof PrealertAmazonActivity) {
                                    (((PrealertAmazonActivity) context)).focusToMessageViwer(PrealertMessageViewer.StyleView.ERROR);
                                }
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            if (context instanceof PrealertAmazonActivity) {
                                (((PrealertAmazonActivity) context)).focusToMessageViwer(PrealertMessageViewer.StyleView.ERROR);
                            }
                        }
                    } catch (Exception e) {
                        // A mapping failure is also shown as the ERROR style.
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        if (context instanceof PrealertAmazonActivity) {
                            (((PrealertAmazonActivity) context)).focusToMessageViwer(PrealertMessageViewer.StyleView.ERROR);
                        }
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    // A transport error switches to the ERROR style and shows no toast.
                    if (context instanceof PrealertAmazonActivity) {
                        (((PrealertAmazonActivity) context)).focusToMessageViwer(PrealertMessageViewer.StyleView.ERROR);
                    }
                }
            }, 10000);

        } catch (Exception ex) {
            // Building or sending failed. The flag and toast report this, but the message view is
            // not switched.
            getInstance().PackagePrealertsResult = 0;
            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        } finally {
            // Like the generic prealert overloads, this opens the entrance screen with refresh
            // set, whatever the outcome.
            Intent i = new Intent(context, PrealertEntranceActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("refresh", true);
            context.startActivity(i);
        }
    }

    /**
     * Sends an Amazon prealert in which the item descriptions and invoice data are both arrays.
     * Results are shown through the AmazonPrealertScriptActions singleton, and only when the
     * context is a PrealertAmazonActivity. The finally block is empty, so unlike the generic
     * methods the user stays on the current screen.
     */
    public void PackagePrealertInvoiceAmazon(final Context context, String accountId,String courierNumber,String gateway,String consignee, String[] packageDescription,String taxDescription,String aeroShopOrderNumber,String exonerate,String lang,String taxCode,String ip,String clientFullName,String token,String shipperName,String owner,String value,String intranetUserEmail,String clientEmail,String courierName,String[] invoiceData) {
        PackagePrealertsResult = -1;
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> params = new HashMap<String, Object>();

        headers.put("content-type", context.getString(R.string.content_type));

        // Uses the Amazon-specific invoice endpoint resource.
        String serviceUrl = context.getString(R.string.marketplace_api_url, context.getString(R.string.PackagePrealertInvoiceAmazon));
        PackagePrealertInvoiceRequestAmazon registerRequest = new PackagePrealertInvoiceRequestAmazon();
        try {
            registerRequest.setAccountId(accountId);
            registerRequest.setCourierNumber(courierNumber);
            registerRequest.setGateway(gateway);
            registerRequest.setConsignee(consignee);
            // The description array goes through setDescriptions, not setPackageDescription, so
            // the body carries it under the name derived from that property.
            registerRequest.setDescriptions(packageDescription);
            registerRequest.setTaxDescription(taxDescription);
            registerRequest.setAeroShopOrderNumber(aeroShopOrderNumber);
            registerRequest.setExonerate(exonerate);
            registerRequest.setLang(lang);
            registerRequest.setTaxCode(taxCode);
            registerRequest.setIp(ip);
            registerRequest.setClientFullName(clientFullName);
            registerRequest.setToken(token);
            registerRequest.setShipperName(shipperName);
            registerRequest.setOwner(owner);
            registerRequest.setValue(value);
            registerRequest.setIntranetUserEmail(intranetUserEmail);
            registerRequest.setClientEmail(clientEmail);
            registerRequest.setCourierName(courierName);
            // The invoice data array is carried in the map as-is, so the body holds a list of
            // entries rather than one string.
            registerRequest.setInvoiceData(invoiceData);
            registerRequest.setShipperName(shipperName);


            params = mapper.convertValue(registerRequest, Map.class);
            JSONObject bodyParams = new JSONObject(params);

            // The request map built above is sent, with the same success rule as the other
            // methods.
            new RequestHandler(context, new RestCache()).CreateObjectRequest(serviceUrl, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        GenericResponse loadArticlesResp = mapper.readValue(response.toString(), GenericResponse.class);
                        if (loadArticlesResp != null) {
                            if (loadArticlesResp.getStatus() == 200 && loadArticlesResp.getResults() != null) {
                                // The context type acts only as a guard. The style change goes to
                                // the script-action singleton, not to the activity object.
                                if (context instanceof PrealertAmazonActivity) {
                                    AmazonPrealertScriptActions.getInstance().ToStyle(PrealertMessageViewer.StyleView.PrealertCreated);
                                }
                            } else {
                                // An unsuccessful status switches to the ERROR style without a
                                // toast.
                                if (context instanceof PrealertAmazonActivity) {
                                    AmazonPrealertScriptActions.getInstance().ToStyle(PrealertMessageViewer.StyleView.ERROR);
                                }
                            }
                        } else {
                            // A null parse result shows both a toast and the ERROR style.
                            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            if (context instanceof PrealertAmazonActivity) {
                                AmazonPrealertScriptActions.getInstance().ToStyle(PrealertMessageViewer.StyleView.ERROR);
                            }
                        }
                    } catch (Exception e) {
                        // A mapping failure shows a toast and the ERROR style.
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        if (context instanceof PrealertAmazonActivity) {
                            AmazonPrealertScriptActions.getInstance().ToStyle(PrealertMessageViewer.StyleView.ERROR);
                        }
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    // A transport error shows the ERROR style with no toast.
                    if (context instanceof PrealertAmazonActivity) {
                        AmazonPrealertScriptActions.getInstance().ToStyle(PrealertMessageViewer.StyleView.ERROR);
                    }
                }
            }, 10000);

        } catch (Exception ex) {
            // If building or sending throws, only the flag and a toast report it. The script style
            // is not changed here.
            getInstance().PackagePrealertsResult = 0;
            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        } finally {

        }
    }

    /**
     * Sends an eBay prealert with a single description string and an array of invoice data.
     * Results are shown through the EbayPrealertScriptActions singleton, guarded by a
     * PrealertEbayActivity context. There is no navigation afterwards, since the finally block is
     * empty.
     */
    public void PackagePrealertInvoiceEbay(final Context context, String accountId,String courierNumber,String gateway,String consignee,String packageDescription,String taxDescription,String aeroShopOrderNumber,String exonerate,String lang,String taxCode,String ip,String clientFullName,String token,String shipperName,String owner,String value,String intranetUserEmail,String clientEmail,String courierName,String[] invoiceData) {
        PackagePrealertsResult = -1;
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> params = new HashMap<String, Object>();

        headers.put("content-type", context.getString(R.string.content_type));

        // Uses the eBay-specific invoice endpoint resource.
        String serviceUrl = context.getString(R.string.marketplace_api_url, context.getString(R.string.PackagePrealertInvoiceEbay));
        PackagePrealertInvoiceRequestEbay registerRequest = new PackagePrealertInvoiceRequestEbay();
        try {
            registerRequest.setAccountId(accountId);
            registerRequest.setCourierNumber(courierNumber);
            registerRequest.setGateway(gateway);
            registerRequest.setConsignee(consignee);
            // The eBay body takes one description string, where the Amazon body takes an array.
            registerRequest.setPackageDescription(packageDescription);
            registerRequest.setTaxDescription(taxDescription);
            registerRequest.setAeroShopOrderNumber(aeroShopOrderNumber);
            registerRequest.setExonerate(exonerate);
            registerRequest.setLang(lang);
            registerRequest.setTaxCode(taxCode);
            registerRequest.setIp(ip);
            registerRequest.setClientFullName(clientFullName);
            registerRequest.setToken(token);
            registerRequest.setShipperName(shipperName);
            registerRequest.setOwner(owner);
            registerRequest.setValue(value);
            registerRequest.setIntranetUserEmail(intranetUserEmail);
            registerRequest.setClientEmail(clientEmail);
            registerRequest.setCourierName(courierName);
            // The invoice data array is carried in the map as-is.
            registerRequest.setInvoiceData(invoiceData);
            registerRequest.setShipperName(shipperName);

            params = mapper.convertValue(registerRequest, Map.class);

            new RequestHandler(context, new RestCache()).CreateObjectRequest(serviceUrl, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        GenericResponse loadArticlesResp = mapper.readValue(response.toString(), GenericResponse.class);
                        if (loadArticlesResp != null) {
                            if (loadArticlesResp.getStatus() == 200 && loadArticlesResp.getResults() != null) {
                                if (context instanceof PrealertEbayActivity) {
                                    // Written fully qualified because the imported
                                    // PrealertMessageViewer is the Amazon fragment's class. The
                                    // eBay fragment's class has the same simple name, so its
                                    // StyleView constants can only be reached by full name.
                                    EbayPrealertScriptActions.getInstance().ToStyle(com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer.StyleView.PrealertCreated);
                                }
                            } else {
                                // An unsuccessful eBay reply shows a toast as well as the ERROR
                                // style.
                                Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                if (context instanceof PrealertEbayActivity) {
                                    EbayPrealertScriptActions.getInstance().ToStyle(com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer.StyleView.ERROR);
                                }
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            if (context instanceof PrealertEbayActivity) {
                                EbayPrealertScriptActions.getInstance().ToStyle(com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer.StyleView.ERROR);
                            }
                        }
                    } catch (Exception e) {
                        // A mapping failure shows a toast and the ERROR style.
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        if (context instanceof PrealertEbayActivity) {
                            EbayPrealertScriptActions.getInstance().ToStyle(com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer.StyleView.ERROR);
                        }
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    // A transport error shows the ERROR style with no toast.
                    if (context instanceof PrealertEbayActivity) {
                        EbayPrealertScriptActions.getInstance().ToStyle(com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer.StyleView.ERROR);
                    }
                }
            }, 10000);

        } catch (Exception ex) {
            // When building or sending throws, the eBay variant switches to the ERROR style before
            // setting the flag and showing the toast.
            if (context instanceof PrealertEbayActivity) {
                EbayPrealertScriptActions.getInstance().ToStyle(com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer.StyleView.ERROR);
            }
            getInstance().PackagePrealertsResult = 0;
            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        } finally {

        }
    }

    /**
     * Sends an Amazon postalert. The body matches the Amazon prealert, plus the aero tracking
     * value from clientAero, and it goes to the postalert endpoint. The success style is
     * PostAlertCreated and every failure style is PostAlertError, shown through the Amazon
     * script-action singleton when the context is a PrealertAmazonActivity.
     */
    public void PackagePostalertInvoiceAmazon(final Context context, String accountId,String courierNumber,String gateway,String consignee, String[] packageDescription,String taxDescription,String aeroShopOrderNumber,String exonerate,String lang,String taxCode,String ip,String clientFullName,String token,String shipperName,String owner,String value,String intranetUserEmail,String clientEmail,String courierName,String[] invoiceData, String clientAero) {
        PackagePrealertsResult = -1;
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> params = new HashMap<String, Object>();

        headers.put("content-type", context.getString(R.string.content_type));

        // Uses the Amazon postalert endpoint resource.
        String serviceUrl = context.getString(R.string.marketplace_api_url, context.getString(R.string.PackagePostalertInvoiceAmazon));
        PackagePrealertInvoiceRequestAmazon registerRequest = new PackagePrealertInvoiceRequestAmazon();
        try {
            registerRequest.setAccountId(accountId);
            registerRequest.setCourierNumber(courierNumber);
            registerRequest.setGateway(gateway);
            registerRequest.setConsignee(consignee);
            // The array of descriptions is set the same way as in the Amazon prealert.
            registerRequest.setDescriptions(packageDescription);
            registerRequest.setTaxDescription(taxDescription);
            registerRequest.setAeroShopOrderNumber(aeroShopOrderNumber);
            registerRequest.setExonerate(exonerate);
            registerRequest.setLang(lang);
            registerRequest.setTaxCode(taxCode);
            registerRequest.setIp(ip);
            registerRequest.setClientFullName(clientFullName);
            registerRequest.setToken(token);
            registerRequest.setShipperName(shipperName);
            registerRequest.setOwner(owner);
            registerRequest.setValue(value);
            registerRequest.setIntranetUserEmail(intranetUserEmail);
            registerRequest.setClientEmail(clientEmail);
            registerRequest.setCourierName(courierName);
            registerRequest.setInvoiceData(invoiceData);
            registerRequest.setShipperName(shipperName);
            // The tracking value is the only field this body adds to the Amazon prealert body.
            registerRequest.setAeroTrack(clientAero);

            params = mapper.convertValue(registerRequest, Map.class);
            JSONObject bodyParams = new JSONObject(params);

            new RequestHandler(context, new RestCache()).CreateObjectRequest(serviceUrl, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        GenericResponse loadArticlesResp = mapper.readValue(response.toString(), GenericResponse.class);
                        if (loadArticlesResp != null) {
                            if (loadArticlesResp.getStatus() == 200 && loadArticlesResp.getResults() != null) {
                                if (context instanceof PrealertAmazonActivity) {
                                    // On success the postalert-specific created style is used
                                    // instead of PrealertCreated.
                                    AmazonPrealertScriptActions.getInstance().ToStyle(PrealertMessageViewer.StyleView.PostAlertCreated);
                                }
                            } else {
                                // An unsuccessful status switches to PostAlertError without a
                                // toast.
                                if (context instanceof PrealertAmazonActivity) {
                                    AmazonPrealertScriptActions.getInstance().ToStyle(PrealertMessageViewer.StyleView.PostAlertError);
                                }
                            }
                        } else {
                            // A null parse result shows a toast and PostAlertError.
                            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            if (context instanceof PrealertAmazonActivity) {
                                AmazonPrealertScriptActions.getInstance().ToStyle(PrealertMessageViewer.StyleView.PostAlertError);
                            }
                        }
                    } catch (Exception e) {
                        // A mapping failure shows a toast and PostAlertError.
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        if (context instanceof PrealertAmazonActivity) {
                            AmazonPrealertScriptActions.getInstance().ToStyle(PrealertMessageViewer.StyleView.PostAlertError);
                        }
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    // A transport error shows PostAlertError with no toast.
                    if (context instanceof PrealertAmazonActivity) {
                        AmazonPrealertScriptActions.getInstance().ToStyle(PrealertMessageViewer.StyleView.PostAlertError);
                    }
                }
            }, 10000);

        } catch (Exception ex) {
            // If building or sending throws, only the flag and a toast report it, and no style
            // change is made.
            getInstance().PackagePrealertsResult = 0;
            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        } finally {

        }
    }

    /**
     * Sends an eBay postalert. The body matches the eBay prealert, plus the aero tracking value
     * from clientAero. Outcomes are shown through EbayPrealertScriptActions with the
     * PostalertCreated or PostAlertError styles when the context is a PrealertEbayActivity.
     * Nothing is launched afterwards.
     */
    public void PackagePostalertInvoiceEbay(final Context context, String accountId,String courierNumber,String gateway,String consignee,String packageDescription,String taxDescription,String aeroShopOrderNumber,String exonerate,String lang,String taxCode,String ip,String clientFullName,String token,String shipperName,String owner,String value,String intranetUserEmail,String clientEmail,String courierName,String[] invoiceData, String clientAero) {
        PackagePrealertsResult = -1;
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> params = new HashMap<String, Object>();

        headers.put("content-type", context.getString(R.string.content_type));

        // Uses the eBay postalert endpoint resource.
        String serviceUrl = context.getString(R.string.marketplace_api_url, context.getString(R.string.PackagePostalertInvoiceEbay));
        PackagePrealertInvoiceRequestEbay registerRequest = new PackagePrealertInvoiceRequestEbay();
        try {
            registerRequest.setAccountId(accountId);
            registerRequest.setCourierNumber(courierNumber);
            registerRequest.setGateway(gateway);
            registerRequest.setConsignee(consignee);
            registerRequest.setPackageDescription(packageDescription);
            registerRequest.setTaxDescription(taxDescription);
            registerRequest.setAeroShopOrderNumber(aeroShopOrderNumber);
            registerRequest.setExonerate(exonerate);
            registerRequest.setLang(lang);
            registerRequest.setTaxCode(taxCode);
            registerRequest.setIp(ip);
            registerRequest.setClientFullName(clientFullName);
            registerRequest.setToken(token);
            registerRequest.setShipperName(shipperName);
            registerRequest.setOwner(owner);
            registerRequest.setValue(value);
            registerRequest.setIntranetUserEmail(intranetUserEmail);
            registerRequest.setClientEmail(clientEmail);
            registerRequest.setCourierName(courierName);
            // The invoice data array is carried in the map as-is.
            registerRequest.setInvoiceData(invoiceData);
            registerRequest.setShipperName(shipperName);
            // The tracking value is the only field this body adds to the eBay prealert body.
            registerRequest.setAeroTrack(clientAero);

            params = mapper.convertValue(registerRequest, Map.class);

            new RequestHandler(context, new RestCache()).CreateObjectRequest(serviceUrl, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        GenericResponse loadArticlesResp = mapper.readValue(response.toString(), GenericResponse.class);
                        if (loadArticlesResp != null) {
                            if (loadArticlesResp.getStatus() == 200 && loadArticlesResp.getResults() != null) {
                                if (context instanceof PrealertEbayActivity) {
                                    // The eBay viewer's created constant is spelled
                                    // PostalertCreated, while its error constant is spelled
                                    // PostAlertError.
                                    EbayPrealertScriptActions.getInstance().ToStyle(com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer.StyleView.PostalertCreated);
                                }
                            } else {
                                // An unsuccessful eBay postalert reply shows a toast together with
                                // PostAlertError.
                                Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                if (context instanceof PrealertEbayActivity) {
                                    EbayPrealertScriptActions.getInstance().ToStyle(com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer.StyleView.PostAlertError);
                                }
                            }
                        } else {
                            // A null parse result shows a toast and PostAlertError.
                            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            if (context instanceof PrealertEbayActivity) {
                                EbayPrealertScriptActions.getInstance().ToStyle(com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer.StyleView.PostAlertError);
                            }
                        }
                    } catch (Exception e) {
                        // A mapping failure shows a toast and PostAlertError.
                        Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        if (context instanceof PrealertEbayActivity) {
                            EbayPrealertScriptActions.getInstance().ToStyle(com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer.StyleView.PostAlertError);
                        }
                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    // A transport error shows PostAlertError with no toast.
                    if (context instanceof PrealertEbayActivity) {
                        EbayPrealertScriptActions.getInstance().ToStyle(com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer.StyleView.PostAlertError);
                    }
                }
            }, 10000);

        } catch (Exception ex) {
            // When building or sending throws, PostAlertError is shown first, and then the flag
            // and toast follow, as in the eBay prealert.
            if (context instanceof PrealertEbayActivity) {
                EbayPrealertScriptActions.getInstance().ToStyle(com.solbenix.myaeroII.fragments.EbayPrealertFragments.PrealertMessageViewer.StyleView.PostAlertError);
            }
            getInstance().PackagePrealertsResult = 0;
            Toast.makeText(context, context.getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        } finally {

        }
    }
}
