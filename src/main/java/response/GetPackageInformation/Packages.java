/*
 * Holds one package record as Jackson binds it from JSON. Every value, including charges, weights,
 * codes and yes/no flags, is kept as a plain String, so nothing here parses or validates it.
 * Jackson builds the object through the implicit no-argument constructor and fills each field
 * through its setter. Unknown JSON keys are skipped, and null fields are left out when the object
 * is written back. Callers that need numbers or booleans must convert the strings themselves and
 * handle null, because any key missing from the payload leaves its field null.
 */
package response.GetPackageInformation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Packages {

    private String gateway;

    private String store;

    /**
     * Kept apart from totalCharges as its own string, with no conversion between the two, so each
     * holds exactly what the payload sent.
     */
    private String totalChargesLocal;

    /**
     * Flag fields such as this one, isAccountFirstPackage, hasWebInvoice and hasAnAlert hold the
     * value as text, so checking them needs String.equals rather than a boolean test or ==.
     */
    private String isThirdParty;

    private String consignee;

    private String statusName;

    private String date;

    private String serverFileName;

    private String graphicStationID;

    private String statusCode;

    private String prealertType;

    private String totalCharges;

    private String isAccountFirstPackage;

    private String description;

    /**
     * Weight arrives twice, here and in weightPounds, and each is stored as received; setting one
     * never updates the other.
     */
    private String weightKilos;

    private String token;

    private String customTicket;

    private String speedType;

    /**
     * currencyISO and currencySymbol are independent strings, and nothing here checks that they
     * agree.
     */
    private String currencyISO;

    private String speedTypeCode;

    private String courierName;

    private String weightPounds;

    private String declaredValue;

    private String imageName;

    private String courierTracking;

    private String aerotrack;

    private String gatewayAccount;

    private String cifValue;

    private String currencySymbol;

    private String account;

    private String hasWebInvoice;

    private String actions;

    private String hasAnAlert;


    /**
     * Jackson strips the get and set prefixes to name the property, so this pair binds the JSON
     * key hasAnAlert, matching the field; the same rule binds every other accessor pair in the
     * class.
     */
    public String getHasAnAlert() {
        return hasAnAlert;
    }

    public void setHasAnAlert(String hasAnAlert) {
        this.hasAnAlert = hasAnAlert;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getTotalChargesLocal() {
        return totalChargesLocal;
    }

    public void setTotalChargesLocal(String totalChargesLocal) {
        this.totalChargesLocal = totalChargesLocal;
    }

    /**
     * Only the get and set prefixes are removed, so this pair binds the key isThirdParty, the same
     * as the field name, not thirdParty.
     */
    public String getIsThirdParty() {
        return isThirdParty;
    }

    public void setIsThirdParty(String isThirdParty) {
        this.isThirdParty = isThirdParty;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getServerFileName() {
        return serverFileName;
    }

    public void setServerFileName(String serverFileName) {
        this.serverFileName = serverFileName;
    }

    public String getGraphicStationID() {
        return graphicStationID;
    }

    public void setGraphicStationID(String graphicStationID) {
        this.graphicStationID = graphicStationID;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getPrealertType() {
        return prealertType;
    }

    public void setPrealertType(String prealertType) {
        this.prealertType = prealertType;
    }

    public String getTotalCharges() {
        return totalCharges;
    }

    public void setTotalCharges(String totalCharges) {
        this.totalCharges = totalCharges;
    }

    public String getIsAccountFirstPackage() {
        return isAccountFirstPackage;
    }

    public void setIsAccountFirstPackage(String isAccountFirstPackage) {
        this.isAccountFirstPackage = isAccountFirstPackage;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWeightKilos() {
        return weightKilos;
    }

    public void setWeightKilos(String weightKilos) {
        this.weightKilos = weightKilos;
    }

    public String getCustomTicket() {
        return customTicket;
    }

    public void setCustomTicket(String customTicket) {
        this.customTicket = customTicket;
    }

    public String getSpeedType() {
        return speedType;
    }

    public void setSpeedType(String speedType) {
        this.speedType = speedType;
    }

    public String getCurrencyISO() {
        return currencyISO;
    }

    public void setCurrencyISO(String currencyISO) {
        this.currencyISO = currencyISO;
    }

    public String getSpeedTypeCode() {
        return speedTypeCode;
    }

    public void setSpeedTypeCode(String speedTypeCode) {
        this.speedTypeCode = speedTypeCode;
    }

    public String getCourierName() {
        return courierName;
    }

    public void setCourierName(String courierName) {
        this.courierName = courierName;
    }

    public String getWeightPounds() {
        return weightPounds;
    }

    public void setWeightPounds(String weightPounds) {
        this.weightPounds = weightPounds;
    }

    public String getDeclaredValue() {
        return declaredValue;
    }

    public void setDeclaredValue(String declaredValue) {
        this.declaredValue = declaredValue;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getCourierTracking() {
        return courierTracking;
    }

    public void setCourierTracking(String courierTracking) {
        this.courierTracking = courierTracking;
    }

    public String getAerotrack() {
        return aerotrack;
    }

    public void setAerotrack(String aerotrack) {
        this.aerotrack = aerotrack;
    }

    public String getGatewayAccount() {
        return gatewayAccount;
    }

    public void setGatewayAccount(String gatewayAccount) {
        this.gatewayAccount = gatewayAccount;
    }

    /**
     * Jackson takes the property name from these accessor names, not from the private cifValue
     * field, so renaming this pair changes which JSON key binds to the value.
     */
    public String getCIFValue() {
        return cifValue;
    }

    public void setCIFValue(String cIFValue) {
        this.cifValue = cIFValue;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getHasWebInvoice() {
        return hasWebInvoice;
    }

    public void setHasWebInvoice(String hasWebInvoice) {
        this.hasWebInvoice = hasWebInvoice;
    }

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    @Override
    public String toString() {
        // Prints every field, hasAnAlert first, with a null field shown as the text null; string
        // concatenation never throws on null values.
        return "Packages [hasAnAlert = " + hasAnAlert + ", gateway = " + gateway + ", store = " + store + ", totalChargesLocal = " + totalChargesLocal + ", isThirdParty = " + isThirdParty + ", consignee = " + consignee + ", statusName = " + statusName + ", date = " + date + ", serverFileName = " + serverFileName + ", graphicStationID = " + graphicStationID + ", statusCode = " + statusCode + ", prealertType = " + prealertType + ", totalCharges = " + totalCharges + ", isAccountFirstPackage = " + isAccountFirstPackage + ", token = " + token + ", description = " + description + ", weightKilos = " + weightKilos + ", customTicket = " + customTicket + ", speedType = " + speedType + ", currencyISO = " + currencyISO + ", speedTypeCode = " + speedTypeCode + ", courierName = " + courierName + ", weightPounds = " + weightPounds + ", declaredValue = " + declaredValue + ", imageName = " + imageName + ", courierTracking = " + courierTracking + ", aerotrack = " + aerotrack + ", gatewayAccount = " + gatewayAccount + ", cifValue = " + cifValue + ", currencySymbol = " + currencySymbol + ", account = " + account + ", hasWebInvoice = " + hasWebInvoice + ", actions = " + actions + "]";
    }


}
