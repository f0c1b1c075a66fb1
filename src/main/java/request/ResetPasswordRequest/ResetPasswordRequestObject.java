/*
 * Body of a reset-password request that groups the numeric client id with the client's information
 * and the Password holder; it sits under the request key of ResetPasswordRequest.
 */
package request.ResetPasswordRequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResetPasswordRequestObject {
	
	/**
	 * Primitive int, so it is always serialized even under NON_NULL, and a key missing on read
	 * leaves it at 0.
	 */
	private int clientId;

	private ClientInformation clientInformation;
	
	private Password password;
	
	public class Method{
		
	}

	public ResetPasswordRequestObject(int clientId, ClientInformation clientInformation, Password password) {
		this.clientId = clientId;
		this.clientInformation = clientInformation;
		this.password = password;
	}

	public ResetPasswordRequestObject() {
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public ClientInformation getClientInformation() {
		return clientInformation;
	}

	public void setClientInformation(ClientInformation clientInformation) {
		this.clientInformation = clientInformation;
	}

	public Password getPassword() {
		return password;
	}

	public void setPassword(Password password) {
		this.password = password;
	}
	
}
