/*
 * Runs AppActivity under Robolectric and checks start-up, the READ_PHONE_STATE request and its
 * answers, the splash, the config and version answers, the device getters and lifecycle
 * forwarding, mostly through GameSdkBridge's static calls. Outcomes are read back from lines that
 * QianHaiWrapper and the library stubs write through android.util.Log, which ShadowLog collects by
 * tag. Each test starts a new activity, and the shared SDKWrapper's init in onCreate replaces its
 * SDK classes each time.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.cocos2dx.javascript.libs.utils.PPermissionHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final int CODE = PPermissionHelper.PERMISSION_CODE;

    /**
     * Message texts logged under one tag, in the order they were logged; package-visible so
     * GameSdkBridgeTest reuses it.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static List<String> answers() {
        // Keeps only QianHaiWrapper's permission outcome lines, whose messages begin with a space,
        // as " onPermissionGranted".
        return logs("QianHaiWrapper").stream().filter(msg -> msg.startsWith(" onPermission")).collect(Collectors.toList());
    }

    private static void answerPermission(Activity activity, boolean grant) {
        if (grant) {
            // Granting in the shadow application as well keeps any later check of the permission
            // in line with the grant result sent below.
            shadowOf(activity.getApplication()).grantPermissions(PHONE);
        }
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        activity.onRequestPermissionsResult(CODE, new String[]{PHONE}, new int[]{grant ? 0 : -1});
    }

    private static void assertSdksInitialised() {
        // Each SDK leaves its own trace: one InitEntry line from JLibrary, plus the ids and
        // settings that QianHaiWrapper passes to ATSDK and AppLog.
        assertEquals(List.of("InitEntry"), logs("JLibrary"));
        assertTrue(logs("ATSDK").contains("init YOUR_TOPON_APP_ID YOUR_TOPON_APP_KEY"));
        assertTrue(logs("AppLog").contains(
                "init appId=YOUR_APPLOG_APP_ID channel=1001 uriConfig=0 enablePlay=true abEnable=true autoStart=true"));
    }

    @Test
    public void startShowsSplashAsksPhoneStateAndInitialisesSdksOnGrant() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);

        // setupActivity runs create, start and resume, so the splash is already up and the
        // permission already asked. The empty ATSDK log shows that the SDKs wait for the answer.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(new String[]{PHONE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(logs("ATSDK").isEmpty());

        answerPermission(activity, true);
        assertEquals(List.of(" onPermissionGranted"), answers());
        assertSdksInitialised();
    }

    @Test
    public void refusedPermissionStillInitialisesSdks() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        answerPermission(activity, false);
        assertEquals(List.of(" onPermissionRefuse"), answers());
        assertSdksInitialised();
    }

    @Test
    public void grantedPermissionIsNotAskedAgain() {
        // With the permission held before the activity starts, no request is made and the granted
        // path runs at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of(" onPermissionGranted"), answers());
        assertSdksInitialised();
    }

    @Test
    public void returnFromSettingsChecksThePermissionAgain() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        // A request code other than the helper's is ignored, so no answer is logged.
        shadowOf(activity).callOnActivityResult(CODE + 1, Activity.RESULT_OK, null);
        assertTrue(answers().isEmpty());

        // With the helper's code, the permission is checked anew whatever resultCode says.
        // RESULT_OK while still denied gives refuse; RESULT_CANCELED after a grant gives granted.
        shadowOf(activity).callOnActivityResult(CODE, Activity.RESULT_OK, null);
        assertEquals(List.of(" onPermissionRefuse"), answers());
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        shadowOf(activity).callOnActivityResult(CODE, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(" onPermissionRefuse", " onPermissionGranted"), answers());
    }

    @Test
    public void emptyPermissionNameCountsAsGranted() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> answers = new ArrayList<>();
        // The last argument is an empty permission name; the callback hears granted at once and no
        // system request is made.
        PPermissionHelper.getInstance().requestPermission(activity, new PPermissionHelper.PermissionGrant() {
            @Override
            public void onPermissionGranted() {
                answers.add("granted");
            }

            @Override
            public void onPermissionRefuse() {
                answers.add("refused");
            }
        }, PHONE, "");
        assertEquals(List.of("granted"), answers);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void showMessageOkAsksForSettingsAndCannotBeCancelled() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PPermissionHelper.showMessageOK(activity, "tip", null, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title is Chinese for help; the buttons say settings and cancel.
        assertEquals("帮助", shadowOf(dialog).getTitle());
        assertEquals("tip", shadowOf(dialog).getMessage());
        assertEquals("设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void hideSplashDialogDismissesTheSplashOnTheUiThread() throws InterruptedException {
        Robolectric.setupActivity(AppActivity.class);
        Dialog splash = ShadowDialog.getLatestDialog();
        // The call is made from a thread other than main, as the JS engine would make it. After
        // join the splash still shows, because the dismiss is only posted; idling the main looper
        // runs it.
        Thread js = new Thread(() -> GameSdkBridge.hideSplashDialog(""));
        js.start();
        js.join();
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());
    }

    @Test
    public void configAndVersionComeFromTheAppItself() {
        Robolectric.setupActivity(AppActivity.class);
        // The expected text is the test build's config.json asset byte for byte, trailing newline
        // included; 1.0.0 is the test app's versionName.
        assertEquals("{\"gameId\": \"10001\"}\n", GameSdkBridge.getGameSdkConfig(""));
        assertEquals("10001", GameSdkBridge.getGameId(""));
        assertEquals("1.0.0", GameSdkBridge.getAppVersion(""));
    }

    @Test
    public void deviceGettersReadTheDeviceAndAnswerEmptyWhenDenied() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("device-1");
        shadowOf(telephony).setImei("imei-1");
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The type name is written by reflection because newInstance takes none, and getTypeName
        // reads that field.
        NetworkInfo wifiNetwork = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifiNetwork, "mTypeName", "WIFI");
        shadowOf(network).setActiveNetworkInfo(wifiNetwork);

        assertEquals("device-1", GameSdkBridge.getDeviceId(""));
        assertEquals("imei-1", GameSdkBridge.getDeviceImei(""));
        assertEquals("aa:bb:cc:dd:ee:ff", GameSdkBridge.getDeviceMac(""));
        assertEquals("android-1", GameSdkBridge.getAndroidId(""));
        assertEquals("WIFI", GameSdkBridge.getCurrentNetType(""));
        assertEquals("15", GameSdkBridge.getPhoneVersion(""));

        // With READ_PHONE_STATE taken away, both telephony getters catch SecurityException and
        // answer empty; the MAC is not checked again.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("", GameSdkBridge.getDeviceId(""));
        assertEquals("", GameSdkBridge.getDeviceImei(""));
        assertEquals("", GameSdkBridge.getAndroidId(""));
        shadowOf(network).setActiveNetworkInfo(null);
        assertEquals("", GameSdkBridge.getCurrentNetType(""));
    }

    @Test
    public void lifecycleReachesEverySdkClass() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Recorder is added after setup, so it misses the first onResume and records only the
        // calls made after this line.
        List<String> calls = Recorder.addTo(SDKWrapper.getInstance());
        controller.pause().resume().pause().destroy();
        // AppLog, reached through QianHaiWrapper, saw setup's onResume but logs nothing on
        // destroy. Recorder starts at the first pause and does see onDestroy.
        assertEquals(List.of("onResume", "onPause", "onResume", "onPause"), logs("AppLog"));
        assertEquals(List.of("onPause", "onResume", "onPause", "onDestroy"), calls);
    }
}
