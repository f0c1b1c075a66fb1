/*
 * Holds a whole shopping cart: cart-level totals, fees, taxes, identifiers and status as text,
 * plus the CartProduct line items and a nested ShoopingCartCouponData. Jackson builds it with the
 * no-argument constructor and populates it through the setters. It descends into CartProduct and
 * ShoopingCartCouponData for the nested values, and from there into ShoppingCartOrderDetails and
 * ShoppingCartPayment. Unknown keys are ignored when reading, and null fields are omitted when
 * writing. No field is computed: subtotal, taxes and totalPrice are stored exactly as received and
 * are never checked against the line items.
 */
package model.shoppingCart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

/**
 * Response get shopping cart model.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class ResponseGetShoppingCart {


    /**
     * Every field is a String except cartProducts and couponData. Dates such as creationDate and
     * lastUpdate are also plain text, so no date format is enforced on reading.
     */
    private String account;
    private String administrativeFee;
    private String amazonTax;
    private String assistantCode;
    private String campaign;
    private String cartId;
    /**
     * The JSON key is shoppingCartProducts while the Java property is cartProducts, and this
     * annotation binds the field, getter and setter under that key. Without it the expected key
     * would become cartProducts. Because unknown keys are ignored, an incoming
     * shoppingCartProducts array would then be silently dropped rather than raising an error.
     */
    @JsonProperty("shoppingCartProducts")
    private CartProduct[] cartProducts;
    private String consolidatedShipping;
    private String coupon;
    /**
     * The annotation repeats the default name, so the key stays couponData even if the Java field
     * is renamed.
     */
    @JsonProperty("couponData")
    private ShoopingCartCouponData couponData;
    private String creationDate;
    private String gateway;
    private String lang;
    private String lastUpdate;
    private String multipleItemsShippingDiscount;
    private String productSpecificTotalDiscount;
    private String promoCode;
    private String sessionId;
    private String shipping;
    private String shippingRate;
    private String status;
    private String subtotal;
    private String taxes;
    private String totalPrice;
    private String totalWithoutDiscount;

    /**
     * Jackson instantiates the cart through this constructor, and every field stays null until a
     * matching key is read.
     */
    public ResponseGetShoppingCart() {
    }

    /**
     * Returns the stored array itself, not a copy. It is null when the JSON had no
     * shoppingCartProducts key and empty when that key held an empty array, so code iterating it
     * must handle null first.
     */
    public CartProduct[] getCartProducts() {
        return cartProducts;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through this object.
     */
    public void setCartProducts(CartProduct[] cartProducts) {
        this.cartProducts = cartProducts;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getShippingRate() {
        return shippingRate;
    }

    public void setShippingRate(String shippingRate) {
        this.shippingRate = shippingRate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns null when the response carried no couponData object; otherwise it is the nested
     * object Jackson built.
     */
    public ShoopingCartCouponData getCouponData() {
        return couponData;
    }

    public void setCouponData(ShoopingCartCouponData couponData) {
        this.couponData = couponData;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getAdministrativeFee() {
        return administrativeFee;
    }

    public void setAdministrativeFee(String administrativeFee) {
        this.administrativeFee = administrativeFee;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getMultipleItemsShippingDiscount() {
        return multipleItemsShippingDiscount;
    }

    public void setMultipleItemsShippingDiscount(String multipleItemsShippingDiscount) {
        this.multipleItemsShippingDiscount = multipleItemsShippingDiscount;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public String getTotalWithoutDiscount() {
        return totalWithoutDiscount;
    }

    public void setTotalWithoutDiscount(String totalWithoutDiscount) {
        this.totalWithoutDiscount = totalWithoutDiscount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAmazonTax() {
        return amazonTax;
    }

    public void setAmazonTax(String amazonTax) {
        this.amazonTax = amazonTax;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getProductSpecificTotalDiscount() {
        return productSpecificTotalDiscount;
    }

    public void setProductSpecificTotalDiscount(String productSpecificTotalDiscount) {
        this.productSpecificTotalDiscount = productSpecificTotalDiscount;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getTaxes() {
        return taxes;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
    }

    public String getAssistantCode() {
        return assistantCode;
    }

    public void setAssistantCode(String assistantCode) {
        this.assistantCode = assistantCode;
    }

    public String getConsolidatedShipping() {
        return consolidatedShipping;
    }

    public void setConsolidatedShipping(String consolidatedShipping) {
        this.consolidatedShipping = consolidatedShipping;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Arrays.toString prints each CartProduct through its own toString, so one cart log line holds
     * every line item's full field dump and grows with the cart size. A null array prints as null.
     */
    @Override
    public String toString() {
        return "ClassPojo [cartProducts = " + Arrays.toString(cartProducts) + ", gateway = " + gateway + ", shippingRate = " + shippingRate + ", status = " + status + ", couponData = " + couponData + ", lastUpdate = " + lastUpdate + ", cartId = " + cartId + ", administrativeFee = " + administrativeFee + ", subtotal = " + subtotal + ", lang = " + lang + ", multipleItemsShippingDiscount = " + multipleItemsShippingDiscount + ", creationDate = " + creationDate + ", shipping = " + shipping + ", totalWithoutDiscount = " + totalWithoutDiscount + ", sessionId = " + sessionId + ", amazonTax = " + amazonTax + ", account = " + account + ", campaign = " + campaign + ", productSpecificTotalDiscount = " + productSpecificTotalDiscount + ", coupon = " + coupon + ", promoCode = " + promoCode + ", taxes = " + taxes + ", assistantCode = " + assistantCode + ", consolidatedShipping = " + consolidatedShipping + ", totalPrice = " + totalPrice + "]";
    }
}
