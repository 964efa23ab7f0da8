package unnamed;

import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.MapContext;

/**
 * JEXL context that refuses to overwrite the script filename variable
 *
 */
public final class ScriptContext extends MapContext implements JexlContext.ThreadLocal {

  @Override
  public final void Г( Object value, String name ) {
    if ("scriptFilename".equalsIgnoreCase(name)) {
      throw new UnsupportedOperationException("Can't set script filaname");
    }
    В.put(name, value);
  }

}
