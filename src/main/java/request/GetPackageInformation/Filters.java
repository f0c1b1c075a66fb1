/*
 * Paging and search filters for a package-information lookup. Page size and page index are
 * strings, so nothing here checks that they are numbers or within range.
 */
package request.GetPackageInformation;

public class Filters {

    /**
     * Only this field starts with a capital letter; its accessors are still getPageSize and
     * setPageSize.
     */
    private String PageSize;
    private String pageIndex;
    private String trackingsSearchText;

    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }

    public String getTrackingsSearchText() {
        return trackingsSearchText;
    }

    public void setTrackingsSearchText(String trackingsSearchText) {
        this.trackingsSearchText = trackingsSearchText;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public String toString() {
        return "Filters [PageSize = " + PageSize + ", trackingsSearchText = " + trackingsSearchText + ", pageIndex = " + pageIndex + "]";
    }
}
