/*
 * Holds the current password, the new one and its re-entry for a password reset; Jackson omits
 * null fields on write and skips unknown keys on read.
 */
package request.ResetPasswordRequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Password {
	
	private String current;
	
	/**
	 * new is a reserved word in Java, so the field has another name and this annotation maps the
	 * whole property, getter and setter included, to the JSON key new.
	 */
	@JsonProperty("new")
	private String new_password;
	
	private String reEnteredNew;

	public Password(String current, String new_password, String reEnteredNew) {
		this.current = current;
		this.new_password = new_password;
		this.reEnteredNew = reEnteredNew;
	}

	public Password() {
	}

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public String getNew_password() {
		return new_password;
	}

	public void setNew_password(String new_password) {
		this.new_password = new_password;
	}

	public String getReEnteredNew() {
		return reEnteredNew;
	}

	public void setReEnteredNew(String reEnteredNew) {
		this.reEnteredNew = reEnteredNew;
	}	
}
