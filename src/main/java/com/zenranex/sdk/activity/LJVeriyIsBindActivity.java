/*
 * Lets the user check whether an account has a bound mobile number before resetting its password.
 * The account name field is prefilled from stored preferences. A tap on the binding option starts
 * Task(), which builds a JSON request in the background and passes this activity to
 * BaseRequestTask as the listener. onHttpRequestResult then reads the reply and either opens
 * LJDialogResetPwdActivity with the account name and mobile, or shows a toast. The hardware back
 * key is swallowed, so the screen can only be left through the title-bar button or the "other
 * ways" link, and each of these finishes this activity.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.server.BaseRequestTask;
import com.zenranex.sdk.server.BaseRsq;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.HttpUtils;
import com.zenranex.sdk.util.JsonUtils;
import com.zenranex.sdk.util.LJLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LJVeriyIsBindActivity extends LJBaseActivity implements
		HttpRequestResultListener {

	/**
	 * Read twice: in the background request body, and again in onHttpRequestResult as an Intent
	 * extra.
	 */
	EditText etAccountname;
	TextView tvFind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_accountname_isbind", "layout"));
		initView();
	}

	public void initView() {

		initBarTitle();
		mBarCenterTV.setText("找回密码");
		mBarLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Takes the place of the blocked back key: it returns to LJCheckLoginActivity and
				// finishes, so this screen does not stay on the stack.
				startActivity(new Intent(mAct, LJCheckLoginActivity.class));
				finish();
			}
		});

		etAccountname = findViewById(getResID("lj_accountname", "id"));
		etAccountname.setText(getAccountNameForSharedPreferences());

		tvFind = findViewById(getResID("lj_otherfind", "id"));
		// The text is wrapped in an HTML underline tag so the plain TextView looks like a link.
		String content = "<u>其他方式</u>";
		tvFind.setText(Html.fromHtml(content));
		tvFind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mAct, LJOtherFindPwdActivity.class));
				finish();
			}
		});

		findViewById(getResID("lj_binding_option", "id")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only an exactly empty field is rejected; a name made only of spaces is
						// still sent.
						if ("".equals(etAccountname.getText().toString())) {
							AF.toast("请输入您账户名", mAct);
						} else {
							Task();
							// The progress dialog stays up until onHttpRequestResult dismisses it.
							showProgressDialog();
						}
					}
				});
	}

	private void Task() {
		BaseRequestTask task = new BaseRequestTask(this) {

			@Override
			protected Object doInBackground(Object... arg0) {
				// If building the JSON throws, no request is made and this empty string is
				// returned to the listener.
				String result = "";
				JSONObject obj = new JSONObject();
				try {
					obj.put("version", LJConstant.VersionCode);
					obj.put("method", LJConstant.VerriyBind);
					obj.put("token", getUserData(LJConstant.LJ_TOKEN));
					obj.put("accountname", etAccountname.getText().toString());
					// The endpoint and the serialized JSON are combined by groupAccountUrl and
					// sent as a GET; the reply text becomes the task result.
					result = HttpUtils.doGet(groupAccountUrl(LJURL.IsBindMobile,
							obj.toString()));

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;
			}
		};
		task.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key so the system does nothing.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onHttpRequestResult(Object result) {
		// Dismissed first, so every branch below clears the dialog.
		dismissProgressDialog();
		BaseRsq rsp = new BaseRsq();
		// The same text is parsed twice: BaseRsq reads the status code, and str2JsonObj reads
		// isbind and mobile below.
		rsp.parse(result.toString());
		LJLog.log(LJConstant.TAG,"VeriyTask:" +rsp.code, Log.DEBUG);
		if (rsp.code == 1) {
			JSONObject obj = JsonUtils.str2JsonObj(result.toString());
			// Only isbind 1 or 0 is handled; any other value shows nothing and leaves the user on
			// this screen.
			if (JsonUtils.geti(obj, "isbind") == 1) {
				String mobile = JsonUtils.gets(obj, "mobile");
				AF.toast("验证成功,绑定的手机号为:" + mobile, mAct);
				Intent mIntent = new Intent(mAct,
						LJDialogResetPwdActivity.class);
				// The reset screen receives the account name and bound mobile under the
				// REQ_ACCOUNTNAME and REQ_MOBILE keys.
				mIntent.putExtra(LJConstant.REQ_ACCOUNTNAME, etAccountname
						.getText().toString());
				mIntent.putExtra(LJConstant.REQ_MOBILE, mobile);
				startActivity(mIntent);
				finish();
			} else if (JsonUtils.geti(obj, "isbind") == 0) {
				AF.toast("该账号未绑定", mAct);
			}
		} else {
			if (rsp.code == 2) {
				AF.toast("Appid不存在", mAct);
			} else if (rsp.code == 3) {
				AF.toast("签名错误", mAct);
			} else if (rsp.code == 4) {
				AF.toast("消息版本不匹配", mAct);
			} else {
				// Any other code is shown raw; a code of 5 gives "验证失败,错误代码:5".
				AF.toast("验证失败,错误代码:" + rsp.code, mAct);
			}
		}

	}

}
