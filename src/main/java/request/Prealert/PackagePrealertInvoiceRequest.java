/*
 * Gathers the details of one package pre-alert that has a single invoice into a mutable bean.
 * Every one of its twenty fields is a String with a plain getter and setter, so nothing here
 * parses, defaults or checks a value, and any field not set stays null. toString joins all of them
 * into one line in declaration order, which makes it the one place where the whole request can be
 * seen at once.
 */
package request.Prealert;

public class PackagePrealertInvoiceRequest {
    private String accountId;

    private String courierNumber;

    private String gateway;

    private String consignee;

    private String packageDescription;

    private String taxDescription;

    private String aeroShopOrderNumber;

    /**
     * Stored as text rather than a boolean, so this class puts no limit on which values it may
     * hold, and callers have to agree among themselves on what they write.
     */
    private String exonerate;

    private String taxCode;

    private String lang;

    /**
     * A single String here, unlike the array form used by the array-based request classes beside
     * it. The class stores it as given and never looks inside its contents.
     */
    private String invoiceData;

    /**
     * Kept as free text. No address format is checked when it is set.
     */
    private String ip;

    private String clientFullName;

    /**
     * Only stored and printed. The class does nothing else with it.
     */
    private String token;

    private String shipperName;

    private String owner;

    /**
     * A String, not a number, so a caller that needs arithmetic must parse it and deal with null
     * or non-numeric text itself. For example, "12.50" parses as a decimal, while "" or null would
     * fail.
     */
    private String value;

    private String intranetUserEmail;

    private String clientEmail;

    private String courierName;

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

    public String getInvoiceData ()
    {
        return invoiceData;
    }

    /**
     * Replaces the whole invoice text in one assignment. Nothing is appended or merged.
     */
    public void setInvoiceData(String invoiceData)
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

    @Override
    public String toString() {
        // Plain concatenation, so every unset field appears as the word null. The token, ip and
        // both email addresses are included exactly as stored.
        return "PackagePrealertInvoiceRequest [accountId = " + accountId
                + ", courierNumber = " + courierNumber + ", gateway = "
                + gateway + ", consignee = " + consignee
                + ", packageDescription = " + packageDescription
                + ", taxDescription = " + taxDescription
                + ", aeroShopOrderNumber = " + aeroShopOrderNumber
                + ", exonerate = " + exonerate + ", taxCode = " + taxCode
                + ", lang = " + lang + ", invoiceData = "
                + invoiceData + ", ip = " + ip + ", clientFullName = "
                + clientFullName + ", token = " + token + ", shipperName = "
                + shipperName + ", owner = " + owner + ", value = " + value
                + ", intranetUserEmail = " + intranetUserEmail
                + ", clientEmail = " + clientEmail + ", courierName = "
                + courierName + "]";
    }
}
