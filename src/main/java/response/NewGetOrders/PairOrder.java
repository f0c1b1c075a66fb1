/*
 * Joins an order with one of its item details so the pair can be handled as a TrackingItem. The
 * image is read from and written to the detail, and the creation date the order.
 */
package response.NewGetOrders;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PairOrder implements TrackingItem {
    /**
     * Both halves start null, and the delegating accessors below dereference them. On an instance
     * from the no-argument constructor, they throw NullPointerException until setOrder and
     * setOrderDetail have been called.
     */
    private Order order = null;
    private OrderDetails orderDetail = null;

    public PairOrder() {
    }

    public PairOrder(Order order, OrderDetails orderDetail) {
        this.order = order;
        this.orderDetail = orderDetail;
    }

    @JsonIgnore
    public Bitmap getImage() {
        return orderDetail.getImage();
    }

    @JsonIgnore
    public void setImage(Bitmap image) {
        this.orderDetail.setImage(image);
    }

    /**
     * This accessor is not ignored, so Jackson also exposes creationDate as a property of the
     * pair, taken from the wrapped order.
     */
    public Date getCreationDate() {
        return order.getCreationDate();
    }

    public void setCreationDate(Date creationDate) {
        this.order.setCreationDate(creationDate);
    }


    public Order getOrder() {
        return order;
    }

    public OrderDetails getOrderDetail() {
        return orderDetail;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderDetail(OrderDetails orderDetail) {
        this.orderDetail = orderDetail;
    }
}
