/*
 * Pairs a tracking number with an address, both kept as text and both null until set.
 */
package request.Prealert;

public class TrackingItem {
    private String trackingNumber;

    private String address;

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
