/*
 * Pairs a status description with a list of status codes for JSON exchange; since no constructor
 * is declared, Java supplies the no-argument one Jackson needs.
 */
package model.packageObject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PackageStatus {
    private String description;
    /**
     * Elements are typed Object, so Jackson fills them with whatever JSON values arrive, such as
     * numbers or strings.
     */
    private ArrayList<Object> statusCodes;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Object> getStatusCodes() {
        return statusCodes;
    }

    public void setStatusCodes(ArrayList<Object> statusCodes) {
        this.statusCodes = statusCodes;
    }
}
