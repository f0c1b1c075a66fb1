/*
 * Jackson bean with month and year as strings, so values go out as the spinners show them, without
 * parsing. Null fields are left out when writing, and unknown keys are ignored when reading.
 */
package model.payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Card expiry as the month and year texts shown in the spinners.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class ExpirationDate {

    private String month;
    private String year;

    public ExpirationDate() {

    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
