package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ScriptContextTest {
    @Test
    public void setGoesIntoValuesButNeverOverwritesTheScriptFilename() {
        ScriptContext context = new ScriptContext();
        context.set("speed", 42);
        assertEquals(42, context.values.get("speed"));
        assertEquals(42, context.get("speed"));
        try {
            context.set("ScriptFileName", "other.js");
            fail("the script filename must not be settable");
        } catch (UnsupportedOperationException expected) {
            assertFalse(context.has("ScriptFileName"));
        }
    }
}
