/*
 * Abstract base for an SDK page built as a plain View tree instead of an Activity, identified by a
 * string tag and an optional tag color. The constructor gets the root view from getParent(), sizes
 * it to fill its container and then calls onCreate(). Subclasses build their content in
 * onCreate(), and hosts fetch it with getContentView(). It also gives pages shared helpers: view
 * lookup and inflation through the host Activity, a 500 ms quick-click guard, resource lookup by
 * name, toasts and asynchronous loading of the login logo.
 */
package com.dalterio.sdkbase.view.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalterio.open.main.OpenImageUtils;
import com.dalterio.sdk.core.model.SkinConfig;
import com.dalterio.sdk.core.utils.LogUtil;
import com.dalterio.sdkbase.utils.CommonUtil;

/**
 * <p>
 * 页面基类（有标签）
 * </p>
 */
public abstract class BaseTagView {
    /**
     * Static, so one Handler is shared by every page; it binds to the looper of the thread that
     * first loads this class.
     */
    protected static final Handler mHandler = new Handler();
    private LayoutInflater mInflater;

    protected View mParent;

    private Activity mActivity;
    private int mTagColor = 0;
    private String mTag;

    protected long clickTime=0;

    public BaseTagView(Activity activity, String tag) {
        mActivity = activity;
        mTag = tag;
        mInflater = LayoutInflater.from(activity);
        // getParent() and onCreate() can be overridden and run from this constructor, before
        // subclass field initializers, so overrides must not depend on subclass fields.
        View parentView = getParent();
        if (parentView == null) {
            throw new NullPointerException("父View不能为空");
        }
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mParent = parentView;
        onCreate();
    }

    protected void onCreate() {
    }

    public void onResume(){}

    protected void onDestroy() {
    };

    /**
     * 返回页面最顶级View
     *
     * @return 顶级View
     */
    protected View getParent() {
        return new RelativeLayout(getActivity());
    }

    /**
     * 返回父Layout
     *
     * @return 父Layout
     */
    public final View getContentView() {
        return mParent;
    }

    public View findViewById(int id) {
        return mParent.findViewById(id);
    }

    public View inflate(int id) {
        // Inflates with no root, so layout parameters on the layout's top element are dropped;
        // they do not apply until the view is added to a parent.
        return mInflater.inflate(id, null);
    }

    /**
     * 获得与该页面关联的上下文
     * @return activity
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 获得页面的Tag
     * @return 页面的Tag
     */
    public String getTag() {
        return mTag;
    }

    /**
     * 设置页面Tag
     */
    public void setTag(String tag) {
        this.mTag = tag;
    }

    public int getTagColor() {
        return mTagColor;
    }

    public void setTagColor(int tagColorLight) {
        this.mTagColor = tagColorLight;
    }


    /** 快速点击 */
    public synchronized boolean isQuickClick(){
        // clickTime is updated on every call, so any call within 500 ms of the one before counts
        // as quick. Calls at 1000 and 1300 ms return false and then true, and calls every 400 ms
        // stay quick for as long as they keep coming.
        long cr=System.currentTimeMillis();
        if(cr-clickTime<500){
            clickTime=cr;
            return true;
        }else{
            clickTime=cr;
            return false;
        }
    }

    public int getResourcesID(String name,String type) {
        int id=0;
        try{
            // getIdentifier returns 0 when no resource has that name and type; 0 is also returned
            // if the lookup throws.
            id=getActivity().getResources().getIdentifier(name,type,getActivity().getPackageName());
        }catch(Exception e){
            e.printStackTrace();
            LogUtil.log("资源未找到：name="+name+"_type="+type);
        }
        return id ;
    }


    /**  吐丝 */
    public void showToast(String content){
        if (mActivity!=null){
            Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
        }

    }

    /** 吐丝(通过资源文件中的文字读取) */
    public void showToastWithRes(String resName){
        if (mActivity!=null){
            Toast.makeText(mActivity, CommonUtil.getStringByName(resName,mActivity), Toast.LENGTH_SHORT).show();
        }

    }

    /** 异步加载网络图片 */
    public void requestLoginLogoBitmap(final ImageView view){
        String loginLogo= SkinConfig.getLoginLogoUrl(mActivity);
        // An empty logo URL leaves the ImageView unchanged, and failed loads and null bitmaps are
        // ignored as well.
        if(!TextUtils.isEmpty(loginLogo)){
            OpenImageUtils openImageUtils=new OpenImageUtils(mActivity);
            openImageUtils.loadBitmap(loginLogo, new OpenImageUtils.OpenImageCallback() {
                @Override
                public void onSuccess(Bitmap bitmap, String url) {
                    if(bitmap!=null){
                        view.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFail(String url) {

                }
            });
        }
    }




}
