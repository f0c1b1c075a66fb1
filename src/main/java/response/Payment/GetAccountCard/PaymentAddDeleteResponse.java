/*
 * Carries only the errors list of a payment response; each element stays the untyped value Jackson
 * reads, and null means no errors key arrived.
 */
package response.Payment.GetAccountCard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentAddDeleteResponse {

	private ArrayList<Object> errors;

	public ArrayList<Object> getErrors() {
		return errors;
	}

	public void setErrors(ArrayList<Object> errors) {
		this.errors = errors;
	}

}
