/*
 * Models one item awaiting payment: its number, type, date, description, tracking text, image URL,
 * amount and two boolean flags. Jackson fills every field except image, which stays outside JSON.
 * The nested Amount is shared with the profile's referAFriendBalance.
 */
package response.PenddingPayment;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PendingItems {

	private String number;

	private String type;

	/**
	 * The date stays text; no format is parsed or checked here.
	 */
	private String date;

	private String description;

	private String aeroTrack;

	private String imageUrl;

	private Amount amount;

	/**
	 * Primitive, so a missing key reads as false and, unlike the text fields, it is always written
	 * even under NON_NULL.
	 */
	private boolean requiredValue;

	private boolean requiredInvoice;

	/**
	 * Loaded from imageUrl after parsing; never read from or written to JSON.
	 */
	@JsonIgnore
	private Bitmap image;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAeroTrack() {
		return aeroTrack;
	}

	public void setAeroTrack(String aeroTrack) {
		this.aeroTrack = aeroTrack;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Amount getAmount() {
		return amount;
	}

	public void setAmount(Amount amount) {
		this.amount = amount;
	}

	/**
	 * The is prefix still maps to the JSON property requiredValue, as with isRequiredInvoice.
	 */
	public boolean isRequiredValue() {
		return requiredValue;
	}

	public void setRequiredValue(boolean requiredValue) {
		this.requiredValue = requiredValue;
	}

	public boolean isRequiredInvoice() {
		return requiredInvoice;
	}

	public void setRequiredInvoice(boolean requiredInvoice) {
		this.requiredInvoice = requiredInvoice;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	/**
	 * An amount as the text the server sends; also used for the profile's referAFriendBalance.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class Amount {

		/**
		 * The amount as text; null when the server omits usd.
		 */
		private String usd;

		public String getUsd() {
			return usd;
		}

		public void setUsd(String usd) {
			this.usd = usd;
		}

	}

}
