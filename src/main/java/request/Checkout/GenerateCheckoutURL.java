/*
 * Holds the fields of a checkout-URL request, all read and written through plain getters and
 * setters. Flags such as applyDutyFree, applyPromo and showLocalCurrency are strings rather than
 * booleans, so whatever text the caller sets passes through unparsed.
 */
package request.Checkout;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * With ignoreUnknown, JSON carrying extra keys still binds instead of failing. NON_NULL drops
 * every unset field from the written JSON rather than writing it as null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GenerateCheckoutURL {

    /**
     * Like the other string fields, this is null until set, and so absent from the output.
     */
    private String urlRedirect;

    private String applyDutyFree;

    private String gateway;

    private Object solbenixModifier = null;

    private String sessionId;

    private String applyPromo;

    private String showLocalCurrency;

    private String account;

    private String cartId;

    public String getUrlRedirect() {
        return urlRedirect;
    }

    public void setUrlRedirect(String urlRedirect) {
        this.urlRedirect = urlRedirect;
    }

    public String getApplyDutyFree() {
        return applyDutyFree;
    }

    public void setApplyDutyFree(String applyDutyFree) {
        this.applyDutyFree = applyDutyFree;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getApplyPromo() {
        return applyPromo;
    }

    public void setApplyPromo(String applyPromo) {
        this.applyPromo = applyPromo;
    }

    public String getShowLocalCurrency() {
        return showLocalCurrency;
    }

    public void setShowLocalCurrency(String showLocalCurrency) {
        this.showLocalCurrency = showLocalCurrency;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    /**
     * Builds a one-line dump for logs under the label ClassPojo. String concatenation prints each
     * unset field as the word null, e.g. cartId = null.
     */
    @Override
    public String toString() {
        return "ClassPojo [urlRedirect = " + urlRedirect + ", applyDutyFree = " + applyDutyFree + ", gateway = " + gateway + ", solbenixModifier = " + solbenixModifier + ", sessionId = " + sessionId + ", applyPromo = " + applyPromo + ", showLocalCurrency = " + showLocalCurrency + ", account = " + account + ", cartId = " + cartId + "]";
    }
}
