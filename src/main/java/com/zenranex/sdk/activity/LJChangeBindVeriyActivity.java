/*
 * Runs the verification step before changing an account's bound phone. The screen shows the
 * account name and a masked copy of the stored mobile number, and one button requests an SMS code
 * for that stored number. The other button sends a typed six-character code for checking. Each
 * request runs in a BaseRequestTask that builds a JSON body from the stored token and mobile and
 * calls the account URL. The listener turns the numeric result code into a message. On a
 * successful check it opens LJChangeBindActivity and closes this screen.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class LJChangeBindVeriyActivity extends LJBaseActivity
{
	private TextView tvAccountName;
	private TextView tvBindPhoneLabel;
	private EditText etCode;
	private Button mBtnGetCode;
	private Button mBtnVeriy;
	/**
	 * Only ever assigned false in this class, so every get-code click reaches the timer start in
	 * changeButtonState.
	 */
	private boolean flag = false;
	/**
	 * Replaced by a new countdown on each get-code click; the previous instance is not cancelled
	 * here.
	 */
	private LJButtonCountTimer timer = null;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_change_bind_veriy", "layout"));
		initView();
	}

	private void initView()
	{
		initTopTitle();
		initTopListener();
		leftView.setText("换绑验证");

		tvAccountName = (TextView) AF.$(getResID("lj_accountname", "id"), mAct);
		tvBindPhoneLabel = (TextView) AF.$(getResID("lj_bindphone_label", "id"), mAct);
		etCode = (EditText) AF.$(getResID("lj_et_code", "id"), mAct);
		mBtnGetCode = (Button) AF.$(getResID("lj_btn_getcode", "id"), mAct);
		mBtnVeriy = (Button) AF.$(getResID("lj_binding_option", "id"), mAct);
		// These ids replace the layout ids so that the click switch can match LJVIEWID_01 and LJVIEWID_02.
		// Change both places together.
		mBtnGetCode.setId(LJConstant.LJVIEWID_01);
		mBtnVeriy.setId(LJConstant.LJVIEWID_02);
		mBtnGetCode.setOnClickListener(clickListener);
		mBtnVeriy.setOnClickListener(clickListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		tvAccountName.setText(getUserData("lj_accountname"));
		String mobile = getUserData("lj_mobile");
		// Masking runs only for an 11-character number; for example 13812345678 becomes
		// 138****5678 via substring(0,3) and substring(7). Any other length leaves the label as
		// the layout set it.
		if (mobile.length() == 11)
		{
			tvBindPhoneLabel.setText("已绑定手机号" + mobile.substring(0, 3) + "****" + mobile.substring(7));
		}
	}

	private void changeButtonState()
	{
		if (!flag)
		{

			// 60000 ms in 1000 ms ticks gives the get-code button a 60-step countdown.
			timer = new LJButtonCountTimer(mAct, 60000, 1000, mBtnGetCode);
			timer.start();
		}
	}

	private void GetVerifyCode()
	{
		// Clearing flag here means the changeButtonState call that follows in the click handler
		// always starts the countdown. The countdown starts even though the request has not
		// answered yet.
		flag = false;
		GetVeriyCodeTask();
	}

	private void VerifyCode()
	{
		String randomnum = etCode.getText().toString();
		// Only an input of exactly six characters passes; digits are not checked, and the empty
		// test is already covered by the length test.
		if ("".equals(randomnum) || randomnum.length() != 6)
		{
			AF.toast("请输入有效的6位验证码", mAct);
			return;
		}
		else
		{
			// The task starts before the dialog is shown; the result listener dismisses it.
			VeriyTask(randomnum);
			showProgressDialog();
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case LJConstant.LJVIEWID_01:
					GetVerifyCode();
					changeButtonState();
					break;
				case LJConstant.LJVIEWID_02:
					VerifyCode();
					break;
			}
		}
	};

	private void GetVeriyCodeTask()
	{
		BaseRequestTask GetVeriyCodeTask = new BaseRequestTask(
				new HttpRequestResultListener() {
					public void onHttpRequestResult(Object result)
					{
						BaseRsq rsp = new BaseRsq();
						rsp.parse(result.toString());
						LJLog.log("ZENRANEX", "GetVeriyCodeTask:" + rsp.code,
								Log.DEBUG);
						// Code 11 gets a different message here than in VeriyTask's handler, so
						// the two result tables are endpoint-specific.
						if (rsp.code == 1)
						{
							AF.toast("验证码获取成功", mAct);
						}
						else if (rsp.code == 2)
						{
							AF.toast("Appid不存在", mAct);
						}
						else if (rsp.code == 3)
						{
							AF.toast("签名错误", mAct);
						}
						else if (rsp.code == 4)
						{
							AF.toast("消息版本不匹配", mAct);
						}
						else if (rsp.code == 5)
						{
							AF.toast("token不存在", mAct);
						}
						else if (rsp.code == 6)
						{
							AF.toast("token过期", mAct);
						}
						else if (rsp.code == 7)
						{
							AF.toast("手机格式错误", mAct);
						}
						else if (rsp.code == 8)
						{
							AF.toast("账号未绑定手机",	mAct);
						}
						else if (rsp.code == 9)
						{
							AF.toast("账号绑定手机与输入不一致", mAct);
						}
						else if (rsp.code == 11)
						{
							AF.toast("验证码获取频繁", mAct);
						}
						else if (rsp.code == 12)
						{
							// Code 12 shows a blocking alert dialog instead of a toast.
							ProgressUtils.alertDialog(mAct,"提醒",
									"验证码获取失败，每日最多获取10条验证码");
						}
						else
						{
							// Any code not listed, including 10, falls through to a toast that
							// shows the raw number.
							AF.toast("获取验证码失败，错误代码:" + rsp.code, mAct);
						}
					}
				}) {
			@Override
			protected Object doInBackground(Object... params)
			{
				// If building the JSON throws, no request is made and the empty string reaches the
				// listener.
				String result = "";
				JSONObject obj = new JSONObject();
				try {
					obj.put("version", LJConstant.VersionCode);
					obj.put("method", LJConstant.BindBeforeCode);
					obj.put("token", getUserData("lj_token"));
					obj.put("mobile", getUserData("lj_mobile"));
					// The request body is the serialized JSON, and groupAccountUrl combines it
					// with the step-one URL for a GET.
					result = HttpUtils.doGet(groupAccountUrl(LJURL.ChangeMobileStep1,obj.toString()));

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				return result;
			}

		};
		GetVeriyCodeTask.execute();
	}

	private void VeriyTask(String randomnum)
	{
		BaseRequestTask VeriyTask = new BaseRequestTask(
				new HttpRequestResultListener() {
					public void onHttpRequestResult(Object result)
					{
						// Dismissed before parsing, so the dialog closes for every result code.
						dismissProgressDialog();
						BaseRsq rsp = new BaseRsq();
						rsp.parse(result.toString());
						LJLog.log("ZENRANEX", "VeriyTask:" + rsp.code,
								Log.DEBUG);
						// On success the next activity is started and this one finished, so Back
						// does not return to the verification screen.
						if (rsp.code == 1)
						{
							AF.toast("验证成功", mAct);
							Intent mIntent = new Intent(mAct,	LJChangeBindActivity.class);
							mAct.startActivity(mIntent);
							mAct.finish();
						}
						else if (rsp.code == 2)
						{
							AF.toast("Appid不存在", mAct);
						}
						else if (rsp.code == 3)
						{
							AF.toast("签名错误", mAct);
						}
						else if (rsp.code == 4)
						{
							AF.toast("消息版本不匹配", mAct);
						}
						else if (rsp.code == 5)
						{
							AF.toast("token不存在", mAct);
						}
						else if (rsp.code == 6)
						{
							AF.toast("token过期", mAct);
						}
						else if (rsp.code == 7)
						{
							AF.toast("手机格式错误", mAct);
						}
						else if (rsp.code == 8)
						{
							AF.toast("账号未绑定手机",	mAct);
						}
						else if (rsp.code == 9)
						{
							AF.toast("账号绑定手机与输入不一致", mAct);
						}
						else if (rsp.code == 10)
						{
							AF.toast("验证码不正确", mAct);
						}
						else if (rsp.code == 11)
						{
							AF.toast("验证码已过期", mAct);
						}
						else
						{
							AF.toast("获取验证码失败，错误代码:" + rsp.code, mAct);
						}
					}
				}) {
			@Override
			protected Object doInBackground(Object... params)
			{
				String result = "";
				JSONObject obj = new JSONObject();
				try {
					obj.put("version", LJConstant.VersionCode);
					obj.put("method", LJConstant.ChangeBindBeforeVeriy);
					obj.put("token", getUserData("lj_token"));
					obj.put("mobile", getUserData("lj_mobile"));
					// The code arrives through execute(randomnum) as params[0], not from etCode,
					// so the background thread never reads the view.
					obj.put("randomnum", params[0]);
					result = HttpUtils.doGet(groupAccountUrl(LJURL.ChangeMobileStep2,obj.toString()));

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				return result;
			}
		};
		// This task's listener has no code-12 branch, so a 12 from this endpoint falls to the
		// generic error toast.
		VeriyTask.execute(randomnum);
	}
}
