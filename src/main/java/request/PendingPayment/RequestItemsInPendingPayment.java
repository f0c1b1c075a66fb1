/*
 * Holds a client information object together with a token string, both filled only through
 * setters, and renders the two in toString.
 */
package request.PendingPayment;

import request.ResetPasswordRequest.ClientInformation;

public class RequestItemsInPendingPayment {
    private ClientInformation clientInformation;

    /**
     * A plain string with no format check. The setter stores whatever it gets, null included.
     */
    private String posCredentialsToken;

    public ClientInformation getClientInformation ()
    {
        return clientInformation;
    }

    public void setClientInformation (ClientInformation clientInformation)
    {
        this.clientInformation = clientInformation;
    }

    public String getPosCredentialsToken ()
    {
        return posCredentialsToken;
    }

    public void setPosCredentialsToken (String posCredentialsToken)
    {
        this.posCredentialsToken = posCredentialsToken;
    }

    @Override
    public String toString()
    {
        // Concatenation turns a null field into the text null rather than throwing.
        return "ClassPojo [clientInformation = "+clientInformation+", posCredentialsToken = "+posCredentialsToken+"]";
    }
}
