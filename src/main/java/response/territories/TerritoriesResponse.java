/*
 * Carries the territories of a lookup, the names of their levels, and any error texts.
 */
package response.territories;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * territoryGroups name the levels (e.g. province, city); only their names are read, so they reuse
 * Territory.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TerritoriesResponse {

	private List<Territory> territories;

	/**
	 * Each group may hold only an id or a name; either stays null when missing.
	 */
	private List<Territory> territoryGroups;

	/**
	 * Errors are plain strings here, unlike the untyped error lists of the payment responses; null
	 * when absent.
	 */
	private String[] errors;

	public List<Territory> getTerritories() {
		return territories;
	}

	public void setTerritories(List<Territory> territories) {
		this.territories = territories;
	}

	public List<Territory> getTerritoryGroups() {
		return territoryGroups;
	}

	public void setTerritoryGroups(List<Territory> territoryGroups) {
		this.territoryGroups = territoryGroups;
	}

	public String[] getErrors() {
		return errors;
	}

	public void setErrors(String[] errors) {
		this.errors = errors;
	}

}
