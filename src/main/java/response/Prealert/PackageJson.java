/*
 * Maps one prealerted package from JSON onto a flat bean in which every value is kept as text,
 * including weights, charges, flags and dates. Jackson creates it with the implicit no-argument
 * constructor and fills it through the setters. Keys it does not declare are skipped, and null
 * fields are dropped when it is written back out. Nothing is parsed or checked here, so callers
 * must convert numbers and flags themselves.
 */
package response.Prealert;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PackageJson {

	/**
	 * Every field is a String, so a JSON number or boolean arrives as its text: 2.5 becomes "2.5"
	 * and true becomes "true". Any arithmetic or test needs an explicit parse first.
	 */
	private String account;

	/**
	 * Flag-like fields such as this one keep whatever text was sent; no value is checked against a
	 * fixed set.
	 */
	private String hasAnAlert;

	private String gateway;

	private String actions;

	private String store;

	/**
	 * The local and plain charge totals are separate fields, and nothing here converts between
	 * them. currencyISO and currencySymbol describe the currency only as text.
	 */
	private String totalChargesLocal;

	private String isThirdParty;

	private String consignee;

	private String statusName; 

	/**
	 * The date is stored exactly as received; no format is parsed or enforced.
	 */
	private String date;

	private String serverFileName;

	private String statusCode;

	private String prealertType;

	private String totalCharges;

	private String isAccountFirstPackage;

	private String token;

	private String description;

	/**
	 * Weight comes in two independent fields, kilos and pounds, and nothing here keeps them
	 * consistent with each other.
	 */
	private String weightKilos;

	private String customTicket;

	private String speedType;

	private String currencyISO;

	private String speedTypeCode;

	private String courierName;

	private String weightPounds;

	/**
	 * aeroTrack and courierTracking hold two separate tracking references, and no link between
	 * them is enforced.
	 */
	private String aeroTrack;

	private String declaredValue;

	private String imageName;

	private String courierTracking;

	private String graphicStationId;

	private String gatewayAccount;

	/**
	 * The JSON name for this value comes from the getCIFValue and setCIFValue accessors, so
	 * renaming them can change the key Jackson reads and writes.
	 */
	private String cIFValue;

	private String currencySymbol;

	private String hasWebInvoice;

	public String getHasAnAlert() {
		return hasAnAlert;
	}

	public void setHasAnAlert(String hasAnAlert) {
		this.hasAnAlert = hasAnAlert;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getTotalChargesLocal() {
		return totalChargesLocal;
	}

	public void setTotalChargesLocal(String totalChargesLocal) {
		this.totalChargesLocal = totalChargesLocal;
	}

	public String getIsThirdParty() {
		return isThirdParty;
	}

	public void setIsThirdParty(String isThirdParty) {
		this.isThirdParty = isThirdParty;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getServerFileName() {
		return serverFileName;
	}

	public void setServerFileName(String serverFileName) {
		this.serverFileName = serverFileName;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getPrealertType() {
		return prealertType;
	}

	public void setPrealertType(String prealertType) {
		this.prealertType = prealertType;
	}

	public String getTotalCharges() {
		return totalCharges;
	}

	public void setTotalCharges(String totalCharges) {
		this.totalCharges = totalCharges;
	}

	public String getIsAccountFirstPackage() {
		return isAccountFirstPackage;
	}

	public void setIsAccountFirstPackage(String isAccountFirstPackage) {
		this.isAccountFirstPackage = isAccountFirstPackage;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getWeightKilos() {
		return weightKilos;
	}

	public void setWeightKilos(String weightKilos) {
		this.weightKilos = weightKilos;
	}

	public String getCustomTicket() {
		return customTicket;
	}

	public void setCustomTicket(String customTicket) {
		this.customTicket = customTicket;
	}

	public String getSpeedType() {
		return speedType;
	}

	public void setSpeedType(String speedType) {
		this.speedType = speedType;
	}

	public String getCurrencyISO() {
		return currencyISO;
	}

	public void setCurrencyISO(String currencyISO) {
		this.currencyISO = currencyISO;
	}

	public String getSpeedTypeCode() {
		return speedTypeCode;
	}

	public void setSpeedTypeCode(String speedTypeCode) {
		this.speedTypeCode = speedTypeCode;
	}

	public String getCourierName() {
		return courierName;
	}

	public void setCourierName(String courierName) {
		this.courierName = courierName;
	}

	public String getWeightPounds() {
		return weightPounds;
	}

	public void setWeightPounds(String weightPounds) {
		this.weightPounds = weightPounds;
	}

	public String getAeroTrack() {
		return aeroTrack;
	}

	public void setAeroTrack(String aeroTrack) {
		this.aeroTrack = aeroTrack;
	}

	public String getDeclaredValue() {
		return declaredValue;
	}

	public void setDeclaredValue(String declaredValue) {
		this.declaredValue = declaredValue;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getCourierTracking() {
		return courierTracking;
	}

	public void setCourierTracking(String courierTracking) {
		this.courierTracking = courierTracking;
	}

	public String getGraphicStationId() {
		return graphicStationId;
	}

	public void setGraphicStationId(String graphicStationId) {
		this.graphicStationId = graphicStationId;
	}

	public String getGatewayAccount() {
		return gatewayAccount;
	}

	public void setGatewayAccount(String gatewayAccount) {
		this.gatewayAccount = gatewayAccount;
	}

	public String getCIFValue() {
		return cIFValue;
	}

	public void setCIFValue(String cIFValue) {
		this.cIFValue = cIFValue;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getHasWebInvoice() {
		return hasWebInvoice;
	}

	public void setHasWebInvoice(String hasWebInvoice) {
		this.hasWebInvoice = hasWebInvoice;
	}

	public String getActions() {
		return actions;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

	/**
	 * Builds a one-line dump of all 33 fields for logging, labelled ClassPojo rather than with the
	 * class name. The fields appear in a different order from their declarations, with account,
	 * hasWebInvoice and actions last.
	 */
	@Override
	public String toString() {
		// Plain concatenation turns a null field into the text null, giving output such as
		// ClassPojo [hasAnAlert = null, gateway = ...], so missing values never cause an
		// exception.
		return "ClassPojo [hasAnAlert = " + hasAnAlert + ", gateway = " + gateway + ", store = " + store
				+ ", totalChargesLocal = " + totalChargesLocal + ", isThirdParty = " + isThirdParty + ", consignee = "
				+ consignee + ", statusName = " + statusName + ", date = " + date + ", serverFileName = "
				+ serverFileName + ", statusCode = " + statusCode + ", prealertType = " + prealertType
				+ ", totalCharges = " + totalCharges + ", isAccountFirstPackage = " + isAccountFirstPackage
				+ ", token = " + token + ", description = " + description + ", weightKilos = " + weightKilos
				+ ", customTicket = " + customTicket + ", speedType = " + speedType + ", currencyISO = " + currencyISO
				+ ", speedTypeCode = " + speedTypeCode + ", courierName = " + courierName + ", weightPounds = "
				+ weightPounds + ", aeroTrack = " + aeroTrack + ", declaredValue = " + declaredValue + ", imageName = "
				+ imageName + ", courierTracking = " + courierTracking + ", graphicStationId = " + graphicStationId
				+ ", gatewayAccount = " + gatewayAccount + ", cIFValue = " + cIFValue + ", currencySymbol = "
				+ currencySymbol + ", account = " + account + ", hasWebInvoice = " + hasWebInvoice + ", actions = "
				+ actions + "]";
	}
}
