/*
 * Holds the productId and price of one variation. Unknown JSON keys are skipped when reading; when
 * writing, a null productId or a price of 0.0 is left out, because both equal what a new instance
 * holds.
 */
package model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One variation of a product (size, colour...), found by its productId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class ItemVariation {

    public String productId;

    public double price;

    public ItemVariation() {}

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
