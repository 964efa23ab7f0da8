package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.MapContext;

/**
 * JEXL context that refuses to overwrite the script filename variable
 *
 */
public final class ScriptContext extends MapContext implements JexlContext.ThreadLocal {

  /**
   * The map MapContext reads and writes, kept here so callers can reach the script's variables
   * (its functions among them) directly.
   */
  public final Map<String, Object> values;

  /** The script these variables belong to. */
  public ScriptDefinition script;

  public ScriptContext() {
    this(new HashMap<>());
  }

  private ScriptContext(Map<String, Object> values) {
    super(values);
    this.values = values;
  }

  @Override
  public final void set( String name, Object value ) {
    if ("scriptFilename".equalsIgnoreCase(name)) {
      throw new UnsupportedOperationException("Can't set script filaname");
    }
    values.put(name, value);
  }

}
