/*
 * Carries the four text values of a package-information request: the aeroTrack value, the token,
 * the IP and the language. Each field starts null and is filled through its setter. Nothing here
 * checks that any of them is set.
 */
package request.GetPackageInformation;

public class GetPackageInformationRequest {

    private String aeroTrack;

    private String token;

    private String ip;

    private String lang;

    public String getAeroTrack() {
        return aeroTrack;
    }

    public void setAeroTrack(String aeroTrack) {
        this.aeroTrack = aeroTrack;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
