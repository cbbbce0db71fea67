/*
 * Signs a user in with an account name and password, and lets them pick a previously used account.
 * onStart rebuilds the shared datas list from mUserCollection and prefills the username with the
 * latest login user. The arrow layout opens a dialog listing those names, and picking one fills
 * the username field. login() checks the input locally, then sends a LoginRequestTask whose result
 * comes back to onHttpRequestResult. On success that method stores the user, starts a new-message
 * fetch, sets the global state and reports to LJCallbackListener. A GetNewMsgRsp arriving in the
 * same callback is handed to LJIsGetNewMessage.
 */
package com.zenranex.sdk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJIsGetNewMessage;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.common.LJUserInfo;
import com.zenranex.sdk.server.GetNewMsgRsp;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.LJReqMsg;
import com.zenranex.sdk.server.LoginReq;
import com.zenranex.sdk.server.LoginRequestTask;
import com.zenranex.sdk.server.LoginRsp;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.LJLog;
import com.zenranex.sdk.util.MD5;
import com.zenranex.sdk.util.ResourceUtils;
import com.zenranex.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LJLoginActivity extends LJBaseActivity implements HttpRequestResultListener{
	private EditText mEtUsername;
	private EditText mEtSecret;
	
	private String username;
	private String password;
	private Button mBtnLogin;
	private Button mBtnRegister;
	private TextView mTVFindPassWord;
	/**
	 * Starts true because initView sets the visible-password input type; the LJVIEWID_06 branch
	 * flips this flag together with the input type and the icon.
	 */
	private boolean isShowPW=true;
	private TextView pwdTextView;
	private LinearLayout mLayoutArr;
	private LJUserInfo mAutoUserInfo;// 自动登录的用户
	/**
	 * Each map holds the single key "uName". onStart fills it, the dialog's SimpleAdapter displays
	 * it, and the item click reads it, so list positions match ListView positions.
	 */
	private ArrayList<HashMap<String, String>> datas=new ArrayList<HashMap<String,String>>();
	private AlertDialog dialog;
	/**
	 * Server result codes checked in onHttpRequestResult; 1 means success and any code not listed
	 * here gets the generic failure toast.
	 */
	private static final int ERROR_SIGN_ERROR=3;
	private static final int ERROR_ACCOUNT_NO_EXISTS=5;
	private static final int ERROR_PASSWORD_ERROR=6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_login","layout"));
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ArrayList<LJUserInfo> userDatas=mUserCollection.getAllUser();
		// Cleared first so that each call to onStart rebuilds the list instead of appending
		// duplicate names.
		datas.clear();
		for (LJUserInfo ljUserInfo : userDatas) {
			HashMap<String, String> hashMap=new HashMap<String, String>();
			hashMap.put("uName", showUName(ljUserInfo));
			datas.add(hashMap);
		}
		
		mAutoUserInfo = mUserCollection.getLatestLoginUser();
		if (mAutoUserInfo != null) {
			// Uses the raw accountName, while the dialog entries come from showUName, so for a
			// bound user the prefilled text can differ from the list entry.
			mEtUsername.setText(mAutoUserInfo.accountName);
		}

	}

	@SuppressLint("NewApi")
	public void initView() {
		initBarTitle();
		mBarCenterTV.setText("登陆");
		mBtnLogin=(Button) AF.$(ResourceUtils.getResID(this, "lj_btn_login", "id"),this);
		mBtnRegister=(Button) AF.$(ResourceUtils.getResID(this, "lj_btn_register", "id"),this);
		mEtUsername=(EditText) AF.$(ResourceUtils.getResID(this, "lj_et_username", "id"), this);
		mEtSecret=(EditText) AF.$(ResourceUtils.getResID(this, "lj_et_secret", "id"), this);
		mEtSecret.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		mTVFindPassWord=(TextView) AF.$(ResourceUtils.getResID(this, "tj_tv_findPassword", "id"), this);
		mTVFindPassWord.setText(Html.fromHtml("<u>找回密码</u>"));
		mLayoutArr = (LinearLayout) AF.$(
				(getResID("lj_layout_down_arr", "id")), mAct);
		pwdTextView=(TextView) AF.$(
				(getResID("lj_isshow_pwd", "id")), mAct);
		
		mBarLeftBtn.setOnClickListener(onClickListener);
		// setId replaces the layout ids with LJConstant values, which the switch in
		// onClickListener matches on. The id is read at click time, so setting the listener before
		// the id works.
		mBarLeftBtn.setId(LJConstant.LJVIEWID_01);
		mBtnLogin.setOnClickListener(onClickListener);
		mBtnLogin.setId(LJConstant.LJVIEWID_02);
		mBtnRegister.setOnClickListener(onClickListener);
		mBtnRegister.setId(LJConstant.LJVIEWID_03);
		mLayoutArr.setOnClickListener(onClickListener);
		mLayoutArr.setId(LJConstant.LJVIEWID_04);
		mTVFindPassWord.setOnClickListener(onClickListener);
		mTVFindPassWord.setId(LJConstant.LJVIEWID_05);
		pwdTextView.setOnClickListener(onClickListener);
		pwdTextView.setId(LJConstant.LJVIEWID_06);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case LJConstant.LJVIEWID_01:
				mAct.startActivity(new Intent(mAct,LJCheckLoginActivity.class));
				mAct.finish();
				break;
			case LJConstant.LJVIEWID_02:
				login();
				break;
			case LJConstant.LJVIEWID_03:
				startActivity(new Intent(mAct,LJRegisterActivity.class));
				mAct.finish();
				break;
			case LJConstant.LJVIEWID_04:
				// datas is filled in onStart, so an empty list means the user collection held no
				// users.
				if (datas.isEmpty()) {
					AF.toast("暂无其他账户登录过", mAct);
				}else {
					dialog();
				}
				break;
			case LJConstant.LJVIEWID_05:
				AF.normalJump(mAct, LJVeriyIsBindActivity.class);
				mAct.finish();
				break;
			case LJConstant.LJVIEWID_06:
				if (isShowPW) {
					pwdTextView.setBackgroundResource(getResID("lj_hide_pwd","drawable"));
					mEtSecret.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					// Places the caret at the end of the existing text after the input type
					// change.
					Selection.setSelection(mEtSecret.getText(), mEtSecret.getText().length());
					isShowPW=false;
				}else {
					pwdTextView.setBackgroundResource(getResID("lj_show_pwd","drawable"));
					mEtSecret.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Selection.setSelection(mEtSecret.getText(), mEtSecret.getText().length());
					isShowPW=true;
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so this screen cannot be left with back; the left bar button
		// (LJVIEWID_01) is the way out, and it opens LJCheckLoginActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void login() {
		username = mEtUsername.getText().toString();
		password = mEtSecret.getText().toString();
		// Checks run in order and stop at the first failure. For example, "ab" passes the
		// character pattern but fails the 4–50 length check, and it gets the same toast as wrong
		// credentials, so the rule broken is not revealed.
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
			AF.toast("用户名或密码不能为空", mAct);
			return;
		}
		
		if (!username.matches("^[A-Za-z0-9_.@]+$")) {
			AF.toast("用户名或密码错误", mAct);
			return;
		}
		
		if (username.length()>50||username.length()<4) {
			AF.toast("用户名或密码错误", mAct);
			return;
		}
		// Password must be 6 to 16 characters. For example, "12345" (length 5) fails the second
		// check and shows the 6–16 message.
		if (password.length() > 16) {
			AF.toast("密码为6-16位字符", mAct);
			return;
		}
		if (password.length() < 6) {
			AF.toast("密码为6-16位字符", mAct);
			return;
		}
		LJLog.log("ZENRANEX", "username:" + username, Log.DEBUG);
		LoginReq req = new LoginReq();
		req.UserId = username;
		// The request carries the MD5.getMD5 hash of the password rather than the typed text.
		req.Passwd = MD5.getMD5(password);
		req.DeviceInfo = AF.phoneInfo(mAct);

		LoginRequestTask task = new LoginRequestTask(this);
		// The task delivers its result to onHttpRequestResult, which closes the progress dialog
		// shown on the next line.
		task.execute(req);
		showProgressDialog();
	}
	
	// ============登录请求返回CallBack==============
	@Override
	public void onHttpRequestResult(Object result) {

		// Runs for every result type, including GetNewMsgRsp from the message fetch.
		dismissProgressDialog();
		
		if (result instanceof LoginRsp) {
			LoginRsp rsp = (LoginRsp) result;
			if (rsp.code == 1) {
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
				
				// The nickname arrives encoded and is decoded by AF.baseDecode before being
				// stored.
				updateUserInfo(rsp.accountName, rsp.token, rsp.isBind,rsp.uid, rsp.userType,
						AF.baseDecode(rsp.nickname), rsp.mobile, rsp.isbindemail, rsp.email);
				// Called after updateUserInfo and reads the token via getUserData("lj_token")
				// rather than from rsp.token.
				isGetNewMessage();
				
				//设置存储新消息的文件名
				GlobalData.getInstance().setMessageFileName(
					rsp.uid+".cfg");
				
				LJReqMsg msg = new LJReqMsg(mAct);
				msg.doReq(rsp.token, "1");
				
				// Integer.parseInt throws NumberFormatException if rsp.userType is not numeric,
				// which would stop this branch before the callback and finish.
				LJState.getInstance().setState(3);
				LJState.getInstance().setUtype(
						Integer.parseInt(rsp.userType));
				
				// The callback is notified before the activity finishes; failure codes only show a
				// toast and leave the screen open for another try.
				LJCallbackListener.finishLoginProcess(rsp.code);
				mAct.finish();
			}else if (rsp.code == ERROR_ACCOUNT_NO_EXISTS) {
				Toast.makeText(this, "账户不存在", Toast.LENGTH_SHORT).show();
			}else if (rsp.code == ERROR_PASSWORD_ERROR) {
				Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
			}else if (rsp.code == ERROR_SIGN_ERROR) {				
				Toast.makeText(this, "签名错误", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}else if (result instanceof GetNewMsgRsp) {
			LJIsGetNewMessage.getInstance().setGetNewMessage(result);
		}
	}
	
	private void isGetNewMessage() {
		LJLog.log("TAG", "IsGetNewMessage", Log.DEBUG);
		// 获取新消息
		LJIsGetNewMessage.getInstance().isGetNewMessage(this,
				this.getUserData("lj_token"));
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes datas directly because the adapter was built from the same list.
			// The password is cleared because it belonged to the previously entered account.
			mEtUsername.setText(datas.get(position).get("uName").toString());
			mEtSecret.setText("");
			dialog.dismiss();
		}
	};
			
	/**
	 * Builds a new dialog on each call and stores it in the dialog field, which itemClickListener
	 * dismisses. Because it cannot be cancelled, it closes only through an item pick or the
	 * button.
	 */
	private void dialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(mAct);
		View mView=getLayoutInflater().inflate(getResID("zenranex_accountname_listview", "layout"), null);
		ListView mListView=mView.findViewById(getResID("lj_accountname_listview", "id"));
		SimpleAdapter adapter=new SimpleAdapter(mAct, datas, getResID("zenranex_accountname_item", "layout"),
				new String[]{"uName"}, new int[]{getResID("lj_item_accountname", "id")});
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClickListener);
		
		builder.setView(mView);
		builder.setTitle("已登录账号");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog=builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside (false);     
		dialog.show();
	}
	
	/**
	 * Picks the display name by priority: mobile if isBind, else email if isBindEmail and the
	 * email is non-empty, else accountName. For example, isBind=false, isBindEmail=true and an
	 * empty email give accountName.
	 */
	public String showUName(LJUserInfo ljUserInfo) {
		String uName="";
		if(ljUserInfo.isBind){
			uName=ljUserInfo.mobile;
		}else if(ljUserInfo.isBindEmail){
			if (!StringUtils.isEmpty(ljUserInfo.email)) {
				uName=ljUserInfo.email;
			}else {
				uName=ljUserInfo.accountName;
			}
		}else {			
			uName=ljUserInfo.accountName;
		}
		return uName;
	}
}
