package unnamed;

import java.util.List;
import java.util.Map;

import org.apache.commons.jexl3.JexlOperator;
import org.apache.commons.jexl3.introspection.JexlUberspect;

/**
 * Array get and set, and a null operator on a Map, return JexlUberspect.MAP. Everything else returns
 * JexlUberspect.POJO.
 */
public final class ArrayAccessResolver implements JexlUberspect.ResolverStrategy {

    @Override
    public final List apply(JexlOperator operator, Object obj) {
        int argc = ResolverDefaults.DEFAULT_INDEX;
        if (operator == JexlOperator.ARRAY_GET) {
            return JexlUberspect.MAP;
        } else if (operator == JexlOperator.ARRAY_SET) {
            return JexlUberspect.MAP;
        } else if (operator == null && obj instanceof Map) {
            return JexlUberspect.MAP;
        }
        return JexlUberspect.POJO;
    }

}
