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

    /**
     * Splits a label into caption lines of at most max characters, breaking at spaces where it
     * can; a word longer than max is cut.
     */
    public static String[] truncateLabel(String label, int max) {
        java.util.ArrayList<String> out = new java.util.ArrayList<String>();
        String line = "";
        for (String word : label.trim().split("\\s+")) {
            if (word.length() > max) {
                word = word.substring(0, max);
            }
            if (line.length() == 0) {
                line = word;
            } else if (line.length() + 1 + word.length() <= max) {
                line = line + " " + word;
            } else {
                out.add(line);
                line = word;
            }
        }
        out.add(line);
        return out.toArray(new String[0]);
    }
}
