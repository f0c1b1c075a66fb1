/*
 * Models the profile results as client information plus a nested ProfileInformation. That nested
 * object holds the name, email, birthdate, account type, phones, delivery setting, notification
 * preferences and referral balance. The same object is written back for updates, where NON_NULL
 * leaves out any null field. A field that was missing on reading is therefore also missing from
 * the update.
 */
package response.Profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import model.deliverySetting.DeliverySetting;
import model.user.ClientInformation;
import model.user.Name;
import model.user.NotificationsPreferences;
import response.PenddingPayment.PendingItems;

/**
 * Read from the profile results and sent back whole to the update endpoint, so keys not modelled
 * here are dropped from the update.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseProfileData {

	/**
	 * This is model.user.ClientInformation, not the Prealert one.
	 */
	private ClientInformation clientInformation;

	private ProfileInformation profileInformation;

	public ClientInformation getClientInformation() {
		return clientInformation;
	}

	public void setClientInformation(ClientInformation clientInformation) {
		this.clientInformation = clientInformation;
	}

	public ProfileInformation getProfileInformation() {
		return profileInformation;
	}

	public void setProfileInformation(ProfileInformation profileInformation) {
		this.profileInformation = profileInformation;
	}

	/**
	 * Static and nested, so Jackson can create it for the profileInformation object without an
	 * enclosing ResponseProfileData.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class ProfileInformation {

		private Name name;

		private String email;

		/**
		 * Birthdate stays text, so it is sent back in whatever format it was read.
		 */
		private String birthdate;

		private String accountType;

		/**
		 * Phones adds typeName to model.user.Phone, so each phone keeps its type's display name
		 * when written back.
		 */
		private List<Phones> phones;

		private DeliverySetting deliverySetting;

		private NotificationsPreferences notificationsPreferences;

		/**
		 * Reuses PendingItems.Amount, so the balance is read and sent as a usd text value.
		 */
		private PendingItems.Amount referAFriendBalance;

		public Name getName() {
			return name;
		}

		public void setName(Name name) {
			this.name = name;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getBirthdate() {
			return birthdate;
		}

		public void setBirthdate(String birthdate) {
			this.birthdate = birthdate;
		}

		public String getAccountType() {
			return accountType;
		}

		public void setAccountType(String accountType) {
			this.accountType = accountType;
		}

		public List<Phones> getPhones() {
			return phones;
		}

		public void setPhones(List<Phones> phones) {
			this.phones = phones;
		}

		public DeliverySetting getDeliverySetting() {
			return deliverySetting;
		}

		public void setDeliverySetting(DeliverySetting deliverySetting) {
			this.deliverySetting = deliverySetting;
		}

		public NotificationsPreferences getNotificationsPreferences() {
			return notificationsPreferences;
		}

		public void setNotificationsPreferences(NotificationsPreferences notificationsPreferences) {
			this.notificationsPreferences = notificationsPreferences;
		}

		public PendingItems.Amount getReferAFriendBalance() {
			return referAFriendBalance;
		}

		public void setReferAFriendBalance(PendingItems.Amount referAFriendBalance) {
			this.referAFriendBalance = referAFriendBalance;
		}

	}

}
