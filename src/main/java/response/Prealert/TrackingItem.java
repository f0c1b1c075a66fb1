/*
 * Holds one prealert check result: whether the package can be prealerted, its mia value, an error
 * code with English and Spanish descriptions, and the package data. Unknown keys are skipped on
 * reading.
 */
package response.Prealert;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TrackingItem {

	/**
	 * Text, not a boolean: callers read it with Boolean.parseBoolean.
	 */
	private String isPrealertable;

	private String mia;

	/**
	 * errorCode and the two descriptions arrive as text; which language to show is left to the
	 * caller.
	 */
	private String errorCode;

	private String errorDescriptionEn;

	private String errorDescriptionEs;

	private PackageJson packageJson;

	/**
	 * Jackson maps this getter to the property isPrealertable, matching the JSON key.
	 */
	public String getIsPrealertable() {
		return isPrealertable;
	}

	public void setIsPrealertable(String isPrealertable) {
		this.isPrealertable = isPrealertable;
	}

	public String getMia() {
		return mia;
	}

	public void setMia(String mia) {
		this.mia = mia;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDescriptionEn() {
		return errorDescriptionEn;
	}

	public void setErrorDescriptionEn(String errorDescriptionEn) {
		this.errorDescriptionEn = errorDescriptionEn;
	}

	public String getErrorDescriptionEs() {
		return errorDescriptionEs;
	}

	public void setErrorDescriptionEs(String errorDescriptionEs) {
		this.errorDescriptionEs = errorDescriptionEs;
	}

	public PackageJson getPackageJson() {
		return packageJson;
	}

	public void setPackageJson(PackageJson packageJson) {
		this.packageJson = packageJson;
	}
}
