/*
 * One status step in an item's history: its statusId as text, a name read into ItemStatus.Name
 * from the new-orders responses, a description and a registration date. Unknown keys are skipped
 * and null fields are dropped on writing.
 */
package response.GetOrderHistory;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import response.NewGetOrders.ItemStatus;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class History {
    private String statusId;

    private ItemStatus.Name name;

    private String description;

    /**
     * Kept as the string received and never parsed into a date, so any ordering by this field
     * compares text.
     */
    private String registrationDate;

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public ItemStatus.Name getName() {
        return name;
    }

    public void setName(ItemStatus.Name name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }
}
