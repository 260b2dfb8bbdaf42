package com.tencent.android.tpush;

/** Stand-in for XG push's operation callback (the Tencent XG push service is not available here). */
public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
