/*
 * Stores plain string and long values in the "userInfo" preferences file. It also keeps remembered
 * accounts as one Gson JSON string under USERNAME in SHARED_PREFS_FILE. saveUserInfoList replaces
 * any entry with the same account, puts the new one first and caps the list at five.
 * removeAndSaveUserInfoList drops one index. Both write back through setUserInfoList, and every
 * write uses commit, which saves synchronously.
 */
package com.fenrevo.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrevo.paysdk.bean.UserInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

public class PreSharedManager {
	public final static String SHARED_PREFS_FILE = "INTERACTIVE";
	public static final String USERNAME = "HCPLAY_USERNAME";

	public static void setString(String key, String value, Context context) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPreferences.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public static String getString(String key, Context context) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		// A missing key reads as an empty string here, and getLong reads it as 0.
		return mPreferences.getString(key, "");
	}

	public static long getLong(String key, Context context) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		return mPreferences.getLong(key, 0);
	}

	public static void setLong(String key, long value, Context context) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	private static void setUserInfoList(LinkedList<UserInfoBean> list,
			Context context) {
		SharedPreferences mPreferences = context.getSharedPreferences(
				SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		// A null or empty list clears the whole file, not just the USERNAME key.
		if (list == null || list.size() == 0) {
			editor.clear();
			editor.commit();
			return;
		}
		Gson gson = new Gson();
		editor.putString(USERNAME, gson.toJson(list));
		editor.commit();
	}

	public static LinkedList<UserInfoBean> getUserInfoList(Context context) {
		LinkedList<UserInfoBean> list = new LinkedList<UserInfoBean>();
		SharedPreferences mPreferences = context.getSharedPreferences(
				SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		// With nothing stored, the JSON is empty, and Gson then returns null instead of a list, so
		// callers can receive null.
		String json = mPreferences.getString(USERNAME, "");
		if (json == null)
			return list;
		Gson gson = new Gson();
		list = gson.fromJson(json, new TypeToken<LinkedList<UserInfoBean>>() {
		}.getType());
		return list;
	}

	public static void saveUserInfoList(Context context, UserInfoBean userInfo) {
		LinkedList<UserInfoBean> list = getUserInfoList(context);
		if (list == null || list.size() == 0) {
			list = new LinkedList<UserInfoBean>();
			list.add(userInfo);
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (userInfo.getAccount().equals(list.get(i).getAccount())) {
					// An entry saved without a password keeps the one already stored for that
					// account.
					if (TextUtils.isEmpty(userInfo.getPwd())) {
						userInfo.setPwd(list.get(i).getPwd());
					}
					list.remove(i);
				}
			}
			// With five stored, the oldest entry at index 4 is dropped, so after addFirst the list
			// holds five again.
			if (list.size() == 5) {
				list.remove(4);
			}
			list.addFirst(userInfo);
		}
		setUserInfoList(list, context);
	}

	/**
	 * position must be a valid index in the stored list.
	 */
	public static void removeAndSaveUserInfoList(Context context, int position) {
		LinkedList<UserInfoBean> list = getUserInfoList(context);
		list.remove(position);
		setUserInfoList(list, context);
	}
}
