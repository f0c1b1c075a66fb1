/*
 * Holds the list of Consignee entries read from the key consignees. Unknown keys are skipped, and
 * a missing key leaves the list null.
 */
package response.GetConsignees;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import model.consignee.Consignee;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetConsigneesResponse {

	private List<Consignee> consignees;

	public List<Consignee> getConsignees() {
		return consignees;
	}

	public void setConsignees(List<Consignee> consignees) {
		this.consignees = consignees;
	}

}
