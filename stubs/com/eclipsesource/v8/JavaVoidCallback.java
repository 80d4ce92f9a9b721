// Stand-in for J2V8's JavaVoidCallback (J2V8 runs the native V8 engine, which cannot be had here), written from the
// app's calls: a Java function that scripts call and that hands nothing back; the stand-in runtime runs on Rhino.
package com.eclipsesource.v8;

public interface JavaVoidCallback {
    void invoke(V8Object receiver, V8Array parameters);
}
