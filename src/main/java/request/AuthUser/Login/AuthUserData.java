/*
 * Bundles what a login call sends: the gateway, user id and password, the push-notification choice
 * and token, the platform, the operating system and its version, the device maker and model, the
 * app name and version, the IP address and the service. The constructor sets all of these at once,
 * and none of them has a setter. Implementing Serializable lets Java serialization copy the whole
 * object, because every field is a String or a boolean.
 */
package request.AuthUser.Login;

import java.io.Serializable;

/**
 * The login body nested in AuthUserRequest: the credentials plus a description of the device and
 * app. deviceID is not in the constructor and stays null until its setter is called.
 */
public class AuthUserData implements Serializable {

    private String gateway;

    private String userId;

    private String password;

    private boolean allowPushNotifications;

    private String pushNotificationToken;

    private String platformId;

    private String operatingSystem;

    private String operatingSystemVersion;

    private String deviceManufacturer;

    private String deviceModel;

    private String appName;

    private String appVersion;

    private String ipAddress;

    private String service;

    private String deviceID;

    /**
     * Parameters follow the field order. Thirteen of them are Strings, so two swapped arguments
     * still compile but land in the wrong fields, for example a model passed where the
     * manufacturer belongs.
     */
    public AuthUserData(String gateway, String userId, String password, boolean allowPushNotifications,
                        String pushNotificationToken, String platformId, String operatingSystem,
                        String operatingSystemVersion, String deviceManufacturer, String deviceModel,
                        String appName, String appVersion, String ipAddress, String service) {
        this.gateway = gateway;
        this.userId = userId;
        this.password = password;
        this.allowPushNotifications = allowPushNotifications;
        this.pushNotificationToken = pushNotificationToken;
        this.platformId = platformId;
        this.operatingSystem = operatingSystem;
        this.operatingSystemVersion = operatingSystemVersion;
        this.deviceManufacturer = deviceManufacturer;
        this.deviceModel = deviceModel;
        this.appName = appName;
        this.appVersion = appVersion;
        this.ipAddress = ipAddress;
        this.service = service;
    }

    public String getGateway() {
        return gateway;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The boolean getter uses the is prefix, so bean-based tools read the property as
     * allowPushNotifications.
     */
    public boolean isAllowPushNotifications() {
        return allowPushNotifications;
    }

    public String getPushNotificationToken() {
        return pushNotificationToken;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public String getOperatingSystemVersion() {
        return operatingSystemVersion;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getService() {
        return service;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
