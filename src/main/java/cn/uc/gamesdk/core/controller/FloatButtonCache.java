/*
 * Static shared state with no methods of its own: a HashMap keyed by Activity, whose entries stay
 * until callers remove them, and a single global flag.
 */
package cn.uc.gamesdk.core.controller;

import android.app.Activity;

import cn.uc.gamesdk.core.view.floatview.FloatButtonView;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个 Activity 一个浮动按钮；forceHidden 时只允许隐藏
 */
public class FloatButtonCache {
    public static Map<Activity, FloatButtonView> buttons = new HashMap<Activity, FloatButtonView>();
    public static boolean forceHidden = false;
}
