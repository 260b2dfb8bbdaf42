/*
 * Bridges native game calls to the push, share and login/payment SDKs for one activity.
 * Construction sets up push registration and sharing, then hands this object to
 * AndroidNDKHelper.SetNDKReciever. Most public methods take a JSONObject of arguments, copy its
 * fields under the names each SDK call expects, and pass the activity along. In the methods that
 * read JSON fields, a missing or wrongly typed field throws JSONException, which is printed and
 * ends the method before its SDK call.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import com.easyndk.classes.AndroidNDKHelper;
import com.sdk.ShareSDKEx;
import com.sdk.XgPush;
import com.dalterio.msdk.SJoyMSDK;
import com.util.PermissionUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Cocos2dxSdk {
	private final Activity mContext;
	public Cocos2dxSdk(Activity context) {
		this.mContext = context;
		initData();
		// Registered only after initData, so push and share setup is complete by the time this
		// object becomes the receiver.
		AndroidNDKHelper.SetNDKReciever(this);
	}

	private void initData(){
		// The activity is set before register is called.
		XgPush.setCurrentActivity(mContext);
		XgPush.register();
		ShareSDKEx.init(mContext);
		
	}
	
	/**
	 * Forwards the activity's pause and resume to XgPush; the activity has to call these.
	 */
	public void onPause() {
		XgPush.onPause();
	}
	
	public void onResume() {
		XgPush.onResume();
	}
	
	public void onDestroy() {
	}
	
	public void oneKeyShare(int sharetype,String filePath) {
	}
	
	public void sdkLogin(JSONObject args) {
		SJoyMSDK.getInstance().userLogin(mContext);
	}
	
	public void sdkCustomerService(JSONObject args) {
		SJoyMSDK.getInstance().openSdkCustomerService(mContext);
	}
	
	/**
	 * Mapped to the SDK's account switch, not a plain logout.
	 */
	public void sdkLogout(JSONObject args) {
		SJoyMSDK.getInstance().userSwitch(mContext);
	}
	
	public void sdkExitGame(JSONObject args) {
		SJoyMSDK.getInstance().doExitGame(mContext);
	}
	
	public void sdkCallRecharge(JSONObject args) {
		// amount becomes money as a double string, so 6 gives "6.0"; orderNo, itemName, ext, name,
		// level, svrId and svrName become order_no, order_name, order_ext, role_name, role_level,
		// server_id and server_name.
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			map.put("money", String.valueOf(args.getDouble("amount")));
			map.put("order_no", args.getString("orderNo"));
			map.put("order_name", args.getString("itemName"));
			map.put("order_ext", args.getString("ext"));
			map.put("role_id", args.getString("roleId"));
			map.put("role_name", args.getString("name"));
			map.put("role_level", String.valueOf(args.getInt("level")));
			map.put("server_id", args.getString("svrId"));
			map.put("server_name", args.getString("svrName"));

			SJoyMSDK.getInstance().userPay(mContext, map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sdkRprtCreateRole(JSONObject args) {
		// name, svrId, svrName, yuanbao and unionName become roleName, serverId, serverName,
		// balance and partyName; timeCreate and extra are fixed strings "-1" and "0".
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			map.put("roleId", args.getString("roleId"));
			map.put("roleName", args.getString("name"));
			map.put("roleLevel", String.valueOf(args.getInt("level")));
			map.put("serverId", args.getString("svrId"));
			map.put("serverName", args.getString("svrName"));
			map.put("balance", String.valueOf(args.getInt("yuanbao")));
			map.put("vip", String.valueOf(args.getInt("vip")));
			map.put("partyName", args.getString("unionName"));
			map.put("timeCreate", "-1");
			map.put("extra", "0");

			SJoyMSDK.getInstance().roleCreate(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void sdkRprtLoginServer(JSONObject args) {
		// Same fields and fixed values as sdkRprtCreateRole; only the SDK call differs.
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			map.put("roleId", args.getString("roleId"));
			map.put("roleName", args.getString("name"));
			map.put("roleLevel", String.valueOf(args.getInt("level")));
			map.put("serverId", args.getString("svrId"));
			map.put("serverName", args.getString("svrName"));
			map.put("balance", String.valueOf(args.getInt("yuanbao")));
			map.put("vip", String.valueOf(args.getInt("vip")));
			map.put("partyName", args.getString("unionName"));
			map.put("timeCreate", "-1");
			map.put("extra", "0");

			SJoyMSDK.getInstance().roleEnterGame(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void sdkRprtLevelUp(JSONObject args) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			map.put("roleId", args.getString("roleId"));
			map.put("roleName", args.getString("name"));
			map.put("roleLevel", String.valueOf(args.getInt("level")));
			map.put("serverId", args.getString("svrId"));
			map.put("serverName", args.getString("svrName"));
			map.put("balance", String.valueOf(args.getInt("yuanbao")));
			map.put("vip", String.valueOf(args.getInt("vip")));
			map.put("partyName", args.getString("unionName"));
			map.put("timeCreate", "-1");
			// Adds a fixed timeLevelUp of "-1" beside the fields of the other role reports.
			map.put("timeLevelUp", "-1");
			map.put("extra", "0");

			SJoyMSDK.getInstance().roleUpgrade(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void sdkRprtChangeName(JSONObject args) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			map.put("roleId", args.getString("roleId"));
			map.put("roleName", args.getString("name"));
			map.put("roleLevel", String.valueOf(args.getInt("level")));
			map.put("serverId", args.getString("svrId"));
			map.put("serverName", args.getString("svrName"));
			map.put("balance", String.valueOf(args.getInt("yuanbao")));
			map.put("vip", String.valueOf(args.getInt("vip")));
			map.put("partyName", args.getString("unionName"));
			// The previous name comes in the ext field, and no timeCreate is sent here.
			map.put("lastRoleName", args.getString("ext"));
			map.put("extra", "0");

			SJoyMSDK.getInstance().roleUpdate(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//登录成功后回调
		public void  notifyLoginGame(JSONObject args)
		{
			try {
				// All four fields must be present or the method throws before reaching XgPush;
				// only roleId is passed on.
				String roleId = args.getString("roleId");
				int serverId = args.getInt("serverId");
				String username = args.getString("account");
				int accountType = args.getInt("accountType");
				
					XgPush.unregisterAccount(roleId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		public void openPermissionSetting(JSONObject args){
			PermissionUtil.openOpermissionSetting(mContext);
		}
		public void showShare(JSONObject args){
			try {
				String path =  args.getString("path");
				// isNull is true for a missing key as well as a JSON null, so either case sends a
				// one-key share of the path.
				if(args.isNull("platform"))
				{
					ShareSDKEx.onekeyShare(path);
				}
				else
				{
					String platform =  args.getString("platform");
					ShareSDKEx.showShare(platform,path);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		public String getRastarcchID(JSONObject args){
			// Returns the cch_id of the app config, or "0" when getAppConfig gives null.
			if(SJoyMSDK.getInstance().getAppConfig(mContext)!=null)
			{
				return SJoyMSDK.getInstance().getAppConfig(mContext).getCch_id();
			}
			return "0";
		}
}
