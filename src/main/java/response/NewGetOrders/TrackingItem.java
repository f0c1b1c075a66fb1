/*
 * Common contract for items that carry a picture and a creation date; PairOrder implements it by
 * delegating to its wrapped detail and order.
 */
package response.NewGetOrders;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public interface TrackingItem {
    @JsonIgnore
    public Bitmap getImage();

    @JsonIgnore
    public void setImage(Bitmap bitmap);

    public Date getCreationDate();

    public void setCreationDate(Date creationDate);
}
