// Stand-in for J2V8's V8 runtime (J2V8 runs the native V8 engine, which cannot be had here), written from the app's
// calls: a script runtime whose global object is a Rhino (org.mozilla:rhino) scope; Rhino runs the scripts.
package com.eclipsesource.v8;

import java.util.function.Function;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class V8 extends V8Object {
    /** The value get() and script results give for undefined. */
    static final V8Value undefined = new V8Value(null) { };

    final ScriptableObject scope;
    /** Handles made in this runtime and not yet released. */
    long refs;

    private V8() {
        runtime = this;
        scope = (ScriptableObject) inContext(cx -> cx.initStandardObjects());
        js = scope;
    }

    public static V8 createV8Runtime() {
        return new V8();
    }

    /** Runs the script and gives its last value as V8Object.get gives a property. */
    public Object executeScript(String script) {
        return toJava(evaluate(script));
    }

    public void executeVoidScript(String script) {
        evaluate(script);
    }

    public long getObjectReferenceCount() {
        return refs;
    }

    private Object evaluate(String script) {
        return inContext(cx -> cx.evaluateString(scope, script, "script", 1, null));
    }

    /** Runs work in a Rhino context on this thread, interpreted (no classes are generated). */
    Object inContext(Function<Context, Object> work) {
        Context cx = ContextFactory.getGlobal().enterContext();
        try {
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            return work.apply(cx);
        } finally {
            Context.exit();
        }
    }

    /** Script value to Java: whole numbers in int range come as Integer, other numbers as Double. */
    Object toJava(Object value) {
        if (value == null)
            return null;
        if (value == Scriptable.NOT_FOUND || Undefined.isUndefined(value))
            return undefined;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            boolean whole = d == (int) d && (d != 0 || 1 / d > 0);
            return whole ? (Object) (int) d : (Object) d;
        }
        if (value instanceof CharSequence)
            return value.toString();
        if (value instanceof NativeArray)
            return new V8Array(this, (Scriptable) value);
        if (value instanceof Scriptable)
            return new V8Object(this, (Scriptable) value);
        return value;
    }

    /** Java value to script. */
    Object toJS(Object value) {
        if (value instanceof V8Value) {
            Scriptable js = ((V8Value) value).js;
            return js == null ? Undefined.instance : js;
        }
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Integer
                || value instanceof Double)
            return value;
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        return Context.javaToJS(value, scope);
    }
}
