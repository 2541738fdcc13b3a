/*
 * Plain data holder for an error result from login: an int code, a buttons string, a LogInfo and
 * two lists of string maps. Each field has a getter and a setter that return or store the
 * reference unchanged, with no checks.
 */
package com.dorrevia.kehuhua.bean;

import java.util.List;
import java.util.Map;

/**
 * 登录返回错误信息
 */
public class LoginError1 {
	/**
	 * Because this is a primitive int, an error that was never set reads as 0.
	 */
	private int error;
	private String buttons;
	private LogInfo loginInfo;
	private List<Map<String, String>> menuList;
	private List<Map<String, String>> roleFollowList;
	public List<Map<String, String>> getRoleFollowList() {
		return roleFollowList;
	}
	public void setRoleFollowList(List<Map<String, String>> roleFollowList) {
		this.roleFollowList = roleFollowList;
	}
	public List<Map<String, String>> getMenuList() {
		return menuList;
	}
	public void setMenuList(List<Map<String, String>> menuList) {
		this.menuList = menuList;
	}
	public LogInfo getLoginInfo() {
		return loginInfo;
	}
	public void setLoginInfo(LogInfo loginInfo) {
		this.loginInfo = loginInfo;
	}
	public String getButtons() {
		return buttons;
	}
	public void setButtons(String buttons) {
		this.buttons = buttons;
	}
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	
}
