/*
 * Jackson bean for a listed prealert: an integer note id, a numeric value and five text fields.
 * Unknown keys are ignored when reading. With NON_NULL, null strings are left out when writing,
 * but noteId and value are primitives, so they are always written, as 0 when unset.
 */
package model.prealert;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One prealert of the account as listed by the server, passed between screens as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PrealertDetail {

    /**
     * A missing noteId reads as 0, which cannot be told apart from a real id of 0.
     */
    private int noteId;
    private String description;
    /**
     * A missing value key reads as 0.0.
     */
    private double value;
    private String consignee;
    private String courierName;
    private String courierTracking;
    private String shipperName;

    public PrealertDetail() {
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getCourierName() {
        return courierName;
    }

    public void setCourierName(String courierName) {
        this.courierName = courierName;
    }

    public String getCourierTracking() {
        return courierTracking;
    }

    public void setCourierTracking(String courierTracking) {
        this.courierTracking = courierTracking;
    }

    public String getShipperName() {
        return shipperName;
    }

    public void setShipperName(String shipperName) {
        this.shipperName = shipperName;
    }
}
