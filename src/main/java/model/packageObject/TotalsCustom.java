/*
 * Holds a total amount in local currency and US dollars under a total code, as a JSON bean used by
 * the charge grouping model.
 */
package model.packageObject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TotalsCustom {
    /**
     * Primitive doubles cannot be null, so NON_NULL never drops them, and an unset total is
     * written as 0.0.
     */
    private double amountLocal;
    private double amountUSD;
    private String totalCode;

    public TotalsCustom() {
    }

    public TotalsCustom(double amountLocal, double amountUSD, String totalCode) {
        this.amountLocal = amountLocal;
        this.amountUSD = amountUSD;
        this.totalCode = totalCode;
    }

    public double getAmountLocal() {
        return amountLocal;
    }

    public void setAmountLocal(double amountLocal) {
        this.amountLocal = amountLocal;
    }

    public double getAmountUSD() {
        return amountUSD;
    }

    public void setAmountUSD(double amountUSD) {
        this.amountUSD = amountUSD;
    }

    public String getTotalCode() {
        return totalCode;
    }

    public void setTotalCode(String totalCode) {
        this.totalCode = totalCode;
    }
}
