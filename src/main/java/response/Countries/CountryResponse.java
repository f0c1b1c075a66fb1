/*
 * Response pairing a geoIp string with a list of Country entries; nulls are left out when written,
 * but with no ignoreUnknown setting, Jackson's default read behavior fails on an unexpected key.
 */
package response.Countries;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;

import model.country.Country;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CountryResponse implements Serializable {
	
	private String geoIp;
	/**
	 * Declared as ArrayList, so the constructor and setter need that concrete type rather than any
	 * List.
	 */
	private ArrayList<Country> countries;
	
	public CountryResponse () {
	}

	public CountryResponse(String geoIp, ArrayList<Country> countries) {
		this.geoIp = geoIp;
		this.countries = countries;
	}

	public String getGeoIp() {
		return geoIp;
	}

	public void setGeoIp(String geoIp) {
		this.geoIp = geoIp;
	}

	public ArrayList<Country> getCountries() {
		return countries;
	}

	public void setCountries(ArrayList<Country> countries) {
		this.countries = countries;
	}
	
}
