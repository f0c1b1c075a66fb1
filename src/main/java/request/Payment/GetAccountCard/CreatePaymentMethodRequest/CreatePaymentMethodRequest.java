/*
 * Holds a client and a credit card together as one request object. Either the two-argument
 * constructor or the empty constructor followed by the setters fills it, and the getters return
 * the same references that were stored.
 */
package request.Payment.GetAccountCard.CreatePaymentMethodRequest;

import model.payment.CreditCard;
import model.user.Client;

public class CreatePaymentMethodRequest {

    private Client clientInformation;

    private CreditCard card;

    /**
     * Leaves both fields null until the setters are called.
     */
    public CreatePaymentMethodRequest() {
    }

    public CreatePaymentMethodRequest(Client clientInformation, CreditCard card) {
        this.clientInformation = clientInformation;
        this.card = card;
    }

    public Client getClientInformation() {
        return clientInformation;
    }

    public void setClientInformation(Client clientInformation) {
        this.clientInformation = clientInformation;
    }

    public CreditCard getCard() {
        return card;
    }

    public void setCard(CreditCard card) {
        this.card = card;
    }
}
