/*
 * Describes one ordered item as Jackson reads it from JSON. Prices, quantity, tracking numbers and
 * product attributes stay as strings, while weight and item status bind to nested objects. Unknown
 * keys are skipped on reading, and null fields are omitted on writing. The image is outside JSON
 * binding: it starts null, and a caller attaches a decoded Bitmap later through setImage, which
 * PairOrder also reaches by delegation.
 */
package response.NewGetOrders;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderDetails {
    private String cifValue;

    private String aeroTracking;

    /**
     * Bound from a nested JSON object into Weight, whose kilos and pounds stay 0.0 when that
     * object omits them, because Weight's no-argument constructor sets nothing.
     */
    private Weight weight;

    private String declaredValue;

    private String store;

    private String imageUrl;

    /**
     * netPriceLocal and netPrice are separate strings, and nothing converts between them.
     */
    private String netPriceLocal;

    private String courierTracking;

    private String link;

    private ItemStatus itemStatus;

    private String netPrice;

    private String productId;

    private String size;

    private String color;

    private String description;

    private String quantity;

    private String courierName;

    /**
     * Carried as received from JSON but left out of toString.
     */
    private String buttonColor;

    @JsonIgnore
    private Bitmap image;

    /**
     * Sets image to null explicitly, which is also the value Java would give it by default;
     * Jackson calls this constructor before applying any setters.
     */
    public OrderDetails() {
        image = null;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getCifValue() {
        return cifValue;
    }

    public void setCifValue(String cifValue) {
        this.cifValue = cifValue;
    }

    public String getAeroTracking() {
        return aeroTracking;
    }

    public void setAeroTracking(String aeroTracking) {
        this.aeroTracking = aeroTracking;
    }

    public Weight getWeight() {
        return weight;
    }

    public void setWeight(Weight weight) {
        this.weight = weight;
    }

    public String getDeclaredValue() {
        return declaredValue;
    }

    public void setDeclaredValue(String declaredValue) {
        this.declaredValue = declaredValue;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNetPriceLocal() {
        return netPriceLocal;
    }

    public void setNetPriceLocal(String netPriceLocal) {
        this.netPriceLocal = netPriceLocal;
    }

    public String getCourierTracking() {
        return courierTracking;
    }

    public void setCourierTracking(String courierTracking) {
        this.courierTracking = courierTracking;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public ItemStatus getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(ItemStatus itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(String netPrice) {
        this.netPrice = netPrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCourierName() {
        return courierName;
    }

    public void setCourierName(String courierName) {
        this.courierName = courierName;
    }

    /**
     * Labelled ClassPojo. Lists the JSON-backed fields except buttonColor and leaves out the
     * image. The nested weight prints through Object's default toString, a class name and hash,
     * because Weight does not override it.
     */
    @Override
    public String toString() {
        return "ClassPojo [cifValue = " + cifValue + ", aeroTracking = " + aeroTracking + ", weight = " + weight + ", declaredValue = " + declaredValue + ", store = " + store + ", imageUrl = " + imageUrl + ", netPriceLocal = " + netPriceLocal + ", courierTracking = " + courierTracking + ", link = " + link + ", itemStatus = " + itemStatus + ", netPrice = " + netPrice + ", productId = " + productId + ", size = " + size + ", color = " + color + ", description = " + description + ", quantity = " + quantity + ", courierName = " + courierName + "]";
    }
}
