/*
 * Holds one lazily created helper that asks Android for a set of permissions and reports the
 * outcome through a PermissionGrant callback. requestPermission stores the callback and
 * permissions, then lists those not yet granted. If none are missing, or the OS is below API 23,
 * it reports granted at once; otherwise it asks the system and returns. The Activity must forward
 * onRequestPermissionsResult and onActivityResult with PERMISSION_CODE. Those handlers re-check
 * every stored permission and call refuse if any is still missing, else granted. The callback,
 * permission array and list are shared fields, so a new request replaces the callback an earlier
 * pending result would reach.
 */
package org.cocos2dx.javascript.libs.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限帮助类
 * 用于全权代理权限的请求
 */
public class PPermissionHelper {

    public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static final String PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;
    public static final String PERMISSION_REQUEST_INSTALL_PACKAGES = Manifest.permission.REQUEST_INSTALL_PACKAGES;
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * The same code marks both the system permission request and the settings screen, so both
     * results must be routed here.
     */
    public static final int PERMISSION_CODE = 2;
    /**
     * Null until requestPermission runs; the result handlers do nothing while it is null.
     */
    private PermissionGrant grant = null;
    private static PPermissionHelper instance = null;
    private String[] requestPermissions;
    /**
     * getPermission clears this list and returns it each time, so a list returned earlier changes
     * on the next check.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Permission are not granted.
     */

    private static final String TIP = "您的手机系统过高，缺少必要权限。\n\n请点击\"设置\"-\"权限\"打开所需权限。";

    /**
     * Creates the instance on first use; the re-check inside the lock stops two threads from each
     * creating one.
     */
    public static PPermissionHelper getInstance(){
        if(instance == null){
            synchronized (PPermissionHelper.class){
                if(instance == null){
                    instance = new PPermissionHelper();
                }
            }
        }
        return instance ;
    }

    private PPermissionHelper(){}

    /**
     * 申请权限
     *
     * @param context
     * @param grant
     * @param permissions
     */
    public void requestPermission(Activity context, PermissionGrant grant, String... permissions) {
        // Throws before any state is stored, so an earlier callback stays in place.
        if (context == null || grant == null) throw new RuntimeException("Permission init error!!");
        this.grant = grant;
        this.requestPermissions = permissions;

        // Below API 23 permissions are granted at install, so success is reported immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            grant.onPermissionGranted();
            return;
        }
        //检查所需的某项权限是否已经授予  true 表示存在没有授权的权限  false 表示所有权限都授权了
        List<String> needPermissionList = getPermission(context);
        // getPermission returns mPermissionList itself, so the array holds exactly the missing
        // permissions. Example: CAMERA and RECORD_AUDIO requested with CAMERA already granted
        // gives [RECORD_AUDIO].
        if (needPermissionList.size() > 0) {

            String[] needArr = new String[mPermissionList.size()];
            mPermissionList.toArray(needArr);

            // No callback here; the answer arrives through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(context, needArr, PERMISSION_CODE);
            return;
        }
        // Also reached when the permission array is empty or holds an empty entry, because
        // getPermission then returns an empty list.
        grant.onPermissionGranted();
    }

    /**
     * 必须在Activity中onActivityResult中进行调用
     */
    public void onActivityResult(final Activity context, int requestCode, int resultCode, Intent data) {
        // Handles the return from the settings page opened with PERMISSION_CODE. Any permission
        // still missing gives refuse.
        if (grant == null) return;

        if (PERMISSION_CODE == requestCode) {
            //检查所需的某项权限是否已经授予  true 表示存在没有授权的权限  false 表示所有权限都授权了
            List<String> needPermissionList = getPermission(context);
            if (needPermissionList.size() > 0) {
                grant.onPermissionRefuse();
                return;
            }
            grant.onPermissionGranted();
        }
    }

    /**
     * 必须在Activity中 onRequestPermissionResult中调用
     */
    public void onRequestPermissionsResult(final Activity context, int requestCode, String[] permissions, int[] grantResults) {

        if (PERMISSION_CODE == requestCode) {
            // permissions and grantResults are not used; every stored permission is queried again
            // instead.
            if (grant == null) return;

            // Below API 23 nothing is called here, because requestPermission already reported
            // success.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //检查所需的某项权限是否已经授予  true 表示存在没有授权的权限  false 表示所有权限都授权了
                List<String> needPermissionList = getPermission(context);
                if (needPermissionList.size() > 0) {
                    grant.onPermissionRefuse();
                    return;
                }
                grant.onPermissionGranted();
            }
        }
    }

    /**
     * 检测所需的权限是否已经授予
     */
    private List<String> getPermission(Activity context) {
        mPermissionList.clear();
        // Null, an empty array, or any null or empty entry yields an empty list, which callers
        // treat as all granted. Example: ("", CAMERA) gives [] even if CAMERA is denied.
        if(hasEmpty(requestPermissions)) {
            return mPermissionList;
        }
        for (int i = 0; i < requestPermissions.length; i++) {
            //检查所需的某项权限是否已经授予  true 表示存在没有授权的权限  false 表示所有权限都授权了
            if (ActivityCompat.checkSelfPermission(context, requestPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(requestPermissions[i]);
            }
        }
        return mPermissionList;
    }


    /**
     * 检测所需的权限是否都已经已经授予
     */
    private ArrayList<String> getNoGrantedPermission(Activity context) {
        // Returns null, not an empty list, up to and including API 23, so callers must handle
        // null.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return null;
        }

        ArrayList<String> needPermissionList = new ArrayList<>();
        for (int i = 0; i < requestPermissions.length; i++) {
            //检查所需的某项权限是否已经授予
            if (ActivityCompat.checkSelfPermission(context, requestPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                needPermissionList.add(requestPermissions[i]);
            }
        }
        return needPermissionList;
    }


    /**
     * 打开设置权限页面
     *
     * @param context
     */
    private void openSettingActivity(Activity context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // PERMISSION_CODE makes the return from settings reach onActivityResult, where the
        // permissions are checked again.
        context.startActivityForResult(intent, PERMISSION_CODE);
    }


    /**
     * 显示提示信息
     *
     * @param listener
     */
    public static void showMessageOK(final Activity context, String message, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negativeListener) {
        // Not cancelable, so the dialog closes only through its settings or cancel button, which
        // call listener or negativeListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("帮助");
        builder.setMessage(message);
        builder.setPositiveButton("设置", listener);
        builder.setNegativeButton("取消", negativeListener);
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 请求权限结果，对被授予或拒绝权限的处理
     */
    public interface PermissionGrant {
        /**
         * After each check exactly one of these is called: granted when nothing is missing, refuse
         * otherwise.
         */
        void onPermissionGranted();
        void onPermissionRefuse();
    }


    /**
     * 判断是否有空值
     */
    private boolean hasEmpty(String... strings) {
        // Treats null or zero length as empty; otherwise true as soon as one entry is null or "".
        if (null == strings || strings.length <= 0) {
            return true;
        }

        for (String s : strings) {
            if(TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }
}
