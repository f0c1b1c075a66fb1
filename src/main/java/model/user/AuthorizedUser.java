/*
 * Gathers an authorized person's unique id, email, Name, Identification, notification preferences
 * and list of Phone entries into one JSON object. Unknown keys are skipped on reading, and any
 * field still null is left out on writing. The nested Name, Identification and Phone classes use
 * the same two rules.
 */
package model.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * A person allowed to pick up the account's packages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class AuthorizedUser {

	private String uniqueId;
	private String email;
	private Name name;
	private Identification identification;
	private NotificationsPreferences notificationsPreferences;
	/**
	 * The setter stores the list it is given and the getter returns that same list, so changes a
	 * caller makes to it afterwards show up here.
	 */
	private List<Phone> phones;

	public AuthorizedUser() {
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Name getName() {
		return name;
	}

	public void setName(Name name) {
		this.name = name;
	}

	public Identification getIdentification() {
		return identification;
	}

	public void setIdentification(Identification identification) {
		this.identification = identification;
	}

	public NotificationsPreferences getNotificationsPreferences() {
		return notificationsPreferences;
	}

	public void setNotificationsPreferences(NotificationsPreferences notificationsPreferences) {
		this.notificationsPreferences = notificationsPreferences;
	}

	public List<Phone> getPhones() {
		return phones;
	}

	public void setPhones(List<Phone> phones) {
		this.phones = phones;
	}
}
