package model.shoppingCart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The cart returned after adding a product. It has the same keys as the cart read by
 * GetShoppingCart, so it reuses ResponseGetShoppingCart.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class ShoppingCart extends ResponseGetShoppingCart {

    public ShoppingCart() {
    }
}
