package response.AuthUser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import response.Payment.GetAccountCard.PaymentAddDeleteResponse;

/**
 * Same errors-only results as PaymentAddDeleteResponse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AddUpdateAuthUserResponse extends PaymentAddDeleteResponse {
}
