package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.internal.Closure;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScriptEngineFactoryTest {
    @Test
    public void theAppsEngineRunsAScriptWithItsNamespacesAndArrayAccess() {
        ScriptDefinition script = new ScriptDefinition("", "test.js") { };
        script.prepareVariables();
        JexlEngine engine = ScriptEngineFactory.getEngine();
        engine.createScript("m = new('java.util.HashMap'); m['k'] = 3;"
                + " onInit = function() { r = Math:max(m['k'], 2) + Math.min(1, 0); }").execute(script.variables);
        ((Closure) script.variables.values.get("onInit")).execute(script.variables, null);
        assertEquals(3, script.variables.get("r"));
        assertEquals("test.js", script.variables.get("scriptFilename"));
        assertSame(engine, ScriptEngineFactory.getEngine());
    }

    @Test
    public void validationNeedsTheHeadersAndPointsAParseErrorAtAMissingSemicolon() {
        ScriptDefinition script = new ScriptDefinition("scriptTitle = \"T\"; scriptAuthor = \"A\"; scriptVersion = 1;"
                + " scriptPackage = \"p\"; scriptDescription = \"d\"; a b c", "test.js") { };
        script.validate();
        assertEquals(-1, script.status);
        assertTrue(script.lastError, script.lastError.startsWith("Possible missing ';'"));
    }
}
