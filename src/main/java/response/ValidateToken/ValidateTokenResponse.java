package response.ValidateToken;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import response.AuthUser.AuthUserResponse;

/**
 * The validate-token results carry the same customerInformation, token and errors as the login
 * results (LoginValidator reads one payload as both), so this reuses AuthUserResponse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ValidateTokenResponse extends AuthUserResponse {
}
