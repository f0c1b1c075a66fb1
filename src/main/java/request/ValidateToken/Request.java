/*
 * Pairs a token with a service value for a token-validation call. Both are text and start null.
 */
package request.ValidateToken;

public class Request {
	
	private String token;
	
	private String service;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

}
