/*
 * Wraps the list of AttachedFiles read from the key attachedFiles. Unknown keys are skipped, and a
 * missing key leaves the list null rather than empty.
 */
package response.AttachedFiles;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import model.attachedFile.AttachedFiles;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AttachedFilesResult {

	private List<AttachedFiles> attachedFiles;

	public List<AttachedFiles> getAttachedFiles() {
		return attachedFiles;
	}

	public void setAttachedFiles(List<AttachedFiles> attachedFiles) {
		this.attachedFiles = attachedFiles;
	}

}
