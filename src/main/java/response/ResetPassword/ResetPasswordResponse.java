/*
 * Reads whether the password was updated; a missing updated key leaves the primitive false, which
 * callers cannot tell apart from a refusal.
 */
package response.ResetPassword;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResetPasswordResponse {

	private boolean updated;

	public boolean getUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

}
