/*
 * Carries two independent on/off flags, sms and push, in a Jackson bean filled either by setters
 * or through the two-argument constructor. Both flags are primitives, so NON_NULL never omits them
 * and an absent flag reads as false.
 */
package model.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(value=JsonInclude.Include.NON_NULL)
public class MobileNotification {
	
	private boolean sms;
	private boolean push;
	
	public MobileNotification() {}

	public MobileNotification(boolean sms, boolean push) {
		super();
		this.sms = sms;
		this.push = push;
	}

	public boolean getSms() {
		return sms;
	}

	public void setSms(boolean sms) {
		this.sms = sms;
	}

	public boolean getPush() {
		return push;
	}

	public void setPush(boolean push) {
		this.push = push;
	}
	

}
