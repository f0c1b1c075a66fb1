/*
 * Requests one page of prealerts. It holds the page index and page size as text, plus the caller's
 * IP and token, and all four start null until their setters are called.
 */
package request.Prealert;

public class GetPrealerts {
    private String pageIndex;

    private String pageSize;

    private String ip;

    private String token;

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

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
