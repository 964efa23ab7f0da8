/*
 * Holds one static ThreadLocal, giving each thread its own separate value under one shared key.
 */
package unnamed;

public abstract class ThreadLocalHolder {
    public final static ThreadLocal localValue = new ThreadLocal();

}
