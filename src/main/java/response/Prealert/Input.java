/*
 * Carries client information and an array of tracking items. It has no Jackson annotations, so
 * null handling and unknown keys follow the mapper's defaults.
 */
package response.Prealert;

import java.util.Arrays;

public class Input {
	private ClientInformation clientInformation;
	/**
	 * Fully qualified because an unqualified TrackingItem in this package names a different type.
	 */
	private request.Prealert.TrackingItem[] trackingList;

	public ClientInformation getClientInformation() {
		return clientInformation;
	}

	public void setClientInformation(ClientInformation clientInformation) {
		this.clientInformation = clientInformation;
	}

	public request.Prealert.TrackingItem[] getTrackingList() {
		return trackingList;
	}

	public void setTrackingList(request.Prealert.TrackingItem[] trackingList) {
		this.trackingList = trackingList;
	}

	@Override
	public String toString() {
		// Arrays.toString prints null when no array is set, and otherwise each item's own toString
		// inside brackets, such as [a, b].
		return "ClassPojo [clientInformation = " + clientInformation + ", trackingList = " + Arrays.toString(trackingList) + "]";
	}
}
