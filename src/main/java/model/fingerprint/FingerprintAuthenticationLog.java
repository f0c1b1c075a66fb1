/*
 * Tracks fingerprint authentication state: a count of attempts, when and why a lockdown happened,
 * and whether fingerprint use is available. A new log starts with zero attempts, no lockdown date
 * or message, and availability set to true.
 */
package model.fingerprint;

import com.fasterxml.jackson.annotation.JsonGetter;

import java.util.Date;

public class FingerprintAuthenticationLog {

    private int authenticationAttempts;
    private Date lockdownDate;
    private CharSequence lockdownMessage;
    private boolean isFingerprintAvailable;

    public FingerprintAuthenticationLog() {
        isFingerprintAvailable = true;
    }

    public Date getLockdownDate() {
        return lockdownDate;
    }

    public void setLockdownDate(Date lockdownDate) {
        this.lockdownDate = lockdownDate;
    }

    /**
     * Names the JSON property isFingerprintAvailable; without it Jackson would derive
     * fingerprintAvailable from this is-getter.
     */
    @JsonGetter("isFingerprintAvailable")
    public boolean isFingerprintAvailable() {
        return isFingerprintAvailable;
    }

    public void setFingerprintAvailable(boolean isFingerprintAvailable) {
        this.isFingerprintAvailable = isFingerprintAvailable;
    }

    public int getAuthenticationAttempts() {
        return authenticationAttempts;
    }

    public void setAuthenticationAttempts(int authenticationAttempts) {
        this.authenticationAttempts = authenticationAttempts;
    }

    public CharSequence getLockdownMessage() {
        return lockdownMessage;
    }

    public void setLockdownMessage(CharSequence lockdownMessage) {
        this.lockdownMessage = lockdownMessage;
    }
}
