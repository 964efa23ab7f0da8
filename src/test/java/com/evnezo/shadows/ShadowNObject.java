/*
 * Stand-in for the native methods of NObject in the absent native chart library (libnchart3d),
 * as a Robolectric shadow: objects compare by identity and the context is kept.
 */
package com.evnezo.shadows;

import android.content.Context;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NString;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Native side of NObject: identity comparison, identity hash, the class name as description. */
@Implements(NObject.class)
public class ShadowNObject {
    private static Context context;

    @RealObject
    private NObject realObject;

    @Implementation
    protected boolean isEqual(NObject object) {
        return realObject == object;
    }

    @Implementation
    protected boolean isSameObject(NObject another) {
        return realObject == another;
    }

    @Implementation
    protected long hash() {
        return System.identityHashCode(realObject);
    }

    @Implementation
    protected NString description() {
        return NString.stringWithJString(realObject.getClass().getSimpleName());
    }

    @Implementation
    protected static void setContext(Context c) {
        context = c;
    }

    /** The context the views last handed the library. */
    public static Context context() {
        return context;
    }
}
