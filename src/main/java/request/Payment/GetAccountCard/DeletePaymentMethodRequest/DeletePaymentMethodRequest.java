/*
 * Pairs a client with a string id in one request object that Jackson can read from and write to
 * JSON.
 */
package request.Payment.GetAccountCard.DeletePaymentMethodRequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import model.user.Client;

/**
 * Unknown properties in incoming JSON are skipped instead of failing the read. Fields left null
 * are dropped from written JSON, so a request with no id serializes with clientInformation alone.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeletePaymentMethodRequest {

	private Client clientInformation;

	private String id;

	public DeletePaymentMethodRequest() {
	}

	public DeletePaymentMethodRequest(Client clientInformation, String id) {
		this.clientInformation=clientInformation;
		this.id=id;
	}

    public Client getClientInformation() {
        return clientInformation;
    }

    public void setClientInformation(Client clientInformation) {
        this.clientInformation = clientInformation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
