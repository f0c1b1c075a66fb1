/*
 * Jackson reads the page script's JSON into three strings, and any other key is ignored. A missing
 * key leaves its field null. With no JsonInclude setting, writing follows the mapper's default
 * inclusion.
 */
package model.prealert;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * eBay order data sent as JSON by the script injected in the order page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EbayPrealertScriptObject {

    private String trackingNumber;
    private String address;
    private String description;

    public EbayPrealertScriptObject() {
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
