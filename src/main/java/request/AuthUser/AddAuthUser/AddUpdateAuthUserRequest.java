/*
 * Pairs a ClientInformation and an AuthorizedUser in one object, filled by the no-argument
 * constructor plus setters or by the two-argument constructor. Both parts are kept by reference,
 * and either may be null because nothing here checks them.
 */
package request.AuthUser.AddAuthUser;

import model.user.AuthorizedUser;
import model.user.ClientInformation;

public class AddUpdateAuthUserRequest {

	private ClientInformation clientInformation;
	private AuthorizedUser authorizedUser;

	public AddUpdateAuthUserRequest() {
	}

	public AddUpdateAuthUserRequest(ClientInformation clientInformation, AuthorizedUser authorizedUser) {
		super();
		this.clientInformation = clientInformation;
		this.authorizedUser = authorizedUser;
	}

	public ClientInformation getClientInformation() {
		return clientInformation;
	}

	public void setClientInformation(ClientInformation clientInformation) {
		this.clientInformation = clientInformation;
	}

	public AuthorizedUser getAuthorizedUser() {
		return authorizedUser;
	}

	public void setAuthorizedUser(AuthorizedUser authorizedUser) {
		this.authorizedUser = authorizedUser;
	}

}
