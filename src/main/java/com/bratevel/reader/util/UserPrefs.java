/*
 * Reads and writes small values in private SharedPreferences files. user_info holds the saved user
 * id, name and password MD5; weiboStatus holds an integer login status; acrcle_id holds strings
 * under caller-chosen keys. Writes use commit, so they are stored before the method returns.
 * getUserId is the value AppPaths.getDeviceToken reads.
 */
package com.bratevel.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratevel.reader.model.NoteInfo;

/**
 * 登录的用户信息
 * 
 */
public final class UserPrefs {

	/**
	 * 返回登录的用户ID
	 * @param ctx
	 * @return
	 */
	public static String getUserId(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sp.getString("user_id", null);
	}
	/** weibo login status **/
	public static void saveLoginStatus(Context ctx,int label){
		
		SharedPreferences sp = ctx.getSharedPreferences("weiboStatus", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("login_status", label);
		editor.commit();
	}
	/** weibo login status **/
	public static int getLoginStatus(Context ctx){
		
		SharedPreferences sp = ctx.getSharedPreferences("weiboStatus", Context.MODE_PRIVATE);
		// -1 means no status has been saved yet.
		int loginStatus =  sp.getInt("login_status",-1);
		return loginStatus;
	}
	
	public static void saveValue(Context act,String key,String articleId){
		// The caller chooses the key; saving again under the same key replaces the earlier value.
		SharedPreferences sp = act.getSharedPreferences("acrcle_id", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, articleId);
		editor.commit();
	}
	
	/**
	 * 用户登录后保存信息 
	 * 
	 * @param ctx
	 * @param userId 用户id 
	 * @param username 登录用户名
	 * @param passwordMd5  登录密码MD5
	 */
	public static void saveUser(Context ctx, String userId, String username, String passwordMd5) {
		SharedPreferences sp = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// 获取编辑SharedPreferences 实例  
		SharedPreferences.Editor editor = sp.edit();
		// These three keys must match the ones getUserId and getUserInfo read.
		editor.putString("user_id", userId);
		editor.putString("username", username);
		editor.putString("password_md5", passwordMd5);
		editor.commit();
	}
	
	/**
	 * 返回登录的用户信息
	 * @param ctx
	 * @return
	 */
	public static NoteInfo getUserInfo(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// A new object is returned every time, and any field not yet saved is null.
		NoteInfo bean = new NoteInfo();
		bean.setUserId(sp.getString("user_id", null));
		bean.setUsername(sp.getString("username", null));
		bean.setPasswordMd5(sp.getString("password_md5", null));
		return bean;
	}
}
