/*
 * Carries filters for an order listing: three order-state flags, an account, a gateway, paging and
 * explicit order numbers. It adds view, sort, charge-filling and pre-alert switches, plus a status
 * filter, search text and a language code. Unlike the GetOrders Filters it has no date range, and
 * its boolean accessors use the get prefix rather than is.
 */
package request.NewGetOrders;

public class Filters {

    /**
     * All seven booleans start false when the empty constructor is used.
     */
    private boolean onlyPendingPayment, onlyCancelled, onlyOpen, isGraphicView, sortIsDescending, fillPackagesCharges, includePreAlerts;
    /**
     * These start at 0 with the empty constructor, so an unset page number or row count is
     * indistinguishable from an explicit 0.
     */
    private int account, rowsPerPage, pageNumber;
    private String gateway;
    private String[] orderNum;
    /**
     * FilterByStatus and SearchText start with a capital letter while lang does not, and all three
     * stay null until set.
     */
    private String FilterByStatus, SearchText,lang;
    
    /**
     * Takes fifteen positional arguments: three state flags, account, gateway, rows per page, page
     * number, order numbers, then four more flags and the three strings. This order differs from
     * the field declarations. A swap among the adjacent booleans or among the trailing strings
     * compiles without complaint.
     */
    public Filters(boolean onlyPendingPayment, boolean onlyCancelled, boolean onlyOpen, int account, String gateway, int rowsPerPage, int pageNumber, String[] orderNum, boolean isGraphicView, boolean sortIsDescending, boolean fillPackagesCharges, boolean includePreAlerts, String FilterByStatus, String SearchText, String lang) {
        this.onlyPendingPayment = onlyPendingPayment;
        this.onlyCancelled = onlyCancelled;
        this.onlyOpen = onlyOpen;
        this.account = account;
        this.gateway = gateway;
        this.rowsPerPage = rowsPerPage;
        this.pageNumber = pageNumber;
        // The array is kept by reference, so later edits by the caller change this filter.
        this.orderNum = orderNum;
        this.isGraphicView = isGraphicView;
        this.sortIsDescending = sortIsDescending;
        this.fillPackagesCharges = fillPackagesCharges;
        this.includePreAlerts = includePreAlerts;
        this.FilterByStatus = FilterByStatus;
        this.SearchText = SearchText;
        this.lang = lang;
    }

    public Filters() {}

    public boolean getOnlyPendingPayment() {
        return onlyPendingPayment;
    }

    public void setOnlyPendingPayment(boolean onlyPendingPayment) {
        this.onlyPendingPayment = onlyPendingPayment;
    }

    public boolean getOnlyCancelled() {
        return onlyCancelled;
    }

    public void setOnlyCancelled(boolean onlyCancelled) {
        this.onlyCancelled = onlyCancelled;
    }

    public boolean getOnlyOpen() {
        return onlyOpen;
    }

    public void setOnlyOpen(boolean onlyOpen) {
        this.onlyOpen = onlyOpen;
    }

    public int getAccount() {
        return account;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public int getRowsPerPage() {
        return rowsPerPage;
    }

    public void setRowsPerPage(int rowsPerPage) {
        this.rowsPerPage = rowsPerPage;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String[] getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String[] orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Under JavaBeans naming this getter exposes a property called isGraphicView, keeping the is
     * in the name, while getOnlyOpen exposes onlyOpen.
     */
    public boolean getIsGraphicView() {
        return isGraphicView;
    }

    public void setIsGraphicView(boolean isGraphicView) {
        this.isGraphicView = isGraphicView;
    }

    public boolean getSortIsDescending() {
        return sortIsDescending;
    }

    public void setSortIsDescending(boolean sortIsDescending) {
        this.sortIsDescending = sortIsDescending;
    }

    public boolean getFillPackagesCharges() {
        return fillPackagesCharges;
    }

    public void setFillPackagesCharges(boolean fillPackagesCharges) {
        this.fillPackagesCharges = fillPackagesCharges;
    }

    public boolean getIncludePreAlerts() {
        return includePreAlerts;
    }

    public void setIncludePreAlerts(boolean includePreAlerts) {
        this.includePreAlerts = includePreAlerts;
    }

    /**
     * The getter and setter use the bean name filterByStatus, although the field itself starts
     * with a capital letter.
     */
    public String getFilterByStatus() {
        return FilterByStatus;
    }

    public void setFilterByStatus(String FilterByStatus) {
        this.FilterByStatus = FilterByStatus;
    }

    public String getSearchText() {
        return SearchText;
    }

    public void setSearchText(String SearchText) {
        this.SearchText = SearchText;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
