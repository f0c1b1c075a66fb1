package response.NewGetOrders;

/**
 * Read with the same fields as UsdTotal.
 */
public class LocalTotal extends UsdTotal {
}
