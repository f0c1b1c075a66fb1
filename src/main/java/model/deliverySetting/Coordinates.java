/*
 * Jackson bean for a latitude and longitude pair. With ALWAYS, both keys are written even when
 * null, and unknown keys are ignored when reading.
 */
package model.deliverySetting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Map point of a delivery address. Latitude and longitude are kept as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
public class Coordinates {

    private String latitude;
    private String longitude;

    /**
     * Jackson needs this no-argument constructor to read the bean.
     */
    public Coordinates() {
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
