/*
 * Carries the fields of a package prealert update as a JSON body. It can be built through the
 * all-field constructor, or through the no-argument constructor followed by setters. Jackson
 * handles both directions: on write, null reference fields are dropped while the int and boolean
 * fields are always emitted, and on read, unknown JSON keys are skipped instead of causing a
 * failure. toString renders every field for logging.
 */
package request.Prealert;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PackagePrealertsUpdateRequest {

    private String accountId;

    private String courierNumber;

    private String gateway;

    private String consignee;

    private String packageDescription;

    private String taxDescription;

    /**
     * Primitive int, so it defaults to 0 and, unlike the String fields, is never left out by
     * NON_NULL; an unset order number cannot be told apart from 0.
     */
    private int aeroShopOrderNumber;

    /**
     * Primitive boolean that defaults to false and is always serialized; its accessor is
     * getExonerate rather than isExonerate, which Jackson still maps to the property exonerate.
     */
    private boolean exonerate;

    /**
     * Also a primitive int, so it defaults to 0 and is always written.
     */
    private int noteId;

    private String lang;

    private String taxCode;

    private String clientFullName;

    private String shipperName;

    /**
     * Like exonerate, it is read through getOwner, written even when unset and false by default.
     */
    private boolean owner;

    /**
     * Being a boxed Double, an unset value stays null and is left out of the JSON rather than sent
     * as 0.0.
     */
    private Double value;

    private String intranetUserEmail;

    private String clientEmail;

    private String courierName;

    /**
     * Arguments are assigned one to one in field declaration order; with so many adjacent String
     * parameters, swapped arguments compile without error and end up in the wrong fields.
     */
    public PackagePrealertsUpdateRequest(String accountId, String courierNumber, String gateway, String consignee, String packageDescription,
            String taxDescription, int aeroShopOrderNumber, boolean exonerate, int noteId, String lang, String taxCode, String clientFullName,
            String shipperName, boolean owner, Double value, String intranetUserEmail, String clientEmail, String courierName) {

        this.accountId = accountId;
        this.courierNumber = courierNumber;
        this.gateway = gateway;
        this.consignee = consignee;
        this.packageDescription = packageDescription;
        this.taxDescription = taxDescription;
        this.aeroShopOrderNumber = aeroShopOrderNumber;
        this.exonerate = exonerate;
        this.noteId = noteId;
        this.lang = lang;
        this.taxCode = taxCode;
        this.clientFullName = clientFullName;
        this.shipperName = shipperName;
        this.owner = owner;
        this.value = value;
        this.intranetUserEmail = intranetUserEmail;
        this.clientEmail = clientEmail;
        this.courierName = courierName;
    }

    /**
     * Jackson uses this to create an empty instance and then fills it through the setters when
     * reading JSON.
     */
    public PackagePrealertsUpdateRequest() {
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCourierNumber() {
        return courierNumber;
    }

    public void setCourierNumber(String courierNumber) {
        this.courierNumber = courierNumber;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPackageDescription() {
        return packageDescription;
    }

    public void setPackageDescription(String packageDescription) {
        this.packageDescription = packageDescription;
    }

    public String getTaxDescription() {
        return taxDescription;
    }

    public void setTaxDescription(String taxDescription) {
        this.taxDescription = taxDescription;
    }

    public int getAeroShopOrderNumber() {
        return aeroShopOrderNumber;
    }

    public void setAeroShopOrderNumber(int aeroShopOrderNumber) {
        this.aeroShopOrderNumber = aeroShopOrderNumber;
    }

    public boolean getExonerate() {
        return exonerate;
    }

    public void setExonerate(boolean exonerate) {
        this.exonerate = exonerate;
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public String getClientFullName() {
        return clientFullName;
    }

    public void setClientFullName(String clientFullName) {
        this.clientFullName = clientFullName;
    }

    public String getShipperName() {
        return shipperName;
    }

    public void setShipperName(String shipperName) {
        this.shipperName = shipperName;
    }

    public boolean getOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String getIntranetUserEmail() {
        return intranetUserEmail;
    }

    public void setIntranetUserEmail(String intranetUserEmail) {
        this.intranetUserEmail = intranetUserEmail;
    }

    public String getClientEmail() {
        return clientEmail;
    }

    public void setClientEmail(String clientEmail) {
        this.clientEmail = clientEmail;
    }

    public String getCourierName() {
        return courierName;
    }

    public void setCourierName(String courierName) {
        this.courierName = courierName;
    }

    /**
     * Joins all eighteen fields into one bracketed string; null references print as the text null
     * and primitives print their defaults, so the output alone does not show which fields were
     * actually set.
     */
    @Override
    public String toString() {

        return "ClassPojo [accountId = " + accountId + ", courierNumber = " + courierNumber + ", gateway = " + gateway + ", consignee = "
                + consignee + ", packageDescription = " + packageDescription + ", taxDescription = " + taxDescription
                + ", aeroShopOrderNumber = " + aeroShopOrderNumber + ", exonerate = " + exonerate + ", noteId = " + noteId + ", lang = " + lang
                + ", taxCode = " + taxCode + ", clientFullName = " + clientFullName + ", shipperName = " + shipperName + ", owner = " + owner
                + ", value = " + value + ", intranetUserEmail = " + intranetUserEmail + ", clientEmail = " + clientEmail + ", courierName = "
                + courierName + "]";
    }
}
