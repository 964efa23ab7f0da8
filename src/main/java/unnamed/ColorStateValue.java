package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Shader;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A colour read from a theme attribute: a plain colour, or a colour state list whose default
 * colour is the plain one. A gradient would be held as a Shader; TorqueUtils.readResourceColor
 * never builds one.
 */
public final class ColorStateValue {
    public final Shader shader;
    public final ColorStateList colorStateList;
    public final int color;

    public ColorStateValue(Shader shader, ColorStateList colorStateList, int color) {
        this.shader = shader;
        this.colorStateList = colorStateList;
        this.color = color;
    }

    /**
     * Inflates the colour resource id, which must be a &lt;selector&gt; colour state list; any
     * other root element throws.
     */
    public static ColorStateValue fromResource(Resources resources, int id, Resources.Theme theme) throws Exception {
        XmlResourceParser parser = resources.getXml(id);
        try {
            int type;
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            if (type != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }
            if (!"selector".equals(parser.getName())) {
                throw new XmlPullParserException(parser.getPositionDescription() + ": unsupported complex color tag " + parser.getName());
            }
            ColorStateList list = ColorStateListInflater.createFromXmlElement(resources, parser, Xml.asAttributeSet(parser), theme);
            return new ColorStateValue(null, list, list.getDefaultColor());
        } finally {
            parser.close();
        }
    }
}
