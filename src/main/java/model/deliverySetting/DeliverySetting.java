/*
 * Jackson-mapped delivery setting that groups a counter, its description, an Address and
 * Coordinates.
 */
package model.deliverySetting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import model.address.Address;

/**
 * Unknown JSON properties are ignored on read, and ALWAYS inclusion writes every field, nulls
 * included, so a setting built with the no-argument constructor serializes as four keys with null
 * values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
public class DeliverySetting {
    /**
     * Boxed, so an absent counter stays null and is written as null instead of becoming 0.
     */
    private Integer counter;
    private Address address;
    private String counterDescription;
    private Coordinates coordinates;


    public DeliverySetting() {
    }


    public DeliverySetting(Integer counter, Address address, String counterDescription, Coordinates coordinates) {
        this.counter = counter;
        this.address = address;
        this.counterDescription = counterDescription;
        this.coordinates = coordinates;
    }

    public Integer getCounter() {
        return counter;
    }

    public void setCounter(Integer counter) {
        this.counter = counter;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getCounterDescription() {
        return counterDescription;
    }

    public void setCounterDescription(String counterDescription) {
        this.counterDescription = counterDescription;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }
}
