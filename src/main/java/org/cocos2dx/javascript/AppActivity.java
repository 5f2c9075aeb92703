/*
 * Runs the game's activity. On create it lays a full-screen splash over the engine view, then
 * starts SDKWrapper with this activity as its Context. Each lifecycle step and system result goes
 * to Cocos2dxActivity first and then to SDKWrapper, which passes it to every SDK class. The splash
 * stays until hideSplashDialog is called, and that call may come from a thread other than main.
 */
package org.cocos2dx.javascript;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: shows the splash until the game hides it, starts SDKWrapper and hands it
 * the lifecycle and the results the system returns.
 */
public class AppActivity extends Cocos2dxActivity {

    private Dialog mSplashDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash is made before SDKWrapper.init, so mSplashDialog is already set when anything
        // started by init asks for it to be hidden.
        showSplashDialog();
        SDKWrapper.getInstance().init(this);
    }

    private void showSplashDialog() {
        ImageView splash = new ImageView(this);
        splash.setImageResource(R.drawable.splash);
        splash.setScaleType(ImageView.ScaleType.FIT_XY);
        mSplashDialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        mSplashDialog.setContentView(splash);
        // The back key cannot close the splash; only hideSplashDialog does.
        mSplashDialog.setCancelable(false);
        mSplashDialog.show();
    }

    public void hideSplashDialog() {
        // Dialogs may only be touched on the UI thread. A caller from another thread gets the
        // dismiss posted, so it runs once the main looper reaches it, not before this method
        // returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSplashDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKWrapper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
