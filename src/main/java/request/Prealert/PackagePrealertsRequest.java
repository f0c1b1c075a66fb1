/*
 * Holds a package pre-alert with no invoice data. It has the nineteen string fields of the
 * single-invoice request minus invoiceData, each with a plain getter and setter. Nothing is parsed
 * or validated, and any field left unset stays null. toString prints every field in declaration
 * order.
 */
package request.Prealert;

public class PackagePrealertsRequest {
    private String accountId;

    private String courierNumber;

    private String gateway;

    private String consignee;

    private String packageDescription;

    private String taxDescription;

    private String aeroShopOrderNumber;

    /**
     * Stored as text rather than a boolean, so this class accepts any value, null included.
     */
    private String exonerate;

    /**
     * Declared before taxCode here, the reverse of the invoice request classes. toString follows
     * this order.
     */
    private String lang;

    private String taxCode;

    private String ip;

    private String clientFullName;

    /**
     * Only stored and printed. Nothing in this class reads or checks it.
     */
    private String token;

    private String shipperName;

    private String owner;

    /**
     * A String, not a number. Parsing it, and handling an empty or non-numeric value, is the
     * caller's job.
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

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTaxCode ()
    {
        return taxCode;
    }

    public void setTaxCode (String taxCode)
    {
        this.taxCode = taxCode;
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
    public String toString()
    {
        // The printed label is ClassPojo, the same prefix several other request classes here use,
        // so the prefix alone does not identify the class. Unset fields print as null.
        return "ClassPojo [accountId = "+accountId+", courierNumber = "+courierNumber+", gateway = "+gateway+", consignee = "+consignee+", packageDescription = "+packageDescription+", taxDescription = "+taxDescription+", aeroShopOrderNumber = "+aeroShopOrderNumber+", exonerate = "+exonerate+", lang = "+lang+", taxCode = "+taxCode+", ip = "+ip+", clientFullName = "+clientFullName+", token = "+token+", shipperName = "+shipperName+", owner = "+owner+", value = "+value+", intranetUserEmail = "+intranetUserEmail+", clientEmail = "+clientEmail+", courierName = "+courierName+"]";
    }
}
