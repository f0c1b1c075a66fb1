/*
 * Token-validation envelope holding an appId and a nested Request, shaped like
 * ResetPasswordRequest but without Jackson annotations, so mapper settings decide how nulls and
 * unknown keys are handled.
 */
package request.ValidateToken;

public class ValidateTokenRequest {
	
	private String appId;
	
	private Request request;

	public ValidateTokenRequest(String appId, Request request) {
		this.appId = appId;
		this.request = request;
	}

	public ValidateTokenRequest() {
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

}
