/*
 * Wraps a single client in a request object. Jackson ignores unknown JSON keys when reading it and
 * leaves a null client out when writing it.
 */
package request.Payment.GetAccountCard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import model.user.Client;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetAllAccountCardRequest {

	private Client clientInformation;

	/**
	 * Gives Jackson, or any caller, an empty object whose client is then set through the setter.
	 */
	public GetAllAccountCardRequest() {
	}

	public GetAllAccountCardRequest(Client clientInformation) {
		this.clientInformation=clientInformation;
	}

	public Client getClientInformation() {
		return clientInformation;
	}

	public void setClientInformation(Client clientInformation) {
		this.clientInformation = clientInformation;
	}
}
