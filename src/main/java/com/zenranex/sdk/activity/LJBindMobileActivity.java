/*
 * Binds a phone number to the signed-in account in two steps: the user requests a verification
 * code for the number, then submits the number with that code. Both requests run as tasks that
 * report back to this activity's onHttpRequestResult, which tells the two replies apart by their
 * type. A successful bind updates the user collection file and the stored user data, then closes
 * the screen. GetVerifyCode sets flag while it validates, and changeButtonState reads flag
 * afterwards to decide whether the 60-second resend countdown starts.
 */
package com.zenranex.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranex.sdk.common.LJButtonCountTimer;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJUserCollection;
import com.zenranex.sdk.server.BindReq;
import com.zenranex.sdk.server.BindRequestTask;
import com.zenranex.sdk.server.BindRsp;
import com.zenranex.sdk.server.BindVerifyCodeReq;
import com.zenranex.sdk.server.BindVerifyCodeRequestTask;
import com.zenranex.sdk.server.BindVerifyCodeRsp;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.ProgressUtils;

/**
 *	绑定手机
 */
public class LJBindMobileActivity extends LJBaseActivity implements HttpRequestResultListener{
	
	private TextView tvAccountName;		// 账户名
	private EditText etMobile;			// 手机号输入栏
	private EditText etCode;			// 验证码输入栏
	private Button mGetCode;			// 获取验证
	private Button mBind;				// 绑定手机
	
	/**
	 * Set by GetVerifyCode to true when the entered number failed validation, which stops
	 * changeButtonState from starting the countdown.
	 */
	private boolean flag = false;
	/**
	 * Loaded from file in onStart and written back after a successful bind, with its entry found
	 * by the lj_accountname user data.
	 */
	private LJUserCollection ljUserCollection = new LJUserCollection();
	private LJButtonCountTimer timer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_bind_mobile", "layout"));
		initView();
	}

	private void initView() {
		initTopTitle();
		initTopListener();
		leftView.setText("绑定手机");
		
		tvAccountName = (TextView) AF.$(getResID("lj_accountname", "id"), mAct);
		etMobile = (EditText) AF.$(getResID("lj_phone_number", "id"), mAct);
		etCode = (EditText) AF.$(getResID("lj_et_code", "id"), mAct);
		mGetCode = (Button) AF.$(getResID("lj_btn_getcode", "id"), mAct);
		mBind = (Button) AF.$(getResID("lj_binding_option", "id"), mAct);
		// Fixed ids replace the layout ids so clickListener can switch on LJVIEWID_01 and LJVIEWID_02. Keep
		// these values in step with the cases there.
		mGetCode.setId(LJConstant.LJVIEWID_01);
		mBind.setId(LJConstant.LJVIEWID_02);
		mGetCode.setOnClickListener(clickListener);
		mBind.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloaded on each start, before any bind result can save it back to file.
		ljUserCollection.initFromFile(mAct);
		tvAccountName.setText(getUserData("lj_accountname"));
	}
	
	/*
	 * 验证码按钮倒计时
	 */
	private void changeButtonState(){
		// 60000 ms in total with 1000 ms ticks gives a 60-second countdown on the code button. It
		// is skipped when the last validation failed, so a bad number leaves the button usable.
		if (!flag) {
			timer = new LJButtonCountTimer(mAct,60000,1000,mGetCode);
			timer.start();
		}
	}
	
	// 获取验证码 
	private void GetVerifyCode() {
		String mobile = etMobile.getText().toString();
		// Empty and malformed numbers show the same prompt, and both set flag so that no countdown
		// starts.
		if(TextUtils.isEmpty(mobile)){
			AF.toast("请输入常用手机号", mAct);
			flag = true;
		}else if(!AF.isMobile(mobile)){
			AF.toast("请输入常用手机号", mAct);
			flag = true;
		}else{
			// A valid number clears flag so the countdown will start, and sends the code request,
			// whose reply comes back to this activity.
			flag = false;
			BindVerifyCodeReq req = new BindVerifyCodeReq();
			req.token = getUserData("lj_token");
			req.bind = mobile;
			BindVerifyCodeRequestTask task = new BindVerifyCodeRequestTask(this);
			task.execute(req);
		}
	}
	
	/*
	 * 绑定手机
	 */
	private void bindMobile() {
		String mobile = etMobile.getText().toString();
		String randomnum = etCode.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			AF.toast("请输入常用手机号", mAct);
		}else if(!AF.isMobile(mobile) && !AF.isEmail(mobile)){
			AF.toast("手机号码或者邮箱有误", mAct);
		}else if(TextUtils.isEmpty(randomnum) || randomnum.length() != 6){
			AF.toast("验证码格式错误", mAct);
		}else{
			BindReq req = new BindReq();
			req.token = getUserData("lj_token");
			req.MobileNo = mobile;
			req.randomnum = randomnum;
			BindRequestTask task = new BindRequestTask(this);
			task.execute(req);
			
			// This dialog is closed at the start of onHttpRequestResult.
			showProgressDialog();
		}
	}
	
	@Override
	public void onHttpRequestResult(Object result) {
		// Runs for both reply types, whether or not a dialog was shown.
		dismissProgressDialog();
		// 绑定手机结果
		if (result instanceof BindRsp) {
			BindRsp rsp = (BindRsp) result;
			if (rsp.code == 1) {
				// 修改本地保存的绑定状态
				ljUserCollection.updateUserBindById(getUserData("lj_accountname"), true);
				ljUserCollection.updateUserMobileById(getUserData("lj_accountname"), etMobile.getText().toString());
				ljUserCollection.saveToFile(mAct);
				setUserData("lj_isbind", "1");
				setUserData("lj_mobile", etMobile.getText().toString());
				updateUserData();
				AF.toast("绑定成功", mAct);
				mAct.finish();
			} else if (rsp.code == 5) {
				AF.toast("token不存在", mAct);
			} else if (rsp.code == 6) {
				AF.toast("token过期", mAct);
			}else if (rsp.code == 8) {
				AF.toast("手机号码错误", mAct);
			}else if (rsp.code == 9) {
				AF.toast("验证码不存在", mAct);
			}else if (rsp.code == 10) {
				AF.toast("验证码过期", mAct);
			} else {
				AF.toast("绑定失败", mAct);
			}
		}else{
			// 获取验证码结果
			BindVerifyCodeRsp rsp = (BindVerifyCodeRsp) result;
			if (rsp.code == 1) {
				AF.toast("验证码获取成功", mAct);
			} else if (rsp.code == 2) {
				AF.toast("Appid不存在", mAct);
			} else if (rsp.code == 3) {
				AF.toast("签名错误", mAct);
			} else if (rsp.code == 4) {
				AF.toast("消息版本不匹配", mAct);
			} else if (rsp.code == 5) {
				AF.toast("token不存在", mAct);
			} else if (rsp.code == 6) {
				AF.toast("token过期", mAct);
			}else if (rsp.code == 7) {
				AF.toast("账号已绑定", mAct);
			}else if (rsp.code == 8) {
				AF.toast("绑定数据与数据库不一致", mAct);
			}else if (rsp.code == 11) {
				AF.toast("手机号码已被绑定", mAct);
			}else if (rsp.code == 12) {
				AF.toast("验证码获取频繁", mAct);
			}else if (rsp.code == 13) {
				ProgressUtils.alertDialog(mAct, "提醒", "验证码获取失败，每日最多获取10条验证码");
			} else {
				AF.toast("获取验证码失败，错误代码:"+rsp.code, mAct);
			}
		}
	}
	
	View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
    	public void onClick(View v) {
    		// These ids were assigned from the LJVIEWID constants in initView.
    		switch (v.getId()) {
			// 手机验证
			case LJConstant.LJVIEWID_01:
				// The order matters: GetVerifyCode sets flag, and changeButtonState then reads it.
				GetVerifyCode();
				changeButtonState();
				break;
			// 绑定手机
			case LJConstant.LJVIEWID_02:
				bindMobile();
				break;
			}
    	}
    };
}
