/*
 * Pairs a Client with an AuthorizedUser for an update-user call. Both references are stored as
 * passed, with no copy, so later changes to those objects show through the getters.
 */
package request.AuthUser.UpdateUserRequest;

import model.user.AuthorizedUser;
import model.user.Client;

public class UpdateUserRequest {

    private Client client;
    private AuthorizedUser authorizedUser;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public UpdateUserRequest() {}

    public UpdateUserRequest(Client client, AuthorizedUser authorizedUser) {
        this.client = client;
        this.authorizedUser = authorizedUser;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public AuthorizedUser getAuthorizedUser() {
        return authorizedUser;
    }

    public void setAuthorizedUser(AuthorizedUser authorizedUser) {
        this.authorizedUser = authorizedUser;
    }
}
