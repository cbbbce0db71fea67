/*
 * Accounts that have logged in on this device, read from and written to a private JSON file as an
 * array of objects. Each object's keys are the public field names of LJUserInfo, gathered by
 * reflection. addAllUser keeps the newest login first and flagged. Changes stay in memory until
 * saveToFile runs.
 */
package com.zenranex.sdk.common;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 本机登录过的账户，以 JSON 保存在私有文件中，最近登录的排在最前
 */
public class LJUserCollection {
	private static final String FILE_NAME = "lj_users.json";
	private ArrayList<LJUserInfo> mUsers = new ArrayList<LJUserInfo>();

	public void initFromFile(Context ctx) {
		mUsers.clear();
		try {
			// A missing file is caught below and leaves the list empty.
			FileInputStream in = ctx.openFileInput(FILE_NAME);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONArray array = new JSONArray(out.toString("UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				LJUserInfo user = new LJUserInfo();
				// Every public field of LJUserInfo must be a String or a boolean: booleans come
				// from optBoolean, everything else from optString. Missing keys become false or an
				// empty string.
				for (Field f : LJUserInfo.class.getFields()) {
					f.set(user, f.getType() == boolean.class ? obj.optBoolean(f.getName())
							: obj.optString(f.getName()));
				}
				mUsers.add(user);
			}
		} catch (FileNotFoundException e) {
			// 还没有账户登录过
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveToFile(Context ctx) {
		try {
			JSONArray array = new JSONArray();
			for (LJUserInfo user : mUsers) {
				JSONObject obj = new JSONObject();
				for (Field f : LJUserInfo.class.getFields()) {
					obj.put(f.getName(), f.get(user));
				}
				array.put(obj);
			}
			// MODE_PRIVATE replaces the whole file with the current list.
			FileOutputStream out = ctx.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			out.write(array.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 同名账户被替换，新账户成为唯一的最近登录并排在最前 */
	public void addAllUser(LJUserInfo info) {
		// Walking backwards keeps indexes valid while removing. For example, [A, B, A] plus a new
		// A removes both old A entries, clears B's flag, and gives [newA, B].
		for (int i = mUsers.size() - 1; i >= 0; i--) {
			if (mUsers.get(i).accountName.equals(info.accountName)) {
				mUsers.remove(i);
			} else {
				mUsers.get(i).LatestLogin = false;
			}
		}
		info.LatestLogin = true;
		mUsers.add(0, info);
	}

	public ArrayList<LJUserInfo> getAllUser() {
		return mUsers;
	}

	/**
	 * Returns the first flagged entry, or null when none is flagged.
	 */
	public LJUserInfo getLatestLoginUser() {
		for (LJUserInfo user : mUsers) {
			if (user.LatestLogin) {
				return user;
			}
		}
		return null;
	}

	/**
	 * Updates every entry with that account name, in memory only.
	 */
	public void updateUserBindById(String accountName, boolean isBind) {
		for (LJUserInfo user : mUsers) {
			if (user.accountName.equals(accountName)) {
				user.isBind = isBind;
			}
		}
	}

	public void updateUserMobileById(String accountName, String mobile) {
		for (LJUserInfo user : mUsers) {
			if (user.accountName.equals(accountName)) {
				user.mobile = mobile;
			}
		}
	}
}
