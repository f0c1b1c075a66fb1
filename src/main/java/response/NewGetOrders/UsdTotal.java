/*
 * Order totals in US dollars (subtotal, taxes, shipping and total), each kept as server text;
 * LocalTotal inherits these fields for the local currency.
 */
package response.NewGetOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UsdTotal {
    /**
     * No field is checked against the others, so total is shown as sent rather than summed from
     * subTotal, taxes and shipping.
     */
    private String subTotal;

    private String taxes;

    private String shipping;

    private String total;

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getTaxes() {
        return taxes;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
