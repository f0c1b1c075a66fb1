/*
 * One payment on an order: the processor's id and the amount, both kept as the text the server
 * sends.
 */
package response.NewGetOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Payments {
    private String processorId;

    /**
     * Text, so any numeric parsing is left to the caller.
     */
    private String amount;

    public String getProcessorId() {
        return processorId;
    }

    public void setProcessorId(String processorId) {
        this.processorId = processorId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
