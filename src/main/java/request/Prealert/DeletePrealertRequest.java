/*
 * Names the account through the prealert ClientInformation and lists couriers as strings. Null
 * fields are left out when writing, and unknown keys are skipped when reading.
 */
package request.Prealert;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeletePrealertRequest {
    private ClientInformation clientInformation;

    /**
     * An empty array is still written, as [], because only null is dropped.
     */
    private String[] couriers;

    public ClientInformation getClientInformation() {
        return clientInformation;
    }

    public void setClientInformation(ClientInformation clientInformation) {
        this.clientInformation = clientInformation;
    }

    public String[] getCouriers() {
        return couriers;
    }

    public void setCouriers(String[] couriers) {
        this.couriers = couriers;
    }
}
