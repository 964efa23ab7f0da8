/*
 * Holds five fixed arrays of attribute resource ids grouped under color, icon, list, seek bar and
 * text. An id can appear in more than one array, as 16843173 does.
 */
package unnamed;

public abstract class ThemeAttrs {
    public static final int[] colorAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] iconAttrs = {16843173, 16844052};
    public static final int[] listAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903181, 2130903190, 2130903191, 2130903192, 2130903338};
    public static final int[] seekBarAttrs = {2130903183, 2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903189};
    public static final int[] textAttrs = {16843173, 16843551, 16844359, 2130903081, 2130903210};
}
