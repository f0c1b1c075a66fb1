package request.Profile;

import model.user.ClientInformation;

/**
 * The client information fields sent flat, with the user's uniqueId added.
 */
public class RequestProfileData extends ClientInformation {

    private String uniqueId;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
