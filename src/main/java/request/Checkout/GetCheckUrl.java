/*
 * Request body for fetching a checkout URL. It holds the client's ClientInformation (the type from
 * the reset-password package), the item numbers to pay, a local-amount flag kept as a string, a
 * POS credentials token and an IP address.
 */
package request.Checkout;

import request.ResetPasswordRequest.ClientInformation;

import java.util.Arrays;

public class GetCheckUrl {

    private ClientInformation clientInformation;

    private String[] itemNumbersToPay;

    private String showLocalAmount;

    private String posCredentialsToken;

    private String ipAddress;

    public ClientInformation getClientInformation() {
        return clientInformation;
    }

    public void setClientInformation(ClientInformation clientInformation) {
        this.clientInformation = clientInformation;
    }

    /**
     * Returns the stored array itself, so a caller who edits it changes this request's items. The
     * setter likewise keeps the caller's array rather than a copy.
     */
    public String[] getItemNumbersToPay() {
        return itemNumbersToPay;
    }

    public void setItemNumbersToPay(String[] itemNumbersToPay) {
        this.itemNumbersToPay = itemNumbersToPay;
    }

    public String getShowLocalAmount() {
        return showLocalAmount;
    }

    public void setShowLocalAmount(String showLocalAmount) {
        this.showLocalAmount = showLocalAmount;
    }

    public String getPosCredentialsToken() {
        return posCredentialsToken;
    }

    public void setPosCredentialsToken(String posCredentialsToken) {
        this.posCredentialsToken = posCredentialsToken;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Arrays.toString renders the items as [a, b] and prints null for an unset array instead of
     * throwing.
     */
    @Override
    public String toString() {
        // The POS token and IP address print in plain text.
        return "GetCheckUrl [clientInformation = " + clientInformation + ", itemNumbersToPay = " + Arrays.toString(itemNumbersToPay) + ", showLocalAmount = " + showLocalAmount + ", posCredentialsToken = " + posCredentialsToken + ", ipAddress = " + ipAddress + "]";
    }
}
