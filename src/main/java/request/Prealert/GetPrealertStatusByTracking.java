/*
 * Bundles a client information object, an array of tracking items and a token into one request.
 * ClientInformation and TrackingItem resolve within this package because no import names them.
 */
package request.Prealert;

import java.util.Arrays;

public class GetPrealertStatusByTracking {
    private ClientInformation clientInformation;

    /**
     * The setter stores the caller's array itself, so later changes to that array show through the
     * getter.
     */
    private TrackingItem[] trackingList;

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ClientInformation getClientInformation ()
    {
        return clientInformation;
    }

    public void setClientInformation (ClientInformation clientInformation)
    {
        this.clientInformation = clientInformation;
    }

    public TrackingItem[] getTrackingList ()
    {
        return trackingList;
    }

    public void setTrackingList (TrackingItem[] trackingList)
    {
        this.trackingList = trackingList;
    }

    @Override
    public String toString()
    {
        // Arrays.toString lists each tracking item in order, or prints null when the array is
        // null.
        return "ClassPojo [clientInformation = "+clientInformation+", trackingList = "+Arrays.toString(trackingList)+", token="+token+"]";
    }
}
