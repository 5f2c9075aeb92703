/*
 * Records, in order, each lifecycle, role-data and report call it gets, as a short string. addTo
 * hands back the live list, so a test sees the calls made after it was added. Ad calls fall to
 * SDKClass's empty hooks and are not recorded. The next SDKWrapper.init clears the list of SDK
 * classes and so drops the recorder.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import org.cocos2dx.javascript.service.SDKClass;

import java.util.ArrayList;
import java.util.List;

/** An SDK class beside QianHaiWrapper that records what SDKWrapper hands to every SDK class. */
class Recorder extends SDKClass {
    private final List<String> calls = new ArrayList<>();

    static List<String> addTo(SDKWrapper wrapper) {
        Recorder recorder = new Recorder();
        wrapper.sdkClasses.add(recorder);
        return recorder.calls;
    }

    @Override
    public void onResume(Context context) {
        calls.add("onResume");
    }

    @Override
    public void onPause() {
        calls.add("onPause");
    }

    @Override
    public void onDestroy(Context context) {
        calls.add("onDestroy");
    }

    @Override
    public void submitRoleData(String data) {
        calls.add("submitRoleData " + data);
    }

    @Override
    public void reportRegister() {
        calls.add("reportRegister");
    }

    @Override
    public void reportPurchase() {
        calls.add("reportPurchase");
    }
}
