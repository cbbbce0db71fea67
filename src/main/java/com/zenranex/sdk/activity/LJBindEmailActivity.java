/*
 * Notice shown after email binding. It titles the bar and shows the "email" intent extra with a
 * prefix. Its bind-option button opens a fixed passport address in a browser and then closes the
 * screen; the left bar button simply closes it.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 邮箱绑定后显示提示界面
 *
 */
public class LJBindEmailActivity extends LJBaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_bindemail", "layout"));
		initUI();
	}
	
	public void initUI(){
		//初始化自定义titlebar
		initBarTitle();
		//title明
		mBarCenterTV.setText("账户绑定");
		//左上角返回
		mBarLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	finish();
            }
        });

		((TextView)findViewById(getResID("lj_email", "id"))).setText("示例通行证:"+getIntent().getStringExtra("email"));
		// startActivity throws ActivityNotFoundException if no app can view the address, and in
		// that case finish is not reached.
		findViewById(getResID("lj_binding_option", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.setAction(Intent.ACTION_VIEW);
					mIntent.setData(Uri.parse("http://testpassport.example"));
					startActivity(mIntent);
				
				finish();
			}
		});
	}
}
