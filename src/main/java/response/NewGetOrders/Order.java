/*
 * Models one order from the orders results: its identity, dates, status, consignee, totals,
 * payments and detail lines. Jackson parses it with unknown keys skipped and leaves null fields
 * out on writing. It implements TrackingItem so it can be handled with other tracked items, and it
 * also carries a Bitmap that never comes from JSON.
 */
package response.NewGetOrders;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

import model.consignee.Consignee;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Order implements TrackingItem {
    private String type;

    private String typeId;

    private String orderNum;

    private Date orderDate;

    private Date creationDate;

    /**
     * Kept as raw text, unlike orderDate and creationDate, so no date conversion is applied to it.
     */
    private String orderDateUpdate;

    /**
     * Its English and Spanish text come from ItemStatus.Name.
     */
    private ItemStatus orderStatus;

    private Consignee consignee;

    private Totals totals;

    /**
     * This array and orderDetails stay null, not empty, when the JSON has no such key.
     */
    private Payments[] payments;

    private OrderDetails[] orderDetails;

    /**
     * Ignored by Jackson in both directions, so it is filled only through setImage and starts null
     * on every parsed order.
     */
    @JsonIgnore
    private Bitmap image;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getOrderDateUpdate() {
        return orderDateUpdate;
    }

    public void setOrderDateUpdate(String orderDateUpdate) {
        this.orderDateUpdate = orderDateUpdate;
    }

    public ItemStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(ItemStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Consignee getConsignee() {
        return consignee;
    }

    public void setConsignee(Consignee consignee) {
        this.consignee = consignee;
    }

    public Totals getTotals() {
        return totals;
    }

    public void setTotals(Totals totals) {
        this.totals = totals;
    }

    public Payments[] getPayments() {
        return payments;
    }

    public void setPayments(Payments[] payments) {
        this.payments = payments;
    }

    public OrderDetails[] getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(OrderDetails[] orderDetails) {
        this.orderDetails = orderDetails;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
