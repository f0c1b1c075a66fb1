/*
 * Holds order history as an array of ItemHistory entries plus an array of untyped errors. Unknown
 * keys are skipped, and a missing key leaves that array null.
 */
package response.GetOrderHistory;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetOrdersHistory {
    private ItemHistory[] itemHistory;

    private Object[] errors;

    public ItemHistory[] getItemHistory() {
        return itemHistory;
    }

    public void setItemHistory(ItemHistory[] itemHistory) {
        this.itemHistory = itemHistory;
    }

    public Object[] getErrors() {
        return errors;
    }

    public void setErrors(Object[] errors) {
        this.errors = errors;
    }
}
