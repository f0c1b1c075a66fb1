/*
 * Pairs the prealert ClientInformation (account, gateway, language and the showOnlyLocalAmount
 * text) with a Filters object. Both start null and are set by the caller.
 */
package request.GetPackageInformation;

import request.Prealert.ClientInformation;

public class GetPackagesCompleteInfo {

    private ClientInformation clientInformation;

    private Filters filters;

    public ClientInformation getClientInformation() {
        return clientInformation;
    }

    public void setClientInformation(ClientInformation clientInformation) {
        this.clientInformation = clientInformation;
    }

    public Filters getFilters() {
        return filters;
    }

    public void setFilters(Filters filters) {
        this.filters = filters;
    }
}
