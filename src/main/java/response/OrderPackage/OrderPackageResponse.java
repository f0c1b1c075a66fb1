/*
 * Pairs a page of orders with a list of packages as one JSON body. Unknown keys are skipped on
 * read, and null members are left out on write.
 */
package response.OrderPackage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderPackageResponse {

	private OrderList orders;
	/**
	 * Package here means response.OrderPackage.Package, because a type in the same package takes
	 * precedence over java.lang.Package.
	 */
	private List<Package> packages;

	public OrderPackageResponse(OrderList orders, List<Package> packages) {
		super();
		this.orders = orders;
		this.packages = packages;
	}

	public OrderPackageResponse() {
		super();
	}

	public OrderList getOrders() {
		return orders;
	}

	public void setOrders(OrderList orders) {
		this.orders = orders;
	}

	public List<Package> getPackages() {
		return packages;
	}

	public void setPackages(List<Package> packages) {
		this.packages = packages;
	}
}
