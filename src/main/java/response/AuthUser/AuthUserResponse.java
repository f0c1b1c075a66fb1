/*
 * Holds a login result: customer information, two tokens (token and tokenMyAero) and a list of
 * untyped errors. Unknown keys are skipped, and any key missing from the JSON leaves its field
 * null.
 */
package response.AuthUser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

import model.user.CustomerInformation;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthUserResponse {

	private CustomerInformation customerInformation;

	private String token;

	private String tokenMyAero;

	/**
	 * Entries are typed as Object, so Jackson builds each one from its JSON shape, for example a
	 * Map for an object or a String for text.
	 */
	private ArrayList<Object> errors;

	public CustomerInformation getCustomerInformation() {
		return customerInformation;
	}

	public void setCustomerInformation(CustomerInformation customerInformation) {
		this.customerInformation = customerInformation;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenMyAero() {
		return tokenMyAero;
	}

	public void setTokenMyAero(String tokenMyAero) {
		this.tokenMyAero = tokenMyAero;
	}

	public ArrayList<Object> getErrors() {
		return errors;
	}

	public void setErrors(ArrayList<Object> errors) {
		this.errors = errors;
	}

}
