/*
 * Holds one entry of a sectioned list, either a header with its title or an item wrapping a value
 * t, plus a firstPosition index. The header constructor leaves t null, and the item constructor
 * leaves header null and isHeader false. setHeaderIndex stores the count that getHeaderCount
 * returns.
 */
package cn.com.fennovel.app.widgets.pull.section;

public class SectionData<T> {
    public boolean isHeader;
    public int firstPosition;
    public String header;
    public T t;

    private int headerCount;

    public SectionData(boolean isHeader, int firstPosition, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.firstPosition = firstPosition;
        this.t = null;
    }

    public SectionData(int firstPosition, T t) {
        this.isHeader = false;
        this.header = null;
        this.firstPosition = firstPosition;
        this.t = t;
    }

    public void setHeaderIndex(int headerCount) {
        this.headerCount = headerCount;
    }

    public int getHeaderCount() {
        return this.headerCount;
    }

    public int getFirstPosition() {
        return firstPosition;
    }
}
