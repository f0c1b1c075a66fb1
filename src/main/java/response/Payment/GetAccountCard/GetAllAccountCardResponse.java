/*
 * Holds the account's saved payment methods and any errors from the payment-methods call.
 */
package response.Payment.GetAccountCard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

import model.payment.PaymentMethod;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetAllAccountCardResponse {

	private List<PaymentMethod> paymentMethods;

	/**
	 * Untyped, so Jackson fills it with whatever each JSON element is, such as a Map for an object
	 * or a String for text; null when no errors key arrives.
	 */
	private ArrayList<Object> errors;

	public List<PaymentMethod> getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public ArrayList<Object> getErrors() {
		return errors;
	}

	public void setErrors(ArrayList<Object> errors) {
		this.errors = errors;
	}

}
