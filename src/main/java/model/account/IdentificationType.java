/*
 * Holds a numeric identification type with its display name, mapped to and from JSON by Jackson.
 */
package model.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Unknown JSON keys are skipped on read. Null fields, such as an unset name, are left out on
 * write, but the int code is always written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IdentificationType {

    private int identificationType;
    private String identificationName;


    public IdentificationType() {
    }

    public IdentificationType(int identificationType, String identificationName) {
        this.identificationType = identificationType;
        this.identificationName = identificationName;
    }

    public int getIdentificationType() {
        return identificationType;
    }

    public void setIdentificationType(int identificationType) {
        this.identificationType = identificationType;
    }

    public String getIdentificationName() {
        return identificationName;
    }

    public void setIdentificationName(String identificationName) {
        this.identificationName = identificationName;
    }

    /**
     * Returns only the name, or null if it was never set.
     */
    @Override
    public String toString() {
        return identificationName;
    }
}
