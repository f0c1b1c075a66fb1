/*
 * Holds the five parts of a postal address, each an AddressLine, for mapping to and from JSON with
 * Jackson.
 */
package model.address;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Unknown keys are ignored on read. With NON_DEFAULT on the class, Jackson leaves out any property
 * that equals its value in a no-argument instance, so any line left null is not written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Address{

    private AddressLine line1;
    private AddressLine line2;
    private AddressLine city;
    private AddressLine stateProvinceDeparment;
    private AddressLine deliveryInstruction;

    /**
     * Jackson needs this constructor: it creates an empty object and then fills it through the
     * setters.
     */
    public Address() {

    }

    /**
     * Arguments follow field order: line1, line2, city, stateProvinceDeparment,
     * deliveryInstruction.
     */
    public Address(AddressLine line1, AddressLine line2, AddressLine city, AddressLine stateProvinceDeparment, AddressLine deliveryInstruction) {
        this.line1 = line1;
        this.line2 = line2;
        this.city = city;
        this.stateProvinceDeparment = stateProvinceDeparment;
        this.deliveryInstruction = deliveryInstruction;
    }

    public AddressLine getLine1() {
        return line1;
    }

    public void setLine1(AddressLine line1) {
        this.line1 = line1;
    }

    public AddressLine getLine2() {
        return line2;
    }

    public void setLine2(AddressLine line2) {
        this.line2 = line2;
    }

    public AddressLine getCity() {
        return city;
    }

    public void setCity(AddressLine city) {
        this.city = city;
    }

    public AddressLine getStateProvinceDeparment() {
        return stateProvinceDeparment;
    }

    public void setStateProvinceDeparment(AddressLine stateProvinceDeparment) {
        this.stateProvinceDeparment = stateProvinceDeparment;
    }

    public AddressLine getDeliveryInstruction() {
        return deliveryInstruction;
    }

    public void setDeliveryInstruction(AddressLine deliveryInstruction) {
        this.deliveryInstruction = deliveryInstruction;
    }
}
