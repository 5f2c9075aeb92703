// Stand-in for the Cocos engine's Cocos2dxHelper: there is no GL thread, so the work runs at once.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    /**
     * The runnable runs on the calling thread, whereas the engine queues it to run later on its GL
     * thread.
     */
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
