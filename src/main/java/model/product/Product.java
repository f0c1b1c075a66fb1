/*
 * Carries one product as a mutable set of public fields that Jackson fills from JSON and writes
 * back, with plain getters and setters mirroring most of them. Only setRequestVariation and
 * isAmazon hold logic: the first picks selectedVariation out of itemVariations by product id, the
 * second inspects the host of link. equals and hashCode share one fixed list of 27 scalar fields,
 * so collections, nested objects and many flags never affect equality. Unknown JSON keys are
 * skipped on read, and on write any field still holding the value a no-arg Product starts with is
 * left out.
 */
package model.product;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Represents the product in the system
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class Product {

    public int account;

    public int allocation;

    /**
     * Travels under the JSON key isBaseProduct; the field and the isBaseProduct/setBaseProduct
     * accessors name the same property, so the rename covers all three and only one key is
     * written.
     */
    @JsonProperty("isBaseProduct")
    public boolean baseProduct;

    /**
     * Kept out of JSON in both directions, so it lives only in memory; toString prints it, but
     * equals and hashCode ignore it.
     */
    @JsonIgnore
    public boolean toDelete = false;

    /**
     * Starts as an empty map so setRequestVariation can walk it without a null check; the map and
     * every value in it must stay non-null for that walk to work. Lookups there match on each
     * value's productId, not on the map key.
     */
    public Map<String, ItemVariation> itemVariations = new HashMap<>();

    public String description;

    public String brand;

    public String category;

    public String color;

    public String size;

    public String sku;

    public int quantity;

    public String productId;

    public boolean catChanged;

    public String productName;

    public String productGateway;

    public String link;

    public boolean webLink;

    public HcView hcInfo;

    public String harmonizedCodeName;

    public int harmonizedCodeNumber;

    /**
     * Compared by bit pattern in equals; priceUSD, priceBreakdown and priceBreakdownUSD are
     * separate fields, and none of them is derived from this one here.
     */
    public double price;

    public double priceUSD;

    public double msrp;

    public MeasureUnit weight;

    public String storeName;

    public String storeImage;

    /**
     * Not part of equals or hashCode; toString prints the elements through Arrays.toString, or
     * null when unset.
     */
    public String[] images;

    public int shipperId;

    public PriceBreakdown priceBreakdown;

    public PriceBreakdown priceBreakdownUSD;

    /**
     * Read and written under the JSON key productApiId.
     */
    @JsonProperty("productApiId")
    public String productAPI_ID;

    public String supplier;

    public String searchId;

    /**
     * Held as a String and mapped to the JSON key isAutoquoter, so its value travels as text.
     */
    @JsonProperty("isAutoquoter")
    public String autoquoter;

    /**
     * Mapped to the JSON key isFullyLandedPrice; it is one of the flags that equals and hashCode
     * compare.
     */
    @JsonProperty("isFullyLandedPrice")
    public boolean fullyLandedPrice;

    public int mergeType;

    public boolean fromSemantics;

    public String manufacturer;

    public double administrativeFee;

    public double semanticsShipping;

    /**
     * Ignored by Jackson, so JSON input never sets it and never triggers the variation lookup in
     * setRequestVariation; only code calling that setter does.
     */
    @JsonIgnore
    public String requestVariation;

    public boolean fromYuujuu;

    public boolean incomplete;

    /**
     * Ignored by Jackson in both directions and left out of equals, hashCode and toString.
     */
    @JsonIgnore
    public String firstRecorderAt;

    /**
     * Mapped to the JSON key isRecentProduct.
     */
    @JsonProperty("isRecentProduct")
    public boolean recentProduct;

    public double cartSubtotal;

    public boolean fromMostPopular;
    public boolean fromRecentlySold;

    public double campaignDiscount;

    public String campaignCode;

    public String parentId;

    public String quoteId;
    public Offer selectedOffer;

    public String sessionId;

    public boolean showLocalCurrency;

    public String prodSource;

    public boolean restricted;

    public boolean userNotificationRestrictedStatus;

    public String orderGateway;
    public boolean fromAliExpress;

    /**
     * A separate property from fromRecentlySold above, with its own JSON key and accessors;
     * setting one never changes the other.
     */
    public boolean fromRecenltySold;

    public boolean isIncomplete() {
        return incomplete;
    }

    public void setIncomplete(boolean incomplete) {
        this.incomplete = incomplete;
    }

    /**
     * Jackson builds instances through this constructor, and the class-level NON_DEFAULT rule
     * compares each field against a Product made this way to decide what to omit.
     */
    public Product() {}

    /**
     * Chaining to this() runs the same field initializers as the no-arg path, so offers, features
     * and itemVariations still start empty before fromSemantics is set.
     */
    public Product(boolean fromSemantics){
        this();
        this.fromSemantics = fromSemantics;
    }

    /**
     * Starts empty rather than null; offersCount is a separate field, and nothing in this class
     * keeps it equal to the list size. The list is outside equals and hashCode.
     */
    public List<Offer> offers = new ArrayList<>();

    /**
     * Starts empty; like offers, its size is not tied to featuresCount, and equals compares
     * featuresString, not this list.
     */
    public List<Feature> features = new ArrayList<>();

    public String details;

    public String featuresString;

    public int featuresCount;

    /**
     * Unlike features, starts null until set.
     */
    public List<Feature> engineAttributes;

    public String initialCategory;

    public int offersCount;

    public String variationId;

    public String offerId;

    /**
     * Starts null; its accessors hand over the map reference without copying.
     */
    public Map<Object, Object> apModifiers;

    /**
     * Starts null, so callers must check before iterating.
     */
    public List<ShippingCost> shippingCosts;

    /**
     * Returns null unless setRequestVariation has been called, since JSON never fills it.
     */
    public String getRequestVariation() {
        return requestVariation;
    }

    /**
     * Stores the requested id, then scans itemVariations for the first value whose productId
     * equals it and makes that value selectedVariation. Example: with two values whose productIds
     * are A1 and B7, passing B7 selects the second. With no match, selectedVariation keeps
     * whatever it held, and with an empty map only the id is stored. A null argument throws
     * NullPointerException as soon as the map has an entry, since equals is called on it.
     */
    public void setRequestVariation(String requestVariation) {
        this.requestVariation = requestVariation;
        // HashMap iteration order is unspecified, so when two variations share the requested
        // productId, which one is chosen is not fixed; the break stops at the first hit.
        for (String k : getItemVariations().keySet()){
            if (requestVariation.equals(getItemVariations().get(k).getProductId())) {
                this.setSelectedVariation(getItemVariations().get(k));
                break;
            }
        }
    }

    /**
     * Checks if product comes from Amazon
     */
    @JsonIgnore
    public boolean isAmazon() {
        // @JsonIgnore stops Jackson from treating this is-prefixed method as a getter and writing
        // an extra amazon property.
        try {
            return link != null && (new URL(link)).getHost().contains("amazon.com");
        } catch (MalformedURLException e) {
            // Text that is not a valid URL, such as amazon.com/dp/1 with no protocol, makes the
            // URL constructor throw and is reported as not Amazon.
            return false;
        }
    }

    /**
     * Hashes the same 27 fields, in the same order, that equals compares, so equal products always
     * share a hash code; the builder starts at 17, multiplies by 31 per field and hashes doubles
     * by their bit patterns. Changing any of these fields while the product sits in a HashSet or
     * serves as a HashMap key leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 31).
                append(productId).
                append(productAPI_ID).
                append(webLink).
                append(price).
                append(link).
                append(size).
                append(color).
                append(quantity).
                append(category).
                append(storeName).
                append(storeImage).
                append(productName).
                append(description).
                append(productGateway).
                append(baseProduct).
                append(fromYuujuu).
                append(fromSemantics).
                append(supplier).
                append(msrp).
                append(allocation).
                append(searchId).
                append(fullyLandedPrice).
                append(featuresString).
                append(variationId).
                append(manufacturer).
                append(brand).
                append(sku).
                toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null, and it lets an instance of a subclass compare equal to a
        // Product.
        if (!(obj instanceof Product))
            return false;
        // Identity shortcut, reached only after the type check has passed.
        if (obj == this)
            return true;

        Product rhs = (Product) obj;
        // Fields are compared pairwise, strings with null-safe equals and doubles by bit pattern,
        // so two NaN prices match while 0.0 and -0.0 do not. Products that differ only in offers,
        // features, images, weight or variations still count as equal.
        return new EqualsBuilder().
                append(productId, rhs.productId).
                append(productAPI_ID, rhs.productAPI_ID).
                append(webLink, rhs.webLink).
                append(price, rhs.price).
                append(link, rhs.link).
                append(size, rhs.size).
                append(color, rhs.color).
                append(quantity, rhs.quantity).
                append(category, rhs.category).
                append(storeName, rhs.storeName).
                append(storeImage, rhs.storeImage).
                append(productName, rhs.productName).
                append(description, rhs.description).
                append(productGateway, rhs.productGateway).
                append(baseProduct, rhs.baseProduct).
                append(fromYuujuu, rhs.fromYuujuu).
                append(fromSemantics, rhs.fromSemantics).
                append(supplier, rhs.supplier).
                append(msrp, rhs.msrp).
                append(allocation, rhs.allocation).
                append(searchId, rhs.searchId).
                append(fullyLandedPrice, rhs.fullyLandedPrice).
                append(featuresString, rhs.featuresString).
                append(variationId, rhs.variationId).
                append(manufacturer, rhs.manufacturer).
                append(brand, rhs.brand).
                append(sku, rhs.sku).
                isEquals();
    }

    @Override
    public String toString() {
        // Prints every field that equals compares, plus weight, hcInfo, itemVariations, images,
        // mergeType, offers, features and toDelete. String fields are quoted except sku, and
        // nested objects and collections appear through their own toString.
        return "Product{" +
                "productId='" + productId + '\'' +
                ", productAPI_ID='" + productAPI_ID + '\'' +
                ", webLink=" + webLink +
                ", price=" + price +
                ", link='" + link + '\'' +
                ", size='" + size + '\'' +
                ", color='" + color + '\'' +
                ", quantity=" + quantity +
                ", category='" + category + '\'' +
                ", weight=" + weight +
                ", storeName='" + storeName + '\'' +
                ", storeImage='" + storeImage + '\'' +
                ", productName='" + productName + '\'' +
                ", description='" + description + '\'' +
                ", hcInfo=" + hcInfo +
                ", productGateway='" + productGateway + '\'' +
                ", itemVariations=" + itemVariations +
                ", baseProduct=" + baseProduct +
                ", fromYuujuu=" + fromYuujuu +
                ", fromSemantics=" + fromSemantics +
                ", supplier='" + supplier + '\'' +
                ", images=" + Arrays.toString(images) +
                ", msrp=" + msrp +
                ", allocation=" + allocation +
                ", searchId='" + searchId + '\'' +
                ", fullyLandedPrice=" + fullyLandedPrice +
                ", mergeType=" + mergeType +
                ", offers=" + offers +
                ", features=" + features +
                ", featuresString='" + featuresString + '\'' +
                ", variationId='" + variationId + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", brand='" + brand + '\'' +
                ", toDelete=" + toDelete +
                ", sku=" + sku +
                '}';
    }

    public Map<Object, Object> getApModifiers() {
        return apModifiers;
    }

    public void setApModifiers(Map<Object, Object> apModifiers) {
        this.apModifiers = apModifiers;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductAPI_ID() {
        return productAPI_ID;
    }

    public void setProductAPI_ID(String productAPI_ID) {
        this.productAPI_ID = productAPI_ID;
    }

    public boolean isWebLink() {
        return webLink;
    }

    public void setWebLink(boolean webLink) {
        this.webLink = webLink;
    }

    public boolean isCatChanged() {
        return catChanged;
    }

    public void setCatChanged(boolean catChanged) {
        this.catChanged = catChanged;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public MeasureUnit getWeight() {
        return weight;
    }

    public void setWeight(MeasureUnit weight) {
        this.weight = weight;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public HcView getHcInfo() {
        return hcInfo;
    }

    public void setHcInfo(HcView hcInfo) {
        this.hcInfo = hcInfo;
    }

    public String getProductGateway() {
        return productGateway;
    }

    public void setProductGateway(String productGateway) {
        this.productGateway = productGateway;
    }

    /**
     * Returns the live map, not a copy, so entries added through it are seen by a later
     * setRequestVariation.
     */
    public Map<String, ItemVariation> getItemVariations() {
        return itemVariations;
    }

    /**
     * Stores the reference as given; passing null makes a later setRequestVariation throw.
     */
    public void setItemVariations(Map<String, ItemVariation> itemVariations) {
        this.itemVariations = itemVariations;
    }

    public boolean isBaseProduct() {
        return baseProduct;
    }

    public void setBaseProduct(boolean baseProduct) {
        this.baseProduct = baseProduct;
    }

    public boolean isFromYuujuu() {
        return fromYuujuu;
    }

    public void setFromYuujuu(boolean fromYuujuu) {
        this.fromYuujuu = fromYuujuu;
    }

    public boolean isFromSemantics() {
        return fromSemantics;
    }

    public void setFromSemantics(boolean fromSemantics) {
        this.fromSemantics = fromSemantics;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    /**
     * Returns the array itself, so writes to its elements change this product.
     */
    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public double getMsrp() {
        return msrp;
    }

    public void setMsrp(double msrp) {
        this.msrp = msrp;
    }

    public int getAllocation() {
        return allocation;
    }

    public void setAllocation(int allocation) {
        this.allocation = allocation;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public boolean isFullyLandedPrice() {
        return fullyLandedPrice;
    }

    public void setFullyLandedPrice(boolean fullyLandedPrice) {
        this.fullyLandedPrice = fullyLandedPrice;
    }

    public int getMergeType() {
        return mergeType;
    }

    public void setMergeType(int mergeType) {
        this.mergeType = mergeType;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    /**
     * Replaces the initial empty list; null is stored as is.
     */
    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    public String getFeaturesString() {
        return featuresString;
    }

    public void setFeaturesString(String featuresString) {
        this.featuresString = featuresString;
    }

    public String getVariationId() {
        return variationId;
    }

    public void setVariationId(String variationId) {
        this.variationId = variationId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public boolean isToDelete() {
        return toDelete;
    }

    public void setToDelete(boolean toDelete) {
        this.toDelete = toDelete;
    }

    public String getHarmonizedCodeName() {
        return harmonizedCodeName;
    }

    public void setHarmonizedCodeName(String harmonizedCodeName) {
        this.harmonizedCodeName = harmonizedCodeName;
    }

    public int getHarmonizedCodeNumber() {
        return harmonizedCodeNumber;
    }

    public void setHarmonizedCodeNumber(int harmonizedCodeNumber) {
        this.harmonizedCodeNumber = harmonizedCodeNumber;
    }

    public String getInitialCategory() {
        return initialCategory;
    }

    public void setInitialCategory(String initialCategory) {
        this.initialCategory = initialCategory;
    }

    public PriceBreakdown getPriceBreakdown() {
        return priceBreakdown;
    }

    public void setPriceBreakdown(PriceBreakdown priceBreakdown) {
        this.priceBreakdown = priceBreakdown;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String imageLink;

    public int getShipperId() {
        return shipperId;
    }

    public void setShipperId(int shipperId) {
        this.shipperId = shipperId;
    }

    public int getFeaturesCount() {
        return featuresCount;
    }

    public void setFeaturesCount(int featuresCount) {
        this.featuresCount = featuresCount;
    }

    /**
     * Returns null until a variation is selected, either directly or by a matching
     * setRequestVariation.
     */
    public ItemVariation getSelectedVariation() {
        return selectedVariation;
    }

    /**
     * Sets the selection directly without touching requestVariation, so the two can disagree;
     * setRequestVariation is the path that keeps them matched.
     */
    public void setSelectedVariation(ItemVariation selectedVariation) {
        this.selectedVariation = selectedVariation;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public boolean isFromAliExpress() {
        return fromAliExpress;
    }

    public void setFromAliExpress(boolean fromAliExpress) {
        this.fromAliExpress = fromAliExpress;
    }

    /**
     * Written to JSON like any public field, but outside equals and hashCode.
     */
    public ItemVariation selectedVariation;

    public boolean isUserNotificationRestrictedStatus() {
        return userNotificationRestrictedStatus;
    }

    public void setUserNotificationRestrictedStatus(boolean userNotificationRestrictedStatus) {
        this.userNotificationRestrictedStatus = userNotificationRestrictedStatus;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public double getAdministrativeFee() {
        return administrativeFee;
    }

    public void setAdministrativeFee(double administrativeFee) {
        this.administrativeFee = administrativeFee;
    }

    public double getSemanticsShipping() {
        return semanticsShipping;
    }

    public void setSemanticsShipping(double semanticsShipping) {
        this.semanticsShipping = semanticsShipping;
    }

    public int getOffersCount() {
        return offersCount;
    }

    public void setOffersCount(int offersCount) {
        this.offersCount = offersCount;
    }

    public String getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public String getAutoquoter() {
        return autoquoter;
    }

    public void setAutoquoter(String autoquoter) {
        this.autoquoter = autoquoter;
    }

    public boolean isRecentProduct() {
        return recentProduct;
    }

    public void setRecentProduct(boolean recentProduct) {
        this.recentProduct = recentProduct;
    }

    public double getCampaignDiscount() {
        return campaignDiscount;
    }

    public void setCampaignDiscount(double campaignDiscount) {
        this.campaignDiscount = campaignDiscount;
    }

    public String getCampaignCode() {
        return campaignCode;
    }

    public void setCampaignCode(String campaignCode) {
        this.campaignCode = campaignCode;
    }

    public boolean isFromRecenltySold() {
        return fromRecenltySold;
    }

    public void setFromRecenltySold(boolean fromRecenltySold) {
        this.fromRecenltySold = fromRecenltySold;
    }

    public boolean isFromMostPopular() {
        return fromMostPopular;
    }

    public void setFromMostPopular(boolean fromMostPopular) {
        this.fromMostPopular = fromMostPopular;
    }

    public boolean isFromRecentlySold() {
        return fromRecentlySold;
    }

    public void setFromRecentlySold(boolean fromRecentlySold) {
        this.fromRecentlySold = fromRecentlySold;
    }

    public String getOrderGateway() {
        return orderGateway;
    }

    public void setOrderGateway(String orderGateway) {
        this.orderGateway = orderGateway;
    }

    public double getCartSubtotal() {
        return cartSubtotal;
    }

    public void setCartSubtotal(double cartSubtotal) {
        this.cartSubtotal = cartSubtotal;
    }

    /**
     * Jackson ignores this accessor pair along with the field.
     */
    public String getFirstRecorderAt() {
        return firstRecorderAt;
    }

    public void setFirstRecorderAt(String firstRecorderAt) {
        this.firstRecorderAt = firstRecorderAt;
    }

    /**
     * Stored independently of offers; nothing checks that the chosen offer is in that list.
     */
    public Offer getSelectedOffer() {
        return selectedOffer;
    }

    public void setSelectedOffer(Offer selectedOffer) {
        this.selectedOffer = selectedOffer;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getAccount() {
        return account;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public boolean isShowLocalCurrency() {
        return showLocalCurrency;
    }

    public void setShowLocalCurrency(boolean showLocalCurrency) {
        this.showLocalCurrency = showLocalCurrency;
    }

    public String getProdSource() {
        return prodSource;
    }

    public void setProdSource(String prodSource) {
        this.prodSource = prodSource;
    }

    public List<Feature> getEngineAttributes() {
        return engineAttributes;
    }

    public void setEngineAttributes(List<Feature> engineAttributes) {
        this.engineAttributes = engineAttributes;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public double getPriceUSD() {
        return priceUSD;
    }

    public void setPriceUSD(double priceUSD) {
        this.priceUSD = priceUSD;
    }

    public PriceBreakdown getPriceBreakdownUSD() {
        return priceBreakdownUSD;
    }

    public void setPriceBreakdownUSD(PriceBreakdown priceBreakdownUSD) {
        this.priceBreakdownUSD = priceBreakdownUSD;
    }

    public List<ShippingCost> getShippingCosts() {
        return shippingCosts;
    }

    public void setShippingCosts(List<ShippingCost> shippingCosts) {
        this.shippingCosts = shippingCosts;
    }

}
