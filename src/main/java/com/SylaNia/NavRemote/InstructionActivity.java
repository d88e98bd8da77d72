/*
 * Shows the instruction screen, sizes its button bar and OK button from the display size, and
 * closes the screen when OK is tapped.
 */
package com.SylaNia.NavRemote;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

public class InstructionActivity extends BaseActivity
{
	private Button okButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction);
		
		int width = getResources().getDisplayMetrics().widthPixels;
		int height= getResources().getDisplayMetrics().heightPixels;
		
		
		//------------------------------------
		//Button
		//------------------------------------
		
		int ScreenWidth = Math.max(width, height);
		// The button is an eighth of the longer screen side wide and half that high, so its size
		// is the same in either orientation; on 1920x1080 it is 240 by 120.
		int ButtonWidth = ScreenWidth/8;
		int ButtonHeight = ButtonWidth/2;
		
		RelativeLayout buttonBar = (RelativeLayout)findViewById(R.id.button_bar);
		ViewGroup.LayoutParams layout;
		
		layout = buttonBar.getLayoutParams();
		// The bar takes 18.5% of the current height; a height of 1080 gives 199, since the cast
		// truncates 199.8.
		layout.height = (int) (height * 0.185);
		buttonBar.setLayoutParams(layout);
		
		
		
		//OK button
		okButton = (Button)findViewById(R.id.instruction_OK);
		okButton.setBackgroundResource(R.drawable.btn_base_normal_day);
		layout =okButton.getLayoutParams();
		layout.width = ButtonWidth;
		layout.height = ButtonHeight;
		okButton.setLayoutParams(layout);
		okButton.setTextColor(Color.WHITE);
		okButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Switches between the pressed and normal looks on touch down and up; returning false lets
		// the click listener still receive the tap.
		okButton.setOnTouchListener(new Button.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					okButton.setBackgroundResource(R.drawable.btn_base_push_day);
					okButton.setTextColor(Color.RED);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					okButton.setBackgroundResource(R.drawable.btn_base_normal_day);
					okButton.setTextColor(Color.WHITE);
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	@Override      
	protected void onStop() {
		super.onStop();
	}

}
