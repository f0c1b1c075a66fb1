/*
 * Identifies the account a prealert or package request acts for: account, gateway and language,
 * plus showOnlyLocalAmount. Unlike model.user.ClientInformation it has no owner flag and keeps
 * every value as text. DeletePrealertRequest and GetPackagesCompleteInfo both embed it.
 */
package request.Prealert;

public class ClientInformation {
    private String account;

    private String gateway;

    private String lang;

    /**
     * Sent as text ("false"), not as a boolean.
     */
    private String showOnlyLocalAmount;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getShowOnlyLocalAmount() {
        return showOnlyLocalAmount;
    }

    public void setShowOnlyLocalAmount(String showOnlyLocalAmount) {
        this.showOnlyLocalAmount = showOnlyLocalAmount;
    }
}
