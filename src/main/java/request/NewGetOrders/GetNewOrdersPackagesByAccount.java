/*
 * Asks for one page of an account's order packages, with the token, the page index and page size,
 * and a Filters object.
 */
package request.NewGetOrders;

public class GetNewOrdersPackagesByAccount {

    private String token;

    /**
     * Both values are text, so callers convert numbers first; String.valueOf(20) gives "20".
     */
    private String pageIndex, pageSize;

    private Filters filters;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public Filters getFilters() {
        return filters;
    }

    public void setFilters(Filters filters) {
        this.filters = filters;
    }
}
