/*
 * Stateless static helpers for resources, assets, views, apps and device data. Most of them catch
 * their own exceptions and return a fallback of "", null, 0 or false, or only print the stack
 * trace. Callers must therefore test the results rather than expect an exception.
 */
package com.dalterio.sdkbase.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dalterio.open.common.NetworkUtils;
import com.dalterio.open.main.OpenHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;

/**
 * Static helpers of the SDK for resources, device, apps and views. MCommonUtil extends it.
 */
public class CommonUtil {

    /**
     * Adding 0.5 before the int cast rounds to nearest for positive input: 5dp at density 1.5
     * gives 7.5 + 0.5 = 8.0, so 8px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For negative input the cast rounds toward zero: -5dp at density 1.5 gives -7.5 + 0.5 =
        // -7.0, so -7.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Looks the color up by name in the app's own package. An unknown name gives id 0, the lookup
     * then throws, and null is returned.
     */
    public static ColorStateList getColorByName(String theColorName, Context theContext) {
        ColorStateList theColor = null;
        try {
            int theColorID = theContext.getResources().getIdentifier(theColorName, "color",theContext.getPackageName());
            theColor = theContext.getResources().getColorStateList(theColorID);

        } catch (Exception e) {
            e.printStackTrace();
            // The message goes to standard output, not through LogUtil, so it appears even when
            // SDK logging is off.
            System.out.println(" type:color,name:" + theColorName
                    + " NOT FOUND!");
        }
        return theColor;
    }

    /**
     * Returns "" when no string resource has this name.
     */
    public static String getStringByName(String theStringName, Context theContext) {
        String theString = "";
        try {
            int theStringID = theContext.getResources().getIdentifier(theStringName, "string",
                    theContext.getPackageName());
            // getString with id 0 throws, and the catch leaves the result as "".
            theString = theContext.getResources().getString(theStringID);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(" type:string,name:" + theStringName + " NOT FOUND!");
        }
        return theString;
    }

    /**
     * <本地配置文件读取>
     */
    public static Properties readPropertites(Context theContext, String theAssetsFileName) {
        // Null means the asset could not be opened or read. A successful load gives a non-null
        // Properties.
        Properties theProperties = null;
        try {
            AssetManager theAssetManager = theContext.getResources().getAssets();
            InputStream theInputStream = theAssetManager.open(theAssetsFileName);
            // Properties is created before the load, but a read failure resets it to null, so a
            // half-read file is never returned.
            theProperties = new Properties();
            theProperties.load(theInputStream);
        } catch (IOException e) {
            theProperties = null;
        }
        return theProperties;
    }

    /**
     * 获取类型资源id
     */
    public static int getResourcesID(String rName, String rType, Context context) {
        // 0 means no resource of that name and type exists in the app package.
        int rID = 0;
        try {

            rID = context.getResources().getIdentifier(rName, rType,
                    context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("--->" + rType + "下的" + rName
                    + "未找到.");
        }

        return rID;
    }

    /**
     * 判断软件是否已经安装
     */
    public static boolean checkPackInstalled(Context context, String packageName) {
        // True only when the package manager resolves the name.
        PackageInfo info = null;
        try {
            // Flag 0 asks only for the basic package info, which is enough to prove the package is
            // installed.
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            // 未安装，info 保持为 null
        }
        if (info == null) {
            // Not Installed
            return false;
        }
        return true;
    }

    public static void showToast(Context context, String msg) {
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 读取assets下的文本文件(UTF-8)，读取失败返回""
     */
    public static String getFromAssets(Context context, String fileName) {
        try {
            // Only IOException is caught here; a missing asset returns "".
            return OpenHttpUtils.readText(context.getResources().getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 用系统浏览器等外部应用打开url
     */
    public static void toUri(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 圆角图片
     */
    public static Bitmap createRoundConerImage(Bitmap source, float radius) {
        // The target has the source's size and starts fully transparent.
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // SRC_IN keeps source pixels only where the rounded mask was drawn, so the corners stay
        // transparent; a radius of 0 gives a plain copy.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    /**
     * The start time is "yyyy-MM-dd HH:mm:ss"; true once it has come. Text that does not parse
     * gives false.
     */
    public static boolean isDisplayLoginLogo(String startTime) {
        try {
            // The time is parsed in the device's default time zone. parse reads from the start of
            // the text and can ignore trailing characters.
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(startTime).getTime();
            return System.currentTimeMillis() >= start;
        } catch (ParseException e) {
            return false;
        }
    }

    public static void hideSystemKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to a window; otherwise its token is null and the keyboard
        // stays open.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 保存界面截图(png)到应用的图片目录，失败只打印
     */
    public static void saveView(Activity activity, View view, String fileName) {
        try {
            // A view that has not been laid out has width 0, createBitmap then throws, and nothing
            // is saved.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The directory is app-specific and needs no storage permission. It is null when
            // external storage is unavailable, and the catch then ends the save.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开应用市场中该包名的应用
     */
    public static void installApp(Context context, String packageName) {
        // Through toUri, a device without a store app just ignores the call.
        toUri(context, "market://details?id=" + packageName);
    }

    /**
     * 启动已安装的应用，未安装时不做处理
     */
    public static void launchApp(Context context, String packageName) {
        // null when the package is not installed or has no launcher entry.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * "" when the wifi service or its permission is not available.
     */
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Recent Android versions return a fixed placeholder here instead of the hardware
            // address.
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "" when the system does not give the device id (no permission, or Android 10 and later).
     */
    public static String getPhoneIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this throws SecurityException, which the catch
            // turns into "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isScreenLandscape(Context context) {
        // Square or undefined orientation counts as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isNetConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static boolean isInstallApp(Context context, String packageName) {
        return checkPackInstalled(context, packageName);
    }
}
