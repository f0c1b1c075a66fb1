/*
 * Holds the packages array parsed from a package-information response; unknown JSON keys are
 * skipped, and a missing array leaves packages null.
 */
package response.GetPackageInformation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetPackageInfoResponse {

	private Packages[] packages;

	public Packages[] getPackages() {
		return packages;
	}

	public void setPackages(Packages[] packages) {
		this.packages = packages;
	}

}
