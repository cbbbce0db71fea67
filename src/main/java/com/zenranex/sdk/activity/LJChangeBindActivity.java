/*
 * Changes the account's bound phone number in two steps: it requests a code for the new number,
 * then submits the number with that code. Each step builds its own request task with an inline
 * result listener. Its doInBackground builds a JSON payload, joins it to a step URL through
 * groupAccountUrl and sends it as a GET. On success the new number goes into the stored user data
 * and into the inherited user collection, which onStart loads from file, and the screen closes. As
 * in binding, GetVerifyCode sets flag during validation, and changeButtonState then reads it to
 * decide whether the 60-second countdown starts.
 */
package com.zenranex.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranex.sdk.common.LJButtonCountTimer;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.server.BaseRequestTask;
import com.zenranex.sdk.server.BaseRsq;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.HttpUtils;
import com.zenranex.sdk.util.LJLog;
import com.zenranex.sdk.util.ProgressUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LJChangeBindActivity extends LJBaseActivity {
	private TextView accountName;
	private EditText etMobile;
	private EditText etCode;
	private Button mBtnGetCode;
	private Button mBtnVeriy;
	/**
	 * Set to true when the entered number fails validation in GetVerifyCode, which keeps
	 * changeButtonState from starting the countdown.
	 */
	private boolean flag = false;
	private LJButtonCountTimer timer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_change_bind", "layout"));
		initView();
	}

	private void initView() {
		initTopTitle();
		initTopListener();
		leftView.setText("换绑手机");
		
		accountName = (TextView) AF.$(getResID("lj_accountname", "id"), mAct);
		etMobile = (EditText) AF.$(getResID("lj_et_number", "id"), mAct);
		etCode = (EditText) AF.$(getResID("lj_et_code", "id"), mAct);
		mBtnGetCode = (Button) AF.$(getResID("lj_btn_getcode", "id"), mAct);
		mBtnVeriy = (Button) AF.$(getResID("lj_binding_option", "id"), mAct);
		// Fixed ids replace the layout ids so clickListener can switch on LJVIEWID_01 and LJVIEWID_02. Keep
		// these in step with the cases there.
		mBtnGetCode.setId(LJConstant.LJVIEWID_01);
		mBtnVeriy.setId(LJConstant.LJVIEWID_02);
		mBtnGetCode.setOnClickListener(clickListener);
		mBtnVeriy.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The shown name comes from shared preferences, while a successful change finds the
		// collection entry by the lj_accountname user data.
		accountName.setText(getAccountNameForSharedPreferences());
		// Loaded here so that a successful change can update the collection and save it back.
		mUserCollection.initFromFile(mAct);
	}
	
	private void changeButtonState(){
		// 60000 ms with 1000 ms ticks gives a 60-second countdown on the code button, started only
		// after a number has passed validation.
		if (!flag) {
			timer = new LJButtonCountTimer(mAct,60000,1000,mBtnGetCode);
			timer.start();
		}
	}
	
	/*
	 * 验证码获取
	 */
	private void GetVerifyCode() {
		String mobile = etMobile.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			AF.toast("请输入手机号码", mAct);
			flag = true;
		}else if(!AF.isMobile(mobile)){
			AF.toast("您输入的手机号码有误，请重新输入", mAct);
			flag = true;
		}else{
			flag = false;
			GetVeriyCodeTask(mobile);
		}
	}
	
	/*
	 * 校验输入后提交换绑
	 */
	private void bindMobile() {
		String mobile = etMobile.getText().toString();
		String randomnum = etCode.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			AF.toast("请输入您绑定的手机号码", mAct);
		}else if(!AF.isMobile(mobile)){
			AF.toast("您输入的手机号码有误，请重新输入", mAct);
		}else if(TextUtils.isEmpty(randomnum) || randomnum.length() != 6){
			AF.toast("请输入有效的6位验证码", mAct);
		}else{
			VeriyTask(mobile, randomnum);
			
			// The change task's listener closes this dialog when its reply arrives.
			showProgressDialog();
		}
	}
	
	// 请求向新手机号发送验证码
	private void GetVeriyCodeTask(String mobile) {
		BaseRequestTask GetVeriyCodeTask = new BaseRequestTask(
				new HttpRequestResultListener() {

					@Override
					public void onHttpRequestResult(Object result) {
						// The raw reply text is parsed into a BaseRsq, and only its code decides
						// which message is shown.
						BaseRsq rsp = new BaseRsq();
						rsp.parse(result.toString());
						LJLog.log("ZENRANEX", "GetVeriyCodeTask:" + rsp.code, Log.DEBUG);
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
						} else if (rsp.code == 7) {
							AF.toast("手机格式错误", mAct);
						}else if (rsp.code == 8) {
							AF.toast("账号未绑定手机不可以换绑", mAct);
						}else if (rsp.code == 10) {
							AF.toast("手机号已被注册", mAct);
						}else if (rsp.code == 12) {
							AF.toast("验证码获取频繁", mAct);
						}else if (rsp.code == 13) {
							// Code 13 opens a dialog instead of a toast, and any code not listed
							// shows its number.
							ProgressUtils.alertDialog(mAct, "提醒", "验证码获取失败，每日最多获取10条验证码");
						} else {
							AF.toast("获取验证码失败，错误代码:"+rsp.code, mAct);
						}
					}
				}
				) {

			@Override
			protected Object doInBackground(Object... params) {
				String result = "";
				JSONObject obj = new JSONObject();
				try {
					obj.put("version", LJConstant.VersionCode);
					obj.put("method", LJConstant.ChangeBindCode);
					obj.put("token", getUserData("lj_token"));
					obj.put("mobile", params[0]);
					// The JSON text is combined with the step-3 URL by groupAccountUrl and sent as
					// a GET.
					result = HttpUtils.doGet(groupAccountUrl(LJURL.ChangeMobileStep3, obj.toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;
			}
		};

		GetVeriyCodeTask.execute(mobile);
	}

	// 提交验证码进行换绑
	private void VeriyTask(String mobile, String randomnum) {
		BaseRequestTask VeriyTask = new BaseRequestTask(
				new HttpRequestResultListener() {

					@Override
					public void onHttpRequestResult(Object result) {
						
						// The dialog is dismissed first, so the one opened by bindMobile closes
						// whatever code comes back.
						dismissProgressDialog();
						
						BaseRsq rsp = new BaseRsq();
						rsp.parse(result.toString());
						LJLog.log("ZENRANEX", "VeriyTask:" + rsp.code, Log.DEBUG);
						if (rsp.code == 1) {
							AF.toast("换绑成功", mAct);
							// On success the stored user data is updated first, then the
							// collection entry for the account, and the file is saved before the
							// screen finishes.
							setUserData("lj_mobile", etMobile.getText().toString());
							updateUserData();
							mUserCollection.updateUserMobileById(getUserData("lj_accountname"), 
									etMobile.getText().toString());
							mUserCollection.saveToFile(mAct);
							mAct.finish();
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
						} else if (rsp.code == 7) {
							AF.toast("手机格式错误", mAct);
						} else if (rsp.code == 8) {
							AF.toast("账号未绑定手机不可以换绑", mAct);
						}else if (rsp.code == 9) {
							AF.toast("换绑前验证码检测失败", mAct);
						}else if (rsp.code == 10) {
							AF.toast("手机号已被占用", mAct);
						}else if (rsp.code == 11) {
							AF.toast("验证码不正确", mAct);
						}else if (rsp.code == 12) {
							AF.toast("验证码已过期", mAct);
						}else {
							AF.toast("获取验证码失败，错误代码:"+rsp.code, mAct);
						}
					}
				}
				) {

			@Override
			protected Object doInBackground(Object... params) {
				String result = "";
				JSONObject obj = new JSONObject();
				try {
					obj.put("version", LJConstant.VersionCode);
					obj.put("method", LJConstant.ChangeBind);
					obj.put("token", getUserData("lj_token"));
					obj.put("mobile", params[0]);
					obj.put("randomnum", params[1]);
					result = HttpUtils.doGet(groupAccountUrl(LJURL.ChangeMobileStep4,obj.toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;
			}
		};
		
		// The argument order must match params[0] and params[1] in doInBackground.
		VeriyTask.execute(mobile, randomnum);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// These ids were assigned in initView. The code request validates and sets flag before
			// changeButtonState reads it.
			case LJConstant.LJVIEWID_01:
				// 验证码获取
				GetVerifyCode();
				changeButtonState();
				break;
			case LJConstant.LJVIEWID_02:
				// 换绑手机
				bindMobile();
				break;
			}
		}
	};
	
}
