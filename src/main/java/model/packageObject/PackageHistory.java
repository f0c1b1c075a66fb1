/*
 * Represents one tracking event for a package: when it happened, which gateway reported it, and a
 * status object holding codes and a description. Besides the plain constructors, it can be built
 * from a History record of the order history response, which copies that record's fields into this
 * shape.
 */
package model.packageObject;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

import response.GetOrderHistory.History;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PackageHistory {
    @JsonFormat()
    private String date;
    private String gateway;
    private String gatewayDescription;
    private PackageStatus status;


    public PackageHistory() {
    }

    public PackageHistory(String date, String gateway, String gatewayDescription, PackageStatus status) {
        this.date = date;
        this.gateway = gateway;
        this.gatewayDescription = gatewayDescription;
        this.status = status;
    }

    /**
     * The History's status id becomes the only entry of a new status code list, and its
     * description fills both the status description and gatewayDescription. The gateway is the
     * courier name passed in, not a value from history. A null history throws NullPointerException
     * on the first call.
     */
    public PackageHistory(History history, String courierName) {
        this.status = new PackageStatus();
        ArrayList<Object> statusCodesList = new ArrayList<Object>();

        statusCodesList.add(history.getStatusId());
        this.status.setStatusCodes(statusCodesList);
        this.status.setDescription(history.getDescription());

        this.setGatewayDescription(history.getDescription());
        this.setGateway(courierName);
        this.setDate(history.getRegistrationDate());
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getGatewayDescription() {
        return gatewayDescription;
    }

    public void setGatewayDescription(String gatewayDescription) {
        this.gatewayDescription = gatewayDescription;
    }

    public PackageStatus getStatus() {
        return status;
    }

    public void setStatus(PackageStatus status) {
        this.status = status;
    }
}
