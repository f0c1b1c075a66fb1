/*
 * Asks for the history of one package, named by the aerotrack string, together with the client it
 * belongs to. Jackson skips unknown properties on read and omits null fields on write, so an unset
 * aerotrack or client is left out of the JSON.
 */
package request.GetPackageHistory;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import model.user.Client;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetPackageHistory {

    /**
     * Typed as Client from model.user despite the field name.
     */
    private Client clientInformation;

    private String aerotrack;

    public GetPackageHistory() {
    }

    public GetPackageHistory(Client clientInformation, String aerotrack) {
        this.clientInformation = clientInformation;
        this.aerotrack = aerotrack;
    }

    public String getAerotrack() {
        return aerotrack;
    }

    public void setAerotrack(String aerotrack) {
        this.aerotrack = aerotrack;
    }

    public Client getClientInformation() {
        return clientInformation;
    }

    public void setClientInformation(Client clientInformation) {
        this.clientInformation = clientInformation;
    }
}
