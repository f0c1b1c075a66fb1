/*
 * Holds the account's authorized users, read from the key authorizedUsers, each mapped to an
 * AuthorizedUser. A missing key leaves the list null, and unknown keys are skipped.
 */
package response.AuthUser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import model.user.AuthorizedUser;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthorizedUserResponse {

	private List<AuthorizedUser> authorizedUsers;

	public List<AuthorizedUser> getAuthorizedUsers() {
		return authorizedUsers;
	}

	public void setAuthorizedUsers(List<AuthorizedUser> authorizedUsers) {
		this.authorizedUsers = authorizedUsers;
	}

}
