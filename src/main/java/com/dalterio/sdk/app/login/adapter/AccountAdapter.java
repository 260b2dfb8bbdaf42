/*
 * Feeds a list of saved accounts into a ListView, one row per account showing its display name and
 * a delete icon. The list reference is held, not copied, so whoever passed it in sees the removals
 * made here. Tapping a row's delete icon removes that account from the account store and from the
 * list, then redraws the rows.
 */
package com.dalterio.sdk.app.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterio.sdk.core.model.UserAccountManager;
import com.dalterio.sdk.core.model.bean.UserInfoBean;
import com.dalterio.sdkbase.utils.CommonUtil;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
	/**
	 * Shared with the caller and may be null, in which case getCount gives 0 and the list shows no
	 * rows.
	 */
	List<UserInfoBean> users;
	Context context;

	public AccountAdapter(Context context, List<UserInfoBean> users) {
		this.context = context;
		this.users = users;
	}

	public void setUsers(List<UserInfoBean> users) {
		this.users = users;
	}

	@Override
	public int getCount() {
		return null != users ? users.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != users ? users.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot be used to tell rows apart.
		return 0L;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					CommonUtil.getResourcesID("sjoy_login_account_more_item",
							"layout", context), null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(CommonUtil
					.getResourcesID("name", "id", context));
			viewHolder.deleteView = (ImageView) convertView
					.findViewById(CommonUtil.getResourcesID("delete", "id",
							context));
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Keeping the row's children non-focusable lets the ListView still deliver item clicks for
		// the row itself.
		viewHolder.nameView.setFocusable(false);
		viewHolder.nameView.setText(users.get(position).getVname());
		viewHolder.deleteView.setFocusable(false);
		viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The store is keyed by getUname while the row shows getVname.
				// notifyDataSetChanged rebinds every visible row, so the captured positions follow
				// the shortened list.
				UserAccountManager userAccountManager = new UserAccountManager(context);
				userAccountManager.deleteAccount(context, users.get(position).getUname());
				users.remove(position);
				notifyDataSetChanged();
			}
		});
		// The background is set on every bind, not only on inflate, because a recycled row may
		// carry the other colour; only the top row is gray.
		if (position == 0) {
			convertView.setBackgroundResource(CommonUtil.getResourcesID("sjoy_bg_listview_gray", "drawable", context));
		} else {
			convertView.setBackgroundResource(CommonUtil.getResourcesID("sjoy_bg_listview_white", "drawable", context));
		}
		return convertView;
	}

	public class ViewHolder {
		TextView nameView;
		ImageView deleteView;
	}
}
