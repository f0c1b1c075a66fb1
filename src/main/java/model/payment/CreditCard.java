/*
 * Carries the card details a caller submits (number, holder, security code, expiry and billing
 * address) plus default and autopay flags, as a plain bean with no validation or formatting. It
 * has no Jackson annotations, so any JSON mapping follows default bean naming, which the accessor
 * names below shape.
 */
package model.payment;

public class CreditCard {
    private String number;
    private String holderName;
    private String securityCode;
    private ExpirationDate expirationDate;
    private boolean isDefault;
    private boolean hasAutopayEnabled;
    private BillingAddress billingAddress;

    public CreditCard() {

    }

    public CreditCard(String number, String holderName, String securityCode, ExpirationDate expirationDate, boolean isDefault, boolean hasAutopayEnabled, BillingAddress billingAddress) {
        this.number = number;
        this.holderName = holderName;
        this.securityCode = securityCode;
        this.expirationDate = expirationDate;
        this.isDefault = isDefault;
        this.hasAutopayEnabled = hasAutopayEnabled;
        this.billingAddress = billingAddress;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public ExpirationDate getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(ExpirationDate expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * The getIsDefault and setIsDefault pair names the bean property isDefault; an isDefault()
     * getter would instead name it default.
     */
    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * isHasAutopayEnabled names the property hasAutopayEnabled with a lowercase p, while
     * PaymentMethod spells its flag hasAutoPayEnabled.
     */
    public boolean isHasAutopayEnabled() {
        return hasAutopayEnabled;
    }

    public void setHasAutopayEnabled(boolean hasAutopayEnabled) {
        this.hasAutopayEnabled = hasAutopayEnabled;
    }

    public BillingAddress getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(BillingAddress billingAddress) {
        this.billingAddress = billingAddress;
    }
}
