package unnamed;

public final class ThemeInfo {
    public final String name;
    public final String author;
    public final String version;
    public final String description;
    public final String[] tags;
    /** Content URI of the theme's preview image; the registering call carries none, so it stays null. */
    public String previewUrl;

    public ThemeInfo(String name, String author, String version, String description, String[] tags) {
        this.name = name;
        this.author = author;
        this.version = version;
        this.description = description;
        this.tags = tags;
    }
}
