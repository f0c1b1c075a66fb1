/*
 * Package-charges response carrying charge groups, totals and two lists of error descriptions and
 * error codes. The constructors fill progressively fewer fields, and whatever they leave null is
 * omitted from the JSON by NON_NULL; unknown keys are skipped when reading.
 */
package response.GetPackageCharges;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import model.packageObject.PackageChargesCustom;
import model.packageObject.TotalsCustom;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetPackageChargesResponse {
	
	private List<PackageChargesCustom> packageChargeGroup;
	
	/**
	 * Typed as List<Object>, so Jackson reads each element as whatever generic value the JSON
	 * holds, such as a string, number or map.
	 */
	private List<Object> errorDescriptions;
	
	private List<Object> errorCodes;
	
	private List<TotalsCustom> totals;

	/**
	 * Takes totals second, after packageChargeGroup and before the error lists, which differs from
	 * the field order; only this constructor sets totals.
	 */
	public GetPackageChargesResponse(List<PackageChargesCustom> packageChargeGroup, List<TotalsCustom>totals,List<Object> errorDescriptions, List<Object> errorCodes) {
		this.packageChargeGroup = packageChargeGroup;
		this.totals = totals;
		this.errorDescriptions = errorDescriptions;
		this.errorCodes = errorCodes;
	}

	/**
	 * Leaves totals null, so a response built here has no totals key when serialized.
	 */
	public GetPackageChargesResponse(List<PackageChargesCustom> packageChargeGroup, List<Object> errorDescriptions, List<Object> errorCodes) {
		this.packageChargeGroup = packageChargeGroup;
		this.errorDescriptions = errorDescriptions;
		this.errorCodes = errorCodes;
	}

	/**
	 * Sets only the charge groups; both error lists and totals stay null and are omitted.
	 */
	public GetPackageChargesResponse(List<PackageChargesCustom> packageChargeGroup) {
		this.packageChargeGroup = packageChargeGroup;
	}

	public GetPackageChargesResponse() {
	}

	public List<PackageChargesCustom> getPackageChargeGroup() {
		return packageChargeGroup;
	}

	public void setPackageChargeGroup(List<PackageChargesCustom> packageChargeGroup) {
		this.packageChargeGroup = packageChargeGroup;
	}

	public List<Object> getErrorDescriptions() {
		return errorDescriptions;
	}

	public void setErrorDescriptions(List<Object> errorDescriptions) {
		this.errorDescriptions = errorDescriptions;
	}

	public List<Object> getErrorCodes() {
		return errorCodes;
	}

	public void setErrorCodes(List<Object> errorCodes) {
		this.errorCodes = errorCodes;
	}
	
	public List<TotalsCustom> getTotals() {
		return totals;
	}

	public void setTotals(List<TotalsCustom> totals) {
		this.totals = totals;
	}

}
