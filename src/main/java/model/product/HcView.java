/*
 * Plain public-field record mapped by Jackson: unknown JSON properties are skipped when reading,
 * and fields left at null, 0 or false are omitted when writing.
 */
package model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class HcView {

    public String asin;
    public boolean parentAsin;
    public String parentAsinValue;
    public String upc;
    public String category;
    public String title;
    public String hc;
    public String fixedHc;
    public double weight;
    public double confidenceLevel;
    public String apiCategories;
}
