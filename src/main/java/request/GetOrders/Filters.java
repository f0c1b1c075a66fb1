/*
 * Carries the filters for an order listing: a start and end date, three flags that narrow by order
 * state, an account number, a gateway, paging by rows per page and page number, and a list of
 * order numbers. Fields start with a capital letter, while the accessors use the usual get, set
 * and is prefixes.
 */
package request.GetOrders;

public class Filters {

    /**
     * Dates are kept as plain strings, and nothing here checks their format or that StartDate
     * comes before EndDate.
     */
    private String StartDate, EndDate;

    private boolean OnlyPendingPayment, OnlyCancelled, OnlyOpen;

    /**
     * With the empty constructor these ints start at 0, so an unset RowsPerPage or PageNumber
     * reads as 0 rather than as missing.
     */
    private int Account, RowsPerPage, PageNumber;

    private String Gateway;

    /**
     * Stored by reference in both the constructor and the setter, so later edits to the caller's
     * array change this filter.
     */
    private String[] OrderNum;

    public Filters() {
    }

    /**
     * The parameters follow field order except that Gateway sits between Account and RowsPerPage.
     * The compiler cannot catch a swap among the three adjacent booleans or among the ints.
     */
    public Filters(
            String StartDate, String EndDate,
            boolean OnlyPendingPayment, boolean OnlyCancelled, boolean OnlyOpen,
            int Account, String Gateway,
            int RowsPerPage, int PageNumber,
            String[] OrderNum) {
        this.StartDate = StartDate;
        this.EndDate = EndDate;

        this.OnlyPendingPayment = OnlyPendingPayment;
        this.OnlyCancelled = OnlyCancelled;
        this.OnlyOpen = OnlyOpen;

        this.Account = Account;
        this.Gateway = Gateway;

        this.RowsPerPage = RowsPerPage;
        this.PageNumber = PageNumber;
        this.OrderNum = OrderNum;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public boolean isOnlyPendingPayment() {
        return OnlyPendingPayment;
    }

    public void setOnlyPendingPayment(boolean onlyPendingPayment) {
        OnlyPendingPayment = onlyPendingPayment;
    }

    public boolean isOnlyCancelled() {
        return OnlyCancelled;
    }

    public void setOnlyCancelled(boolean onlyCancelled) {
        OnlyCancelled = onlyCancelled;
    }

    public boolean isOnlyOpen() {
        return OnlyOpen;
    }

    public void setOnlyOpen(boolean onlyOpen) {
        OnlyOpen = onlyOpen;
    }

    public int getAccount() {
        return Account;
    }

    public void setAccount(int account) {
        Account = account;
    }

    public String getGateway() {
        return Gateway;
    }

    public void setGateway(String gateway) {
        Gateway = gateway;
    }

    public int getRowsPerPage() {
        return RowsPerPage;
    }

    public void setRowsPerPage(int rowsPerPage) {
        RowsPerPage = rowsPerPage;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public String[] getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String[] orderNum) {
        OrderNum = orderNum;
    }
}
