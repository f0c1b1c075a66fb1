/*
 * Stores a weight in kilos and in pounds as two independent doubles; nothing converts one into the
 * other.
 */
package response.NewGetOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Weight {
    private double pounds;
    private double kilos;

    /**
     * Arguments come kilos first, the reverse of the field order: new Weight(2.0, 4.41) gives
     * kilos 2.0 and pounds 4.41.
     */
    public Weight(double kilos, double pounds) {
        this.kilos = kilos;
        this.pounds = pounds;
    }

    public Weight() {
    }

    public double getPounds() {
        return pounds;
    }

    public void setPounds(double pounds) {
        this.pounds = pounds;
    }

    public double getKilos() {
        return kilos;
    }

    public void setKilos(double kilos) {
        this.kilos = kilos;
    }
}
