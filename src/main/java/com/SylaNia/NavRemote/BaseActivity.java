/*
 * Base activity that routes screen navigation through the shared ActivityStackManager and holds
 * constants used across the app. The EVENT_* values are message codes, several of which
 * CDataManager posts as Message.what. FONT_SIZE is a dip text size. The MOUSEEVENTF_* values are
 * distinct single bits that can be ORed into one flags word.
 */
package com.SylaNia.NavRemote;

import android.app.Activity;
import android.content.Intent;

//Activity遷移のIFを共通化
public class BaseActivity extends Activity {
    private static ActivityStackManager instance = ActivityStackManager.getScreenManager();

    public static final int EVENT_KEYBD = 0;
    public static final int EVENT_MOUSE = 1;
    public static final int EVENT_UPDATE_SCREEN = 2;
    public static final int EVENT_UPDATE__CONNECT_STATUS = 3;
    public static final int EVENT_UPDATE_SVRCHANGE = 4;
    public static final int EVENT_UPDATE_PSCHANGE = 5;

    // ファイル設定類デフォルト値
    public static final int KEY_DEF_HOME = 1;

    public static final int FONT_SIZE = 18;     // Font Size

    public static final int MOUSEEVENTF_MOVED = 0x0001;        /* Mouse モーブ */
    public static final int MOUSEEVENTF_ABSOLUTE = 0x8000;        /* 絶対座標 */
    public static final int MOUSEEVENTF_LEFTDOWN = 0x0002;        /* 左クリック down */
    public static final int MOUSEEVENTF_LEFTUP = 0x0004;        /* 左クリック up */
    public static final int MOUSEEVENTF_RIGHTDOWN = 0x0008;        /* 右クリック down */
    public static final int MOUSEEVENTF_RIGHTUP = 0x0010;        /* 右クリック up */
    public static final int MOUSEEVENTF_MIDDLEDOWN = 0x0020;        /* 中クリック down */
    public static final int MOUSEEVENTF_MIDDLEUP = 0x0040;        /* 中クリック up */
    public static final int MOUSEEVENTF_XDOWN = 0x0100;        /* 拡張クリック down */
    public static final int MOUSEEVENTF_XUP = 0x0200;        /* 拡張クリック up */
    public static final int MOUSEEVENTF_WHEEL = 0x0800;        /* ホイール操作 */

    public static final int KEYEVENTF_EXTENDEDKEY = 0x0001;

    public void jumpToNextActivity(Activity activity){
        Intent intent = new Intent();
        // Only the class of the passed activity is used; a fresh instance of that class is
        // started.
        intent.setClass(this,activity.getClass());
        startActivity(intent);
    }

    public void jumpToPreviousActivity(){
        // Finishes the most recently pushed activity, which need not be this one.
        instance.popActivity();
    }

    public void jumpToPreviousActivity(Activity activity) {
        // Finishes tracked activities above the top-most entry of the same class; that entry
        // itself stays.
        instance.setTopActivity(activity.getClass());
    }
    public void pushCurActivity(){
        // Subclasses must call this for the navigation methods to see this activity.
        instance.pushActivity(this);
    }
}
