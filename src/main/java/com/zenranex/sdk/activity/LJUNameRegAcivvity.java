/*
 * Registration by user name with automatic login. The form is checked locally, then a
 * RegisterRequestTask is sent with the MD5 of the password. On success, a LoginRequestTask goes
 * out with the same credentials. onHttpRequestResult tells the two responses apart by type. One
 * progress dialog stays open across both requests and closes on a failed registration or on any
 * login response. The hardware back key is swallowed, so leaving goes through the bar button.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.LoginReq;
import com.zenranex.sdk.server.LoginRequestTask;
import com.zenranex.sdk.server.LoginRsp;
import com.zenranex.sdk.server.RegisterReq;
import com.zenranex.sdk.server.RegisterRequestTask;
import com.zenranex.sdk.server.RegisterRsp;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.MD5;
import com.zenranex.sdk.util.StringUtils;

/**
 * 用户名注册，注册成功后自动登录
 */
public class LJUNameRegAcivvity extends LJBaseActivity implements HttpRequestResultListener {

	private EditText mEtUsername;
	private EditText mEtPassword;
	/**
	 * The values last submitted, kept so the automatic login after registration sends the same
	 * credentials.
	 */
	private String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_uname_reg", "layout"));
		initBarTitle();
		mBarCenterTV.setText("用户名注册");
		mEtUsername = (EditText) AF.$(getResID("lj_et_username", "id"), mAct);
		mEtPassword = (EditText) AF.$(getResID("lj_et_passward", "id"), mAct);
		// Both clickable views get fixed ids so the shared listener can switch on them.
		mBarLeftBtn.setId(LJConstant.LJVIEWID_01);
		mBarLeftBtn.setOnClickListener(listener);
		View complete = AF.$(getResID("lj_register_complete", "id"), mAct);
		complete.setId(LJConstant.LJVIEWID_02);
		complete.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case LJConstant.LJVIEWID_01:// 返回
				// Returning goes back to LJCheckLoginActivity and closes this screen.
				startActivity(new Intent(mAct, LJCheckLoginActivity.class));
				mAct.finish();
				break;
			case LJConstant.LJVIEWID_02:// 完成
				register();
				break;
			default:
				break;
			}
		}
	};

	private void register() {
		username = mEtUsername.getText().toString();
		password = mEtPassword.getText().toString();
		// Checks run in order and stop at the first failure. The name must match letters, digits,
		// underscore, dot or @, and be 4 to 50 characters long; the password must be 6 to 16. For
		// example, "ab" passes the pattern but fails the length check.
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
			AF.toast("用户名与密码不能为空", mAct);
		} else if (!username.matches("^[A-Za-z0-9_.@]+$")) {
			AF.toast("用户名只能是字母、数字、下划线组成", mAct);
		} else if (username.length() > 50 || username.length() < 4) {
			AF.toast("用户名长度只能4~50个字符", mAct);
		} else if (password.length() > 16 || password.length() < 6) {
			AF.toast("密码为6-16位字符", mAct);
		} else {
			RegisterReq req = new RegisterReq();
			req.UserId = username;
			req.Passwd = MD5.getMD5(password);
			// randomnum is always sent empty here.
			req.randomnum = "";
			new RegisterRequestTask(this).execute(req);
			showProgressDialog();
		}
	}

	@Override
	public void onHttpRequestResult(Object obj) {
		// A RegisterRsp starts the login step; a LoginRsp ends the flow.
		if (obj instanceof RegisterRsp) {
			RegisterRsp rsq = (RegisterRsp) obj;
			if (rsq.code == 1) {
				LoginReq req = new LoginReq();
				req.UserId = username;
				req.Passwd = MD5.getMD5(password);
				// Device info from AF.phoneInfo goes with the login.
				req.DeviceInfo = AF.phoneInfo(mAct);
				new LoginRequestTask(this).execute(req);
			} else {
				dismissProgressDialog();
				// Code 5 is shown as an existing account; any other failure shows its number.
				AF.toast(rsq.code == 5 ? "账号已存在" : "注册失败，错误代码:" + rsq.code, mAct);
			}
		} else if (obj instanceof LoginRsp) {
			dismissProgressDialog();
			LoginRsp rsq = (LoginRsp) obj;
			if (rsq.code == 1) {
				AF.toast("登录成功", mAct);
				saveLogin(rsq);
				LJCallbackListener.finishLoginProcess(rsq.code);
				// The login listener is called before the screen closes.
				mAct.finish();
			} else {
				AF.toast("登录失败，错误代码:" + rsq.code, mAct);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key keeps users on this screen until they use the bar button.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
