/*
 * Wraps a status whose JSON holds a name object with English and Spanish text; Order reads its
 * orderStatus into it.
 */
package response.NewGetOrders;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ItemStatus {
    /**
     * Null when the status has no name key, so callers must check it before reading eng or spa.
     */
    private Name name;

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
    }

    /**
     * A status name in English (eng) and Spanish (spa).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Name {
        private String eng;

        private String spa;

        public String getEng() {
            return eng;
        }

        public void setEng(String eng) {
            this.eng = eng;
        }

        public String getSpa() {
            return spa;
        }

        public void setSpa(String spa) {
            this.spa = spa;
        }
    }
}
