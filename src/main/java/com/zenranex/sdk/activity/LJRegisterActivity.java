/*
 * Drives phone-number sign-up: the user enters a mobile number, requests a verification code,
 * types that code and a password, and keeps the agreement ticked. register() validates the input
 * locally and sends a RegisterRequestTask. onHttpRequestResult tells the replies apart by type.
 * After a successful registration it logs in straight away with the same mobile and hashed
 * password, so one progress dialog covers both requests, and the mobile and password fields are
 * kept between register() and that handler for this reason. Every tap goes through one listener
 * that switches on the view ids assigned in initView.
 */
package com.zenranex.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJButtonCountTimer;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.LJReqMsg;
import com.zenranex.sdk.server.LoginReq;
import com.zenranex.sdk.server.LoginRequestTask;
import com.zenranex.sdk.server.LoginRsp;
import com.zenranex.sdk.server.RegVerifyCodeRequestTask;
import com.zenranex.sdk.server.RegVerifyCodeRsq;
import com.zenranex.sdk.server.RegisterReq;
import com.zenranex.sdk.server.RegisterRequestTask;
import com.zenranex.sdk.server.RegisterRsp;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.MD5;
import com.zenranex.sdk.util.ProgressUtils;

public class LJRegisterActivity extends LJBaseActivity implements HttpRequestResultListener {

	private EditText mEditTextMobile;
	private EditText mEditTextCode;
	private EditText mEditTextPassWord;
	private Button mButtonRegister;
	private TextView mTextViewCommunity;
	private TextView mUNameReg;
	private Button mButtonGetCode;
	private ImageView mImageViewCheck;
	private RelativeLayout mLayoutCheck;
	private TextView pwdTextView;
	private String code;
	private String mobile;
	private String password;
	private LJButtonCountTimer timer;
	/**
	 * Mirrors the agreement tick image: starts true (ticked), the check layout toggles it, and
	 * register() refuses to send while it is false.
	 */
	private boolean isCheck = true;
	/**
	 * True means the password field currently uses the visible-password input type, which is what
	 * initView sets at start.
	 */
	private boolean isShowPW = true;
	
	/**
	 * GetVerifyCode sets this when it rejects the number, so the changeButtonState call that
	 * follows it skips the countdown.
	 */
	private boolean flag = false;
	
	//账号已存在
	private static final int ERROR_ACCOUNT_NO_EXISTS = 5;
	/**
	 * Reply codes compared in both the registration and the login branches of onHttpRequestResult;
	 * the other codes there are written inline.
	 */
	private static final int ERROR_PASSWORD_ERROR = 6;
	private static final int ERROR_SIGN_ERROR = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_register", "layout"));
		initView();
	}

	@SuppressLint("NewApi")
	private void initView(){
		initBarTitle();
		mEditTextMobile = (EditText)AF.$(getResID("lj_et_mobile","id"), mAct);
		mEditTextCode =(EditText) AF.$(getResID("lj_et_code","id"), mAct);
		mEditTextPassWord = (EditText)AF.$(getResID("lj_et_passward","id"), mAct);
		// The field starts in visible mode, which matches isShowPW = true.
		mEditTextPassWord.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		mButtonRegister = (Button)AF.$(getResID("lj_register_complete","id"),mAct);
		mButtonGetCode = (Button)AF.$(getResID("lj_btn_getcode","id"),mAct);
		mImageViewCheck = (ImageView)AF.$(getResID("lj_imageview_check","id"),mAct);
		mLayoutCheck = (RelativeLayout)AF.$(getResID("lj_layout_check","id"), mAct);
		pwdTextView = (TextView)AF.$(getResID("lj_isshow_pwd","id"), mAct);
		mTextViewCommunity = (TextView)		AF.$(getResID("lj_zenranex_community","id"), mAct);
		mUNameReg =(TextView) AF.$(getResID("lj_uname_reg","id"), mAct);
		mUNameReg.setText(Html.fromHtml("<u>用户名注册</u>"));
		// Each clickable view gets a fixed LJConstant id so the single listener below can route
		// clicks with getId().
		mBarLeftBtn.setId(LJConstant.LJVIEWID_01);
		mBarLeftBtn.setOnClickListener(listener);
		mBarCenterTV.setText("手机注册");
		mButtonRegister.setId(LJConstant.LJVIEWID_02);
		mButtonRegister.setOnClickListener(listener);
		mLayoutCheck.setId(LJConstant.LJVIEWID_03);
		mLayoutCheck.setOnClickListener(listener);
		mTextViewCommunity.setId(LJConstant.LJVIEWID_04);
		mTextViewCommunity.setOnClickListener(listener);
		mButtonGetCode.setId(LJConstant.LJVIEWID_05);
		mButtonGetCode.setOnClickListener(listener);
		pwdTextView.setId(LJConstant.LJVIEWID_06);
		pwdTextView.setOnClickListener(listener);
		mUNameReg.setId(LJConstant.LJVIEWID_07);
		mUNameReg.setOnClickListener(listener);
	}
	

	/**
	 * 改变发送验证码按钮时间
	 */
	private void changeButtonState() {
		// Reads the flag that GetVerifyCode has just set. The timer gets 60*1000 = 60000 and 1000
		// and the button, and each call replaces the timer field with a new one.
		if(!flag){
			  timer = new LJButtonCountTimer(mAct, 60*1000, 1000, mButtonGetCode);
			  timer.start();
		}
	}

	View.OnClickListener listener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case LJConstant.LJVIEWID_01://返回
				// The bar's back button returns to LJCheckLoginActivity and finishes this screen,
				// because onKeyDown swallows the hardware back key.
				mAct.startActivity(new Intent(mAct, LJCheckLoginActivity.class));
				mAct.finish();
			    break;
			case LJConstant.LJVIEWID_02://完成
				register();
				break;
			case LJConstant.LJVIEWID_03:
				// Toggles the tick image and isCheck together, so the image always shows the state
				// that register() checks.
				if(isCheck){
					mImageViewCheck.setVisibility(View.INVISIBLE);
					isCheck= false;
				}else{
					mImageViewCheck.setVisibility(View.VISIBLE);
					isCheck = true;
				}
				break;
			case LJConstant.LJVIEWID_04://社区
				AF.normalJump(mAct, LJCommunityActivity.class);
				break;
			case LJConstant.LJVIEWID_05://获取验证码
			  // The order matters: GetVerifyCode must set flag before changeButtonState reads it.
			  GetVerifyCode();
			  changeButtonState();
				break;
			case LJConstant.LJVIEWID_06:// 显示密码
                if(isShowPW){
                  pwdTextView.setBackgroundResource(getResID("lj_hide_pwd", "drawable"));
                  mEditTextPassWord.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD  
                        | InputType.TYPE_CLASS_TEXT);
                  // After the input type changes, the cursor is put back at the end of the
                  // existing text.
                  Selection.setSelection(mEditTextPassWord.getText(), mEditTextPassWord.getText().length());
                  isShowPW = false;
                }else{
                    pwdTextView.setBackgroundResource(getResID("lj_show_pwd", "drawable"));
                    mEditTextPassWord.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Selection.setSelection(mEditTextPassWord.getText(), mEditTextPassWord.getText().length());
                    isShowPW = true;
                }
                break;
			case LJConstant.LJVIEWID_07: //用户名注册
				// Switches to username registration and closes this screen.
				mAct.startActivity(new Intent(mAct, LJUNameRegAcivvity.class));
				mAct.finish();
				break;
			default:
				break;
			}
		}
	};
	


	/**
	 * 获取验证码
	 */
	private void GetVerifyCode() {
		String phone = mEditTextMobile.getText().toString();
		// An invalid number shows a toast and sets flag, and no request is sent.
		if(!AF.isMobile(phone)){
			AF.toast("请输入常用手机号", mAct);
			flag = true;
		}else{
			flag= false;
			RegVerifyCodeRequestTask task = new RegVerifyCodeRequestTask(this);
			task.execute(phone);
		}
	}
	
	private void register(){
		mobile = mEditTextMobile.getText().toString();
		code = mEditTextCode.getText().toString();
		password = mEditTextPassWord.getText().toString();

		// The checks run in order and only the first failure is shown. A code of "12a456" fails
		// isNumber and "12345" fails the length rule. The password must be 6 to 16 characters
		// inclusive.
		if(!AF.isMobile(mobile)){
			AF.toast("请输入常用手机号", this);
		}else if(!AF.isNumber(code)||code.length()!=6){
			AF.toast("验证码错误", mAct);
		}else if(password.length()<6||password.length()>16){
			AF.toast("密码限6-16位字符", this);
		}else if(!isCheck){
			AF.toast("请同意《示例服务协议》", mAct);
		} else {
			// The password is sent as an MD5 hash, the mobile as the user id and the typed code as
			// randomnum. The mobile and password fields stay set for the login that follows a
			// success.
			RegisterReq req = new RegisterReq();
			req.Passwd = MD5.getMD5(password);
			req.UserId = mobile;
			req.randomnum = code;
			RegisterRequestTask task = new RegisterRequestTask(this);
			task.execute(req);
			// The dialog stays open until a failed registration reply or the login reply dismisses
			// it.
			showProgressDialog();
		}	
	}


	@Override
	public void onHttpRequestResult(Object obj) {
		if (obj instanceof RegisterRsp) {
			RegisterRsp rsq = (RegisterRsp) obj;
			// Code 1 means the account was created. It logs in at once with the stored mobile and
			// the password hashed again, and leaves the progress dialog showing.
			if(rsq.code == 1){
				login(mobile, MD5.getMD5(password));
			}else{
				dismissProgressDialog();
				if (rsq.code == ERROR_ACCOUNT_NO_EXISTS) {
					AF.toast("账号已存在", this);
				}else if(rsq.code==ERROR_PASSWORD_ERROR){
					AF.toast("密码错误", this);
				}else if(rsq.code ==ERROR_SIGN_ERROR){
					AF.toast("签名错误", this);
				} else if(rsq.code == 2){
					AF.toast("Appid不存在", this);
				}else if(rsq.code ==8){
					AF.toast("手机号已注册", this);
				}else if(rsq.code ==9){
					AF.toast("验证码不正确", this);
				}else if(rsq.code ==10){
					AF.toast("验证码已过期", this);
				} else{
				     AF.toast("注册失败，错误代码:"+rsq.code, this);
				}
			}
		} else if(obj instanceof RegVerifyCodeRsq){
			// Codes in this branch mean other things than in the registration branch; for example,
			// 8 here means requests are too frequent. No dialog is dismissed because none was
			// shown for the code request, and the countdown is already running whatever the reply.
			RegVerifyCodeRsq rsq = (RegVerifyCodeRsq) obj;
			if(rsq.code == 1){
				AF.toast("验证码获取成功", mAct);
			}else if(rsq.code == 5){
				AF.toast("手机号已被注册", this);
			}else if(rsq.code == 4){
				AF.toast("消息版本不匹配", this);
			}else if(rsq.code == ERROR_SIGN_ERROR){
				AF.toast("签名错误", this);
			}else if(rsq.code == 2){
				AF.toast("Appid不存在", this);
			}else if(rsq.code == 8){
				AF.toast("验证码获取频繁", this);
			}else if(rsq.code == 9){
				ProgressUtils.alertDialog(mAct, "提醒", "验证码获取失败，每日最多获取10条验证码");
			}else{
				AF.toast("获取验证码失败", this);
			}
		}else if (obj instanceof LoginRsp) {
			// Closes the dialog opened in register(), on login success or failure.
			dismissProgressDialog();
			LoginRsp rsq = (LoginRsp) obj;
			if(rsq.code == 1){
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
				// The nickname goes through AF.baseDecode before it is stored.
				updateUserInfo(rsq.accountName, rsq.token, rsq.isBind,rsq.uid,rsq.userType , AF.baseDecode(rsq.nickname), rsq.mobile, rsq.isbindemail, rsq.email);
				// The per-user message file is named after the uid; for example, uid 1024 gives
				// "1024.cfg".
				GlobalData.getInstance().setMessageFileName(rsq.uid+".cfg");
				LJReqMsg ljReqMsg = new LJReqMsg(mAct);
				ljReqMsg.doReq(rsq.token, "1");
				LJState.getInstance().setState(3);
				// parseInt throws NumberFormatException unless userType is a decimal integer
				// string.
				LJState.getInstance().setUtype(Integer.parseInt(rsq.userType));
				// Reports the finished login with code 1, then closes this screen.
				LJCallbackListener.finishLoginProcess(rsq.code);
				mAct.finish();
			}else if(rsq.code == ERROR_ACCOUNT_NO_EXISTS){
				Toast.makeText(this, "账户不存在", Toast.LENGTH_SHORT).show();
			}else if(rsq.code == ERROR_PASSWORD_ERROR){
				Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
			}else if(rsq.code == ERROR_SIGN_ERROR){
				Toast.makeText(this, "签名错误", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
			}			
		}
		
	}
	
	
	
	/**
	 * Expects an already MD5-hashed password, which is what onHttpRequestResult passes. It adds
	 * device info from AF.phoneInfo, and the reply comes back to onHttpRequestResult as a
	 * LoginRsp.
	 */
	public void login(String accountname,String password){
		LoginReq req = new LoginReq();
		req.UserId = accountname;
		req.Passwd = password;
		req.DeviceInfo = AF.phoneInfo(mAct);
		LoginRequestTask task = new LoginRequestTask(this);
		task.execute(req);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so the screen is left only through the bar buttons, the
		// username-registration link or a successful login.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
