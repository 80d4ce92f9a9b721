// Stand-in for J2V8's V8Object (J2V8 runs the native V8 engine, which cannot be had here), written from the app's
// calls: a handle on a script object in a Rhino (org.mozilla:rhino) scope, with its properties and Java methods.
package com.eclipsesource.v8;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class V8Object extends V8Value {

    /** A new empty object of the runtime. */
    public V8Object(V8 v8) {
        super(v8);
        js = (Scriptable) v8.inContext(cx -> cx.newObject(v8.scope));
    }

    V8Object(V8 v8, Scriptable js) {
        super(v8);
        this.js = js;
    }

    /** For the runtime itself, whose object is its global scope. */
    V8Object() {
        super(null);
    }

    public V8Object add(String key, boolean value) {
        return put(key, value);
    }

    public V8Object add(String key, int value) {
        return put(key, value);
    }

    public V8Object add(String key, double value) {
        return put(key, value);
    }

    public V8Object add(String key, String value) {
        return put(key, value);
    }

    public V8Object add(String key, V8Value value) {
        return put(key, runtime.toJS(value));
    }

    public V8Object addUndefined(String key) {
        return put(key, Undefined.instance);
    }

    /** The property as Integer, Double, Boolean, String, V8Array, V8Object, null or the undefined value. */
    public Object get(String key) {
        return runtime.toJava(runtime.inContext(cx -> ScriptableObject.getProperty(js, key)));
    }

    public V8Object registerJavaMethod(JavaCallback callback, String jsName) {
        return put(jsName, new JavaFunction(runtime, callback::invoke));
    }

    public V8Object registerJavaMethod(JavaVoidCallback callback, String jsName) {
        return put(jsName, new JavaFunction(runtime, (receiver, parameters) -> {
            callback.invoke(receiver, parameters);
            return Undefined.instance;
        }));
    }

    /**
     * Registers a public method of object under jsName. Script numbers are handed to int/Integer and double/Double
     * parameters; undefined or missing arguments arrive as null, except for Object parameters, which get the
     * undefined value.
     */
    public V8Object registerJavaMethod(Object object, String methodName, String jsName, Class<?>[] parameterTypes) {
        Method method;
        try {
            method = object.getClass().getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
        method.setAccessible(true);
        return put(jsName, new JavaFunction(runtime, (receiver, parameters) -> {
            Object[] args = new Object[parameterTypes.length];
            for (int i = 0; i < args.length; i++) {
                Object arg = i < parameters.length() ? parameters.get(i) : V8.undefined;
                Class<?> type = parameterTypes[i];
                if (arg == V8.undefined && type != Object.class)
                    arg = null;
                else if (arg instanceof Number && (type == int.class || type == Integer.class))
                    arg = ((Number) arg).intValue();
                else if (arg instanceof Number && (type == double.class || type == Double.class))
                    arg = ((Number) arg).doubleValue();
                args[i] = arg;
            }
            try {
                return method.invoke(object, args);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    /** The script's own text for the object, as its toString gives it. */
    @Override
    public String toString() {
        return (String) runtime.inContext(cx -> Context.toString(js));
    }

    private V8Object put(String key, Object value) {
        runtime.inContext(cx -> {
            ScriptableObject.putProperty(js, key, value);
            return null;
        });
        return this;
    }

    /** A script function that calls Java with handles on its receiver and arguments, released after the call. */
    private static class JavaFunction extends BaseFunction {
        private final V8 v8;
        private final BiFunction<V8Object, V8Array, Object> body;

        JavaFunction(V8 v8, BiFunction<V8Object, V8Array, Object> body) {
            super(v8.scope, ScriptableObject.getFunctionPrototype(v8.scope));
            this.v8 = v8;
            this.body = body;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            V8Object receiver = new V8Object(v8, thisObj);
            V8Array parameters = new V8Array(v8, cx.newArray(v8.scope, args));
            try {
                return v8.toJS(body.apply(receiver, parameters));
            } finally {
                receiver.release();
                parameters.release();
            }
        }
    }
}
