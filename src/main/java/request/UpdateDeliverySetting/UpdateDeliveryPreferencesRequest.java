/*
 * Pairs a ClientInformation, taken from the reset-password package, with a DeliverySetting to form
 * a delivery-preferences update body.
 */
package request.UpdateDeliverySetting;

import model.deliverySetting.DeliverySetting;

import request.ResetPasswordRequest.ClientInformation;

/**
 * Carries no Jackson annotations, so whether nulls are written and unknown keys are tolerated
 * depends on how the mapper in use is configured.
 */
public class UpdateDeliveryPreferencesRequest {
	
	private ClientInformation clientInformation;
	
	private DeliverySetting deliverySetting;
	
	public UpdateDeliveryPreferencesRequest() {
	}

	public UpdateDeliveryPreferencesRequest(ClientInformation clientInformation, DeliverySetting deliverySetting) {
		this.clientInformation = clientInformation;
		this.deliverySetting = deliverySetting;
	}

	public ClientInformation getClientInformation() {
		return clientInformation;
	}

	public void setClientInformation(ClientInformation clientInformation) {
		this.clientInformation = clientInformation;
	}

	public DeliverySetting getDeliverySetting() {
		return deliverySetting;
	}

	public void setDeliverySetting(DeliverySetting deliverySetting) {
		this.deliverySetting = deliverySetting;
	}

}
