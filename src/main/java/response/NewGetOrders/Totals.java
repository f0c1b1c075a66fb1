/*
 * Groups an order's amounts in two forms, a local total and a USD total, each bound from its own
 * nested JSON object. Unknown keys are skipped, and a null half is omitted on writing.
 */
package response.NewGetOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Totals {
    private LocalTotal localTotal;

    private UsdTotal usdTotal;

    public LocalTotal getLocalTotal() {
        return localTotal;
    }

    public void setLocalTotal(LocalTotal localTotal) {
        this.localTotal = localTotal;
    }

    public UsdTotal getUsdTotal() {
        return usdTotal;
    }

    public void setUsdTotal(UsdTotal usdTotal) {
        this.usdTotal = usdTotal;
    }

    @Override
    public String toString() {
        // Prints both nested objects through their own toString methods.
        return "ClassPojo [localTotal = " + localTotal + ", usdTotal = " + usdTotal + "]";
    }
}
