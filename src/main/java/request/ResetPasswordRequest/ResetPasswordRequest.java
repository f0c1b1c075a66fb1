/*
 * Outer envelope of a reset-password call, holding an appId next to a nested
 * ResetPasswordRequestObject, written as the keys appId and request; null fields are left out and
 * unknown keys are ignored when read.
 */
package request.ResetPasswordRequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResetPasswordRequest {
	
	private String appId;
	
	private ResetPasswordRequestObject request;

	public ResetPasswordRequest(String appId, ResetPasswordRequestObject request) {
		this.appId = appId;
		this.request = request;
	}

	/**
	 * No-argument form that Jackson needs when reading.
	 */
	public ResetPasswordRequest() {
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public ResetPasswordRequestObject getRequest() {
		return request;
	}

	public void setRequest(ResetPasswordRequestObject request) {
		this.request = request;
	}
	
	
}
