/*
 * Holds the list of Courier entries read from the key couriers. Unknown keys are skipped, and a
 * missing key leaves the list null.
 */
package response.GetCourierResponse;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import model.courier.Courier;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetCourierResponse {

	private List<Courier> couriers;

	public List<Courier> getCouriers() {
		return couriers;
	}

	public void setCouriers(List<Courier> couriers) {
		this.couriers = couriers;
	}

}
