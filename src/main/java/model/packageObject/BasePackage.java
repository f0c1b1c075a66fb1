/*
 * Holds one package's tracking and billing data as plain text values, plus two string arrays for
 * errors, and prints all of it through toString for logging. Every field is a String or String[],
 * and each getter and setter is a direct read or write, so no parsing, defaulting or checking
 * happens here. Amounts, weight and dates stay in whatever text form the caller supplied. The
 * class carries no Jackson annotations, unlike its sibling models, so any JSON mapper applies its
 * default rules to it.
 */
package model.packageObject;

import java.util.Arrays;

public class BasePackage {
    private String aeroTrack;
    private String aeroTrackURL;
    /**
     * Amounts are kept as text, so arithmetic or comparison needs parsing by the caller; for
     * example "10.50" and "10.5" are different values here.
     */
    private String amountLocal;
    private String amountUSD;
    private String consignee;
    private String courierName;
    private String courierNumber;
    private String courierNumberURL;
    /**
     * Dates are plain strings with no format enforced, so sorting them as strings only matches
     * time order if every value uses the same fixed-width layout.
     */
    private String creationDate;
    private String declaredValue;
    private String description;
    /**
     * Both error arrays are stored and returned by reference, so a caller that changes an element
     * after setting or getting the array changes this object's contents too; null stays null.
     */
    private String[] errorCodes;
    private String[] errorDescriptions;
    private String lastUpdate;
    private String shipper;
    private String status;
    private String statusCode;
    private String weight;

    public String[] getErrorDescriptions() {
        return errorDescriptions;
    }

    public void setErrorDescriptions(String[] errorDescriptions) {
        this.errorDescriptions = errorDescriptions;
    }

    public String getAmountUSD ()
    {
        return amountUSD;
    }

    public void setAmountUSD (String amountUSD)
    {
        this.amountUSD = amountUSD;
    }

    public String getWeight ()
    {
        return weight;
    }

    public void setWeight (String weight)
    {
        this.weight = weight;
    }

    public String getAeroTrack ()
    {
        return aeroTrack;
    }

    public void setAeroTrack (String aeroTrack)
    {
        this.aeroTrack = aeroTrack;
    }

    public String getCourierNumber ()
    {
        return courierNumber;
    }

    public void setCourierNumber (String courierNumber)
    {
        this.courierNumber = courierNumber;
    }

    public String getDeclaredValue ()
    {
        return declaredValue;
    }

    public void setDeclaredValue (String declaredValue)
    {
        this.declaredValue = declaredValue;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public String getConsignee ()
    {
        return consignee;
    }

    public void setConsignee (String consignee)
    {
        this.consignee = consignee;
    }

    public String getLastUpdate ()
    {
        return lastUpdate;
    }

    public void setLastUpdate (String lastUpdate)
    {
        this.lastUpdate = lastUpdate;
    }

    public String getShipper ()
    {
        return shipper;
    }

    public void setShipper (String shipper)
    {
        this.shipper = shipper;
    }

    public String getAmountLocal ()
    {
        return amountLocal;
    }

    public void setAmountLocal (String amountLocal)
    {
        this.amountLocal = amountLocal;
    }

    public String[] getErrorCodes ()
    {
        return errorCodes;
    }

    public void setErrorCodes (String[] errorCodes)
    {
        this.errorCodes = errorCodes;
    }

    public String getStatusCode ()
    {
        return statusCode;
    }

    public void setStatusCode (String statusCode)
    {
        this.statusCode = statusCode;
    }

    public String getCreationDate ()
    {
        return creationDate;
    }

    public void setCreationDate (String creationDate)
    {
        this.creationDate = creationDate;
    }

    public String getAeroTrackURL ()
    {
        return aeroTrackURL;
    }

    public void setAeroTrackURL (String aeroTrackURL)
    {
        this.aeroTrackURL = aeroTrackURL;
    }

    public String getCourierNumberURL ()
    {
        return courierNumberURL;
    }

    public void setCourierNumberURL (String courierNumberURL)
    {
        this.courierNumberURL = courierNumberURL;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCourierName() {
        return courierName;
    }

    public void setCourierName(String courierName) {
        this.courierName = courierName;
    }

    /**
     * The label is the fixed text ClassPojo, so subclasses print the same prefix.
     */
    @Override
    public String toString()
    {
        // Arrays.toString prints the elements, or the text null for a null array, rather than an
        // identity hash. Fields appear in a different order than they are declared, so match
        // labels rather than positions when reading logs.
        return "ClassPojo [errorDescriptions = "+Arrays.toString(errorDescriptions)+", amountUSD = "+amountUSD+", weight = "+weight+", aeroTrack = "+aeroTrack+", courierNumber = "+courierNumber+", declaredValue = "+declaredValue+", status = "+status+", consignee = "+consignee+", lastUpdate = "+lastUpdate+", shipper = "+shipper+", amountLocal = "+amountLocal+", errorCodes = "+Arrays.toString(errorCodes)+", statusCode = "+statusCode+", creationDate = "+creationDate+", aeroTrackURL = "+aeroTrackURL+", courierNumberURL = "+courierNumberURL+", description = "+description+", courierName = "+courierName+"]";
    }
}
