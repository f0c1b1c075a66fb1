/*
 * Jackson reads a label and a value from JSON and writes them back. Unknown keys are skipped when
 * reading; with NON_DEFAULT, fields still at their default, null here, are left out when writing.
 */
package model.address;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One line of an Address: a label and the value the user entered.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class AddressLine {

    private String label;
    private String value;

    /**
     * Jackson creates instances through this empty constructor and then calls the setters.
     */
    public AddressLine() {

    }

    public AddressLine(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
