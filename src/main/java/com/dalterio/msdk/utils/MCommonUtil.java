/*
 * Static helpers that read device, network, package and screen details, convert and hash strings
 * and maps, load asset images and start APK installs. Several methods catch their own failures and
 * return a fallback such as null, 0, an empty string or a default object instead of throwing, so
 * callers should test the result. Device and app facts delegate to the shared common utilities.
 * downLoadBitmap hands work to BitmapDownloadTask on a new thread, and getWpixels and getHpixels
 * both parse the string built by getScreenResolution.
 */
package com.dalterio.msdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import androidx.core.content.FileProvider;

import com.dalterio.open.common.AppUtils;
import com.dalterio.open.common.AppUtils.AppInfo;
import com.dalterio.open.common.DeviceUtils;
import com.dalterio.open.common.NetworkUtils;
import com.dalterio.open.common.NetworkUtils.NetworkType;
import com.dalterio.sdkbase.utils.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MCommonUtil extends CommonUtil {

    /**
     * Thin delegates to the shared common utilities; nothing here caches or checks their results.
     */
    static public AppInfo getAppInfo(Context theContext) {
        return AppUtils.getAppInfo(theContext);
    }

    public static String getOSVersion() {
        return DeviceUtils.getSDKVersionName();
    }

    public static int getOSVersionId() {
        return DeviceUtils.getSDKVersion();
    }

    public static String getModel() {
        return DeviceUtils.getModel();
    }

    /**
     * Maps the network type enum to a label; any enum value not listed in the switch leaves the
     * empty string.
     */
    public static String getNetWorkTypeName(Context theContext) {
        NetworkType networkType = com.dalterio.open.common.NetworkUtils.getNetworkType(theContext);
        String networkTypeName = "";
        switch (networkType) {
            case NETWORK_WIFI:
                networkTypeName = "WIFI";
                break;
            case NETWORK_4G:
                networkTypeName = "4G";
                break;
            case NETWORK_3G:
                networkTypeName = "3G";
                break;
            case NETWORK_2G:
                networkTypeName = "2G";
                break;
            case NETWORK_UNKNOWN:
                networkTypeName = "UNKNOWN";
                break;
            case NETWORK_NO:
                networkTypeName = "NO_NETWORK";
                break;
        }
        return networkTypeName;
    }



    /**
     * Divides by density and adds 0.5 so the cast rounds to nearest instead of truncating.
     * Example: 301 px at density 2.0 gives 150.5 + 0.5 = 151.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }







    /**
     * Returns an empty string for a null or empty map. Key order in the JSON follows HashMap
     * iteration, not insertion order, and org.json leaves out a key whose value is null.
     */
    public static String mapToJson(HashMap<String, String> paramsMap) {
        String paramsJson = "";
        if (paramsMap != null && !paramsMap.isEmpty()) {
            Iterator<String> iterator = paramsMap.keySet().iterator();
            JSONObject jsonObjectParam = new JSONObject();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    String val = paramsMap.get(key);
                    jsonObjectParam.put(key, val);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            paramsJson = jsonObjectParam.toString();
        }
        return paramsJson;
    }

    /**
     * Trims every value in place. Replacing the value of an existing key does not change the map's
     * structure, so it is allowed while iterating the key set. Every value must be non-null.
     */
    public static void mapToMapTrim(HashMap<String, String> paramsMap) {
        if (paramsMap != null && !paramsMap.isEmpty()) {
            Set<String> keySet = paramsMap.keySet();
            for (String k : keySet) {
                paramsMap.put(k, paramsMap.get(k).trim());
            }
        }
    }


    /**
     * Returns null when the asset cannot be opened or its data cannot be decoded.
     */
    public static Bitmap getImageFromAssetsFile(Context theContext, String theAssetsImageName) {
        Bitmap image = null;
        AssetManager am = theContext.getResources().getAssets();
        try {
            InputStream is = am.open(theAssetsImageName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }


    /**
     * Returns the lowercase 32-character hex MD5 of the UTF-8 bytes. Masking with 0xFF reads each
     * byte as unsigned, so -1 becomes ff, and values below 0x10 get a leading zero, so 0x0a prints
     * as 0a rather than a. Both catch blocks cover cases the Java platform rules out, since every
     * implementation must support MD5 and UTF-8.
     */
    public static String Md5(String origin) {
        String resultString = null;

        try {
            resultString = new String(origin);

            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(resultString.getBytes("UTF-8"));

            //组合起来
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                if ((b & 0xFF) < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b & 0xFF));
            }
            resultString = sb.toString();


        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        return resultString;
    }

    /**
     * Returns at once; the result arrives later as a what 1 or -1 message on the handler.
     */
    public static void downLoadBitmap(String pathUrl,  Handler handler) {
        new Thread(new BitmapDownloadTask(pathUrl, handler)).start();
    }


    /**
     * 获取包信息
     */
    public static PackageInfo getPackageInfo(Context context, String pkgname) {
        // Never returns null: an unknown package yields an empty PackageInfo, so callers must
        // check its fields instead.
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(pkgname, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        return packageinfo != null ? packageinfo : new PackageInfo();
    }


    /**
     * Builds a width*height string in pixels that getWpixels and getHpixels split at the asterisk.
     * If reading fails, the values not yet read stay 0, so the string still parses.
     */
    private static String getScreenResolution(Context context) {
        // 显示区域分辨率(像素)
        int pixelsWidth = 0;
        int pixelsHeight = 0;
        try {


            pixelsHeight = context.getResources().getDisplayMetrics().heightPixels;
            pixelsWidth = context.getResources().getDisplayMetrics().widthPixels;


        } catch (Exception e) {
            return pixelsWidth + "*" + pixelsHeight;
        }
        SjoysLogger.logDebug("MCommmonUtils", "Run2 Calibration  resolution:" + pixelsWidth + "*" + pixelsHeight);
        return pixelsWidth + "*" + pixelsHeight;

    }


    /**
     * Example: a resolution of 1080*2340 gives 1080 here and 2340 from getHpixels.
     */
    public static int getWpixels(Context ctx) {
        String resolution = getScreenResolution(ctx);
        String wp = resolution.substring(0, resolution.indexOf("*"));
        return Integer.valueOf(wp);
    }

    public static int getHpixels(Context ctx) {
        String resolution = getScreenResolution(ctx);
        String hp = resolution.substring(resolution.indexOf("*") + 1);
        return Integer.valueOf(hp);
    }

    /**
     * 获取SD卡路径
     */
    public static String getSDPath(Context context) {

        String sdDir = null;
        // Returns null when external storage is not mounted. Otherwise it returns the download
        // folder beneath it, and that path is returned whether or not mkdirs succeeded.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();

            File folder = new File(sdDir + "/download/");
            try {
                if (!folder.exists() || folder.isDirectory()) {
                    folder.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sdDir = folder.getAbsolutePath();
        }


        return sdDir;

    }






    /**
     * Gives 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "1.0.0.0";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static Drawable getAppIcon(Context context) {
        return AppUtils.getAppInfo(context).getIcon();
    }
    public static String getAppName(Context context) {
        return AppUtils.getAppInfo(context).getName();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }


    /**
     * Returns true whenever no exception occurred, including when the file is missing or lacks the
     * .apk suffix and no installer is started. On API 24 and above a FileProvider must be
     * registered under the package name plus .fileprovider; otherwise getUriForFile throws and the
     * result is false.
     */
    public static boolean installApkByPath(Context context, String apkPath) {

        try {
            Intent intent = new Intent();
            //执行动作
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            //执行的数据类型
            File apkFile = new File(apkPath);
            if (apkFile.exists() && apkPath.endsWith(".apk")) {
                Uri uri = Uri.fromFile(apkFile);
                // From Android 7 on a file URI may not leave the app: the installer gets a content
                // address from the app's FileProvider, with a grant to read it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.setDataAndType(uri,
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Only the portrait constant counts, so landscape and undefined orientations both give false.
     */
    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }


}
