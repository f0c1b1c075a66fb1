/*
 * Carries a list of PackageHistory entries and a list of errors kept as untyped objects, as
 * Jackson binds them from JSON. Unknown keys are ignored, and null lists are left out when the
 * object is written back.
 */
package response.GetPackageHistory;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

import model.packageObject.PackageHistory;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetPackageHistoryResponse {

	private ArrayList<PackageHistory> history;

	private ArrayList<Object> errors;

	public GetPackageHistoryResponse() {

	}

	/**
	 * Stores the given lists by reference, so later changes the caller makes to them show through
	 * the getters.
	 */
	public GetPackageHistoryResponse(ArrayList<PackageHistory> history, ArrayList<Object> errors) {
		this.history = history;
		this.errors = errors;
	}

	public ArrayList<PackageHistory> getHistory() {

		return history;
	}

	public void setHistory(ArrayList<PackageHistory> history) {
		this.history = history;
	}

	public ArrayList<Object> getErrors() {
		return errors;
	}

	public void setErrors(ArrayList<Object> errors) {
		this.errors = errors;
	}

}
