/*
 * Carries one package prealert as mutable fields and moves it between several forms: a user-login
 * JSON plus SharedPreferences, a flat package JSON, and two JSONObject outputs. toJson writes the
 * keys that the single-string constructor reads, so a prealert can be stored as text and rebuilt.
 * toFlatRequest builds a separate payload with a namespace, a method name and a fixed SOAP action.
 * Parsing and building each run inside a try that logs and carries on, so a failure there leaves a
 * partly filled object rather than an exception.
 */
package model.prealert;

import android.content.SharedPreferences;
import android.util.Log;

import model.loginData.SolbenixUser;

import org.json.JSONObject;

import utils.Utils;

public class SolbenixPrealert
{
    /**
     * These defaults survive wherever a constructor stops early; the package-JSON constructor maps
     * empty strings to 0, 0.0 or false rather than to them.
     */
    private String token = "";
    private String gateway = "";
    private int accountNumber = 0;
    private String clientFullName = "";
    private String clientEmail = "";
    private String courierNumber = "";
    private String courierName = "";
    private String shipperName = "";
    private Double value = 0.0;
    private String consignee = "";
    private String packageDescription = "";
    private String taxDescription = "";
    private String taxCode = "";
    private boolean exonerate = false;
    private String intranetUserEmail = "";
    private int language = 0;
    /**
     * Starts true; the package-JSON constructor turns an empty owner string into false, and
     * toFlatRequest sends 1 whatever this holds.
     */
    private boolean owner = true;
    /**
     * Starts at -1, but an empty AeroShopOrderNumber string in the package JSON gives 0;
     * toFlatRequest does not send it.
     */
    private int AeroShopOrderNumber = -1;
    private String WebServiceSecurity_User = "";
    private String WebServiceSecurity_Password = "";
    private String IP_Address = "";
    /**
     * Used only by the login constructor, to turn the user's language into a numeric code.
     */
    private Utils utils;

    /**
     * Builds a prealert for the signed-in user: json is wrapped in a SolbenixUser that supplies
     * identity and account data, while the web-service user, password and intranet email come from
     * sharedPreferences, each defaulting to an empty string. The steps run in order inside one
     * try, so a failure stops at that step and every later field keeps its default.
     */
    public SolbenixPrealert(String json, SharedPreferences sharedPreferences)
    {
        utils = new Utils();

        try {

            JSONObject jsonObject = new JSONObject(json);
            SolbenixUser solbenixUser = new SolbenixUser(jsonObject);

            this.setWebServiceSecurity_User(sharedPreferences.getString("solbenix_ws_service_user", ""));
            this.setWebServiceSecurity_Password(sharedPreferences.getString("solbenix_ws_service_password", ""));

            this.setToken(solbenixUser.getToken());

            this.setGateway(solbenixUser.getGateway());

            // Integer.parseInt throws on an empty or non-numeric account number, such as "AB12",
            // which skips every later step from the client name onward.
            this.setAccountNumber(Integer.parseInt(solbenixUser.getAccountNumber()));

            this.setClientFullName(solbenixUser.getClientFullName());

            this.setClientEmail(solbenixUser.getClientEmail());

            this.setConsignee(solbenixUser.getClientFullName() + " " + this.gateway + " - " + solbenixUser.getPersonID());

            this.setIntranetUserEmail(sharedPreferences.getString("solbenix_ws_intranet_user_email", ""));

            // The converter's String result must be numeric, since parseInt of anything else
            // throws and skips the remaining steps.
            this.setLanguage(Integer.parseInt(utils.convertSolbenixUserLanguage(solbenixUser.getLanguage())));

            this.setOwner(true);

            // Replaces the consignee set above, so the stored text ends as full name, gateway and
            // account number, e.g. "Full Name GW - 1234" for gateway GW and account 1234; the
            // person ID does not survive.
            this.setConsignee(solbenixUser.getClientFullName() + " " + solbenixUser.getGateway() + " - " + solbenixUser.getAccountNumber());

        } catch (Exception e) {
            Log.w("Solbenix prealert", e);
        }
    }

    /**
     * Leaves every field at its declared default; values then come only from the setters.
     */
    public SolbenixPrealert() {
        utils = new Utils();
    }

    /**
     * Rebuilds a prealert from the text toJson produced. An empty string skips parsing and keeps
     * the defaults; packageJSON must not be null, as isEmpty runs outside the try. Each key is
     * read with getString, which throws on a missing key, so parsing stops there and every later
     * field keeps its default.
     */
    public SolbenixPrealert(String packageJSON) {

        utils = new Utils();

        if (!packageJSON.isEmpty()){

            try {

                JSONObject jsonObject=new JSONObject(packageJSON);

                token = jsonObject.getString("token");

                gateway = jsonObject.getString("gateway");

                // Numeric and boolean keys share one rule: an empty string gives 0, 0.0 or false,
                // otherwise the text is parsed, so "1234" gives 1234, while non-numeric text
                // throws and ends parsing.
                accountNumber = jsonObject.getString("accountNumber").isEmpty() ? 0 : Integer.parseInt(jsonObject.getString("accountNumber"));

                clientFullName = jsonObject.getString("clientFullName");

                clientEmail = jsonObject.getString("clientEmail");

                courierNumber = jsonObject.getString("courierNumber");

                courierName = jsonObject.getString("courierName");

                shipperName = jsonObject.getString("shipperName");

                value = jsonObject.getString("value").isEmpty() ? 0.0 : Double.parseDouble(jsonObject.getString("value"));

                consignee = jsonObject.getString("consignee");

                packageDescription = jsonObject.getString("packageDescription");

                taxDescription = jsonObject.getString("taxDescription");

                taxCode = jsonObject.getString("taxCode");

                // Boolean.parseBoolean never throws: "true" in any letter case gives true, and any
                // other text, such as "yes", gives false.
                exonerate = jsonObject.getString("exonerate").isEmpty() ? false : Boolean.parseBoolean(jsonObject.getString("exonerate"));

                intranetUserEmail = jsonObject.getString("intranetUserEmail");

                language = jsonObject.getString("language").isEmpty() ? 0 : Integer.parseInt(jsonObject.getString("language"));

                owner = jsonObject.getString("owner").isEmpty() ? false : Boolean.parseBoolean(jsonObject.getString("owner"));

                // Empty maps to 0 here, not to the field default of -1.
                AeroShopOrderNumber = jsonObject.getString("AeroShopOrderNumber").isEmpty() ? 0 : Integer.parseInt(jsonObject.getString("AeroShopOrderNumber"));

                WebServiceSecurity_User = jsonObject.getString("WebServiceSecurity_User");

                WebServiceSecurity_Password = jsonObject.getString("WebServiceSecurity_Password");

                IP_Address = jsonObject.getString("IP_Address");

            } catch (Exception e) {
                Log.w("Cast json", e);
            }
        }
    }

    public String getToken() {
        return token;
    }

    public String getGateway() {
        return gateway;
    }

    public int getAccountNumber() {
        return accountNumber;
    }

    public String getClientFullName() {
        return clientFullName;
    }

    public String getClientEmail() {
        return clientEmail;
    }

    public String getCourierNumber() {
        return courierNumber;
    }

    public String getCourierName() {
        return courierName;
    }

    public String getShipperName() {
        return shipperName;
    }

    public Double getValue() {
        return value;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPackageDescription() {
        return packageDescription;
    }

    public String getTaxDescription() {
        return taxDescription;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public boolean isExonerate() {
        return exonerate;
    }

    public String getIntranetUserEmail() {
        return intranetUserEmail;
    }

    public int getLanguage() {
        return language;
    }

    public boolean isOwner() {
        return owner;
    }

    public int getAeroShopOrderNumber() {
        return AeroShopOrderNumber;
    }

    public String getWebServiceSecurity_User() {
        return WebServiceSecurity_User;
    }

    public String getWebServiceSecurity_Password() {
        return WebServiceSecurity_Password;
    }

    public String getIP_Address() {
        return IP_Address;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setAccountNumber(int accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setClientFullName(String clientFullName) {
        this.clientFullName = clientFullName;
    }

    public void setClientEmail(String clientEmail) {
        this.clientEmail = clientEmail;
    }

    public void setCourierNumber(String courierNumber) {
        this.courierNumber = courierNumber;
    }

    public void setCourierName(String courierName) {
        this.courierName = courierName;
    }

    public void setShipperName(String shipperName) {
        this.shipperName = shipperName;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setPackageDescription(String packageDescription) {
        this.packageDescription = packageDescription;
    }

    public void setTaxDescription(String taxDescription) {
        this.taxDescription = taxDescription;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public void setExonerate(boolean exonerate) {
        this.exonerate = exonerate;
    }

    public void setIntranetUserEmail(String intranetUserEmail) {
        this.intranetUserEmail = intranetUserEmail;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setAeroShopOrderNumber(int aeroShopOrderNumber) {
        AeroShopOrderNumber = aeroShopOrderNumber;
    }

    public void setWebServiceSecurity_User(String webServiceSecurity_User) {
        WebServiceSecurity_User = webServiceSecurity_User;
    }

    public void setWebServiceSecurity_Password(String webServiceSecurity_Password) {
        WebServiceSecurity_Password = webServiceSecurity_Password;
    }

    public void setIP_Address(String IP_Address) {
        this.IP_Address = IP_Address;
    }

    /**
     * Builds the flat request payload: the caller's namespace and method name, a fixed SOAP
     * action, and the prealert fields under the service's key names. The AeroShop order number and
     * IP address are not included. An exception stops filling at the failing key, and the partly
     * built object is still returned.
     */
    public JSONObject toFlatRequest(String nameSpace, String url, String methodName) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("name_space", nameSpace);

            jsonObject.put("soap_action", "http://tempuri.org/IServices/PackagePrealert");

            jsonObject.put("method_name", methodName);

            // Capital T here, while toJson and the package-JSON constructor use token, so the two
            // formats are not interchangeable.
            jsonObject.put("Token", this.token);

            jsonObject.put("gateway", this.gateway);

            jsonObject.put("accountNumber", this.accountNumber);

            jsonObject.put("clientFullName", this.clientFullName);

            // Trimming drops leading and trailing spaces; a null clientEmail throws here instead,
            // leaving every later key out.
            jsonObject.put("clientEmail", this.clientEmail.trim());

            jsonObject.put("courierNumber", this.courierNumber);

            jsonObject.put("courierName", this.courierName);

            jsonObject.put("shipperName", this.shipperName);

            jsonObject.put("value", this.value);

            jsonObject.put("consignee", this.consignee);

            jsonObject.put("packageDescription", this.packageDescription);

            jsonObject.put("taxDescription", this.taxDescription);

            jsonObject.put("taxCode", this.taxCode);

            jsonObject.put("exonerate", this.exonerate);

            jsonObject.put("intranetUserEmail", this.intranetUserEmail);

            jsonObject.put("language", this.language);

            // The service always receives 1 here, whatever the owner field holds.
            jsonObject.put("owner", 1);

            jsonObject.put("WebServiceSecurity_User", this.WebServiceSecurity_User);

            jsonObject.put("WebServiceSecurity_Password", this.WebServiceSecurity_Password);

        } catch (Exception e) {
            Log.w("Validate prealert", e);
        }

        return jsonObject;
    }

    /**
     * Keys must match those read by SolbenixPrealert(String). A null field is left out, because
     * put with null removes the key, and reading back then stops at that key.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("token", this.token);

            jsonObject.put("gateway", this.gateway);

            jsonObject.put("accountNumber", this.accountNumber);

            jsonObject.put("clientFullName", this.clientFullName);

            jsonObject.put("clientEmail", this.clientEmail);

            jsonObject.put("courierNumber", this.courierNumber);

            jsonObject.put("courierName", this.courierName);

            jsonObject.put("shipperName", this.shipperName);

            jsonObject.put("value", this.value);

            jsonObject.put("consignee", this.consignee);

            jsonObject.put("packageDescription", this.packageDescription);

            jsonObject.put("taxDescription", this.taxDescription);

            jsonObject.put("taxCode", this.taxCode);

            jsonObject.put("exonerate", this.exonerate);

            jsonObject.put("intranetUserEmail", this.intranetUserEmail);

            jsonObject.put("language", this.language);

            // Written as a boolean, which getString reads back as "true" or "false" and
            // parseBoolean turns into the same value.
            jsonObject.put("owner", this.owner);

            // The default -1 is written as -1 and parses back to -1; only an empty string becomes
            // 0 when reading.
            jsonObject.put("AeroShopOrderNumber", this.AeroShopOrderNumber);

            jsonObject.put("WebServiceSecurity_User", this.WebServiceSecurity_User);

            jsonObject.put("WebServiceSecurity_Password", this.WebServiceSecurity_Password);

            jsonObject.put("IP_Address", this.IP_Address);

        } catch (Exception e) {
            Log.w("Preaert to json", e);
        }
        // Returned even after a failed put, holding only the keys written before it.
        return jsonObject;
    }
}
