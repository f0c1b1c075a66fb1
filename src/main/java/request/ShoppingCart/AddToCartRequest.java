/*
 * Carries an add-to-cart call: account, gateway and language, a session id, the product with its
 * URL and quantity, and the price parts (administrative fee, hcCode, total, store price and a tax
 * amount). Nothing here computes or checks the amounts.
 */
package request.ShoppingCart;

/**
 * Every value is text. productJson holds the product already written out as a JSON string.
 */
public class AddToCartRequest {

    private String account;

    private String gateway;

    private String lang;

    private String sessionId;

    /**
     * Because this is a String, a JSON writer sends it as one quoted text value, so {"id":"x"}
     * goes out as "{\"id\":\"x\"}" and not as a nested object.
     */
    private String productJson;

    private String productUrl;

    /**
     * Text as well, so two items are sent as "2".
     */
    private String quantity;

    private String administrativeFee;

    private String hcCode;

    /**
     * Stored exactly as given and never summed from the fee, store price or tax. A caller that
     * changes one of those must set this again.
     */
    private String totalPrice;

    private String storePrice;

    private String amazonTax;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getProductJson() {
        return productJson;
    }

    public void setProductJson(String productJson) {
        this.productJson = productJson;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getAdministrativeFee() {
        return administrativeFee;
    }

    public void setAdministrativeFee(String administrativeFee) {
        this.administrativeFee = administrativeFee;
    }

    public String getHcCode() {
        return hcCode;
    }

    public void setHcCode(String hcCode) {
        this.hcCode = hcCode;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getStorePrice() {
        return storePrice;
    }

    public void setStorePrice(String storePrice) {
        this.storePrice = storePrice;
    }

    public String getAmazonTax() {
        return amazonTax;
    }

    public void setAmazonTax(String amazonTax) {
        this.amazonTax = amazonTax;
    }
}
