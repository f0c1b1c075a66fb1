/*
 * Carries a login call's app id, an optional device id and the AuthUserData payload. It implements
 * Serializable, so Java serialization of an instance also requires the AuthUserData it holds to be
 * serializable.
 */
package request.AuthUser.Login;

import java.io.Serializable;

public class AuthUserRequest implements Serializable {

    private String appId;

    private AuthUserData request;

    private String deviceId;

    /**
     * Leaves deviceId null, for callers that have no device to report.
     */
    public AuthUserRequest(String appId, AuthUserData request) {
        this.appId = appId;
        this.request = request;
    }

    /**
     * Takes deviceId before the payload, which is not the order the fields are declared in.
     */
    public AuthUserRequest(String appId, String deviceId, AuthUserData request) {
        this.appId = appId;
        this.request = request;
        this.deviceId = deviceId;
    }
    
    public AuthUserRequest() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public AuthUserData getRequest() {
        return request;
    }

    public void setRequest(AuthUserData request) {
        this.request = request;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
