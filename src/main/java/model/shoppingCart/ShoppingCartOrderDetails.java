/*
 * Carries a message and a set of order amounts nested under the coupon data's OrderDetails key.
 * All nine fields are Strings bound by name with no renaming, so each JSON key must match its
 * field name exactly, and unknown keys are skipped. Values are stored as received. Nothing here
 * computes or checks that finalOrderAmount relates to originalOrderAmount or orderDiscountAmount,
 * so any consistency check belongs to the caller after parsing.
 */
package model.shoppingCart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Shopping cart order model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class ShoppingCartOrderDetails
{
    /**
     * The class declares no constructor, so Java's implicit public no-argument constructor is what
     * Jackson uses. All fields start as null and stay null when their keys are missing.
     */
    private String message;
    private String maximumOrderAmount;
    /**
     * Bound separately from ShoopingCartCouponData's own discountType, so the two values can
     * differ.
     */
    private String discountType;
    private String finalOrderAmount;
    private String minimumOrderAmount;
    private String discountValueApplied;
    private String originalOrderAmount;
    private String orderDiscountAmount;
    private String orderAmountWithoutDiscount;

    /**
     * The getter and setter names yield the JSON key message; renaming them without an annotation
     * would change that key.
     */
    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public String getMaximumOrderAmount ()
    {
        return maximumOrderAmount;
    }

    public void setMaximumOrderAmount (String maximumOrderAmount)
    {
        this.maximumOrderAmount = maximumOrderAmount;
    }

    public String getDiscountType ()
    {
        return discountType;
    }

    public void setDiscountType (String discountType)
    {
        this.discountType = discountType;
    }

    public String getFinalOrderAmount ()
    {
        return finalOrderAmount;
    }

    public void setFinalOrderAmount (String finalOrderAmount)
    {
        this.finalOrderAmount = finalOrderAmount;
    }

    public String getMinimumOrderAmount ()
    {
        return minimumOrderAmount;
    }

    public void setMinimumOrderAmount (String minimumOrderAmount)
    {
        this.minimumOrderAmount = minimumOrderAmount;
    }

    public String getDiscountValueApplied ()
    {
        return discountValueApplied;
    }

    public void setDiscountValueApplied (String discountValueApplied)
    {
        this.discountValueApplied = discountValueApplied;
    }

    public String getOriginalOrderAmount ()
    {
        return originalOrderAmount;
    }

    public void setOriginalOrderAmount (String originalOrderAmount)
    {
        this.originalOrderAmount = originalOrderAmount;
    }

    public String getOrderDiscountAmount ()
    {
        return orderDiscountAmount;
    }

    public void setOrderDiscountAmount (String orderDiscountAmount)
    {
        this.orderDiscountAmount = orderDiscountAmount;
    }

    public String getOrderAmountWithoutDiscount ()
    {
        return orderAmountWithoutDiscount;
    }

    public void setOrderAmountWithoutDiscount (String orderAmountWithoutDiscount)
    {
        this.orderAmountWithoutDiscount = orderAmountWithoutDiscount;
    }

    /**
     * Prints every field in declaration order on one line, with null fields shown as the word
     * null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [message = "+message+", maximumOrderAmount = "+maximumOrderAmount+", discountType = "+discountType+", finalOrderAmount = "+finalOrderAmount+", minimumOrderAmount = "+minimumOrderAmount+", discountValueApplied = "+discountValueApplied+", originalOrderAmount = "+originalOrderAmount+", orderDiscountAmount = "+orderDiscountAmount+", orderAmountWithoutDiscount = "+orderAmountWithoutDiscount+"]";
    }
}
