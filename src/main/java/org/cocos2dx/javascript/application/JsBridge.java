/*
 * Calls a named JavaScript function on the Cocos GL thread with one string argument. The argument
 * is escaped first so that it stays inside a single-quoted JS literal.
 */
package org.cocos2dx.javascript.application;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JsBridge {

    private static final String  Tag = "JsBridge";

    public static void jsBridgeEvalString(final String methname, final String jsonString) {

        final String escapedJson = escapeJsString(jsonString);

        // Escaping runs on the caller's thread; only the log and evaluation are posted. A null
        // argument concatenates as the text null, giving name('null').
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Log.d(Tag, methname + "('" + escapedJson + "')");

                Cocos2dxJavascriptJavaBridge.evalString(methname + "('" + escapedJson + "')");
            }
        });
    }

    // Keeps the argument inside the single-quoted JS string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes must be doubled first; otherwise the backslash added before each quote would
        // be doubled too, and it's would become it\\'s instead of it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

}
