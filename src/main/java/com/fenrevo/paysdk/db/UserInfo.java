/*
 * Plain holder for a user's id, account and password; ID starts at -1.
 */
package com.fenrevo.paysdk.db;

/**
 * 用户信息的model类
 */
public class UserInfo {

	/**
	 * id标志
	 */
	public int ID = -1;

	/**
	 * 账号
	 */
	public String account;

	/**
	 * 密码
	 */
	public String password;

	@Override
	public String toString() {
		return
				"ID：" + ID + "，" +
				"账号：" + account + "，" +
				"密码：" + password + "， " ;

	}
}
