/*
 * Holds a user's profile, tokens and session data, and offers two JSON paths. Jackson maps the
 * whole object through the no-argument constructor and the accessors. A separate org.json path,
 * the JSONObject constructor and toJSON, covers only eleven string fields, so posCredentialsToken,
 * the currency list, the box address, the version and the other remaining fields do not survive
 * that round trip. Login state is not read from the stored loged flag but computed by isLoged from
 * the account number and person ID.
 */
package model.loginData;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.UUID;

import model.currency.Currency;
import model.user.UserBoxAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unknown properties are ignored on read; NON_NULL drops only null references on write, so the
 * boolean and int fields are always written and version 0 or isOwner false still appear.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SolbenixUser {

    //Model for the data of the currently logged in user
    private String accountNumber;
    private String personID;
    private String token;
    private String gateway;
    private String clientFullName;
    private String clientEmail;
    private String language;
    private String currencySymbol;
    private String currencyISO;
    private String countryCultureInfo;
    private String accountStatusCode;
    private String birthday;
    private String mobilePhone;
    private String homePhone;
    private String address;
    /**
     * Set by setLoged, but isLoged does not read it; Jackson pairs isLoged with setLoged as
     * property loged, so the value written is the computed one while a value read lands here.
     */
    private boolean loged;
    private List<Currency> currencyList;
    /**
     * Capitalized field, so Jackson takes the property name sessionID from getSessionID and
     * setSessionID. Only the full constructor fills it with a random UUID; the other constructors
     * leave it null until it is set.
     */
    private String SessionID;
    private String posCredentialsToken;
    private String uiType;
    private boolean isOwner;
    private String tokenMyAero;
    private UserBoxAddress userBoxAddress;
    private int version;
    private String priceSmartMembershipId;

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public String getPosCredentialsToken() {
        return posCredentialsToken;
    }

    public void setPosCredentialsToken(String posCredentialsToken) {
        this.posCredentialsToken = posCredentialsToken;
    }

    public SolbenixUser() {
    }

    /**
     * Sets the same field as setIsOwner; by bean naming this one maps to a property owner, while
     * the isOwner key written by the getter is read back through setIsOwner.
     */
    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    /**
     * Parameters do not follow field order: accountNumber comes seventh, after language, so
     * positional calls must match this list. The currency list reference is stored as passed.
     */
    public SolbenixUser(String personID, String token, String gateway, String clientFullName, String clientEmail, String language, String accountNumber, String currencySymbol, String currencyISO, String countryCultureInfo, String accountStatusCode, String birthday, String mobilePhone, String homePhone, String address, boolean loged, List<Currency> currencyList, String posCredentialsToken, String uiType, boolean isOwner, String tokenMyAero, UserBoxAddress userBoxAddress, int version, String priceSmartMembershipId) {
        this.personID = personID;
        this.token = token;
        this.gateway = gateway;
        this.clientFullName = clientFullName;
        this.clientEmail = clientEmail;
        this.language = language;
        this.accountNumber = accountNumber;
        this.currencySymbol = currencySymbol;
        this.currencyISO = currencyISO;
        this.countryCultureInfo = countryCultureInfo;
        this.accountStatusCode = accountStatusCode;
        this.birthday = birthday;
        this.mobilePhone = mobilePhone;
        this.homePhone = homePhone;
        this.address = address;
        this.loged = loged;
        this.currencyList = currencyList;
        // A new random session ID is generated for each instance built here; no parameter supplies
        // one.
        SessionID = UUID.randomUUID().toString();
        this.posCredentialsToken = posCredentialsToken;
        this.uiType = uiType;
        this.isOwner = isOwner;
        this.tokenMyAero = tokenMyAero;
        this.userBoxAddress = userBoxAddress;
        this.version = version;
        this.priceSmartMembershipId = priceSmartMembershipId;
    }

    public String getPriceSmartMembershipId() {
        return priceSmartMembershipId;
    }

    public void setPriceSmartMembershipId(String priceSmartMembershipId) {
        this.priceSmartMembershipId = priceSmartMembershipId;
    }

    public String getSessionID() {
        return SessionID;
    }

    public String getPersonID() {
        return this.personID;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGateway() {
        return this.gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getClientFullName() {
        return this.clientFullName;
    }

    public void setClientFullName(String clientFullName) {
        this.clientFullName = clientFullName;
    }

    public String getClientEmail() {
        return this.clientEmail;
    }

    public void setClientEmail(String clientEmail) {
        this.clientEmail = clientEmail;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAccountNumber() {
        return this.accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getCurrencyISO() {
        return this.currencyISO;
    }

    public void setCurrencyISO(String currencyISO) {
        this.currencyISO = currencyISO;
    }

    public String getCountryCultureInfo() {
        return this.countryCultureInfo;
    }

    public void setCountryCultureInfo(String countryCultureInfo) {
        this.countryCultureInfo = countryCultureInfo;
    }

    public String getAccountStatusCode() {
        return accountStatusCode;
    }

    public void setAccountStatusCode(String accountStatusCode) {
        this.accountStatusCode = accountStatusCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLoged(boolean loged) {
        this.loged = loged;
    }

    /**
     * Leaves personID null, so isLoged returns false for a user built only from an account number.
     */
    public SolbenixUser(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public List<Currency> getCurrencyList() {
        return currencyList;
    }

    public void setCurrencyList(List<Currency> currencyList) {
        this.currencyList = currencyList;
    }

    public String getUiType() {
        return uiType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    /**
     * Reads only the eleven keys below, in order; every other field keeps its default. A missing
     * or null key leaves its field null without affecting the other fields.
     */
    public SolbenixUser(JSONObject json) {
        // One try covers all reads: if a read throws, the fields after it stay null while the
        // earlier ones keep their values, and the exception is only logged.
        try {
            personID = getNullableString(json, "personID");
            token = getNullableString(json, "token");
            gateway = getNullableString(json, "gateway");
            clientFullName = getNullableString(json, "clientFullName");
            clientEmail = getNullableString(json, "clientEmail");
            language = getNullableString(json, "language");
            accountNumber = getNullableString(json, "accountNumber");
            currencySymbol = getNullableString(json, "currencySymbol");
            currencyISO = getNullableString(json, "currencyISO");
            countryCultureInfo = getNullableString(json, "countryCultureInfo");
            accountStatusCode = getNullableString(json, "accountStatusCode");
        } catch (JSONException e) {
            Log.w("SolbenixUser.json", e);
        }
    }

    /**
     * isNull is true both for a missing key and for an explicit JSON null, so either case yields
     * null instead of reaching getString.
     */
    private static String getNullableString(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getString(key);
    }

    /**
     * Return {@link JSONObject} representation of the User
     */
    public JSONObject toJSON() {
        // Writes the same eleven keys the JSONObject constructor reads, so that constructor can
        // rebuild those fields from this output.
        JSONObject json = new JSONObject();

        try {
            // org.json removes a key when it is put with null, so null fields are absent from the
            // result; reading the result back turns them into null again through
            // getNullableString.
            json.put("personID", personID);
            json.put("token", token);
            json.put("gateway", gateway);
            json.put("clientFullName", clientFullName);
            json.put("clientEmail", clientEmail);
            json.put("language", language);
            json.put("accountNumber", accountNumber);
            json.put("currencySymbol", currencySymbol);
            json.put("currencyISO", currencyISO);
            json.put("countryCultureInfo", countryCultureInfo);
            json.put("accountStatusCode", accountStatusCode);
        } catch (JSONException e) {
            // A failure is only logged, and the partly filled object is still returned.
            Log.w("User to json", e);
        }
        return json;
    }

    /**
     * Returns true if an user is logged in
     */
    public boolean isLoged() {
        // Logged in needs both IDs to be non-null, non-empty and not -1: accountNumber 123 with
        // personID 45 gives true, while accountNumber -1 or an empty personID gives false.
        return !(this.accountNumber == null || this.accountNumber.isEmpty() || this.accountNumber.equalsIgnoreCase("-1") ||
                this.personID == null || this.personID.isEmpty() || this.personID.equalsIgnoreCase("-1"));
    }

    /**
     * Keeps the JSON name isOwner instead of the owner that Jackson would derive from this
     * is-getter.
     */
    @JsonGetter("isOwner")
    public boolean isOwner() {
        return isOwner;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public String getTokenMyAero() {
        return tokenMyAero;
    }

    public void setTokenMyAero(String tokenMyAero) {
        this.tokenMyAero = tokenMyAero;
    }

    public UserBoxAddress getUserBoxAddress() {
        return userBoxAddress;
    }

    public void setUserBoxAddress(UserBoxAddress userBoxAddress) {
        this.userBoxAddress = userBoxAddress;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
