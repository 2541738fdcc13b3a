/*
 * Plain holder for the user data a login returns: session id, user name, user id, role names,
 * login name and password. Each is a bare field with a getter and a setter, and nothing is checked
 * or converted. USERNAME and USERID keep their upper-case names in the accessors too.
 */
package com.dorrevia.kehuhua.bean;

/**
 * 登录返回的用户信息
 */
public class LogInfo {
	private String sessionId;
	private String USERNAME;
	private String USERID;
	private String roleNames;
	private String loginName;
	private String pwd;
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getUSERNAME() {
		return USERNAME;
	}
	public void setUSERNAME(String USERNAME) {
		this.USERNAME = USERNAME;
	}
	public String getUSERID() {
		return USERID;
	}
	public void setUSERID(String USERID) {
		this.USERID = USERID;
	}
	public String getRoleNames() {
		return roleNames;
	}
	public void setRoleNames(String roleNames) {
		this.roleNames = roleNames;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
