/*
 * Keeps app-wide settings and session state as public static fields that other code reads and
 * writes directly. SERVER, myName, udid and myChannels start out null until something assigns
 * them.
 */
package com.dorrevia.kehuhua.bailiChat;

import java.util.Set;

public class Config {
	public static boolean IS_TEST_MODE = false;
	public static final boolean NOTIFICATION_NEED_SOUND = true;
	public static final boolean NOTIFICATION_NEED_VIBRATE = true;
	public static String SERVER;
	public static String VERSION = "0.2.3";
	public static String WEB_JS_MODULE = "pushtalk";
	public static boolean isBackground = true;
	public static String currentChannel = "";
	public static String currentChannelName = "";
	public static String myName;
	public static String udid;
	public static Set<String> myChannels;
}
