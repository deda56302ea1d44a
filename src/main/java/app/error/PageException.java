/*
 * Checked exception that wraps a cause together with an int page number, which getPage reads back.
 */
package app.error;

public class PageException extends Exception {
    private final int page;

    public PageException(int page, Throwable ex) {
        super(ex);
        this.page = page;
    }

    public int getPage() {
        return this.page;
    }
}
