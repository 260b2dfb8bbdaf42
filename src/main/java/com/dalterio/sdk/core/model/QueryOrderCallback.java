/*
 * Handles the reply to one order-status query and decides whether to query again. A failure, an
 * empty body, an empty or missing trans_info, or a trans_info without notify_state leads back to
 * OrderStore.queryOrderWithRetries with the remaining budget. A notify_state of 1 removes the
 * order from the store.
 */
package com.dalterio.sdk.core.model;

import android.text.TextUtils;

import com.dalterio.sdk.core.http.RequestManager;
import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdk.core.model.bean.PayInfoBean;
import com.dalterio.sdk.core.utils.LogUtil;

import org.json.JSONObject;

class QueryOrderCallback implements HttpCallBack {
	final OrderStore owner;
	/**
	 * This count is already reduced by one for the query this callback answers, and it is passed
	 * on unchanged when retrying.
	 */
	final int retriesLeft;
	final RequestManager httpClient;
	final PayInfoBean order;
	final String orderNo;

	QueryOrderCallback(OrderStore owner, int retriesLeft,
			RequestManager httpClient, PayInfoBean orderEntity,
			String orderNo) {
		this.owner = owner;
		this.retriesLeft = retriesLeft;
		this.httpClient = httpClient;
		this.order = orderEntity;
		this.orderNo = orderNo;
	}

	@Override
	public void onFail(int code, String message) {
		LogUtil.debug("支付失败，重新发起查询 --剩余次数：" + this.retriesLeft);
		this.owner.queryOrderWithRetries(this.httpClient, this.retriesLeft,
				this.order, this.orderNo);
	}

	@Override
	public void onSuccess(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			LogUtil.debug("支付失败，重新发起查询 --剩余次数：" + this.retriesLeft);
			this.owner.queryOrderWithRetries(this.httpClient, this.retriesLeft,
					this.order, this.orderNo);
			return;
		}

		JSONObject response = null;
		try {
			response = new JSONObject(jsonString);
			if (response.has("data")) {
				String data = response.getString("data");
				// Takes the text from the first { to the last }, e.g. data x{"trans_info":{}}y
				// gives {"trans_info":{}}. If data has no braces, substring throws and the catch
				// below ends the chain with no further query.
				String jsonData = data.substring(
						data.indexOf("{"),
						data.lastIndexOf("}") + 1);
				// 过滤 null
				if (TextUtils.isEmpty(data.substring(
						data.indexOf("{") + 1,
						data.lastIndexOf("}")))
						|| (!(new JSONObject(jsonData)).has("trans_info"))
						|| (new JSONObject(jsonData).getString("trans_info")
								.equals("null"))
						|| (TextUtils.isEmpty(new JSONObject(jsonData)
								.getString("trans_info")))) {
					LogUtil.debug("支付失败，重新发起查询 --剩余次数：" + this.retriesLeft);
					this.owner.queryOrderWithRetries(this.httpClient,
							this.retriesLeft, this.order, this.orderNo);
					return;
				}
				// getJSONObject throws if trans_info is not an object, and the catch then ends the
				// chain.
				JSONObject transInfo = (new JSONObject(jsonData))
						.getJSONObject("trans_info");
				if (transInfo != null
						&& transInfo.has("amt")) {
					transInfo.getString("amt");
				}
				if (transInfo != null
						&& transInfo.has("app_subject_id")) {
					transInfo.getString("app_subject_id");
				}
				if (transInfo != null
						&& transInfo.has("app_subject")) {
					transInfo.getString("app_subject");
				}
				if ((transInfo == null)
						|| (!transInfo.has("notify_state"))) {
					LogUtil.debug("支付失败，重新发起查询 --剩余次数："
							+ this.retriesLeft);
					this.owner.queryOrderWithRetries(this.httpClient,
							this.retriesLeft, this.order, this.orderNo);
					return;
				}
				// Any other notify_state value ends the chain without retrying and leaves the
				// order in the file, as does a body with no data key.
				if (transInfo.getInt("notify_state") == 1) {
					LogUtil.debug("支付成功-->orderNo: " + this.orderNo);
					this.owner.removeOrder(this.owner.context, this.orderNo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
