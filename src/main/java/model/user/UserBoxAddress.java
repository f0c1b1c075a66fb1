/*
 * Carries a mailing address as six text values: two street lines, city, state, zipcode and phone.
 * Each uses a JSON key of the same name. Unknown keys are skipped on reading and null values are
 * dropped on writing.
 */
package model.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The user's mailbox address, shown as is on the address screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class UserBoxAddress {

	private String line1;
	private String line2;
	private String city;
	private String state;
	private String zipcode;
	/**
	 * One plain string as received, not split into country code and number the way Phone is.
	 */
	private String phone;

	public UserBoxAddress() {
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
