/*
 * Tells the user that an account binding step is missing and routes them to it. The screen is
 * configured from intent extras: "classType" sets the title and "NoBindType" picks the prompt.
 * Type 1 shows the "email" extra, and its button opens a web page through an ACTION_VIEW intent.
 * Any other type shows the stored account name, and its button opens LJBindMobileActivity.
 * getExtras() must be non-null, or these reads throw.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LJNoBindActivity extends LJBaseActivity{

	int noBindType;
	TextView mTextView;
	Button mButton;
	TextView email;
	LinearLayout noBindLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_no_bind","layout"));
		initView();
	}
	
	
	private void initView() {
		initTopTitle();
		initTopListener();
		if(this.getIntent().getExtras().getInt("classType")==1){
			leftView.setText("修改密码");
		}else{
			leftView.setText("绑定手机");
		}
		noBindType=this.getIntent().getExtras().getInt("NoBindType");
		mTextView=findViewById(getResID("lj_nobind_title", "id"));
		mButton=findViewById(getResID("lj_bind", "id"));
		email=findViewById(getResID("lj_email", "id"));
		noBindLayout=findViewById(getResID("lj_nobind_layout", "id"));
		// Both classType branches set identical texts, so only the title set above depends on
		// classType.
		if (noBindType==1) {
			if(this.getIntent().getExtras().getInt("classType")==1){
				mTextView.setText("需验证邮箱后才可绑定手机");
				mButton.setText("现在就去");
			}else{
				mTextView.setText("需验证邮箱后才可绑定手机");
				mButton.setText("现在就去");
			}
			email.setVisibility(View.GONE);
			// This local TextView shadows the mTextView field, and it targets a different view id.
			TextView mTextView=findViewById(getResID("lj_accountname", "id"));
			mTextView.setText(this.getIntent().getStringExtra("email"));
		}else {
			mTextView.setText("请先绑定手机");
			mButton.setText("我要绑定手机");
			email.setVisibility(View.GONE);
			TextView mTextView=findViewById(getResID("lj_accountname", "id"));
			mTextView.setText(getUserData("lj_accountname"));
		}
		
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads noBindType at click time; it was fixed in initView from the intent, so the
				// button's target matches the prompt shown.
				if(noBindType==1){
					Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://testpassport.example"));  
		    		startActivity(mIntent);
		    		finish();
				}else{
					Intent mIntent=new Intent(mAct, LJBindMobileActivity.class);
					mAct.startActivity(mIntent);
					mAct.finish();
				}
			}
		});
			
	}
}
