/*
 * Resets the password of the current account with a verification code sent to the number stored
 * under lj_mobile; the account name is read from lj_accountname. getVerifyCode requests the code
 * and changeButtonState starts a countdown on the button. resetPwd checks the code and the new
 * password and sends a FindRequestTask. Both replies come back through onHttpRequestResult, which
 * tells them apart by type: a BaseRsq is taken as the code reply and anything else is parsed as
 * the reset reply. After a successful reset and confirmation, the app relaunches itself.
 */
package com.zenranex.sdk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranex.sdk.Locojoyplatform;
import com.zenranex.sdk.common.LJButtonCountTimer;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.server.BaseRsq;
import com.zenranex.sdk.server.FindPassReq;
import com.zenranex.sdk.server.FindRequestTask;
import com.zenranex.sdk.server.FindVerifyCodeReq;
import com.zenranex.sdk.server.FindVerifyCodeRequestTask;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.MD5;
import com.zenranex.sdk.util.ProgressUtils;

/**
 * 重置密码
 */
public class LJResetPasswordActivity extends LJBaseActivity implements HttpRequestResultListener {

	private Button mBtnGetCode;
	private Button mBtnResetPwd;
	private TextView tvAccountName;
	private TextView tvBindLabel;
	private EditText mCode;
	private EditText mPwd;
	/**
	 * getVerifyCode clears this before changeButtonState reads it, so on this screen the countdown
	 * starts on every tap.
	 */
	private boolean flag = false;
	private LJButtonCountTimer timer=null;
	private TextView pwdTextView;
	/**
	 * True means visible-password mode, which matches the input type set in initView.
	 */
	private boolean isShowPW = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_update_pwd", "layout"));
		initView();
	}
	
	public void initView(){
		initTopTitle();
		initTopListener();
		leftView.setText("修改密码");
		tvAccountName = (TextView) AF.$(getResID("lj_accountname", "id"), mAct);
		tvBindLabel =(TextView) AF.$(getResID("lj_bind_label", "id"), mAct) ;
		mBtnGetCode = (Button) AF.$(getResID("lj_btn_getcode", "id"), mAct);
		mBtnResetPwd=  (Button) AF.$(getResID("lj_binding_option", "id"), mAct);
		mCode = (EditText) AF.$(getResID("lj_code", "id"), mAct);
		mPwd = (EditText) AF.$(getResID("lj_et_passward", "id"), mAct);
		mPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		pwdTextView = (TextView)AF.$(getResID("lj_isshow_pwd","id"), mAct);

		tvAccountName.setText(getUserData("lj_accountname"));
		String mobile = getUserData("lj_mobile");
		// Only an 11-character number is masked, keeping the first three characters and those from
		// index 7 on: "13812345678" shows "138****5678". Any other length leaves the label text
		// from the layout.
		if(mobile.length() == 11){
			tvBindLabel.setText("已绑定手机号" + mobile.substring(0, 3)
					+ "****" + mobile.substring(7));
		}
		
		mBtnGetCode.setId(LJConstant.LJVIEWID_01);
		mBtnResetPwd.setId(LJConstant.LJVIEWID_02);
		pwdTextView.setId(LJConstant.LJVIEWID_03);
		mBtnGetCode.setOnClickListener(onClickListener);
		mBtnResetPwd.setOnClickListener(onClickListener);
		pwdTextView.setOnClickListener(onClickListener);

	}
	
	private void changeButtonState() {
		if(!flag){
			  timer = new LJButtonCountTimer(mAct, 60*1000, 1000, mBtnGetCode);
			  timer.start();
	    }
		
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case LJConstant.LJVIEWID_01://获取验证码
				// The countdown starts when the button is tapped and does not depend on the reply.
				getVerifyCode();
				changeButtonState();
				break;
			case LJConstant.LJVIEWID_02://重置密码
				resetPwd();
				break;
			case LJConstant.LJVIEWID_03://显示密码
				if(isShowPW){
                  pwdTextView.setBackgroundResource(getResID("lj_hide_pwd", "drawable"));
	                  mPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD  
	                        | InputType.TYPE_CLASS_TEXT);
	                  // The cursor is moved to the end of the text after each input-type switch.
	                  Selection.setSelection(mPwd.getText(), mPwd.getText().length());
	                  isShowPW = false;
	                }else{
	                    pwdTextView.setBackgroundResource(getResID("lj_show_pwd", "drawable"));
	                    mPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	                    Selection.setSelection(mPwd.getText(), mPwd.getText().length());
	                    isShowPW = true;
	                }
				break;
			default:
				break;
			}
		}
	};
	
	
	//获取验证码
	private void getVerifyCode(){
		flag = false;
		FindVerifyCodeReq req= new FindVerifyCodeReq();
		// The account and the bound number come from stored user data, not from the input fields.
		req.accountname =getUserData("lj_accountname");
		req.bind = getUserData("lj_mobile");
		FindVerifyCodeRequestTask task = new FindVerifyCodeRequestTask(this);
		task.execute(req);
	}
	//重置密码
  private void resetPwd(){
		String code = mCode.getText().toString();
		String password = mPwd.getText().toString();
		// The code is checked only for length (exactly 6). The password must be 6 to 16
		// characters: "abcde" is rejected and "abcdef" is accepted.
		if(code.length()!=6){
			AF.toast("验证码格式错误", mAct);
		}else if (password.length()<6||password.length()>16) {
			AF.toast("密码只能是6-16位的字符", mAct);
		}else{
			FindPassReq req = new FindPassReq();
			req.accountname=getUserData("lj_accountname");
			req.bind =getUserData("lj_mobile");
			req.randomnum = code;
			// The new password is sent as an MD5 hash, the same as at registration.
			req.newpassword = MD5.getMD5(password);
			FindRequestTask task = new FindRequestTask(this);
			task.execute(req);
			showProgressDialog();
		}

	}
	
	@Override
	public void onHttpRequestResult(Object result) {
		BaseRsq rsq;
		// Runs for both replies, though only resetPwd showed a dialog.
		dismissProgressDialog();
		// The reply's type decides the branch: a BaseRsq instance is treated as the
		// verification-code reply.
		if(result instanceof BaseRsq){//验证码获取返回结果
			rsq= (BaseRsq) result;
			if (rsq.code==1) {
				AF.toast("获取验证码成功", mAct);
			}else {
				if (rsq.code == 5) {//accountName不存在
					AF.toast("账户名不存在", mAct);
				} else if (rsq.code == 6) {
					AF.toast("账户名未绑定", mAct);
				} else if (rsq.code == 7) {
					AF.toast("提交的绑定号码与数据库中的不一致", mAct);
				} else if (rsq.code ==9) {
					AF.toast("验证码获取频繁", mAct);
				} else if (rsq.code == 11) {
					ProgressUtils.alertDialog(mAct, "提醒", "验证码获取失败，每日最多获取10条验证码");
				} else {
					AF.toast("错误代码:" + rsq.code, mAct);
				}
			}
		}else{//重置密码返回结果
			// Any other result is parsed from its toString() into a new BaseRsq. Its codes differ
			// from the code-request ones; for example, 5 means the code does not exist here but
			// the account does not exist there.
			rsq = new BaseRsq();
			rsq.parse(result.toString());
			if (rsq.code==1) {
				ProgressUtils.alertDialog(this, "提醒", "密码修改成功,请重新登录账号", new DialogInterface.OnClickListener() {
					

					@Override
					public void onClick(DialogInterface dialog, int which) {
					    // On confirm it recycles the platform and restarts the app's launch intent
					    // with CLEAR_TOP. startActivity must come before killProcess, because
					    // nothing in this process runs after the kill.
					    Locojoyplatform.getInstance().recycle();
						Intent mIntent = mAct
								.getPackageManager()
								.getLaunchIntentForPackage(
										mAct.getPackageName());
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mIntent);
					
						android.os.Process.killProcess(android.os.Process.myPid());
						
					}
				});
			}else{
				if (rsq.code ==5) {
					AF.toast("验证码不存在", mAct);
				}else if(rsq.code ==6){
					AF.toast("验证码过期", mAct);
				}else if(rsq.code ==7){
					AF.toast("账号不存在", mAct);
				}else if(rsq.code ==8){
					AF.toast("账号未绑定", mAct);
				}else{
					AF.toast("密码修改失败", mAct);
				}
			}
		}
		
	}
	
}
