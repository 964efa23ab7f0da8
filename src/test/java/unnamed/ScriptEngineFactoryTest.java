package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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

}
