/*
 * Wraps a list of prealert details for JSON binding under the key notesDetailList. Unknown keys
 * are ignored when reading.
 */
package response.Prealert;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import model.prealert.PrealertDetail;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetAccountPrealertsResponse {
	
	/**
	 * Stays null when the key is absent, and NON_NULL then leaves it out of the written JSON. An
	 * empty list is not null, so it is still written.
	 */
	private List<PrealertDetail> notesDetailList;

	public GetAccountPrealertsResponse() {
		super();
	}

	public GetAccountPrealertsResponse(List<PrealertDetail> notesDetailList) {
		super();
		this.notesDetailList = notesDetailList;
	}

	public List<PrealertDetail> getNotesDetailList() {
		return notesDetailList;
	}

	public void setNotesDetailList(List<PrealertDetail> notesDetailList) {
		this.notesDetailList = notesDetailList;
	}
	
	
	
}
