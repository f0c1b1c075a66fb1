/*
 * Checkout result read from JSON, giving the checkout URL and an order model id as strings;
 * unknown keys are ignored and nulls are dropped when written.
 */
package response.Checkout;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Results {
	
    private String checkoutUrl;
    
    private String orderModelId;
    
    public String getCheckoutUrl ()
    {
        return checkoutUrl;
    }

    public void setCheckoutUrl (String checkoutUrl)
    {
        this.checkoutUrl = checkoutUrl;
    }

    public String getOrderModelId ()
    {
        return orderModelId;
    }

    public void setOrderModelId (String orderModelId)
    {
        this.orderModelId = orderModelId;
    }

    /**
     * Prints both fields under a ClassPojo label, showing null for any field the response did not
     * contain.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [checkoutUrl = "+checkoutUrl+", orderModelId = "+orderModelId+"]";
    }

}
