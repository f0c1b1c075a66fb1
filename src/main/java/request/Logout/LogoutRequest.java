/*
 * Carries what a logout call sends: the session token, a second token named tokenMyAero, the
 * caller's IP address, device id and app id, and whether push notifications stay allowed.
 */
package request.Logout;

public class LogoutRequest {

    private String token;

    private String ipAddress;

    private String deviceId;

    /**
     * As a primitive, this starts false with the empty constructor, so such a request reports push
     * notifications as not allowed until the setter is called.
     */
    private boolean allowPushNotifications;

    private String appId;
    
    private String tokenMyAero;

    public LogoutRequest() {
    }

    /**
     * Assigns every value through its public setter rather than directly. Because neither the
     * class nor the setters are final, a subclass override of a setter would run during
     * construction.
     */
    public LogoutRequest(String token, String ipAddress, String deviceId, boolean allowPushNotifications,
                         String appId, String tokenMyAero) {
        setToken(token);
        setIpAddress(ipAddress);
        setDeviceId(deviceId);
        setAllowPushNotifications(allowPushNotifications);
        setAppId(appId);
        setTokenMyAero(tokenMyAero);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isAllowPushNotifications() {
        return allowPushNotifications;
    }

    public void setAllowPushNotifications(boolean allowPushNotifications) {
        this.allowPushNotifications = allowPushNotifications;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    public String getTokenMyAero() {
        return tokenMyAero;
    }
    
    public void setTokenMyAero(String tokenMyAero) {
        this.tokenMyAero = tokenMyAero;
    }
}
