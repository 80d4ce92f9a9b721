// Stand-in for J2V8's V8Value (J2V8 runs the native V8 engine, which cannot be had here), written from the app's calls:
// a Java handle on a script value held by a Rhino (org.mozilla:rhino) scope, counted by its runtime until released.
package com.eclipsesource.v8;

import org.mozilla.javascript.Scriptable;

public abstract class V8Value {
    /** Type of the value that stands for JavaScript's undefined. */
    public static final int UNDEFINED = 99;
    static final int V8_OBJECT = 6;

    V8 runtime;
    /** The script value; null for undefined. */
    Scriptable js;
    private boolean released;

    V8Value(V8 runtime) {
        this.runtime = runtime;
        if (runtime != null)
            runtime.refs++;
    }

    public int getV8Type() {
        return js == null ? UNDEFINED : V8_OBJECT;
    }

    public boolean isReleased() {
        return released;
    }

    /** Drops this handle; the script value lives on while the script still reaches it. */
    public void release() {
        if (released)
            return;
        released = true;
        if (runtime != null && runtime != this)
            runtime.refs--;
    }
}
