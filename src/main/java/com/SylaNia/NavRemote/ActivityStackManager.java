/*
 * Keeps a static, process-wide stack of registered activities and finishes them from the top down;
 * getScreenManager lazily creates the single instance under a lock. Only activities added through
 * pushActivity are tracked, and popping removes an entry before finishing it.
 */
package com.SylaNia.NavRemote;

import android.app.Activity;

import java.util.Stack;

// アクティビティ管理
public final class ActivityStackManager {

    private static ActivityStackManager instance = null;
    private static Object instanceLock = new Object();
    private static final Stack<Activity> ACTIVITY_STACK = new Stack<Activity>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getScreenManager() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new ActivityStackManager();
            }
            return instance;
        }
    }

    public void popActivity() {
        if (ACTIVITY_STACK.empty()) {
            return;
        }
        Activity activity = ACTIVITY_STACK.lastElement();
        if (activity != null) {
            // Stack.remove(Object) removes the first matching entry.
            ACTIVITY_STACK.remove(activity);
            activity.finish();
        }
    }

    public void popActivity(Activity activity) {
        if (activity != null) {
            ACTIVITY_STACK.remove(activity);
            activity.finish();
        }
    }

    public Activity getCurrentActivity() {
        Activity ret = null;
        if (ACTIVITY_STACK != null && !ACTIVITY_STACK.empty())
            ret = ACTIVITY_STACK.lastElement();
        return ret;
    }

    public void pushActivity(Activity activity) {
        ACTIVITY_STACK.add(activity);
    }

    public void setTopActivity(Class<?> cls) {
        while (true) {
            Activity curActivity = getCurrentActivity();
            // If no tracked activity has class cls, every entry is popped and finished, and the
            // loop stops when getCurrentActivity returns null.
            if (curActivity == null || curActivity.getClass().equals(cls)) {
                break;
            } else {
                popActivity(curActivity);
            }
        }
    }
}
