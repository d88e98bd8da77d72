/*
 * Shows a dialog-style picker for up to six saved TCP servers and switches the data manager's
 * current server when the user taps a different one. onCreate sizes the window, reads the server
 * count from the application's CDataManager, then createServerButton wires shared touch and click
 * listeners and fills the buttons. serverSelect, set while filling, is read by both listeners, so
 * the current server's button stays highlighted and ignores taps. Picking another server makes it
 * current, clears the socket connected status, notifies the change and closes the activity.
 */
package com.SylaNia.NavRemote;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class SelectServerActivity extends BaseActivity {

    private final int SERVER_MAX = 6;                       // 最大保持サーバ数
    
    /**
     * Slot indices shared by the severButton array and the index passed to SetTcpServerCurrent;
     * SEVER_1 through SEVER_6 map to R.id.server1 through R.id.server6.
     */
    private final static int SEVER_1 = 0;
    private final static int SEVER_2 = 1;
    private final static int SEVER_3 = 2;
    private final static int SEVER_4 = 3;
    private final static int SEVER_5 = 4;
    private final static int SEVER_6 = 5;

    private Button[] severButton; //サーバボタン
    private Button backButton;

    private CDataManager mDataManger;

    /**
     * Stays 0 when the data manager is missing, which keeps the fill loop in createServerButton
     * from running.
     */
    private int serverCount = 0;
    /**
     * Index of the button whose display name matches the current server; defaults to 0, so if no
     * name matches, the first slot is treated as current.
     */
    private int serverSelect;

    /**
     * Text size in dip for the no-server message.
     */
    private final int size = 24;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_server);
        
        setFinishOnTouchOutside(false);
        
        setSelectServerDialogSize();
        
        // The cast requires the application object to implement DataViewInterface; the manager it
        // returns may be null, which the next check handles.
        mDataManger = ((DataViewInterface)getApplicationContext()).getmDataManager();
        
        if(mDataManger != null){
        	serverCount = mDataManger.GetTcpServerCount();
        }
        
        createServerButton();

    }

    private void setSelectServerDialogSize() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width becomes 70% of the screen width, so a screen 1080 px wide gives a 756 px dialog.
        params.width = (int)(getResources().getDisplayMetrics().widthPixels * 0.7f);
        getWindow().setAttributes(params);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    private void createServerButton() {
    	
		// Gives pressed feedback by swapping the button background on down and up; the currently
		// selected server is skipped, so its highlighted background is never reset.
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				final int id = view.getId();
				
				if (id == R.id.server1 && serverSelect != SEVER_1) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						severButton[SEVER_1].setBackgroundResource(R.drawable.btn_long_01);
					} 
					else
					if (event.getAction() == MotionEvent.ACTION_UP){
						severButton[SEVER_1].setBackgroundResource(R.drawable.btn_long_00);
					}
				} else
				if (id == R.id.server2 && serverSelect != SEVER_2) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						severButton[SEVER_2].setBackgroundResource(R.drawable.btn_long_01);
					} 
					else
					if (event.getAction() == MotionEvent.ACTION_UP){
						severButton[SEVER_2].setBackgroundResource(R.drawable.btn_long_00);
					}

				} else
				if (id == R.id.server3 && serverSelect != SEVER_3) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						severButton[SEVER_3].setBackgroundResource(R.drawable.btn_long_01);
					} 
					else
					if (event.getAction() == MotionEvent.ACTION_UP){
						severButton[SEVER_3].setBackgroundResource(R.drawable.btn_long_00);
					}

				} else
				if (id == R.id.server4 && serverSelect != SEVER_4) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						severButton[SEVER_4].setBackgroundResource(R.drawable.btn_long_01);
					} 
					else
					if (event.getAction() == MotionEvent.ACTION_UP){
						severButton[SEVER_4].setBackgroundResource(R.drawable.btn_long_00);
					}

				} else
				if (id == R.id.server5 && serverSelect != SEVER_5) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						severButton[SEVER_5].setBackgroundResource(R.drawable.btn_long_01);
					} 
					else
					if (event.getAction() == MotionEvent.ACTION_UP){
						severButton[SEVER_5].setBackgroundResource(R.drawable.btn_long_00);
					}

				} else
				if (id == R.id.server6 && serverSelect != SEVER_6) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						severButton[SEVER_6].setBackgroundResource(R.drawable.btn_long_01);
					} 
					else
					if (event.getAction() == MotionEvent.ACTION_UP){
						severButton[SEVER_6].setBackgroundResource(R.drawable.btn_long_00);
					}

				} else
				if (id == R.id.server_back_button) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						backButton.setBackgroundResource(R.drawable.btn_back_01);
					} 
					else
					if (event.getAction() == MotionEvent.ACTION_UP){
						backButton.setBackgroundResource(R.drawable.btn_back_00);
					}

				}
				// Returning false leaves the event unconsumed, so the click listener still fires
				// after ACTION_UP.
				return false;
			}

		};

		// Routes by view id; a click on the current server's button matches no branch and does
		// nothing.
		View.OnClickListener clickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	            final int id = view.getId();

	            if (id == R.id.server1 && serverSelect != SEVER_1) {
	            	mDataManger.SetTcpServerCurrent(SEVER_1,true);
	            	// The connected flag is cleared on the class, not the instance, before the
	            	// change is announced.
	            	CDataManager.SetSocketConnectedStatus(false);

	            	mDataManger.NotifyChangeServer();
	            	finish();
		        }else
	            if (id == R.id.server2 && serverSelect != SEVER_2) {
	            	mDataManger.SetTcpServerCurrent(SEVER_2,true);
	            	CDataManager.SetSocketConnectedStatus(false);

	            	mDataManger.NotifyChangeServer();
	            	finish();
		        }else
	            if (id == R.id.server3 && serverSelect != SEVER_3) {
	            	mDataManger.SetTcpServerCurrent(SEVER_3,true);
	            	CDataManager.SetSocketConnectedStatus(false);

	            	mDataManger.NotifyChangeServer();
	            	finish();
		        }else
	            if (id == R.id.server4 && serverSelect != SEVER_4) {
	            	mDataManger.SetTcpServerCurrent(SEVER_4,true);
	            	CDataManager.SetSocketConnectedStatus(false);
	             
	            	mDataManger.NotifyChangeServer();
	            	finish();
		        }else
	            if (id == R.id.server5 && serverSelect != SEVER_5) {
	            	mDataManger.SetTcpServerCurrent(SEVER_5,true);
	            	CDataManager.SetSocketConnectedStatus(false);

	            	mDataManger.NotifyChangeServer();
	            	finish();
		        }else
	            if (id == R.id.server6 && serverSelect != SEVER_6) {
	            	mDataManger.SetTcpServerCurrent(SEVER_6,true);
	            	CDataManager.SetSocketConnectedStatus(false);

	            	mDataManger.NotifyChangeServer();
	            	finish();
		        }else
	            if (id == R.id.server_back_button) {
            		finish();
	            }

	        }
		};

		// Slots are filled from fixed view ids in SEVER order, so array index i shows server i
		// from the data manager.
		severButton = new Button[SERVER_MAX];
		
		severButton[SEVER_1] = (Button)findViewById(R.id.server1);
		severButton[SEVER_2] = (Button)findViewById(R.id.server2);
		severButton[SEVER_3] = (Button)findViewById(R.id.server3);
		severButton[SEVER_4] = (Button)findViewById(R.id.server4);
		severButton[SEVER_5] = (Button)findViewById(R.id.server5);
		severButton[SEVER_6] = (Button)findViewById(R.id.server6);

		backButton = (Button) findViewById(R.id.server_back_button);

		for(int i=0;i<severButton.length;++i){
			severButton[i].setTextColor(Color.WHITE);
			severButton[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE);
			severButton[i].setOnTouchListener(touchListener);
			severButton[i].setOnClickListener(clickListener);
			// Every slot starts hidden; the fill loop below shows only the first serverCount.
			severButton[i].setVisibility(View.GONE);
		}
		
		backButton.setOnTouchListener(touchListener);
		backButton.setOnClickListener(clickListener);
    	
    	// Null only when the manager is missing, in which case serverCount is 0 and the loop below
    	// never dereferences it.
    	String targetServerDispName = (mDataManger != null) ? mDataManger.GetTcpServerDispname() : null;

    	
    	// For example, with three servers and the current one at index 1, buttons 0 and 2 get the
    	// normal background, button 1 the pressed one, and serverSelect becomes 1.
    	for(int i = 0; i < serverCount; ++i){
        	String dispName = mDataManger.GetTcpServerDispname(i);
            
        	// If two entries share the current name, both are highlighted and serverSelect keeps
        	// the later index.
        	if(targetServerDispName.equals(dispName)){
        		severButton[i].setBackgroundResource(R.drawable.btn_long_01);

        		serverSelect = i;
        	}
        	else{
        		severButton[i].setBackgroundResource(R.drawable.btn_long_00);
        	}
        	
        	severButton[i].setVisibility(View.VISIBLE);
        	
        	severButton[i].setText(dispName);
    	}

    	// With no servers, all six buttons stay hidden and only this message and the back button
    	// show.
    	if(serverCount <= 0){
			final TextView tv = (TextView)findViewById(R.id.noservermessage);
			tv.setText(R.string.button_noservermessage);
			tv.setTextColor(Color.WHITE);
			tv.setVisibility(View.VISIBLE);
			
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    	}


    }

}
