/*
 * Jackson bean for six address fields. Unknown keys are skipped when reading. NON_DEFAULT drops
 * any field that is still null when writing, so an unset line is left out of the JSON rather than
 * sent as null.
 */
package model.payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Billing address sent with a new credit card. line2 stays null when the user leaves it empty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class BillingAddress {

    private String line1;
    private String line2;
    private String city;
    private String state;
    private String postalCode;
    /**
     * The phone is kept as text, so leading zeros and a plus sign survive.
     */
    private String phone;

    /**
     * Jackson builds instances through this constructor and then calls the setters.
     */
    public BillingAddress() {

    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
