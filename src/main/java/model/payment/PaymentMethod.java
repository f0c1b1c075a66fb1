/*
 * Describes a stored payment method as shown to a client: an id, a formatted number, its type, its
 * expiry in two forms, and flags for default, expiry and autopay. Jackson reads it leniently and
 * writes only the fields that differ from a freshly constructed instance.
 */
package model.payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * At class level, NON_DEFAULT compares against an object made by the no-argument constructor, so
 * nulls, false flags and a useToPayIn of 0 are left out of the JSON; a reader must treat a missing
 * isDefault as false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class PaymentMethod {

    private String id;
    private String formattedNumber;
    private PaymentType type;
    /**
     * expirationDate as text and expiration as an ExpirationDate are independent fields; setting
     * one never updates the other.
     */
    private String expirationDate;
    private boolean hasAutoPayEnabled;
    private boolean isDefault;
    private boolean isExpired;
    private int useToPayIn;
    private String name;
    private ExpirationDate expiration;

    public PaymentMethod() {

    }

    /**
     * All ten values are positional, and the three booleans sit side by side, so their order must
     * match hasAutoPayEnabled, isDefault, isExpired.
     */
    public PaymentMethod(String id, String formattedNumber, PaymentType type, String expirationDate, boolean hasAutoPayEnabled, boolean isDefault, boolean isExpired, int useToPayIn, String name, ExpirationDate expiration) {
        this.id = id;
        this.formattedNumber = formattedNumber;
        this.type = type;
        this.expirationDate = expirationDate;
        this.hasAutoPayEnabled = hasAutoPayEnabled;
        this.isDefault = isDefault;
        this.isExpired = isExpired;
        this.useToPayIn = useToPayIn;
        this.name = name;
        this.expiration = expiration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFormattedNumber() {
        return formattedNumber;
    }

    public void setFormattedNumber(String formattedNumber) {
        this.formattedNumber = formattedNumber;
    }

    public PaymentType getType() {
        return type;
    }

    public void setType(PaymentType type) {
        this.type = type;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * The get-prefixed boolean accessors keep the JSON names hasAutoPayEnabled, isDefault and
     * isExpired with their prefixes intact.
     */
    public boolean getHasAutoPayEnabled() {
        return hasAutoPayEnabled;
    }

    public void setHasAutoPayEnabled(boolean hasAutoPayEnabled) {
        this.hasAutoPayEnabled = hasAutoPayEnabled;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(boolean expired) {
        isExpired = expired;
    }

    public int getUseToPayIn() {
        return useToPayIn;
    }

    public void setUseToPayIn(int useToPayIn) {
        this.useToPayIn = useToPayIn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ExpirationDate getExpiration() {
        return expiration;
    }

    public void setExpiration(ExpirationDate expiration) {
        this.expiration = expiration;
    }
}
