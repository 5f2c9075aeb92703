// Stand-in for the Cocos engine's JS bridge: there is no JS engine, so the JS text is printed.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        System.out.println("evalString: " + value);
    }
}
