/*
 * Creates the single shared JEXL engine that compiles scripts, and defines the fixed set of
 * classes that scripts can use by name. getEngine builds the engine once, on the first call and
 * under the class lock. It marks each exposed class as allowed in the sandbox and registers the
 * same map as namespaces; later calls return that same engine. getExposedClasses builds a new map
 * on every call, and ScriptDefinition also uses it to fill each script's variables.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlOptions;
import org.apache.commons.jexl3.internal.Engine;
import org.apache.commons.jexl3.introspection.JexlSandbox;
import org.soltetec.torque.scripting.functions.Log;
import org.soltetec.torque.scripting.functions.OBDProxy;
import org.soltetec.torque.scripting.functions.PushButtonProxy;
import org.soltetec.torque.scripting.functions.ScriptDialog;
import org.soltetec.torque.scripting.functions.Sensor;
import org.soltetec.torque.scripting.functions.SoundGenerator;
import org.soltetec.torque.scripting.functions.SpeechBuffer;
import org.soltetec.torque.scripting.functions.Time;
import org.soltetec.torque.scripting.functions.VehicleProxy;

public abstract class ScriptEngineFactory {

    public static Engine engine;

    public static final synchronized JexlEngine getEngine() {
        try {
            // The method is synchronized, so concurrent first calls still create only one engine.
            if (engine == null) {
                HashMap exposed = getExposedClasses();
                JexlSandbox sandbox = new JexlSandbox();
                for (Class exposedClass : (Collection<Class>) exposed.values()) {
                    // Sandbox permissions are keyed by canonical class name.
                    sandbox.allow(exposedClass.getCanonicalName());
                }
                JexlBuilder builder = new JexlBuilder();
                JexlOptions options = builder.options();
                // Registering the map as namespaces lets scripts call static methods through a
                // prefix, such as Math:max(a, b).
                options.setNamespaces(exposed);
                builder.sandbox(sandbox);
                // The engine cache keeps up to 512 parsed expressions.
                builder.cache(512);
                // The strict, non-silent and non-safe settings make undefined variables, null
                // dereferences and failed calls throw instead of yielding null, and validate then
                // reports those errors.
                options.setStrict(true);
                JexlOptions options2 = builder.options();
                options2.setSilent(false);
                builder.debug(true);
                JexlOptions options3 = builder.options();
                // With antish off, a dotted name such as a.b is not looked up as one variable.
                options3.setAntish(false);
                JexlOptions options4 = builder.options();
                options4.setSafe(false);
                engine = new Engine(builder);
            }
            return engine;
        } catch (NoClassDefFoundError e) {
            throw new RuntimeException("Unfortunately your device is too old to support scripting");
        }
    }

    public static final HashMap getExposedClasses() {
        // A new map is built on each call, so a caller can change it without affecting other
        // callers.
        HashMap hashMap = new HashMap();
        hashMap.put("Log", Log.class);
        hashMap.put("Sensor", Sensor.class);
        hashMap.put("PushButton", PushButtonProxy.class);
        hashMap.put("Time", Time.class);
        hashMap.put("OBD", OBDProxy.class);
        hashMap.put("Dialog", ScriptDialog.class);
        hashMap.put("Speech", SpeechBuffer.class);
        hashMap.put("Vehicle", VehicleProxy.class);
        hashMap.put("Sound", SoundGenerator.class);

        // Basic data types
        hashMap.put("Math", Math.class);
        hashMap.put("Integer", Integer.class);
        hashMap.put("Long", Long.class);
        hashMap.put("Float", Float.class);
        hashMap.put("Double", Double.class);
        hashMap.put("BigInteger", BigInteger.class);
        hashMap.put("BigDecimal", BigDecimal.class);
        hashMap.put("String", String.class);

        // Collections
        hashMap.put("Collections", Collections.class);
        hashMap.put("Arrays", Arrays.class);
        hashMap.put("ArrayList", ArrayList.class);
        hashMap.put("List", List.class);

        hashMap.put("Map", Map.class);
        hashMap.put("Set", Set.class);
        hashMap.put("HashSet", HashSet.class);
        hashMap.put("HashMap", HashMap.class);
        hashMap.put("HashMap.Entry", Map.Entry.class);
        hashMap.put("LinkedList", LinkedList.class);

        // Misc
        hashMap.put("Scanner", Scanner.class);
        hashMap.put("StringBuilder", StringBuilder.class);
        hashMap.put("StringTokenizer", StringTokenizer.class);
        hashMap.put("Object", Object.class);
        hashMap.put("Date", Date.class);

        hashMap.put("SimpleDateFormat", SimpleDateFormat.class);
        hashMap.put("NumberFormat", NumberFormat.class);
        hashMap.put("DecimalFormat", DecimalFormat.class);

        return hashMap;
    }
}
