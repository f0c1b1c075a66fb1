package request.GetOrders;

/**
 * Only declared by its one caller, which never fills or sends it.
 */
public class OrdersRequest {
}
