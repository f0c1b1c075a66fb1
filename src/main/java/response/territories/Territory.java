/*
 * An id and name pair used both for territories and for their level names, with toString giving
 * the name for display.
 */
package response.territories;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Territory {

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The spinners' ArrayAdapter shows this text.
	 */
	@Override
	public String toString() {
		// Null when the JSON had no name.
		return name;
	}

}
