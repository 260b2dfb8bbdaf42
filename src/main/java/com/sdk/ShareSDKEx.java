/*
 * Shares an image file from the game to WeChat, WeChat Moments, QQ, QZone or Sina Weibo through
 * ShareSDK, either by platform name or through the one-key share panel. init must run first: it
 * stores the activity, builds the single ShareCallback that every share reports to, sets the copy
 * directory and initializes MobSDK. Both entry points return silently when the source file is
 * missing. When phone-state or storage-write permission is absent they only request it, and the
 * share is not retried here. Most paths copy the image to a randomly named PNG under the rastar
 * folder before sharing.
 */
package com.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;
import com.util.ImageTools;
import com.util.PermissionUtil;

import java.util.UUID;

public class ShareSDKEx {
	
	private static final String AppKey = "YOUR_MOB_APP_KEY";
	private static final String AppSecret = "YOUR_MOB_APP_SECRET";
	private static Activity _gameActivity = null;
	private static ShareCallback platformActionListener = null;
	/**
	 * Directory that image copies go to, set by init to the external storage path plus /rastar.
	 */
	private static String path2SDCard = null;

	public static void init(Activity context)
	{
		_gameActivity = context;
		ShareSDKEx.platformActionListener = new ShareCallback(_gameActivity);
		ShareSDKEx.path2SDCard = Environment.getExternalStorageDirectory().getPath() + "/rastar";
		MobSDK.init(context, AppKey, AppSecret);
	}
	
	/**
	 * Matches the platform name ignoring case, so "WECHAT" and "wechat" both reach wechatShare. A
	 * name that matches none of the five does nothing, and no callback fires.
	 */
	public static void showShare(final String platform, final String path)
	{
		if(!ImageTools.isFileExists(path))
		{return;}
		
		if( !hasPermissions() )
		{
			requestPermissions();
		}
		else
		{
		
			// The platform call is posted to the UI thread, while the file and permission checks
			// run on the caller's thread.
			_gameActivity.runOnUiThread(new Runnable() {
			
				public void run() {

					if(platform.equalsIgnoreCase("wechat"))
					{
						wechatShare(path);
					}
					else if(platform.equalsIgnoreCase("wechatMoment"))
					{
						wechatMomentShare(path);
					}
					else if(platform.equalsIgnoreCase("QQ"))
					{
						QQShare(path);
					}
					else if(platform.equalsIgnoreCase("QQZone"))
					{
						QQZoneShare(path);
					}
					else if(platform.equalsIgnoreCase("sinaWeibo"))
					{
						sinaWeiboShare(path);
					}
				}
			});

		}
	}
	
	/**
	 * Opens the one-key panel with empty text and a fresh copy of the image; if saving the copy
	 * fails, no panel is shown.
	 */
	public static void onekeyShare(final String path)
	{
		if( !ImageTools.isFileExists(path) )
		{return;}
		
		if( !hasPermissions() )
		{
			requestPermissions();
		}
		else
		{
			
			_gameActivity.runOnUiThread(new Runnable() {
			
				public void run() {
					// 在自动授权时可以禁用SSO方式
					OnekeyShare oks = new OnekeyShare();
					oks.disableSSOWhenAuthorize();
					oks.setText("");

					// A random UUID keeps each share's copy from overwriting an earlier one,
					// giving rastar/<uuid>.png.
					String name = UUID.randomUUID().toString();
					if( saveImage2SDCard(path,path2SDCard,name))
					{
						oks.setImagePath(path2SDCard+"/"+name+".png");//设置分享图片的路径  
						oks.setCallback(platformActionListener);
						oks.show(_gameActivity);
					}
				}
			});
		}
	}
	
	/**
	 * Passes the decoded bitmap directly instead of a file path, so WeChat and Moments shares
	 * write no copy.
	 */
	public static void wechatShare(final String path)
	{
		final Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        final Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setImageData(ImageTools.pathToBitmap(path));
        
        shareParams.setShareType(Platform.SHARE_IMAGE);//设置分享的类型为图片

        platform.setPlatformActionListener(platformActionListener);
        platform.share(shareParams);
	}
	
	public static void wechatMomentShare(final String path)
	{
		final Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        final Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setImageData(ImageTools.pathToBitmap(path));
        shareParams.setShareType(Platform.SHARE_IMAGE);//设置分享的类型为图片
        platform.setPlatformActionListener(platformActionListener);
        platform.share(shareParams);
	}
	
	/**
	 * QQ gets the path of a saved copy instead. If saving fails, the share is dropped and the
	 * listener is never called.
	 */
	public static void QQShare(final String path)
	{
		final Platform platform = ShareSDK.getPlatform(QQ.NAME);
        final Platform.ShareParams shareParams = new Platform.ShareParams();

        String name = UUID.randomUUID().toString();
        if( saveImage2SDCard(path,path2SDCard,name))
        {
        	shareParams.setImagePath(path2SDCard+"/"+name+".png");//设置分享图片的路径        
            platform.setPlatformActionListener(platformActionListener);
            shareParams.setShareType(Platform.SHARE_IMAGE);//设置分享的类型为图片
            platform.share(shareParams);
        }
	}
		
	/**
	 * Follows the same copy-then-share flow as QQShare, and also sets empty text and turns off
	 * sharing to Tencent Weibo.
	 */
	public static void QQZoneShare(final String path)
	{
		final Platform platform = ShareSDK.getPlatform(QZone.NAME);
        final Platform.ShareParams shareParams = new Platform.ShareParams();

        String name = UUID.randomUUID().toString();
        if( saveImage2SDCard(path,path2SDCard,name))
        {
        	shareParams.setImagePath(path2SDCard+"/"+name+".png");//设置分享图片的路径  
            shareParams.setText("");
            shareParams.setShareTencentWeibo(false);
            shareParams.setShareType(Platform.SHARE_IMAGE);//设置分享的类型为图片
            
            platform.setPlatformActionListener(platformActionListener);
            platform.share(shareParams);
        }
	}
	
	/**
	 * Follows the same copy-then-share flow; when the Weibo client package is not installed, a URL
	 * is also added to the parameters.
	 */
	public static void sinaWeiboShare(final String path)
	{
		final Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        final Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText("");
        String name = UUID.randomUUID().toString();
        if( saveImage2SDCard(path,path2SDCard,name))
        {    
        	 shareParams.setImagePath(path2SDCard+"/"+name+".png");//设置微博图片的路径  
             if(!isValidClientSina("com.sina.weibo")){  
                 shareParams.setUrl("http://www.mob.com");  
             }  
             shareParams.setShareType(Platform.SHARE_IMAGE);//设置分享的类型为图片

            platform.setPlatformActionListener(platformActionListener);
            platform.share(shareParams);
        }
	}
	
	
	/**
	 * Decodes src into a bitmap and writes it into dir under name. Callers build the path as
	 * dir/name.png, so that must match the file savePhotoToSDCard writes.
	 */
	private static boolean saveImage2SDCard(String src,String dir,String name)
	{
		Bitmap bmp = ImageTools.pathToBitmap(src);
		return ImageTools.savePhotoToSDCard(bmp,dir,name);
	}
	
	// Whether the given package (the Weibo client) is installed
	private static boolean isValidClientSina(String packageName){  
        // getPackageInfo throws when the package is absent; catching Throwable turns that, or any
        // other failure, into false.
        try {  
            MobSDK.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);  
            return true;  
        } catch (Throwable t) {  
            return false;  
        }  
    }
	
	/**
	 * Both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE must be held; requestPermissions asks for
	 * the same pair.
	 */
	private static boolean hasPermissions()
	{
		return PermissionUtil.checkPermissions(_gameActivity,new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
		});
	}
	
	private static void requestPermissions() {
		// Request code 1001 tags this request when the permission result comes back to the
		// activity.
		int RC = 1001;
        PermissionUtil.requestPermissions(_gameActivity, RC,
                new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },null);
    }
}
