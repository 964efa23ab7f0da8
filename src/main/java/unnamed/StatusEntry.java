/*
 * Row data for StatusAdapter: title, subtitle, detail and a status code. The three-text
 * constructor starts at status 2 (warning), while the two-text one starts at 0 with a translated
 * "Unknown" detail.
 */
package unnamed;

public final class StatusEntry {
    public String detail;
    public final String subtitle;
    public int status;
    public final String title;

    public StatusEntry(String title, String subtitle, String detail) {
        this.status = 2;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
    }

    public StatusEntry(String title, String subtitle) {
        this.status = 0;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = Translator.translate("Unknown");
    }
}
