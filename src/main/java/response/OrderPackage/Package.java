/*
 * Describes one shipped package as a JSON-bound bean holding amounts, weight, courier and tracking
 * details, status and error lists. Jackson builds it through the no-argument constructor and the
 * setters, while callers can use the all-field constructor instead. Unknown keys are skipped, and
 * null references are omitted on output.
 */
package response.OrderPackage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Package {
	private String aeroTrack;
	/**
	 * The getter is named getGetAeroTrackURL, so Jackson derives the JSON name getAeroTrackURL,
	 * which matches this field.
	 */
	private String getAeroTrackURL;
	/**
	 * The double fields are primitives. A key missing from the JSON leaves them at 0.0, and
	 * NON_NULL never hides a primitive, so 0.0 is still written out.
	 */
	private double amountLocal;
	private double amountUSD;
	private String consignee;
	private String courierName;
	private String courierNumber;
	private String courierNumberURL;
	private String creationDate;
	private double declaredValue;
	private String description;
	private String lastUpdate;
	private String shipper;
	private String status;
	private String statusCode;
	private double weight;
	/**
	 * The error lists are untyped, so Jackson gives each element its natural type, such as a
	 * String, a number, or a Map for a JSON object.
	 */
	private Object[] errorDescriptions;
	private Object[] errorCodes;
	
	
	/**
	 * Each argument is assigned directly. The arrays are stored as given, so later changes the
	 * caller makes to them show through this object.
	 */
	public Package(String aeroTrack, String getAeroTrackURL, double amountLocal, double amountUSD, String consignee,
			String courierName, String courierNumber, String courierNumberURL, String creationDate,
			double declaredValue, String description, String lastUpdate, String shipper, String status,
			String statusCode, double weight, Object[] errorDescriptions, Object[] errorCodes) {
		super();
		this.aeroTrack = aeroTrack;
		this.getAeroTrackURL = getAeroTrackURL;
		this.amountLocal = amountLocal;
		this.amountUSD = amountUSD;
		this.consignee = consignee;
		this.courierName = courierName;
		this.courierNumber = courierNumber;
		this.courierNumberURL = courierNumberURL;
		this.creationDate = creationDate;
		this.declaredValue = declaredValue;
		this.description = description;
		this.lastUpdate = lastUpdate;
		this.shipper = shipper;
		this.status = status;
		this.statusCode = statusCode;
		this.weight = weight;
		this.errorDescriptions = errorDescriptions;
		this.errorCodes = errorCodes;
	}


	/**
	 * Jackson needs this constructor to create the bean before it calls the setters; references
	 * start as null and the doubles start as 0.0.
	 */
	public Package() {
		super();
	}


	public String getAeroTrack() {
		return aeroTrack;
	}


	public void setAeroTrack(String aeroTrack) {
		this.aeroTrack = aeroTrack;
	}


	public String getGetAeroTrackURL() {
		return getAeroTrackURL;
	}


	public void setGetAeroTrackURL(String getAeroTrackURL) {
		this.getAeroTrackURL = getAeroTrackURL;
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


	public String getConsignee() {
		return consignee;
	}


	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}


	public String getCourierName() {
		return courierName;
	}


	public void setCourierName(String courierName) {
		this.courierName = courierName;
	}


	public String getCourierNumber() {
		return courierNumber;
	}


	public void setCourierNumber(String courierNumber) {
		this.courierNumber = courierNumber;
	}


	public String getCourierNumberURL() {
		return courierNumberURL;
	}


	public void setCourierNumberURL(String courierNumberURL) {
		this.courierNumberURL = courierNumberURL;
	}


	public String getCreationDate() {
		return creationDate;
	}


	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}


	public double getDeclaredValue() {
		return declaredValue;
	}


	public void setDeclaredValue(double declaredValue) {
		this.declaredValue = declaredValue;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getLastUpdate() {
		return lastUpdate;
	}


	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}


	public String getShipper() {
		return shipper;
	}


	public void setShipper(String shipper) {
		this.shipper = shipper;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getStatusCode() {
		return statusCode;
	}


	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}


	public double getWeight() {
		return weight;
	}


	public void setWeight(double weight) {
		this.weight = weight;
	}


	/**
	 * Returns the stored array itself, so changing its elements changes this object.
	 */
	public Object[] getErrorDescriptions() {
		return errorDescriptions;
	}


	public void setErrorDescriptions(Object[] errorDescriptions) {
		this.errorDescriptions = errorDescriptions;
	}


	public Object[] getErrorCodes() {
		return errorCodes;
	}


	public void setErrorCodes(Object[] errorCodes) {
		this.errorCodes = errorCodes;
	}
	
	
	
}
