/*
 * Holds the two values a delete-user call carries: a uniqueId string and the caller's
 * ClientInformation. Fill them through the two-argument constructor, or through the empty
 * constructor followed by the setters.
 */
package request.AuthUser.DeleteUserRequest;

import model.user.ClientInformation;

public class DeleteUserRequest {

	private String uniqueId;

	private ClientInformation clientInformation;

	/**
	 * Leaves both fields null until the setters run.
	 */
	public DeleteUserRequest() {
	}

	public DeleteUserRequest(String uniqueId, ClientInformation clientInformation) {
		this.uniqueId = uniqueId;
		this.clientInformation = clientInformation;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public ClientInformation getClientInformation() {
		return clientInformation;
	}

	public void setClientInformation(ClientInformation clientInformation) {
		this.clientInformation = clientInformation;
	}
}
