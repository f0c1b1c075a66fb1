/*
 * Plain serializable holder for one currency's data, mapped to and from JSON by Jackson: an id,
 * symbol, ISO code, name, a CurrencyFormat and several flags. Instances are built either by
 * Jackson through the no-argument constructor and setters or directly through the full
 * constructor. Unknown JSON properties are dropped on read, and fields still at their default
 * value are left out on write.
 */
package model.currency;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import model.courier.CurrencyFormat;

/**
 * NON_DEFAULT compares each field against a fresh instance, so false flags, a zero id or system
 * and null references are not written; a currency with id 0 and isMaster false is serialized
 * without either key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Currency implements Serializable {

    private int id;
    private String symbol;
    private String iso;
    private String name;
    /**
     * The explicit name keeps the is prefix in JSON, matching the getIsMaster and setIsMaster
     * accessors; the same holds for isVisible, isDefault and isUSD.
     */
    @JsonProperty("isMaster")
    private boolean isMaster;
    private CurrencyFormat currencyFormat;
    @JsonProperty("isVisible")
    private boolean isVisible;
    private int system;
    /**
     * Unannotated, so its JSON name comes from the getIsExchangeRate and setIsExchangeRate
     * accessors, which gives isExchangeRate rather than exchangeRate.
     */
    private boolean exchangeRate;
    @JsonProperty("isDefault")
    private boolean isDefault;
    @JsonProperty("isUSD")
    private boolean isUSD;

    public Currency() {
    }

    public Currency(int id, String symbol, String iso, String name, boolean isMaster, CurrencyFormat currencyFormat, boolean isVisible, int system, boolean exchangeRate, boolean isDefault, boolean isUSD) {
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    public CurrencyFormat getCurrencyFormat() {
        return currencyFormat;
    }

    public void setCurrencyFormat(CurrencyFormat currencyFormat) {
        this.currencyFormat = currencyFormat;
    }

    public boolean getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public boolean getIsExchangeRate() {
        return exchangeRate;
    }

    public void setIsExchangeRate(boolean exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean getIsUSD() {
        return isUSD;
    }

    public void setIsUSD(boolean isUSD) {
        this.isUSD = isUSD;
    }

}
