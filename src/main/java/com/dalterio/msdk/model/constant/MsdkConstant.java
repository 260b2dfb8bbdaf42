/*
 * Holds the shared constants of the SDK layer: the service host, the version and OS tags, the
 * default platform code, and the key names under which login results, pay orders and role data
 * travel between the game, the platform adapters and the callbacks. Adapters such as UCSDK read
 * the caller's maps by these keys, so each value here must match what the game puts into its maps.
 * If a value changes, the matching lookups return null.
 */
package com.dalterio.msdk.model.constant;

/**
 * Plain holder of static final fields; none of them is computed, so each value can be read
 * directly.
 */
public class MsdkConstant {

	/* 域名 */
	public static final String SDK_HOST = "www.gamesdk.example";
	
	/* msdk内置sdk类型-总-自己的 */
	public static final int Platform_Default = 100;
	
	public static final String SDK_VERSION_NAME = "3.0.5";
	
	public static final String SDK_OS = "android";

	/* 当前传入平台字段(特有,常用) */
	public static final String SDKTYPE = "sdktype";
	/**
	 * Action tags that name the four kinds of role data submission: enter, create, update and
	 * level-up.
	 */
	public static final String SUBMIT_ACTION_ENTER = "enter";
	public static final String SUBMIT_ACTION_CREATE = "create";
	public static final String SUBMIT_ACTION_UPDATE = "update";
	public static final String SUBMIT_ACTION_UPGRADE = "up_level";

	/**
	 * Key of the login token in result bundles; UCSDK copies only this entry from its login result
	 * into the bundle it hands to the game.
	 */
	public static final String TOKEN = "token";
	
	/**
	 * Result names for the switch, login and pay flows, each in a success, fail and cancel form.
	 */
	public static final String CALLBACK_SWITCH_SUCCESS = "switch_success";
	public static final String CALLBACK_SWITCH_FAIL = "switch_fail";
	public static final String CALLBACK_SWITCH_CANCEL = "switch_cancel";
	
	public static final String CALLBACK_LOGIN_SUCCESS = "login_success";
	public static final String CALLBACK_LOGIN_FAIL = "login_fail";
	public static final String CALLBACK_LOGIN_CANCEL = "login_cancel";
	
	public static final String CALLBACK_PAY_SUCCESS = "pay_success";
	public static final String CALLBACK_PAY_FAIL = "pay_fail";
	public static final String CALLBACK_PAY_CANCEL = "pay_cancel";
	
	/**
	 * Names of the step that failed, one per flow: init, login, switch, pay and push.
	 */
	public static final String ERROR_ACTION_INIT = "error_init";
	public static final String ERROR_ACTION_LOGIN = "error_login";
	public static final String ERROR_ACTION_SWITCH = "error_switch";
	public static final String ERROR_ACTION_PAY = "error_pay";
	public static final String ERROR_ACTION_PUSH = "error_push";

	/** 登陆接口返回参数 */
	public static final String LOGIN_TOKEN = "accessToken";
	/**
	 * Further field names of the login response, next to LOGIN_TOKEN above.
	 */
	public static final String LOGIN_USER_ID = "userId";
	public static final String LOGIN_USER_NAME = "userName";
	public static final String LOGIN_MD_ID = "mdId";
	public static final String LOGIN_CCH_ID = "cchId";
	public static final String LOGIN_NOTICE_URL = "nUrl";
	
	/* 支付提交字段 */
	public static final String PAY_ORDER_NAME = "order_name";
	/**
	 * Order number and extra field, each in a plain form and an _m form.
	 */
	public static final String PAY_ORDER_NO = "order_no";
	public static final String PAY_ORDER_EXTRA = "order_ext";
	public static final String PAY_ORDER_NO_M = "order_no_m";
	public static final String PAY_ORDER_EXTRA_M = "order_ext_m";
	/** 渠道支付参数 */
	public static final String PAY_ORDER_CCH_DATA = "order_cch_data";
	
	/**
	 * Role and server fields that go with a pay order; money is a string like every other value of
	 * the pay map.
	 */
	public static final String PAY_SERVER_ID = "server_id";
	public static final String PAY_ROLE_ID = "role_id";
	public static final String PAY_ROLE_LEVEL = "role_level";
	public static final String PAY_MONEY = "money";
	public static final String PAY_ROLE_NAME = "role_name";
	public static final String PAY_SERVER_NAME = "server_name";
	
	/** 角色信息提交字段 */
	public static final String SUBMIT_EXTRA = "extra";
	/**
	 * Keys of the role map passed to role submissions; UCSDK reads roleId, roleName, roleLevel,
	 * serverId, serverName and timeCreate from it, and parses roleLevel and timeCreate as longs.
	 */
	public static final String SUBMIT_LAST_ROLE_NAME = "lastRoleName";
	public static final String SUBMIT_PARTYNAME = "partyName";
	public static final String SUBMIT_ROLE_ID = "roleId";
	public static final String SUBMIT_ROLE_NAME = "roleName";
	public static final String SUBMIT_ROLE_LEVEL = "roleLevel";
	public static final String SUBMIT_SERVER_NAME = "serverName";
	public static final String SUBMIT_SERVER_ID = "serverId";
	public static final String SUBMIT_ROLE_PROFESSION = "roleProfession"; //角色职业
	public static final String SUBMIT_ROLE_FIGHT_VALUE = "fightValue"; //角色战力
	public static final String SUBMIT_VIP = "vip";
	
	/** 角色货币 */
	public static final String SUBMIT_ROLE_COIN_1 = "roleCoin1";
	public static final String SUBMIT_ROLE_COIN_2 = "roleCoin2";
	public static final String SUBMIT_BALANCE = "balance";
	/** 角色总充值 */
	public static final String SUBMIT_ROLE_PAY_TOTAL = "rolePayTotal";
	/** 创建角色时间 */
	public static final String SUBMIT_TIME_CREATE = "timeCreate";
	/** 升级时间 */
	public static final String SUBMIT_TIME_LEVELUP = "timeLevelUp";
	/** 任务类型 */
	public static final String SUBMIT_TASK_TYPE = "taskType";
	/**
	 * Task and honor fields of a role submission, each a plain string key.
	 */
	public static final String SUBMIT_GENERAL_TYPE = "generalType";
	public static final String SUBMIT_GAME_TASK_ID = "gameTaskId";
	public static final String SUBMIT_GAME_TASK_NAME = "gameTaskName";
	public static final String SUBMIT_GAME_TASK_STATUS = "gameTaskStatus";
	public static final String SUBMIT_GAME_TASK_DETAIL = "gameTaskDetail";
	public static final String SUBMIT_GAME_HONOR_ID = "gameHonorId";
	public static final String SUBMIT_GAME_HONOR_NAME = "gameHonorName";
	public static final String SUBMIT_GAME_HONOR_DETAIL = "gameHonorDetail";	
	public static final String SUBMIT_HONOR_TYPE = "honorType";	
	
	public static final String EXTEND_API_TYPE = "extend_api_type";
	public static final String OPEN_YSDK_QQ_VIP = "open_ysdk_qq_vip";
	public static final String OPEN_YSDK_BBS = "open_ysdk_bbs";
	

}
