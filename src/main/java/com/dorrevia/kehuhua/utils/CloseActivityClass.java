/*
 * A single static, mutable LinkedList of Activity references shared across the app; callers add,
 * remove and iterate it themselves, with no synchronization.
 */
package com.dorrevia.kehuhua.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的详情界面, 需要时一起关闭
 */
public class CloseActivityClass {
    public static List<Activity> activityList = new LinkedList<>();
}
