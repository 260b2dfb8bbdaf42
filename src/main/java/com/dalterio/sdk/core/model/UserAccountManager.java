/*
 * Keeps the saved account list as one JSON array string under a single preference key. Every
 * change reads the whole list, edits it in memory and writes the whole list back, so two changes
 * running at the same time can lose one of them. Missing fields read back as "" or false.
 */
package com.dalterio.sdk.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.dalterio.sdk.core.model.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The saved accounts, newest first, kept as one JSON list in PrefsStore. An account is known by
 * its uname.
 */
public class UserAccountManager {
    private static final String KEY_ACCOUNTS = "user_accounts";

    /**
     * Keeps nothing; every method takes its own Context.
     */
    public UserAccountManager(Context context) {
    }

    public List<UserInfoBean> getAccounts(Context context) {
        List<UserInfoBean> accounts = new ArrayList<UserInfoBean>();
        try {
            // An empty store parses as "[]" and gives an empty list. Text that is not JSON throws
            // at once, and the empty list is returned.
            JSONArray array = new JSONArray(PrefsStore.getStringData(context, KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                // If an item is not an object, the exception ends the loop and the accounts parsed
                // so far are returned.
                JSONObject item = array.getJSONObject(i);
                UserInfoBean bean = new UserInfoBean();
                bean.setUname(item.optString("uname"));
                bean.setVname(item.optString("vname"));
                // A null pwd saved earlier is left out of its JSON item, so it comes back as "".
                bean.setPwd(item.optString("pwd"));
                bean.setVisitor(item.optBoolean("visitor"));
                accounts.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    /**
     * Replaces the saved entry with the same uname and puts the account first.
     */
    public void saveUserInfo(Context context, UserInfoBean user) {
        // For a list a, b, c, saving b gives b, a, c; saving a new d gives d, a, b, c.
        List<UserInfoBean> accounts = accountsWithout(context, user.getUname());
        accounts.add(0, user);
        save(context, accounts);
    }

    /**
     * When the account is the stored current one, its stored name and password go too, so the
     * next start asks for a login instead of logging into it again.
     */
    public void deleteAccount(Context context, String uname) {
        // The list is written first and the current-user fields are cleared after that; the stored
        // uname itself is kept.
        save(context, accountsWithout(context, uname));
        if (TextUtils.equals(CommonDataConfig.getUserName(context), uname)) {
            CommonDataConfig.setUserVname(context, "");
            CommonDataConfig.setUserPassword(context, "");
        }
    }

    private List<UserInfoBean> accountsWithout(Context context, String uname) {
        List<UserInfoBean> accounts = getAccounts(context);
        // The loop runs backwards so that removing index i does not shift the next item to be
        // checked; duplicates of the uname are all removed.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(accounts.get(i).getUname(), uname)) {
                accounts.remove(i);
            }
        }
        return accounts;
    }

    /**
     * Removes only visitor entries with this vname, so a formalized account of the same name stays.
     */
    public void removeVisitorAccount(Context context, String vname) {
        List<UserInfoBean> accounts = getAccounts(context);
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).isVisitor() && TextUtils.equals(accounts.get(i).getVname(), vname)) {
                accounts.remove(i);
            }
        }
        // The list is written back even when nothing matched.
        save(context, accounts);
    }

    /**
     * Only the four fields listed here are stored; any other UserInfoBean data is dropped.
     */
    private void save(Context context, List<UserInfoBean> accounts) {
        JSONArray array = new JSONArray();
        try {
            for (UserInfoBean bean : accounts) {
                JSONObject item = new JSONObject();
                item.put("uname", bean.getUname());
                item.put("vname", bean.getVname());
                item.put("pwd", bean.getPwd());
                item.put("visitor", bean.isVisitor());
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrefsStore.setStringData(context, KEY_ACCOUNTS, array.toString());
    }
}
