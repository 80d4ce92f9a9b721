// Stand-in for J2V8's V8Array (J2V8 runs the native V8 engine, which cannot be had here), written from the app's
// calls: a handle on a script array in a Rhino (org.mozilla:rhino) scope.
package com.eclipsesource.v8;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class V8Array extends V8Object {

    V8Array(V8 v8, Scriptable js) {
        super(v8, js);
    }

    /** The element as V8Object.get gives a property. */
    public Object get(int index) {
        return runtime.toJava(runtime.inContext(cx -> ScriptableObject.getProperty(js, index)));
    }

    public int length() {
        return (int) ((NativeArray) js).getLength();
    }
}
