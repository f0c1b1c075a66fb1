/*
 * Holds one page of order results for JSON binding. Only the order list takes part in JSON; errors
 * and pagination live on the object but are kept out of both reading and writing. Unknown JSON
 * keys are skipped, and null fields are left out on output.
 */
package response.OrderPackage;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

import response.NewGetOrders.OrderResponses;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderList {

	/**
	 * This is the only property Jackson reads or writes here; when it is null the key is dropped
	 * from the output.
	 */
	private List<OrderResponses> orderResponses;
	@JsonIgnore
	private ArrayList<Object> errors;
	@JsonIgnore
	private Pagination pagination;

	public OrderList(List<OrderResponses> orderResponses, ArrayList<Object> errors, Pagination pagination) {
		super();
		this.orderResponses = orderResponses;
		this.errors = errors;
		this.pagination = pagination;
	}

	public OrderList() {
		super();
	}

	public List<OrderResponses> getOrderResponses() {
		return orderResponses;
	}

	public void setOrderResponses(List<OrderResponses> orderResponses) {
		this.orderResponses = orderResponses;
	}

	public ArrayList<Object> getErrors() {
		return errors;
	}

	public void setErrors(ArrayList<Object> errors) {
		this.errors = errors;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}

}
