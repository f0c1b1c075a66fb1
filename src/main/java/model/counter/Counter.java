/*
 * Record with an id and a name, four route-related strings, a coordinates string, a gateway,
 * contact text, HTML information in English, Spanish and French, and five independent enable
 * flags. Jackson builds it through the no-argument constructor and setters and writes it back to
 * JSON. toString returns the name.
 */
package model.counter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Unknown keys are skipped on read. On write, NON_DEFAULT drops every property equal to its value
 * in a fresh instance, so false flags, an id of 0 and null strings never appear in the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Counter {

    private String solbenixOrder;
    private String solbenixRoute;
    private String solbenixStop;
    private String solbenixZen;
    /**
     * Stored as a single string and never parsed in this class.
     */
    private String coordinates;
    /**
     * The five flags are independent booleans, and nothing here combines them. A caller that needs
     * both enable and enableInSignUp, for example, must check each one.
     */
    private boolean enable;
    private boolean enableInAddressChange;
    private boolean enableInSolbenixPage;
    private boolean enableInAeroshop;
    private boolean enableInSignUp;
    private String gateway;
    private String generalContact;
    /**
     * There is one HTML text per language suffix and no fallback between them, so a missing
     * translation stays null.
     */
    private String htmlInformationEn;
    private String htmlInformationEs;
    private String htmlInformationFr;
    private int id;
    private String name;

    /**
     * Sets the defaults that NON_DEFAULT compares against: all strings null, all flags false, id
     * 0.
     */
    public Counter() {

    }

    /**
     * Takes all 17 values in field declaration order. Several Strings and booleans sit next to
     * each other, so swapped arguments still compile; match the positions carefully.
     */
    public Counter(String solbenixOrder, String solbenixRoute, String solbenixStop, String solbenixZen, String coordinates, boolean enable, boolean enableInAddressChange, boolean enableInSolbenixPage, boolean enableInAeroshop, boolean enableInSignUp, String gateway, String generalContact, String htmlInformationEn, String htmlInformationEs, String htmlInformationFr, int id, String name) {
        this.solbenixOrder = solbenixOrder;
        this.solbenixRoute = solbenixRoute;
        this.solbenixStop = solbenixStop;
        this.solbenixZen = solbenixZen;
        this.coordinates = coordinates;
        this.enable = enable;
        this.enableInAddressChange = enableInAddressChange;
        this.enableInSolbenixPage = enableInSolbenixPage;
        this.enableInAeroshop = enableInAeroshop;
        this.enableInSignUp = enableInSignUp;
        this.gateway = gateway;
        this.generalContact = generalContact;
        this.htmlInformationEn = htmlInformationEn;
        this.htmlInformationEs = htmlInformationEs;
        this.htmlInformationFr = htmlInformationFr;
        this.id = id;
        this.name = name;
    }

    /**
     * Returns only the name, or null if it is unset.
     */
    @Override
    public String toString() {
        return name;
    }

    public String getSolbenixOrder() {
        return solbenixOrder;
    }

    public void setSolbenixOrder(String solbenixOrder) {
        this.solbenixOrder = solbenixOrder;
    }

    public String getSolbenixRoute() {
        return solbenixRoute;
    }

    public void setSolbenixRoute(String solbenixRoute) {
        this.solbenixRoute = solbenixRoute;
    }

    public String getSolbenixStop() {
        return solbenixStop;
    }

    public void setSolbenixStop(String solbenixStop) {
        this.solbenixStop = solbenixStop;
    }

    public String getSolbenixZen() {
        return solbenixZen;
    }

    public void setSolbenixZen(String solbenixZen) {
        this.solbenixZen = solbenixZen;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Boolean getters use the is prefix, so Jackson names these properties enable,
     * enableInAddressChange and so on, matching the field names.
     */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnableInAddressChange() {
        return enableInAddressChange;
    }

    public void setEnableInAddressChange(boolean enableInAddressChange) {
        this.enableInAddressChange = enableInAddressChange;
    }

    public boolean isEnableInSolbenixPage() {
        return enableInSolbenixPage;
    }

    public void setEnableInSolbenixPage(boolean enableInSolbenixPage) {
        this.enableInSolbenixPage = enableInSolbenixPage;
    }

    public boolean isEnableInAeroshop() {
        return enableInAeroshop;
    }

    public void setEnableInAeroshop(boolean enableInAeroshop) {
        this.enableInAeroshop = enableInAeroshop;
    }

    public boolean isEnableInSignUp() {
        return enableInSignUp;
    }

    public void setEnableInSignUp(boolean enableInSignUp) {
        this.enableInSignUp = enableInSignUp;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getGeneralContact() {
        return generalContact;
    }

    public void setGeneralContact(String generalContact) {
        this.generalContact = generalContact;
    }

    public String getHtmlInformationEn() {
        return htmlInformationEn;
    }

    public void setHtmlInformationEn(String htmlInformationEn) {
        this.htmlInformationEn = htmlInformationEn;
    }

    public String getHtmlInformationEs() {
        return htmlInformationEs;
    }

    public void setHtmlInformationEs(String htmlInformationEs) {
        this.htmlInformationEs = htmlInformationEs;
    }

    public String getHtmlInformationFr() {
        return htmlInformationFr;
    }

    public void setHtmlInformationFr(String htmlInformationFr) {
        this.htmlInformationFr = htmlInformationFr;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
