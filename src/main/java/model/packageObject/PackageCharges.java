/*
 * Describes a single charge on a package in local currency and US dollars, with the exchange rate
 * and invoice it belongs to, as a bean that Jackson can read from and write to JSON. The
 * no-argument constructor plus setters serve Jackson, while the full constructor builds a charge
 * in one call. Nothing converts between the two amounts or checks them against the rate.
 */
package model.packageObject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

/**
 * Unknown JSON keys are skipped on read; on write only null references are dropped, so the double
 * and boolean fields are always written, as 0.0 or false when never set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PackageCharges {
    private double amountLocal;
    private double amountUSD;
    private String chargeType;
    private String chargeTypeCode;
    private Date dateTime;
    private String description;
    private double exchangeRate;
    private String invoiceNumber;
    private boolean isGovernmentFee;

    public PackageCharges() {
    }

    /**
     * Arguments are positional and several share a type, so swapping amountLocal and amountUSD, or
     * the two code strings, compiles without warning.
     */
    public PackageCharges(double amountLocal, double amountUSD, String chargeType, String chargeTypeCode, Date dateTime, String description, double exchangeRate, String invoiceNumber, boolean isGovernmentFee) {
        this.amountLocal = amountLocal;
        this.amountUSD = amountUSD;
        this.chargeType = chargeType;
        this.chargeTypeCode = chargeTypeCode;
        this.dateTime = dateTime;
        this.description = description;
        this.exchangeRate = exchangeRate;
        this.invoiceNumber = invoiceNumber;
        this.isGovernmentFee = isGovernmentFee;
    }

    public double getAmountLocal() {
        return amountLocal;
    }

    public void setAmountLocal(double amountLocal) {
        this.amountLocal = amountLocal;
    }

    public double getAmountUSD() {
        return amountUSD;
    }

    public void setAmountUSD(double amountUSD) {
        this.amountUSD = amountUSD;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getChargeTypeCode() {
        return chargeTypeCode;
    }

    public void setChargeTypeCode(String chargeTypeCode) {
        this.chargeTypeCode = chargeTypeCode;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * The is-prefixed getter together with setGovernmentFee gives the Jackson property name
     * governmentFee, not isGovernmentFee.
     */
    public boolean isGovernmentFee() {
        return isGovernmentFee;
    }

    public void setGovernmentFee(boolean governmentFee) {
        isGovernmentFee = governmentFee;
    }
}
