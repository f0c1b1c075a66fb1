/*
 * Holds one gateway's settings as a plain mutable record: identifiers, descriptions, postal and
 * language data, feature switches, referral promotion amounts and email IDs, contact details, and
 * currency display settings. Values come in either all at once through the full constructor, or
 * one at a time through setters after the no-argument constructor. They leave through the matching
 * getters. No method validates, converts or derives anything, so each getter returns exactly what
 * was last stored, including null. Nothing is synchronized, so sharing one instance across threads
 * while setters run needs outside coordination.
 */
package model.country;

/**
 * Every field is private with a public getter and setter, and there is no equals, hashCode or
 * toString override. Two instances holding the same values therefore compare unequal and print as
 * default object identities.
 */
public class Gateway {
    private String webCode;
    private String aerowinCode;
    private String description;
    private String descriptionFull;
    private String zipCode;
    /**
     * Stored independently of zipCode; nothing here copies one into the other, so callers must set
     * each one they need.
     */
    private String zipCode_POBox;
    private String poBox;
    /**
     * lang and language are two independent strings; setting one leaves the other unchanged.
     */
    private String lang;
    private String language;
    private boolean hasAerowinVirtualized;
    private boolean referAFriendPromoEnabled;
    /**
     * The two promotion amounts are longs stored as given, with no sign or range check. Nothing
     * here ties them to referAFriendPromoEnabled, so disabling the flag does not clear them.
     */
    private long referralPromoAmount;
    private long referredPromoAmount;
    private boolean isPaymentDocumentsEnabled;
    private boolean isAeroShopEnabled;
    private boolean onlinePaymentsEnabled;
    private String address;
    private String city;
    private String customerServicePhone;
    /**
     * A double, unlike the int exchangeRate in Courier, so fractional rates are kept; this class
     * performs no conversion with it.
     */
    private double exchangeRate;
    /**
     * Both email IDs stay 0 when the object is built through the no-argument constructor, so here
     * 0 cannot be told apart from an ID that was never set.
     */
    private int referAFriendEmailID;
    private int referAFriendReminderEmailID;
    private String codeISO2;
    private String currencySymbol;
    private String currencyISO;
    private boolean showOnlyLocalAmount;
    private String currencyLocalMask;
    private String localRepresentationName;
    private boolean declaredValueRequired;
    private boolean invoiceRequired;
    private boolean isPrepaid;

    /**
     * Assigns each of the 31 arguments to the field of the same name, in declaration order.
     * Several neighbours share a type, such as the two long promo amounts or the two int email
     * IDs. A swapped pair therefore compiles and is stored silently, so callers must follow this
     * exact order.
     */
    public Gateway(String webCode, String aerowinCode, String description, String descriptionFull, String zipCode, String zipCode_POBox, String poBox, String lang, String language, boolean hasAerowinVirtualized, boolean referAFriendPromoEnabled, long referralPromoAmount, long referredPromoAmount, boolean isPaymentDocumentsEnabled, boolean isAeroShopEnabled, boolean onlinePaymentsEnabled, String address, String city, String customerServicePhone, double exchangeRate, int referAFriendEmailID, int referAFriendReminderEmailID, String codeISO2, String currencySymbol, String currencyISO, boolean showOnlyLocalAmount, String currencyLocalMask, String localRepresentationName, boolean declaredValueRequired, boolean invoiceRequired, boolean isPrepaid) {
        this.webCode = webCode;
        this.aerowinCode = aerowinCode;
        this.description = description;
        this.descriptionFull = descriptionFull;
        this.zipCode = zipCode;
        this.zipCode_POBox = zipCode_POBox;
        this.poBox = poBox;
        this.lang = lang;
        this.language = language;
        this.hasAerowinVirtualized = hasAerowinVirtualized;
        this.referAFriendPromoEnabled = referAFriendPromoEnabled;
        this.referralPromoAmount = referralPromoAmount;
        this.referredPromoAmount = referredPromoAmount;
        this.isPaymentDocumentsEnabled = isPaymentDocumentsEnabled;
        this.isAeroShopEnabled = isAeroShopEnabled;
        this.onlinePaymentsEnabled = onlinePaymentsEnabled;
        this.address = address;
        this.city = city;
        this.customerServicePhone = customerServicePhone;
        this.exchangeRate = exchangeRate;
        this.referAFriendEmailID = referAFriendEmailID;
        this.referAFriendReminderEmailID = referAFriendReminderEmailID;
        this.codeISO2 = codeISO2;
        this.currencySymbol = currencySymbol;
        this.currencyISO = currencyISO;
        this.showOnlyLocalAmount = showOnlyLocalAmount;
        this.currencyLocalMask = currencyLocalMask;
        this.localRepresentationName = localRepresentationName;
        this.declaredValueRequired = declaredValueRequired;
        this.invoiceRequired = invoiceRequired;
        this.isPrepaid = isPrepaid;
    }

    /**
     * Leaves every String null, every boolean false and every number zero until setters run, for
     * code that fills the object field by field.
     */
    public Gateway() {

    }

    /**
     * Getters and setters from here on pass values straight through, with no trimming, defaulting
     * or null checks.
     */
    public String getWebCode() {
        return webCode;
    }

    public void setWebCode(String webCode) {
        this.webCode = webCode;
    }

    public String getAerowinCode() {
        return aerowinCode;
    }

    public void setAerowinCode(String aerowinCode) {
        this.aerowinCode = aerowinCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionFull() {
        return descriptionFull;
    }

    public void setDescriptionFull(String descriptionFull) {
        this.descriptionFull = descriptionFull;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getZipCode_POBox() {
        return zipCode_POBox;
    }

    public void setZipCode_POBox(String zipCode_POBox) {
        this.zipCode_POBox = zipCode_POBox;
    }

    public String getPoBox() {
        return poBox;
    }

    public void setPoBox(String poBox) {
        this.poBox = poBox;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Boolean accessors use the get prefix rather than is, so bean-style tools see properties
     * named like the fields; for example, getIsPrepaid maps to isPrepaid.
     */
    public boolean getHasAerowinVirtualized() {
        return hasAerowinVirtualized;
    }

    public void setHasAerowinVirtualized(boolean hasAerowinVirtualized) {
        this.hasAerowinVirtualized = hasAerowinVirtualized;
    }

    public boolean getReferAFriendPromoEnabled() {
        return referAFriendPromoEnabled;
    }

    public void setReferAFriendPromoEnabled(boolean referAFriendPromoEnabled) {
        this.referAFriendPromoEnabled = referAFriendPromoEnabled;
    }

    public long getReferralPromoAmount() {
        return referralPromoAmount;
    }

    public void setReferralPromoAmount(long referralPromoAmount) {
        this.referralPromoAmount = referralPromoAmount;
    }

    public long getReferredPromoAmount() {
        return referredPromoAmount;
    }

    public void setReferredPromoAmount(long referredPromoAmount) {
        this.referredPromoAmount = referredPromoAmount;
    }

    public boolean getIsPaymentDocumentsEnabled() {
        return isPaymentDocumentsEnabled;
    }

    public void setIsPaymentDocumentsEnabled(boolean isPaymentDocumentsEnabled) {
        this.isPaymentDocumentsEnabled = isPaymentDocumentsEnabled;
    }

    public boolean getIsAeroShopEnabled() {
        return isAeroShopEnabled;
    }

    public void setIsAeroShopEnabled(boolean isAeroShopEnabled) {
        this.isAeroShopEnabled = isAeroShopEnabled;
    }

    public boolean getOnlinePaymentsEnabled() {
        return onlinePaymentsEnabled;
    }

    public void setOnlinePaymentsEnabled(boolean onlinePaymentsEnabled) {
        this.onlinePaymentsEnabled = onlinePaymentsEnabled;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCustomerServicePhone() {
        return customerServicePhone;
    }

    public void setCustomerServicePhone(String customerServicePhone) {
        this.customerServicePhone = customerServicePhone;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public int getReferAFriendEmailID() {
        return referAFriendEmailID;
    }

    public void setReferAFriendEmailID(int referAFriendEmailID) {
        this.referAFriendEmailID = referAFriendEmailID;
    }

    public int getReferAFriendReminderEmailID() {
        return referAFriendReminderEmailID;
    }

    public void setReferAFriendReminderEmailID(int referAFriendReminderEmailID) {
        this.referAFriendReminderEmailID = referAFriendReminderEmailID;
    }

    public String getCodeISO2() {
        return codeISO2;
    }

    public void setCodeISO2(String codeISO2) {
        this.codeISO2 = codeISO2;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getCurrencyISO() {
        return currencyISO;
    }

    public void setCurrencyISO(String currencyISO) {
        this.currencyISO = currencyISO;
    }

    public boolean getShowOnlyLocalAmount() {
        return showOnlyLocalAmount;
    }

    public void setShowOnlyLocalAmount(boolean showOnlyLocalAmount) {
        this.showOnlyLocalAmount = showOnlyLocalAmount;
    }

    public String getCurrencyLocalMask() {
        return currencyLocalMask;
    }

    public void setCurrencyLocalMask(String currencyLocalMask) {
        this.currencyLocalMask = currencyLocalMask;
    }

    public String getLocalRepresentationName() {
        return localRepresentationName;
    }

    public void setLocalRepresentationName(String localRepresentationName) {
        this.localRepresentationName = localRepresentationName;
    }

    public boolean getDeclaredValueRequired() {
        return declaredValueRequired;
    }

    public void setDeclaredValueRequired(boolean declaredValueRequired) {
        this.declaredValueRequired = declaredValueRequired;
    }

    public boolean getInvoiceRequired() {
        return invoiceRequired;
    }

    public void setInvoiceRequired(boolean invoiceRequired) {
        this.invoiceRequired = invoiceRequired;
    }

    /**
     * isPrepaid is last in both the field list and the constructor. A new field needs its own
     * constructor parameter and assignment, or the full constructor will leave it at its default.
     */
    public boolean getIsPrepaid() {
        return isPrepaid;
    }

    public void setIsPrepaid(boolean isPrepaid) {
        this.isPrepaid = isPrepaid;
    }
}
