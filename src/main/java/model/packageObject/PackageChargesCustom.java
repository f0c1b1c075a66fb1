/*
 * Groups a list of charges under one charge type code together with a totals object, for JSON
 * exchange. The total is stored as given: nothing here sums the list or checks that its entries
 * share chargeTypeCode, so callers must keep the two consistent.
 */
package model.packageObject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PackageChargesCustom {
    private List<PackageCharges> packageChargeList;
    private String chargeTypeCode;
    private TotalsCustom total;

    public PackageChargesCustom() {
    }

    public PackageChargesCustom(List<PackageCharges> packageChargeList, String chargeTypeCode, TotalsCustom total) {
        this.packageChargeList = packageChargeList;
        this.chargeTypeCode = chargeTypeCode;
        this.total = total;
    }

    public List<PackageCharges> getPackageChargeList() {
        return packageChargeList;
    }

    /**
     * The list is kept by reference, so later changes made through the caller's list show up here.
     */
    public void setPackageChargeList(List<PackageCharges> packageChargeList) {
        this.packageChargeList = packageChargeList;
    }

    public String getChargeTypeCode() {
        return chargeTypeCode;
    }

    public void setChargeTypeCode(String chargeTypeCode) {
        this.chargeTypeCode = chargeTypeCode;
    }

    public TotalsCustom getTotal() {
        return total;
    }

    public void setTotal(TotalsCustom total) {
        this.total = total;
    }
}
