/*
 * Carries a client information object and a description string. No constructor is declared, so
 * both are filled through setters, and toString prints them.
 */
package request.Payment.GetAccountCard;

import request.ResetPasswordRequest.ClientInformation;

public class PaypalRequest {
	private ClientInformation clientInformation;

	private String usedToPayInDescription;

	public ClientInformation getClientInformation() {
		return clientInformation;
	}

	public void setClientInformation(ClientInformation clientInformation) {
		this.clientInformation = clientInformation;
	}

	public String getUsedToPayInDescription() {
		return usedToPayInDescription;
	}

	public void setUsedToPayInDescription(String usedToPayInDescription) {
		this.usedToPayInDescription = usedToPayInDescription;
	}

	@Override
	public String toString() {
		// The client is printed through its own toString. A null field shows as the text null
		// rather than throwing.
		return "ClassPojo [clientInformation = " + clientInformation
				+ ", usedToPayInDescription = " + usedToPayInDescription + "]";
	}
}
