/*
 * Holds the coupon state attached to a cart. Jackson fills it from the cart response's couponData
 * key, descending into ShoppingCartOrderDetails for the OrderDetails object and
 * ShoppingCartPayment for each payment element. isValid is a String, not a boolean, so callers
 * compare its text, and its getter getIsValid keeps the JSON key isValid.
 */
package model.shoppingCart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

/**
 * Shopping cart coupon data model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class ShoopingCartCouponData
{

    private String[] gatewaysPromo;

    private String codeCoupon;

    /**
     * Binds to the capitalized JSON key OrderDetails. Without this annotation Jackson would look
     * for orderDetails and, since unknown keys are ignored, leave this field null.
     */
    @JsonProperty("OrderDetails")
    private ShoppingCartOrderDetails orderDetails;

    private String error;

    /**
     * Each element of the payment JSON array becomes one ShoppingCartPayment; the field is null
     * when the key is absent.
     */
    @JsonProperty("payment")
    private ShoppingCartPayment[] payment;

    /**
     * discountType also exists on ShoppingCartOrderDetails. The two are bound independently, so
     * nothing keeps them equal.
     */
    private String discountType;

    private String partner;

    private String discountValue;

    private String isValid;

    public String[] getGatewaysPromo ()
    {
        return gatewaysPromo;
    }

    public void setGatewaysPromo (String[] gatewaysPromo)
    {
        this.gatewaysPromo = gatewaysPromo;
    }

    public String getCodeCoupon ()
    {
        return codeCoupon;
    }

    public void setCodeCoupon (String codeCoupon)
    {
        this.codeCoupon = codeCoupon;
    }

    public ShoppingCartOrderDetails getOrderDetails ()
    {
        return orderDetails;
    }

    public void setOrderDetails (ShoppingCartOrderDetails orderDetails)
    {
        this.orderDetails = orderDetails;
    }

    public String getError ()
    {
        return error;
    }

    public void setError (String error)
    {
        this.error = error;
    }

    public ShoppingCartPayment[] getPayment() {
        return payment;
    }

    public void setPayment(ShoppingCartPayment[] payment) {
        this.payment = payment;
    }

    public String getDiscountType ()
    {
        return discountType;
    }

    public void setDiscountType (String discountType)
    {
        this.discountType = discountType;
    }

    public String getPartner ()
    {
        return partner;
    }

    public void setPartner (String partner)
    {
        this.partner = partner;
    }

    public String getDiscountValue ()
    {
        return discountValue;
    }

    public void setDiscountValue (String discountValue)
    {
        this.discountValue = discountValue;
    }

    public String getIsValid ()
    {
        return isValid;
    }

    public void setIsValid (String isValid)
    {
        this.isValid = isValid;
    }

    /**
     * Both arrays go through Arrays.toString, so a null array prints as null, and each payment
     * element uses ShoppingCartPayment's own toString.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [gatewaysPromo = "+Arrays.toString(gatewaysPromo)+", codeCoupon = "+codeCoupon+", orderDetails = "+orderDetails+", error = "+error+", payment = "+Arrays.toString(payment)+", discountType = "+discountType+", partner = "+partner+", discountValue = "+discountValue+", isValid = "+isValid+"]";
    }
}
