/*
 * Holds one shopping-cart line item as a JSON-bound bean. Jackson creates it through the public
 * no-argument constructor, fills each field through its setter, and reads it back through the
 * matching getters. Every value except productJson is kept as a String, so amounts, quantities and
 * weights arrive and leave as text, and any arithmetic needs the caller to parse them first.
 * Unknown JSON keys are skipped when reading, and null fields are left out when writing. Instances
 * appear as the elements of ResponseGetShoppingCart's cartProducts array.
 */
package model.shoppingCart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import model.product.Product;

/**
 * Cart product model.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class CartProduct {


    /**
     * Every field starts as null, and the class-level NON_DEFAULT rule drops null fields from
     * serialized JSON. A value set back to null therefore disappears from the output instead of
     * being written as null. No field is renamed, so each JSON key equals the field name.
     */
    private String administrativeFee;
    private String amazonTax;
    private String asin;
    private String cartId;
    private String category;
    private String declaredValue;
    private String hcCode;
    private String image;
    private String price;
    private String productId;
    /**
     * Unlike the other fields, this is bound as a nested Product object, so its JSON value must be
     * an object Jackson can map onto Product rather than a string; its JSON key is productJson.
     */
    private Product productJson;
    private String productUrl;
    /**
     * Quantity is text, not a number: Jackson turns a JSON number such as 2 into the string "2",
     * and counting code must parse it.
     */
    private String quantity;
    private String sessionId;
    private String shipping;
    private String shippingRate;
    private String sku;
    private String storeName;
    private String storePrice;
    private String subtotal;
    private String taxes;
    private String title;
    private String totalPrice;
    private String totalWithoutDiscount;
    private String upc;
    private String weightInPounds;

    /**
     * Jackson needs this public no-argument constructor to instantiate the bean before calling the
     * setters. NON_DEFAULT inclusion also compares against an instance built this way, in which
     * every field is null.
     */
    public CartProduct() {
    }

    public String getStorePrice() {
        return storePrice;
    }

    /**
     * Setters store the value as given, with no parsing, trimming or validation, so a malformed
     * amount passes through unchanged.
     */
    public void setStorePrice(String storePrice) {
        this.storePrice = storePrice;
    }

    public String getShippingRate() {
        return shippingRate;
    }

    public void setShippingRate(String shippingRate) {
        this.shippingRate = shippingRate;
    }

    public String getAsin() {
        return asin;
    }

    public void setAsin(String asin) {
        this.asin = asin;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getWeightInPounds() {
        return weightInPounds;
    }

    public void setWeightInPounds(String weightInPounds) {
        this.weightInPounds = weightInPounds;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getDeclaredValue() {
        return declaredValue;
    }

    public void setDeclaredValue(String declaredValue) {
        this.declaredValue = declaredValue;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getUpc() {
        return upc;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    /**
     * Returns the nested Product exactly as deserialized, or null when the JSON had no productJson
     * key.
     */
    public Product getProductJson() {
        return productJson;
    }

    public void setProductJson(Product productJson) {
        this.productJson = productJson;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTotalWithoutDiscount() {
        return totalWithoutDiscount;
    }

    public void setTotalWithoutDiscount(String totalWithoutDiscount) {
        this.totalWithoutDiscount = totalWithoutDiscount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getTaxes() {
        return taxes;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
    }

    /**
     * Produces a one-line dump of every field for logging. Null fields print as the word null, and
     * productJson is rendered by Product's own toString. The ClassPojo label is the same in all
     * four cart models, so only the field list tells them apart in logs.
     */
    @Override
    public String toString() {
        return "ClassPojo [storePrice = " + storePrice + ", shippingRate = " + shippingRate + ", asin = " + asin + ", cartId = " + cartId + ", weightInPounds = " + weightInPounds + ", shipping = " + shipping + ", title = " + title + ", quantity = " + quantity + ", totalPrice = " + totalPrice + ", storeName = " + storeName + ", declaredValue = " + declaredValue + ", image = " + image + ", administrativeFee = " + administrativeFee + ", hcCode = " + hcCode + ", subtotal = " + subtotal + ", sku = " + sku + ", upc = " + upc + ", productJson = " + productJson + ", productId = " + productId + ", category = " + category + ", totalWithoutDiscount = " + totalWithoutDiscount + ", price = " + price + ", sessionId = " + sessionId + ", amazonTax = " + amazonTax + ", productUrl = " + productUrl + ", taxes = " + taxes + "]";
    }
}
