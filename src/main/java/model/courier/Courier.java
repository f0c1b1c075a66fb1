/*
 * Describes a courier as a Jackson-bound record and tests tracking numbers against the courier's
 * own regular expression. Jackson builds it through the no-argument constructor and setters,
 * skipping unknown JSON keys. The eleven-argument constructor sets everything except regex, so
 * objects made that way never match a tracking number until setRegex is called.
 */
package model.courier;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NON_DEFAULT makes serialization leave out properties still equal to their default, so false
 * flags, zero numbers and null strings are absent from the JSON output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class Courier implements Serializable {

    private String regex;
    private int id;
    private String symbol;
    private String iso;
    private String name;
    private String isMaster;
    private CurrencyFormat currencyFormat;
    private boolean isVisible;
    private int system;
    private int exchangeRate;
    private boolean isDefault;
    private boolean isUSD;

    public Courier() {
        //needed by jackson
    }

    /**
     * Returns false without compiling when regex is null or only whitespace. Otherwise the pattern
     * is compiled on every call, and matches() requires the whole tracking number to fit. With
     * regex "[0-9]{3}", "123" gives true but "1234" gives false. A malformed regex throws
     * PatternSyntaxException here rather than in setRegex.
     */
    public boolean mathTracking(String trackingNumber) {
        if (regex == null || regex.trim().isEmpty()) {
            return false;
        }

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(trackingNumber);

        return matcher.matches();
    }

    public Courier(int id, String symbol, String iso, String name, String isMaster, CurrencyFormat currencyFormat, boolean isVisible, int system, int exchangeRate, boolean isDefault, boolean isUSD) {
        this.id = id;
        this.symbol = symbol;
        this.iso = iso;
        this.name = name;
        this.isMaster = isMaster;
        this.currencyFormat = currencyFormat;
        this.isVisible = isVisible;
        this.system = system;
        this.exchangeRate = exchangeRate;
        this.isDefault = isDefault;
        this.isUSD = isUSD;
    }

    /**
     * Returns name directly, so it is null for a courier whose name was never set.
     */
    @Override
    public String toString() {
        return this.name;
    }

    public int getId() {
        return id;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getIso() { return iso; }

    public String getName() { return name; }

    public String getIsMaster() { return isMaster; }

    public CurrencyFormat getCurrencyFormat() { return currencyFormat; }

    public boolean getisVisible() { return isVisible; }

    public int getSystem() { return system; }

    public int getExchangeRate() { return exchangeRate; }

    public boolean getisDefault() { return isDefault; }

    public boolean getisUSD() { return isUSD; }

    public void setId(int id) {
        this.id = id;
    }

    public void setSymbol(String Value) {
        this.symbol = Value;
    }

    public void setIso(String Value) { this.iso = Value; }

    public void setName(String Value) {
        this.name = Value;
    }

    public void setIsMaster(String Value) { this.isMaster = Value; }

    public void setCurrencyFormat(CurrencyFormat Value) { this.currencyFormat = Value; }

    public void setisVisible(boolean Value) { this.isVisible = Value; }

    public void setSystem( int Value ) { this.system = Value; }

    public void setExchangeRate( int Value ) { this.exchangeRate = Value; }

    public void setIsDefault( boolean Value ) { this.isDefault = Value; }

    public void setIsUSD ( boolean Value ) { this.isUSD = Value; }

    public String getRegex() {
        return regex;
    }

    /**
     * Stores the pattern text unchecked; it is compiled, and so validated, only later in
     * mathTracking.
     */
    public void setRegex(final String inValue) {
        regex = inValue;
    }
}
