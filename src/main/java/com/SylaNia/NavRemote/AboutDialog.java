/*
 * Shows a version dialog built from the layout id given to the constructor. onCreate inflates that
 * layout, sizes the window to 70% of the screen width and hides the system bars. It then fills the
 * version text from the four CSaveFileManager version constants. The dialog cannot be cancelled by
 * the back key or an outside touch, so closing it from the UI relies on its back button. That
 * button's background swaps between two drawables while it is pressed.
 */
package com.SylaNia.NavRemote;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

//バージョン情報ダイアログ
public class AboutDialog extends Dialog {

    /**
     * Kept so the window can be sized from the display metrics.
     */
    Context context;
    int num = 0x40;
    /**
     * Set only by the two constructors that take a layout; it must name a layout that contains
     * verView and backButton.
     */
    int dialogLayout;
    private TextView verView;       // Version
    private Button backButton;      // back button

    public AboutDialog(Context context){
        super(context);
        this.context = context;
    }

    public AboutDialog(Context context, int layout) {
        super(context);
        this.context = context;
        dialogLayout = layout;
    }

    /**
     * The num argument is the theme resource handed to Dialog, separate from the num field.
     */
    public AboutDialog(Context context, int num, int layout) {
        super(context, num);
        this.context = context;
        dialogLayout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(dialogLayout);
        // Blocks dismissal by the back key and by touches outside the window.
        setCancelable(false);

        // Must follow setContentView, because findViewById inside initAboutView searches the
        // inflated content.
        initAboutView();
    }

    private void initAboutView() {

        setAboutDialogSize();

        verView = (TextView) findViewById(R.id.verView);
        backButton = (Button) findViewById(R.id.backButton);

        // Version
        String strVersion1 = String.valueOf(CSaveFileManager.APP_VER_MAJ);		// バージョン番号XX
        String strVersion2 = String.valueOf(CSaveFileManager.APP_VER_MIN);		// バージョン番号xX
        String strVersion3 = String.valueOf(CSaveFileManager.APP_VER_REV);		// バージョン番号xx
        String strVersion4 = String.valueOf(CSaveFileManager.APP_VER_BLD);		// ビルド番号xx

        String strVersion = strVersion1 + "." + strVersion2 + "." + strVersion3 + "." + strVersion4;
        verView.setText(strVersion);
        // FONT_SIZE is read as density-independent pixels.
        verView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseActivity.FONT_SIZE);

        setBackButton();
    }

    private void setAboutDialogSize() {
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        // Rounds to the nearest pixel: a 1081 px wide display gives 756.7 + 0.5 = 757.2, truncated
        // to 757.
        lpWindow.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f + 0.5);
        getWindow().setAttributes(lpWindow);

        // フルスクリーン
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Below API 30 the window flag hides the status bar; from API 30 the insets controller
            // hides status and navigation bars, and a null controller leaves them shown.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.systemBars());
            }
        }
    }

    private void setBackButton() {
        View.OnTouchListener otl = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and UP change the background; other actions such as MOVE leave it as
                // it is.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    //ボタンを押した時の処理
                    backButton.setBackgroundResource(R.drawable.btn_back_01);
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    //ボタンを離した時の処理
                    backButton.setBackgroundResource(R.drawable.btn_back_00);
                }
                // Returning false leaves the event unconsumed, so the view still handles it and
                // the click listener below fires.
                return false;
            }
        };

        View.OnClickListener ocl = new View.OnClickListener() {
            public void onClick(View v) {
                //Dialog閉じる
                dismiss();
            }
        };

        backButton.setOnTouchListener(otl);
        backButton.setOnClickListener(ocl);
    }
}
