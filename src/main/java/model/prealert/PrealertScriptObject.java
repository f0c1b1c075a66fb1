/*
 * Jackson reads the injected script's JSON into this object: the order number, courier and item
 * count as strings, and descriptions, invoice data and shipping address as string arrays. Unknown
 * keys are skipped. A missing key leaves its field null, so callers must check an array before
 * indexing it.
 */
package model.prealert;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Amazon order data sent as JSON by the script injected in the order page. itemsOrderCount is
 * text and is parsed by the caller.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrealertScriptObject {

    private String number;
    private String courier;
    /**
     * A caller parsing this text must handle null or non-numeric input.
     */
    private String itemsOrderCount;
    /**
     * The arrays are stored and returned as given, not copied, so a caller that changes one
     * changes this object's contents.
     */
    private String[] descriptions;
    private String[] invoiceData;
    private String[] shippingAddress;

    public PrealertScriptObject() {
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCourier() {
        return courier;
    }

    public void setCourier(String courier) {
        this.courier = courier;
    }

    public String getItemsOrderCount() {
        return itemsOrderCount;
    }

    public void setItemsOrderCount(String itemsOrderCount) {
        this.itemsOrderCount = itemsOrderCount;
    }

    public String[] getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String[] descriptions) {
        this.descriptions = descriptions;
    }

    public String[] getInvoiceData() {
        return invoiceData;
    }

    public void setInvoiceData(String[] invoiceData) {
        this.invoiceData = invoiceData;
    }

    public String[] getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(String[] shippingAddress) {
        this.shippingAddress = shippingAddress;
    }
}
