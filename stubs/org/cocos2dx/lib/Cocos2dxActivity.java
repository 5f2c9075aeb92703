// Stand-in for the Cocos engine's Cocos2dxActivity (no GL view, no engine): a plain Activity.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
