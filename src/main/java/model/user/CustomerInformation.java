/*
 * Holds one customer's profile as a mutable bean that Jackson can read from and write to JSON. It
 * is filled either by the no-argument constructor followed by setters, or by the all-fields
 * constructor. Each field has one getter and setter pair, and that pair fixes the name of its JSON
 * property. Unknown incoming properties are dropped, and null references are left out on output,
 * while primitive fields are always written. The nested Gateway and UserBoxAddress objects are
 * kept by reference and serialized as nested JSON objects.
 */
package model.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import model.country.Gateway;

/**
 * Extra properties in incoming JSON are skipped without an error and their values are discarded,
 * so a new field in a payload is lost unless a matching setter is added here.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(value=JsonInclude.Include.NON_NULL) 
public class CustomerInformation {

	/**
	 * Absent int properties deserialize to 0, so a missing id, status or accountType cannot be
	 * told apart from a real value of 0.
	 */
	private int id;
	/**
	 * The JSON key is spelled "accout" because Jackson derives it from getAccout and setAccout;
	 * renaming those accessors changes the key this class reads and writes.
	 */
	private int accout;
	/**
	 * Stored exactly as passed to the constructor or setter, not copied, so later changes to that
	 * Gateway object show up here.
	 */
	private Gateway gateway;
	private String identification;
	/**
	 * Primitive boolean, so a payload without "owner" leaves it false; the same applies to every
	 * boolean field below.
	 */
	private boolean owner;
	private String fullName;
	private String firstName;
	private String secondName;
	private String lastName1;
	private String lastName2;
	private int accountType;
	private String email;
	private String phoneMobileCode;
	private String phoneMobileNumber;
	private boolean hasPushNotifications;
	private boolean receivesPromoEmail;
	private boolean receivesPackageStatusEmail;
	private int notificationType;
	private String language;
	private int status;
	/**
	 * Kept as an unparsed string; no date format is checked or enforced in this class.
	 */
	private String birthDate;
	/**
	 * Both balances default to 0.0 when absent from the JSON, which reads the same as a real zero
	 * balance.
	 */
	private double balanceDollars;
	private double balanceLocal;
	private int messagesAlerts;
	private boolean holdAll;
	/**
	 * Text rather than a boolean, so whatever string the JSON carries is kept verbatim; callers
	 * must compare strings to interpret it.
	 */
	private String isAutoPay;
	private boolean tourActivated;
	private boolean newMyAero;
	private String pwd;
	private String posCredentialsToken;
	private String addressLine1;
	private String addressLine2;
	private String regionProvinceState;
	private String city;
	private String token;
	/**
	 * Held by reference like gateway; the constructor and setUserBoxAddress keep the caller's
	 * object, so edits to it change this customer's data.
	 */
	private UserBoxAddress userBoxAddress;
	private String priceSmartMembershipId;
	
	/**
	 * Takes all 37 fields in declaration order. Many neighbouring parameters share a type:
	 * firstName, secondName, lastName1 and lastName2 are all String, and so are addressLine1
	 * through city. Swapping two of them at a call site still compiles and silently stores values
	 * in the wrong fields.
	 */
	public CustomerInformation(int id, int accout, Gateway gateway, String identification, boolean owner, String fullName, String firstName,
			String secondName, String lastName1, String lastName2, int accountType, String email, String phoneMobileCode, String phoneMobileNumber,
			boolean hasPushNotifications, boolean receivesPromoEmail, boolean receivesPackageStatusEmail, int notificationType, String language, int status,
			String birthDate, double balanceDollars, double balanceLocal, int messagesAlerts, boolean holdAll, String isAutoPay, boolean tourActivated,
			boolean newMyAero, String pwd, String posCredentialsToken, String addressLine1, String addressLine2, String regionProvinceState, String city,
			String token, UserBoxAddress userBoxAddress, String priceSmartMembershipId) {
		super();
		this.id = id;
		this.accout = accout;
		this.gateway = gateway;
		this.identification = identification;
		this.owner = owner;
		this.fullName = fullName;
		this.firstName = firstName;
		this.secondName = secondName;
		this.lastName1 = lastName1;
		this.lastName2 = lastName2;
		this.accountType = accountType;
		this.email = email;
		this.phoneMobileCode = phoneMobileCode;
		this.phoneMobileNumber = phoneMobileNumber;
		this.hasPushNotifications = hasPushNotifications;
		this.receivesPromoEmail = receivesPromoEmail;
		this.receivesPackageStatusEmail = receivesPackageStatusEmail;
		this.notificationType = notificationType;
		this.language = language;
		this.status = status;
		this.birthDate = birthDate;
		this.balanceDollars = balanceDollars;
		this.balanceLocal = balanceLocal;
		this.messagesAlerts = messagesAlerts;
		this.holdAll = holdAll;
		this.isAutoPay = isAutoPay;
		this.tourActivated = tourActivated;
		this.newMyAero = newMyAero;
		this.pwd = pwd;
		this.posCredentialsToken = posCredentialsToken;
		this.addressLine1 = addressLine1;
		this.addressLine2 = addressLine2;
		this.regionProvinceState = regionProvinceState;
		this.city = city;
		this.token = token;
		this.userBoxAddress = userBoxAddress;
		this.priceSmartMembershipId = priceSmartMembershipId;
	}

	/**
	 * Jackson creates the object through this no-argument constructor and then applies setters;
	 * without it, deserialization fails unless another creator is declared.
	 */
	public CustomerInformation() {

	}

	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAccout() {
		return accout;
	}

	public void setAccout(int accout) {
		this.accout = accout;
	}

	public Gateway getGateway() {
		return gateway;
	}

	public void setGateway(Gateway gateway) {
		this.gateway = gateway;
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	/**
	 * Uses the get prefix for a boolean, which Jackson still maps to the property "owner"; the
	 * other boolean getters map their names the same way.
	 */
	public boolean getOwner() {
		return owner;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getSecondName() {
		return secondName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	public String getLastName1() {
		return lastName1;
	}

	public void setLastName1(String lastName1) {
		this.lastName1 = lastName1;
	}

	public String getLastName2() {
		return lastName2;
	}

	public void setLastName2(String lastName2) {
		this.lastName2 = lastName2;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneMobileCode() {
		return phoneMobileCode;
	}

	public void setPhoneMobileCode(String phoneMobileCode) {
		this.phoneMobileCode = phoneMobileCode;
	}

	public String getPhoneMobileNumber() {
		return phoneMobileNumber;
	}

	public void setPhoneMobileNumber(String phoneMobileNumber) {
		this.phoneMobileNumber = phoneMobileNumber;
	}

	public boolean getHasPushNotifications() {
		return hasPushNotifications;
	}

	public void setHasPushNotifications(boolean hasPushNotifications) {
		this.hasPushNotifications = hasPushNotifications;
	}

	public boolean getReceivesPromoEmail() {
		return receivesPromoEmail;
	}

	public void setReceivesPromoEmail(boolean receivesPromoEmail) {
		this.receivesPromoEmail = receivesPromoEmail;
	}

	public boolean getReceivesPackageStatusEmail() {
		return receivesPackageStatusEmail;
	}

	public void setReceivesPackageStatusEmail(boolean receivesPackageStatusEmail) {
		this.receivesPackageStatusEmail = receivesPackageStatusEmail;
	}

	public int getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(int notificationType) {
		this.notificationType = notificationType;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public double getBalanceDollars() {
		return balanceDollars;
	}

	public void setBalanceDollars(double balanceDollars) {
		this.balanceDollars = balanceDollars;
	}

	public double getBalanceLocal() {
		return balanceLocal;
	}

	public void setBalanceLocal(double balanceLocal) {
		this.balanceLocal = balanceLocal;
	}

	public int getMessagesAlerts() {
		return messagesAlerts;
	}

	public void setMessagesAlerts(int messagesAlerts) {
		this.messagesAlerts = messagesAlerts;
	}

	public boolean getHoldAll() {
		return holdAll;
	}

	public void setHoldAll(boolean holdAll) {
		this.holdAll = holdAll;
	}

	/**
	 * Returns the raw string, so the JSON key becomes "isAutoPay", taken from the accessor name.
	 */
	public String getIsAutoPay() {
		return isAutoPay;
	}

	public void setIsAutoPay(String isAutoPay) {
		this.isAutoPay = isAutoPay;
	}

	public boolean getTourActivated() {
		return tourActivated;
	}

	public void setTourActivated(boolean tourActivated) {
		this.tourActivated = tourActivated;
	}

	public boolean getNewMyAero() {
		return newMyAero;
	}

	public void setNewMyAero(boolean newMyAero) {
		this.newMyAero = newMyAero;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPosCredentialsToken() {
		return posCredentialsToken;
	}

	public void setPosCredentialsToken(String posCredentialsToken) {
		this.posCredentialsToken = posCredentialsToken;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getRegionProvinceState() {
		return regionProvinceState;
	}

	public void setRegionProvinceState(String regionProvinceState) {
		this.regionProvinceState = regionProvinceState;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Returns the stored object itself, not a copy; modifying it modifies this customer's address
	 * data.
	 */
	public UserBoxAddress getUserBoxAddress() {
		return userBoxAddress;
	}

	public void setUserBoxAddress(UserBoxAddress userBoxAddress) {
		this.userBoxAddress = userBoxAddress;
	}

	public String getPriceSmartMembershipId() {
		return priceSmartMembershipId;
	}

	public void setPriceSmartMembershipId(String priceSmartMembershipId) {
		this.priceSmartMembershipId = priceSmartMembershipId;
	}

	
}
