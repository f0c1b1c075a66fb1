/*
 * Country record with names in Spanish and English, codes, images, fee and confidence numbers,
 * region data, a nested CountryProfile and a list of currency exchange entries. Jackson maps it to
 * and from JSON, and it is Java-serializable. toString picks the Spanish or English name from the
 * JVM default locale, so the same object displays differently under different locales.
 */
package model.country;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the NON_DEFAULT models, NON_NULL drops only nulls. Primitives such as a feePercentage of
 * 0.0, an id of 0 or an active of false are always written, while null strings, a null profile and
 * null currencies are left out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Country implements Serializable {
    /**
     * Stored as a plain double, with no rounding or range check in this class.
     */
    private double feePercentage;
    private int id;
    private int account;
    private int profile;
    private int regionCode;
    /**
     * No bounds are enforced; the value is stored and returned as given.
     */
    private double minConfidenceLevel;
    private String gateway;
    private String nameSpanish;
    private String nameEnglish;
    private String phoneCode;
    private String imageUrl;
    private String brandImage;
    private String defaultLanguage;
    private String accountTypeCode;
    private String isoCode;
    private String regionLabel;
    private String uiType;
    private CountryProfile countryProfile;
    /**
     * The list reference is stored as it is passed to the constructor or setter, so later changes
     * to the caller's list show up here.
     */
    private List<ExchangeRateCurrencyToHippo> currencies;
    /**
     * Both flags are read through get-prefixed getters, which Jackson maps to the properties
     * disablePickUp and active.
     */
    private boolean disablePickUp;
    private boolean active;

    /**
     * Jackson uses this constructor before it fills the fields through the setters.
     */
    public Country() {
    }

    /**
     * The parameter order differs from the field declaration order. It starts with id and gateway,
     * and feePercentage is the 11th of 21 arguments, so check positions when calling it.
     */
    public Country(int id, String gateway, String nameSpanish, String nameEnglish, int account, String phoneCode, String imageUrl, String brandImage, String defaultLanguage, String accountTypeCode, double feePercentage, boolean disablePickUp, boolean active, double minConfidenceLevel, int profile, String isoCode, int regionCode, String regionLabel, String uiType, CountryProfile countryProfile, List<ExchangeRateCurrencyToHippo> currencies) {
        this.id = id;
        this.gateway = gateway;
        this.nameSpanish = nameSpanish;
        this.nameEnglish = nameEnglish;
        this.account = account;
        this.phoneCode = phoneCode;
        this.imageUrl = imageUrl;
        this.brandImage = brandImage;
        this.defaultLanguage = defaultLanguage;
        this.accountTypeCode = accountTypeCode;
        this.feePercentage = feePercentage;
        this.disablePickUp = disablePickUp;
        this.active = active;
        this.minConfidenceLevel = minConfidenceLevel;
        this.profile = profile;
        this.isoCode = isoCode;
        this.regionCode = regionCode;
        this.regionLabel = regionLabel;
        this.uiType = uiType;
        this.countryProfile = countryProfile;
        this.currencies = currencies;
    }

    /**
     * Locale.getDefault().getLanguage() gives a lowercase code. For example, es_MX yields "es" and
     * returns nameSpanish, while fr_FR yields "fr" and falls back to nameEnglish. Only an exact
     * "es" selects Spanish, and the result is null if the chosen name is unset.
     */
    @Override
    public String toString() {
        return Locale.getDefault().getLanguage().equals("es") ? nameSpanish : nameEnglish;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getNameSpanish() {
        return nameSpanish;
    }

    public void setNameSpanish(String nameSpanish) {
        this.nameSpanish = nameSpanish;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }

    public void setNameEnglish(String nameEnglish) {
        this.nameEnglish = nameEnglish;
    }

    public int getAccount() {
        return account;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBrandImage() {
        return brandImage;
    }

    public void setBrandImage(String brandImage) {
        this.brandImage = brandImage;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public String getAccountTypeCode() {
        return accountTypeCode;
    }

    public void setAccountTypeCode(String accountTypeCode) {
        this.accountTypeCode = accountTypeCode;
    }

    public double getFeePercentage() {
        return feePercentage;
    }

    public void setFeePercentage(double feePercentage) {
        this.feePercentage = feePercentage;
    }

    public boolean getDisablePickUp() {
        return disablePickUp;
    }

    public void setDisablePickUp(boolean disablePickUp) {
        this.disablePickUp = disablePickUp;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public double getMinConfidenceLevel() {
        return minConfidenceLevel;
    }

    public void setMinConfidenceLevel(double minConfidenceLevel) {
        this.minConfidenceLevel = minConfidenceLevel;
    }

    public int getProfile() {
        return profile;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public int getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(int regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionLabel() {
        return regionLabel;
    }

    public void setRegionLabel(String regionLabel) {
        this.regionLabel = regionLabel;
    }

    public String getUiType() {
        return uiType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    /**
     * Returns the nested profile object itself, so changes made through it alter this country.
     */
    public CountryProfile getCountryProfile() {
        return countryProfile;
    }

    public void setCountryProfile(CountryProfile countryProfile) {
        this.countryProfile = countryProfile;
    }


    public List<ExchangeRateCurrencyToHippo> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(List<ExchangeRateCurrencyToHippo> currencies) {
        this.currencies = currencies;
    }
}
