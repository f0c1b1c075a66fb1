/*
 * Carries one package pre-alert in a mutable bean. Its invoice data is a String array, and it also
 * has a package description and an aeroTrack string, while every other field is a single String.
 * Fields are filled only through setters, nothing is checked, and anything not set stays null.
 * toString renders all twenty-one fields in declaration order on one line.
 */
package request.Prealert;

import java.util.Arrays;

public class PackagePrealertInvoiceRequestEbay {
    private String accountId;

    private String courierNumber;

    private String gateway;

    private String consignee;

    private String packageDescription;

    private String taxDescription;

    private String aeroShopOrderNumber;

    /**
     * Stored as text rather than a boolean, so any string, or null, is accepted.
     */
    private String exonerate;

    private String taxCode;

    private String lang;

    /**
     * The bracket after the name still makes this a String[]. The setter stores the given array
     * reference, not a copy.
     */
    private String invoiceData[];

    private String ip;

    private String clientFullName;

    /**
     * Only stored here and printed in full by toString.
     */
    private String token;

    private String shipperName;

    private String owner;

    /**
     * A String, not a number. A caller that needs the amount must parse it and handle null or
     * non-numeric text itself.
     */
    private String value;

    private String intranetUserEmail;

    private String clientEmail;

    private String courierName;

    /**
     * The one field this class has beyond the single-invoice request besides the array form of
     * invoiceData. It is printed last by toString.
     */
    private String aeroTrack;

    public String getAccountId ()
    {
        return accountId;
    }

    public void setAccountId (String accountId)
    {
        this.accountId = accountId;
    }

    public String getCourierNumber ()
    {
        return courierNumber;
    }

    public void setCourierNumber (String courierNumber)
    {
        this.courierNumber = courierNumber;
    }

    public String getGateway ()
    {
        return gateway;
    }

    public void setGateway (String gateway)
    {
        this.gateway = gateway;
    }

    public String getConsignee ()
    {
        return consignee;
    }

    public void setConsignee (String consignee)
    {
        this.consignee = consignee;
    }

    public String getPackageDescription ()
    {
        return packageDescription;
    }

    public void setPackageDescription (String packageDescription)
    {
        this.packageDescription = packageDescription;
    }

    public String getTaxDescription ()
    {
        return taxDescription;
    }

    public void setTaxDescription (String taxDescription)
    {
        this.taxDescription = taxDescription;
    }

    public String getAeroShopOrderNumber ()
    {
        return aeroShopOrderNumber;
    }

    public void setAeroShopOrderNumber (String aeroShopOrderNumber)
    {
        this.aeroShopOrderNumber = aeroShopOrderNumber;
    }

    public String getExonerate ()
    {
        return exonerate;
    }

    public void setExonerate (String exonerate)
    {
        this.exonerate = exonerate;
    }

    public String getTaxCode ()
    {
        return taxCode;
    }

    public void setTaxCode (String taxCode)
    {
        this.taxCode = taxCode;
    }

    public String getLang ()
    {
        return lang;
    }

    public void setLang (String lang)
    {
        this.lang = lang;
    }

    /**
     * Hands back the stored array itself, so writing into the returned array changes this request.
     * A null array comes back as null.
     */
    public String[] getInvoiceData ()
    {
        return invoiceData;
    }

    /**
     * Replaces the whole array reference. Elements are neither appended nor copied.
     */
    public void setInvoiceData(String[] invoiceData)
    {
        this.invoiceData = invoiceData;
    }

    public String getIp ()
    {
        return ip;
    }

    public void setIp (String ip)
    {
        this.ip = ip;
    }

    public String getClientFullName ()
    {
        return clientFullName;
    }

    public void setClientFullName (String clientFullName)
    {
        this.clientFullName = clientFullName;
    }

    public String getToken ()
    {
        return token;
    }

    public void setToken (String token)
    {
        this.token = token;
    }

    public String getShipperName ()
    {
        return shipperName;
    }

    public void setShipperName (String shipperName)
    {
        this.shipperName = shipperName;
    }

    public String getOwner ()
    {
        return owner;
    }

    public void setOwner (String owner)
    {
        this.owner = owner;
    }

    public String getValue ()
    {
        return value;
    }

    public void setValue (String value)
    {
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

    public String getAeroTrack() {
        return aeroTrack;
    }

    public void setAeroTrack(String aeroTrack) {
        this.aeroTrack = aeroTrack;
    }

    /**
     * Overrides Object's version so that field values appear when the request is printed, instead
     * of a class name and hash.
     */
    @Override
    public String toString() {
        // invoiceData is an array, so its invoice strings are printed through Arrays.toString.
        // A null field prints as null.
        return "PackagePrealertInvoiceRequestEbay [accountId = " + accountId
                + ", courierNumber = " + courierNumber + ", gateway = "
                + gateway + ", consignee = " + consignee
                + ", packageDescription = " + packageDescription
                + ", taxDescription = " + taxDescription
                + ", aeroShopOrderNumber = " + aeroShopOrderNumber
                + ", exonerate = " + exonerate + ", taxCode = " + taxCode
                + ", lang = " + lang + ", invoiceData = "
                + Arrays.toString(invoiceData) + ", ip = " + ip + ", clientFullName = "
                + clientFullName + ", token = " + token + ", shipperName = "
                + shipperName + ", owner = " + owner + ", value = " + value
                + ", intranetUserEmail = " + intranetUserEmail
                + ", clientEmail = " + clientEmail + ", courierName = "
                + courierName + ", aeroTrack = " + aeroTrack + "]";
    }
}
