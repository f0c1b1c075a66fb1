/*
 * Groups a customer's notification choices: two boolean flags, an int mobile setting and a nested
 * MobileNotification object. Jackson builds it with the no-argument constructor and setters,
 * skipping unknown properties. On output only a null mobileNotification is left out, while the
 * three primitives always appear. The nested object is stored and returned by reference, not
 * copied.
 */
package model.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class NotificationsPreferences {
	
	private boolean statusAlerts;
	/**
	 * This int is set independently of the sms and push flags inside mobileNotification; nothing
	 * in this class keeps the two consistent.
	 */
	private int mobile;
	private boolean promotions;
	/**
	 * May stay null when the payload lacks it, so callers must check before reading its flags.
	 */
	private MobileNotification mobileNotification;

	public NotificationsPreferences() {}

	public NotificationsPreferences(boolean statusAlerts, int mobile, boolean promotions,
			MobileNotification mobileNotification) {
		super();
		this.statusAlerts = statusAlerts;
		this.mobile = mobile;
		this.promotions = promotions;
		this.mobileNotification = mobileNotification;
	}

	public boolean getStatusAlerts() {
		return statusAlerts;
	}

	public void setStatusAlerts(boolean statusAlerts) {
		this.statusAlerts = statusAlerts;
	}

	public boolean getPromotions() {
		return promotions;
	}

	public void setPromotions(boolean promotions) {
		this.promotions = promotions;
	}

	public int getMobile() {
		return mobile;
	}

	public void setMobile(int mobile) {
		this.mobile = mobile;
	}

	public MobileNotification getMobileNotification() {
		return mobileNotification;
	}

	public void setMobileNotification(MobileNotification mobileNotification) {
		this.mobileNotification = mobileNotification;
	}
}
