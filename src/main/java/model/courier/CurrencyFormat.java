/*
 * Holds the number-formatting settings a Courier carries: decimal and grouping symbols, the digit
 * count after the decimal point, a mask and a rounding code. All are read and written through
 * plain accessors, with no formatting logic of its own. Jackson ignores unknown keys and, under
 * NON_DEFAULT, omits null strings and zero ints when writing.
 */
package model.courier;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class CurrencyFormat implements Serializable {
    private String decimalSymbol;
    private String digitGroupingSymbol;
    /**
     * Stored as given; nothing here rejects a negative count.
     */
    private int digitsAfterDecimal;
    private String mask;
    private int roundFunction;

    public String getMask() {
        return mask;
    }

    public String getDecimalSymbol() {
        return decimalSymbol;
    }

    public String getDigitGroupingSymbol() {
        return digitGroupingSymbol;
    }

    public int getDigitsAfterDecimal() {
        return digitsAfterDecimal;
    }

    public int getRoundFunction() {
        return roundFunction;
    }

    public void setMaskString(String value) {
        this.mask = value;
    }

    public void setDecimalSymbol(String value) {
        this.decimalSymbol = value;
    }

    public void setDigitGroupingSymbol(String value) { this.digitGroupingSymbol = value; }

    public void setDigitsAfterDecimal( int value ) { this.digitsAfterDecimal = value; }

    public void setRoundFunctionint( int value ) { this.roundFunction = value; }

}
