/*
 * Runs the SDK login screen, which offers four ways in: account and password login,
 * registration-free login, and two third-party logins. Every button click goes through one shared
 * listener that dispatches on view ids assigned in initView. Each request path starts an async
 * task that reports back to this activity, and shows a progress dialog. onHttpRequestResult
 * dismisses that dialog and branches on the response type; on success it stores the account,
 * requests messages, sets the global login state, fires the login callback and finishes. onStart
 * rebuilds the list of known accounts that the drop-down dialog shows.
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
import com.zenranex.sdk.server.GetThirdLoginUrlRequestTask;
import com.zenranex.sdk.server.GetThirdLoginUrlRsq;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.LJReqMsg;
import com.zenranex.sdk.server.LoginReq;
import com.zenranex.sdk.server.LoginRequestTask;
import com.zenranex.sdk.server.LoginRsp;
import com.zenranex.sdk.server.NoRegisterReq;
import com.zenranex.sdk.server.NoRegisterRequestTask;
import com.zenranex.sdk.server.NoRegisterRsq;
import com.zenranex.sdk.server.VerifyTokenRsq;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.LJLog;
import com.zenranex.sdk.util.MD5;
import com.zenranex.sdk.util.ResourceUtils;
import com.zenranex.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LJCheckLoginActivity extends LJBaseActivity implements HttpRequestResultListener {

	private EditText mEtUsername;
	private EditText mEtSecret;
	private Button mBtnLogin;
	private Button mNoRegister;
	private Button mSinaLogin;
	private Button mQQLogin;
	private Button mBtnRegister;
	private TextView mTVFindPassWord;
	private String username, password;
	private AlertDialog dialog;
	VerifyTokenRsq verifyTokenRsq = null;
	/**
	 * The two third-party types are sent to the server as the strings "1" and "2". The error codes
	 * 3, 5 and 6 are compared against both the registration-free and the password login responses.
	 */
	private final static int THIRD_LOGIN_TYPE_SINA = 1;
	private final static int THIRD_LOGIN_TYPE_QQ = 2;
	private final static int ERROR_SIGN_ERROR = 3;
	private final static int ERROR_ACCOUNT_NO_EXISTS = 5;
	private final static int ERROR_PASSWORD_ERROR = 6;
	/** 启动第三方登录界面公共动作 */
	private final static int ACTION = 1;
	/** 第三方登录的类型 */
	private int third_login_type = THIRD_LOGIN_TYPE_QQ;
	/** 下拉小箭头 */
	private LinearLayout mLayoutArr;
	/** 自动登录时使用的对象 */
	private LJUserInfo mAutoUserInfo;
	/** 显示密码控件 */
	private TextView pwdTextView;
	/**
	 * Starts true to match the visible-password input type set in initView; the password toggle
	 * flips it together with the input type.
	 */
	private boolean isShowPW = true;
	/** 已登录账号列表数据 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_check_login", "layout"));
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the list is cleared first; otherwise returning to this screen
		// would append each known account a second time.
		ArrayList<LJUserInfo> userDatas = mUserCollection.getAllUser();
		datas.clear();
		for (LJUserInfo ljUserInfo : userDatas) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("uName", showUName(ljUserInfo));
			datas.add(hashMap);
		}
		// Prefills the raw accountName, while the drop-down list shows the display name chosen by
		// showUName.
		mAutoUserInfo = mUserCollection.getLatestLoginUser();
		if (null != mAutoUserInfo) {
			mEtUsername.setText(mAutoUserInfo.accountName);
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		mNoRegister = (Button) AF.$(getResID("lj_btn_no_login", "id"), mAct);
		mSinaLogin = (Button) AF.$(getResID("lj_sina_login", "id"), mAct);
		mQQLogin = (Button) AF.$(getResID("lj_qq_login", "id"), mAct);
		mBtnLogin = (Button) AF.$(ResourceUtils.getResID(this, "lj_btn_login", "id"), this);
		mBtnRegister = (Button) AF.$(ResourceUtils.getResID(this, "lj_btn_register", "id"), this);
		mEtUsername = (EditText) AF.$(ResourceUtils.getResID(this, "lj_et_username", "id"), this);
		mEtSecret = (EditText) AF.$(ResourceUtils.getResID(this, "lj_et_secret", "id"), this);
		// Visible on entry, which agrees with isShowPW being true; the two must change together.
		mEtSecret.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		mTVFindPassWord = (TextView) AF.$(ResourceUtils.getResID(this, "tj_tv_findPassword", "id"), this);
		mTVFindPassWord.setText(Html.fromHtml("<u>找回密码</u>"));

		mLayoutArr = (LinearLayout) AF.$(getResID("lj_layout_down_arr", "id"), mAct);
		pwdTextView = (TextView) AF.$(getResID("lj_isshow_pwd", "id"), mAct);
		// Replaces the layout ids with LJConstant values because the listener's switch uses those
		// constants as case labels; after this the layout ids no longer find these views.
		mNoRegister.setId(LJConstant.LJVIEWID_02);
		mNoRegister.setOnClickListener(listener);

		mSinaLogin.setId(LJConstant.LJVIEWID_03);
		mSinaLogin.setOnClickListener(listener);

		mQQLogin.setId(LJConstant.LJVIEWID_04);
		mQQLogin.setOnClickListener(listener);

		mBtnLogin.setOnClickListener(listener);
		mBtnLogin.setId(LJConstant.LJVIEWID_05);

		mBtnRegister.setOnClickListener(listener);
		mBtnRegister.setId(LJConstant.LJVIEWID_06);

		mLayoutArr.setOnClickListener(listener);
		mLayoutArr.setId(LJConstant.LJVIEWID_07);

		mTVFindPassWord.setOnClickListener(listener);
		mTVFindPassWord.setId(LJConstant.LJVIEWID_08);

		pwdTextView.setOnClickListener(listener);
		pwdTextView.setId(LJConstant.LJVIEWID_09);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case LJConstant.LJVIEWID_02:
				// 请求免注册登录
				reqNoRegister();
				break;
			case LJConstant.LJVIEWID_03:// 新浪微博登录
				// Kept in a field because the type must still be known when the asynchronous URL
				// response arrives and is put into the intent. If two requests overlap, the last
				// click decides the type.
				third_login_type = THIRD_LOGIN_TYPE_SINA;
				reqThirdLogin(third_login_type);
				break;
			case LJConstant.LJVIEWID_04:// QQ登录
				third_login_type = THIRD_LOGIN_TYPE_QQ;
				reqThirdLogin(third_login_type);
				break;
			case LJConstant.LJVIEWID_05:// 登录
				login();
				break;
			case LJConstant.LJVIEWID_06:
				startActivity(new Intent(mAct, LJRegisterActivity.class));
				mAct.finish();
				break;
			case LJConstant.LJVIEWID_07:// 下拉菜单
				// With no stored accounts a toast is shown instead of an empty dialog.
				if (datas.isEmpty()) {
					AF.toast("暂无其他账户登录过", mAct);
				} else {
					dialog();
				}
				break;
			case LJConstant.LJVIEWID_08:// 忘记密码
				AF.normalJump(mAct, LJVeriyIsBindActivity.class);

				mAct.finish();
				break;
			case LJConstant.LJVIEWID_09:// 密码显示
				if (isShowPW) {
					pwdTextView.setBackgroundResource(getResID("lj_hide_pwd", "drawable"));
					mEtSecret.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					// Moves the cursor back to the end of the text after the input type changes,
					// so typing continues where it left off.
					Selection.setSelection(mEtSecret.getText(), mEtSecret.getText().length());
					isShowPW = false;
				} else {
					pwdTextView.setBackgroundResource(getResID("lj_show_pwd", "drawable"));
					mEtSecret.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Selection.setSelection(mEtSecret.getText(), mEtSecret.getText().length());
					isShowPW = true;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 请求免注册
	 */
	private void reqNoRegister() {
		NoRegisterReq req = new NoRegisterReq();
		req.deviceid = AF.getDeviceId(mAct);
		req.DeviceInfo = AF.phoneInfo(mAct);

		NoRegisterRequestTask task = new NoRegisterRequestTask(this);
		task.execute(req);
		showProgressDialog();
	}

	/**
	 * 请求第三方登录
	 *
	 * @param type
	 */
	private void reqThirdLogin(int type) {
		GetThirdLoginUrlRequestTask task = new GetThirdLoginUrlRequestTask(this);
		// The type goes out as a string, for example THIRD_LOGIN_TYPE_QQ becomes "2".
		task.execute(String.valueOf(type));
		showProgressDialog();
	}

	/**
	 * 点击登录按钮
	 */
	public void login() {
		username = mEtUsername.getText().toString();
		password = mEtSecret.getText().toString();
		// Checks run in order: emptiness, allowed characters, username length 4 to 50, then
		// password length 6 to 16. For example, "ab_1" with "12345" passes the username checks but
		// fails on the 5-character password. Both password length failures show the same message.
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
			AF.toast("用户名与密码不能为空", mAct);

		} else {
			if (!username.matches("^[A-Za-z0-9_.@]+$")) {
				AF.toast("用户名只能是字母、数字、下划线组成", mAct);
			} else if (username.length() > 50 || username.length() < 4) {
				AF.toast("用户名长度只能4~50个字符", mAct);
			} else if (password.length() > 16) {
				AF.toast("密码为6-16位字符", mAct);
			} else if (password.length() < 6) {
				AF.toast("密码为6-16位字符", mAct);
			} else {
				LJLog.log("ZENRANEX", "username:" + username, Log.DEBUG);
				// 请求登录
				LoginReq req = new LoginReq();
				req.UserId = username;
				// Only the MD5 digest of the password is put in the request, never the typed text.
				req.Passwd = MD5.getMD5(password);
				req.DeviceInfo = AF.phoneInfo(mAct);
				LoginRequestTask task = new LoginRequestTask(this);
				task.execute(req);
				showProgressDialog();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The third-party login screen is started with REQ_CODE. When it returns the same code as
		// its result, this screen closes too, because login finished there.
		if (requestCode == LJConstant.REQ_CODE && resultCode == LJConstant.REQ_CODE) {
			mAct.finish();
		}
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so the user cannot leave this screen with it. Other keys keep the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示已登录账号列表，选中后填入用户名输入框
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mAct);

		View mView = getLayoutInflater().inflate(getResID("zenranex_accountname_listview", "layout"), null);

		ListView mListView = mView.findViewById(getResID("lj_accountname_listview", "id"));
		// The "uName" key of each map fills the item's text view, so the keys written in onStart
		// must stay the same.
		SimpleAdapter adapter = new SimpleAdapter(mAct, datas, getResID("zenranex_accountname_item", "layout"),
				new String[] { "uName" }, new int[] { getResID("lj_item_accountname", "id") });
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
		// Kept in a field so itemClickListener can dismiss the dialog after a pick.
		dialog = builder.create();
		// Cannot be cancelled by back or an outside touch; it closes only through the button or by
		// picking an item.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Fills in the displayed name, which may be a mobile number or an email rather than
			// the account name. The password is cleared because it belonged to the previous entry.
			mEtUsername.setText(datas.get(position).get("uName").toString());
			mEtSecret.setText("");
			dialog.dismiss();
		}
	};

	/** 用来显示的名字（优先级：手机号码，邮箱，用户账户） */
	public String showUName(LJUserInfo ljUserInfo) {
		// isBind alone selects the mobile, without checking whether it is empty. An email is used
		// only when it is both bound and non-empty. For example, isBind false, isBindEmail true
		// and email "" fall through to accountName.
		return ljUserInfo.isBind ? ljUserInfo.mobile
				: (ljUserInfo.isBindEmail && !(StringUtils.isEmpty(ljUserInfo.email))) ? ljUserInfo.email
						: ljUserInfo.accountName;
	}

	/**
	 * 登录结果的回调
	 */
	@Override
	public void onHttpRequestResult(Object result) {
		if (result instanceof NoRegisterRsq) {
			dismissProgressDialog();
			NoRegisterRsq rsq = (NoRegisterRsq) result;
			// Code 1 means success. The message file name is built from the account id, for
			// example "1001" becomes "1001.cfg".
			if (rsq.code == 1) {
				Toast.makeText(this, "登陆成功", Toast.LENGTH_SHORT).show();
				updateUserInfo(rsq.accountName, rsq.token, rsq.isbind, rsq.accountid, rsq.userType,
						AF.baseDecode(rsq.nickname), rsq.mobile, rsq.isbindemail, rsq.email);
				GlobalData.getInstance()
						.setMessageFileName(rsq.accountid + ".cfg");
				LJReqMsg msg = new LJReqMsg(mAct);
				msg.doReq(rsq.token, "1");
				LJState.getInstance().setState(3);
				// userType must be a decimal integer string, or Integer.parseInt throws
				// NumberFormatException before the callback and finish run.
				LJState.getInstance().setUtype(Integer.parseInt(rsq.userType));
				// The state is set before the callback fires, so listeners see the logged-in
				// state; the screen then closes.
				LJCallbackListener.finishLoginProcess(rsq.code);
				mAct.finish();
			} else if (rsq.code == 2) {
				AF.toast("appid不存在", mAct);
			} else if (rsq.code == ERROR_SIGN_ERROR) {
				AF.toast("签名错误", mAct);
			} else if (rsq.code == 4) {
				AF.toast("消息版本不匹配", mAct);
			} else if (rsq.code == ERROR_ACCOUNT_NO_EXISTS) {
				AF.toast("账号错误", mAct);
			} else if (rsq.code == ERROR_PASSWORD_ERROR) {
				AF.toast("密码错误", mAct);
			} else {
				Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		} else if (result instanceof GetThirdLoginUrlRsq) {
			dismissProgressDialog();
			GetThirdLoginUrlRsq thirdLoginUrlRsq = (GetThirdLoginUrlRsq) result;
			if (thirdLoginUrlRsq.code == 1) {
				// The decoded URL, the login type saved at click time and ACTION go to the
				// third-party screen. Starting it for a result ties it to onActivityResult.
				String url = AF.baseDecode(thirdLoginUrlRsq.desc);
				Intent thirdIntent = new Intent(mAct, LJThirdLoginActivity.class);
				thirdIntent.putExtra("requestRs", url);
				thirdIntent.putExtra("loginType", third_login_type);
				thirdIntent.putExtra("RsAction", ACTION);
				startActivityForResult(thirdIntent, LJConstant.REQ_CODE);
			} else {
				AF.toast("请求失败", mAct);
			}
		} else if (result instanceof LoginRsp) {
			dismissProgressDialog();
			LoginRsp rsp = (LoginRsp) result;
			if (rsp.code == 1) {
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
				updateUserInfo(rsp.accountName, rsp.token, rsp.isBind, rsp.uid, rsp.userType,
						AF.baseDecode(rsp.nickname), rsp.mobile, rsp.isbindemail, rsp.email);
				// Only the password path queries for new messages. It runs after updateUserInfo
				// has been given the new token.
				isGetNewMessage();
				GlobalData.getInstance()
						.setMessageFileName(rsp.uid + ".cfg");
				LJReqMsg msg = new LJReqMsg(mAct);
				msg.doReq(rsp.token, "1");
				LJState.getInstance().setState(3);
				LJState.getInstance().setUtype(Integer.parseInt(rsp.userType));
				LJCallbackListener.finishLoginProcess(rsp.code);
				mAct.finish();
			} else if (rsp.code == ERROR_ACCOUNT_NO_EXISTS) {
				Toast.makeText(this, "账户不存在", Toast.LENGTH_SHORT).show();
			} else if (rsp.code == ERROR_PASSWORD_ERROR) {
				Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
			} else if (rsp.code == ERROR_SIGN_ERROR) {
				Toast.makeText(this, "签名错误", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		} else if (result instanceof GetNewMsgRsp) {
			// No progress dialog is dismissed on this branch; the response is only handed to the
			// shared message singleton.
			LJIsGetNewMessage.getInstance().setGetNewMessage(result);
		}
	}

	/** 判断是否有新消息 */
	private void isGetNewMessage() {
		LJLog.log("TAG", "IsGetNewMessage", Log.DEBUG);
		// Reads the token from stored user data rather than from the response object.
		LJIsGetNewMessage.getInstance().isGetNewMessage(this, getUserData("lj_token"));
	}

}
