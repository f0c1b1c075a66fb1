/*
 * Holds a name in four separate text parts, each under a JSON key of the same name: first, middle,
 * last and motherMaiden. Unknown keys are skipped when reading. Null parts are dropped when
 * writing, so a name with only first and last set writes just those two keys.
 */
package model.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Name {

	private String first;
	private String middle;
	private String last;
	private String motherMaiden;

	public Name() {
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getMiddle() {
		return middle;
	}

	public void setMiddle(String middle) {
		this.middle = middle;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getMotherMaiden() {
		return motherMaiden;
	}

	public void setMotherMaiden(String motherMaiden) {
		this.motherMaiden = motherMaiden;
	}
}
