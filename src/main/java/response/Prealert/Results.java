/*
 * Holds an array of tracking items read from JSON, skipping unknown keys and leaving out a null
 * array on output.
 */
package response.Prealert;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Results {
	/**
	 * This unqualified TrackingItem is the type in this package, not the request.Prealert one that
	 * Input uses.
	 */
	private TrackingItem[] trackingList;

	public TrackingItem[] getTrackingList() {
		return trackingList;
	}

	public void setTrackingList(TrackingItem[] trackingList) {
		this.trackingList = trackingList;
	}

	@Override
	public String toString() {
		return "ClassPojo [trackingList = " + Arrays.toString(trackingList) + "]";
	}
}
