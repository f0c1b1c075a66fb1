/*
 * Holds the fields of a package pre-alert in a mutable bean like the single-invoice request. Here
 * the invoice data and the descriptions are String arrays, there is an extra aeroTrack string, and
 * there is no single package description. Each field has only a plain getter and setter, so
 * nothing is validated and unset fields stay null. No toString is declared, so printing an
 * instance gives Object's class-name-and-hash form rather than the field values.
 */
package request.Prealert;

public class PackagePrealertInvoiceRequestAmazon {
    private String accountId;

    private String courierNumber;

    private String gateway;

    private String consignee;

    private String taxDescription;

    private String aeroShopOrderNumber;

    private String exonerate;

    private String taxCode;

    private String lang;

    /**
     * The bracket after the name still makes this a String[]. The setter keeps the caller's array
     * reference, so later writes to that array are visible here.
     */
    private String invoiceData[];

    private String ip;

    private String clientFullName;

    private String token;

    private String shipperName;

    private String owner;

    /**
     * Kept as text. Turning it into a number is left to whoever reads it.
     */
    private String value;

    private String intranetUserEmail;

    private String clientEmail;

    private String courierName;

    /**
     * Stays null until its setter is called, like every other field here.
     */
    private String aeroTrack;

    /**
     * Uses the same array form as invoiceData. Nothing here ties its length to the length of
     * invoiceData.
     */
    private String descriptions[];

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

    /**
     * Returns the stored array itself rather than a copy, so a caller that writes into it changes
     * this request.
     */
    public String[] getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String[] descriptions) {
        this.descriptions = descriptions;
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
     * Returns the stored array, or null if it was never set. An empty array and a missing one are
     * different states here.
     */
    public String[] getInvoiceData ()
    {
        return invoiceData;
    }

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
}
