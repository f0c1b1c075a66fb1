/*
 * Describes one ordered item: the product id, the aerotracking and courier numbers, a description,
 * an image link and an array of History steps. Alongside these JSON fields it holds an Android
 * Bitmap that Jackson never touches. The Bitmap stays null until setBitmap is called, and it is
 * not kept when the object is written back to JSON.
 */
package response.GetOrderHistory;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ItemHistory {
    private String productId;

    private String aerotracking;

    private String courierNumber;

    private String description;

    /**
     * The image URL. The downloaded picture is kept in bitmap.
     */
    private String image;

    /**
     * Steps are kept in the order the JSON lists them. The array is null when the key is missing.
     */
    private History[] history;

    /**
     * Keeps Jackson from reading or writing this property. Without it, the getter would make
     * Jackson try to write the Bitmap as a JSON object.
     */
    @JsonIgnore
    private Bitmap bitmap;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAerotracking() {
        return aerotracking;
    }

    public void setAerotracking(String aerotracking) {
        this.aerotracking = aerotracking;
    }

    public String getCourierNumber() {
        return courierNumber;
    }

    public void setCourierNumber(String courierNumber) {
        this.courierNumber = courierNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public History[] getHistory() {
        return history;
    }

    public void setHistory(History[] history) {
        this.history = history;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
