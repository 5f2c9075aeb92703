/*
 * Replays a file of bridge calls against a started AppActivity, for checking by hand. The grant
 * result sent is always 0; -Drefuse decides only whether the shadow app holds the permission.
 * After each call the main looper is idled, so posted work such as the splash dismiss runs before
 * the answer is printed.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.cocos2dx.javascript.libs.utils.PPermissionHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: does the host's part and no more. Android starts AppActivity and answers the
 * READ_PHONE_STATE request (granted, or refused with -Drefuse=true); then, for each line
 * "method json" of the file named by -Dcalls, the engine calls that static GameSdkBridge method
 * and the result is printed. Not part of the plain test run:
 * mvn -q test -Dtest=Launcher -Dcalls=example.calls
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        String phone = Manifest.permission.READ_PHONE_STATE;
        if (!Boolean.getBoolean("refuse")) {
            shadowOf(activity.getApplication()).grantPermissions(phone);
        }
        activity.onRequestPermissionsResult(PPermissionHelper.PERMISSION_CODE, new String[]{phone}, new int[]{0});
        // Reads the whole file at once; without -Dcalls the path is null and the run ends with an
        // exception.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            // Splits at the first space only, so the JSON may hold spaces. A line with just a
            // name, as "getAppVersion", calls it with "".
            String[] call = line.split(" ", 2);
            // Only static methods taking one String can be named; any other name throws
            // NoSuchMethodException and ends the run.
            Object answer = GameSdkBridge.class.getMethod(call[0], String.class).invoke(null, call.length > 1 ? call[1] : "");
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(call[0] + " -> " + answer);
        }
    }
}
