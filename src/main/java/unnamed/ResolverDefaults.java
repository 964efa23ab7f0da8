package unnamed;

import java.util.List;

import org.apache.commons.jexl3.introspection.JexlUberspect;

/**
 * DEFAULT_INDEX is always 0. The static block also reads JexlUberspect.POJO.
 */
public abstract class ResolverDefaults {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        List all = JexlUberspect.POJO;
    }

}
