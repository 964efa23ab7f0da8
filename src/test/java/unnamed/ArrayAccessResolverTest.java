package unnamed;

import static org.junit.Assert.assertSame;

import java.util.HashMap;

import org.apache.commons.jexl3.JexlOperator;
import org.apache.commons.jexl3.introspection.JexlUberspect;
import org.junit.Test;

public class ArrayAccessResolverTest {
    @Test
    public void arrayAccessAndPlainMapsUseMapResolversOthersPojoResolvers() {
        ArrayAccessResolver resolver = new ArrayAccessResolver();
        assertSame(JexlUberspect.MAP, resolver.apply(JexlOperator.ARRAY_GET, "text"));
        assertSame(JexlUberspect.MAP, resolver.apply(JexlOperator.ARRAY_SET, "text"));
        assertSame(JexlUberspect.MAP, resolver.apply(null, new HashMap<>()));
        // A map reached through another operator, and a plain object, keep the object resolvers.
        assertSame(JexlUberspect.POJO, resolver.apply(JexlOperator.ADD, new HashMap<>()));
        assertSame(JexlUberspect.POJO, resolver.apply(null, "text"));
    }
}
