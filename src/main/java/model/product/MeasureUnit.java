/*
 * Quantity with its unit for Jackson, which skips unknown properties; the no-argument constructor
 * starts at 0.0 and "N/A" rather than null.
 */
package model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MeasureUnit {

    public double quantity;
    public String units;

    public MeasureUnit(double quantity, String units) {
        this.quantity = quantity;
        this.units = units;
    }

    public MeasureUnit() {
        this.quantity = 0.0;
        this.units = "N/A";
    }
}
