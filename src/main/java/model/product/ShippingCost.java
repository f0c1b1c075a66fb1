/*
 * Holds one shipping charge as an amount, a currency and a service name, mapped to JSON through
 * its accessors; unknown keys are skipped on read, and zero or null fields are left out on write.
 * equals and hashCode cover all three fields.
 */
package model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Shipping cost item in the collection
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class ShippingCost {

	private double value;
	private String currency;
	private String serviceName;
	
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

    /**
     * Starts at 1 and folds in currency, serviceName and value with multiplier 31, counting a null
     * string as 0; the double is reduced to an int by XOR-ing the two halves of its bit pattern.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((currency == null) ? 0 : currency.hashCode());
        result = prime * result + ((serviceName == null) ? 0 : serviceName.hashCode());
        long temp;
        temp = Double.doubleToLongBits(value);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so an instance of a subclass never equals a ShippingCost.
        if (getClass() != obj.getClass())
            return false;
        ShippingCost other = (ShippingCost) obj;
        if (currency == null) {
            if (other.currency != null)
                return false;
        } else if (!currency.equals(other.currency))
            return false;
        if (serviceName == null) {
            if (other.serviceName != null)
                return false;
        } else if (!serviceName.equals(other.serviceName))
            return false;
        // Bit-pattern comparison matches hashCode: NaN equals NaN, while 0.0 and -0.0 differ.
        if (Double.doubleToLongBits(value) != Double.doubleToLongBits(other.value))
            return false;
        return true;
    }
	
	@Override
	public String toString() {
		return "ShippingCost [value=" + value + ", currency=" + currency + ", serviceName=" + serviceName + "]";
	}
}
