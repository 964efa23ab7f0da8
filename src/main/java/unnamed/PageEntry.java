package unnamed;

import android.graphics.Bitmap;

/**
 * One entry of the start page or the plugin list: the lines of its caption, its icon and the
 * class name of the activity it opens (a plugin's is its package plus ".PluginActivity").
 */
public final class PageEntry {

    public final String[] lines;
    public final String label;
    public final Bitmap icon;
    public final String target;

    public PageEntry(String[] lines, Bitmap icon, String target) {
        this.lines = lines;
        this.icon = icon;
        this.target = target;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(lines[i]);
        }
        this.label = sb.toString();
    }
}
