/*
 * Public entry point of the SDK: a lazily created singleton that starts initialization, login and
 * payment, and places an account button over the host activity. Each public call first stores the
 * caller's activity in mActivity. The preference readers (getUid, getToken and the account menu)
 * open preferences through that field, so they work only after such a call and before recycle.
 * Network steps run as BaseRequestTask subclasses. Their outcomes reach the game through the
 * listeners parked in LJCallbackListener, either directly from here or from the activities this
 * class starts. Payment chains two requests, product lookup and then coin balance, before it opens
 * the pay screen.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zenranex.sdk.activity.LJBindEmailActivity;
import com.zenranex.sdk.activity.LJBindMobileActivity;
import com.zenranex.sdk.activity.LJChangeBindVeriyActivity;
import com.zenranex.sdk.activity.LJCheckLoginActivity;
import com.zenranex.sdk.activity.LJNoBindActivity;
import com.zenranex.sdk.activity.LJPayActivity;
import com.zenranex.sdk.activity.LJResetPasswordActivity;
import com.zenranex.sdk.activity.LJTokenLoginActivity;
import com.zenranex.sdk.common.AppInfo;
import com.zenranex.sdk.common.CoinInfo;
import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.common.OnInitCompleteListener;
import com.zenranex.sdk.common.OnLoginCompleteListener;
import com.zenranex.sdk.common.OnPayCompleteListener;
import com.zenranex.sdk.server.BaseRequestTask;
import com.zenranex.sdk.server.BaseRsq;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.ProductInfoRsq;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.JsonUtils;
import com.zenranex.sdk.util.ResourceUtils;

import org.json.JSONObject;

/**
 * SDK 入口：初始化、登录、支付与悬浮窗
 */
public class Locojoyplatform {
	/**
	 * Created on the first getInstance call; the synchronized getter gives concurrent first
	 * callers the same instance.
	 */
	private static Locojoyplatform mInstance;
	/** 悬浮窗位置 1 左上、2 右上、3 左中、4 右中、5 左下、6 右下 */
	private static final int[] FLOAT_GRAVITY = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER_VERTICAL | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT };
	/**
	 * Last activity handed in by any public call; it is the source of preferences and the parent
	 * of the menu and the pages it starts. recycle sets it to null.
	 */
	private Activity mActivity;
	/**
	 * The one account button currently attached, or null.
	 */
	private Button mFloatButton;

	public static synchronized Locojoyplatform getInstance() {
		if (mInstance == null) {
			mInstance = new Locojoyplatform();
		}
		return mInstance;
	}

	/**
	 * The app id and key are copied into GlobalData before the request starts, because
	 * BaseRequestTask signs every request with them. The listener is registered first so that
	 * finishInitProcess can reach it.
	 */
	public void initial(Activity act, AppInfo app, int orientation, OnInitCompleteListener listener) {
		mActivity = act;
		GlobalData.getInstance().setAppId(app.getAppId());
		GlobalData.getInstance().setAppKey(app.getAppKey());
		GlobalData.getInstance().setScreen(orientation);
		LJCallbackListener.setInitListener(listener);
		new BaseRequestTask(new HttpRequestResultListener() {
			@Override
			public void onHttpRequestResult(Object result) {
				// doInBackground below always returns a BaseRsq, so the cast holds. The server
				// code goes to the init listener unchanged.
				LJCallbackListener.finishInitProcess(((BaseRsq) result).code);
			}
		}) {
			@Override
			protected Object doInBackground(Object... params) {
				BaseRsq rsq = new BaseRsq();
				rsq.parse(send(LJURL.Initialize, LJConstant.InitMethod));
				return rsq;
			}
		}.execute();
	}

	/** 有保存的 token 时自动登录，否则打开登录界面 */
	public void login(Activity act, OnLoginCompleteListener listener) {
		mActivity = act;
		LJCallbackListener.setLoginListener(listener);
		// mActivity must already be set here, because getToken reads preferences through it. An
		// empty or missing token opens LJCheckLoginActivity; any other value opens
		// LJTokenLoginActivity to verify it.
		boolean saved = !"".equals(getToken());
		act.startActivity(new Intent(act, saved ? LJTokenLoginActivity.class : LJCheckLoginActivity.class));
	}

	/**
	 * Opens the preferences file named by LJConstant.LJ_USER_DATA through mActivity. It throws
	 * NullPointerException if no activity was handed in yet, or after recycle.
	 */
	private SharedPreferences getUserData() {
		return mActivity.getSharedPreferences(LJConstant.LJ_USER_DATA, Context.MODE_PRIVATE);
	}

	public String getUid() {
		return getUserData().getString(LJConstant.LJ_UID, "");
	}

	public String getToken() {
		return getUserData().getString(LJConstant.LJ_TOKEN, "");
	}

	/** 先取商品，再取卓越币，然后打开支付界面 */
	public void pay(final Activity act, final String productId, final String order, OnPayCompleteListener listener) {
		mActivity = act;
		LJCallbackListener.setPayListener(listener);
		// The token is read once on the calling thread and shared by both chained requests.
		final String token = getToken();
		new BaseRequestTask(new HttpRequestResultListener() {
			@Override
			public void onHttpRequestResult(Object result) {
				final ProductInfoRsq product = new ProductInfoRsq();
				product.parse(result.toString());
				// Any code other than 1 ends the flow: the pay listener receives that code and the
				// coin request is never sent.
				if (product.code != 1) {
					LJCallbackListener.finishPayProcess(product.code);
					return;
				}
				new BaseRequestTask(new HttpRequestResultListener() {
					@Override
					public void onHttpRequestResult(Object result) {
						BaseRsq rsq = new BaseRsq();
						JSONObject obj = rsq.parse(result.toString());
						if (rsq.code != 1) {
							LJCallbackListener.finishPayProcess(rsq.code);
							return;
						}
						// The balance is kept in CoinInfo, where LJRechargeActivity reads it to
						// work out how much is missing.
						CoinInfo.getInstance().setCoin(JsonUtils.geti(obj, "coin"));
						Intent intent = new Intent(act, LJPayActivity.class);
						// The product response travels to the pay screen under REQ_RS.
						intent.putExtra(LJConstant.REQ_RS, product);
						act.startActivity(intent);
					}
				}) {
					@Override
					protected Object doInBackground(Object... params) {
						return send(LJURL.GetUserCoins, LJConstant.CoinMethod, "token", token);
					}
				}.execute();
			}
		}) {
			@Override
			protected Object doInBackground(Object... params) {
				return send(LJURL.GetProduct, LJConstant.ProductInfoMethod, "token", token, "productid", productId,
						"order", order);
			}
		}.execute();
	}

	/**
	 * point selects FLOAT_GRAVITY[point - 1], so only 1 to 6 are valid; for example, 4 places the
	 * button at the right edge, centered vertically. Any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void showFloatWindow(Activity act, int point) {
		// Detaching any earlier button first keeps at most one on screen.
		dismissFlotWindow();
		mActivity = act;
		mFloatButton = new Button(act);
		mFloatButton.setText("账号");
		mFloatButton.setBackgroundResource(ResourceUtils.getResID(act, "zenranex_float_btn", "drawable"));
		mFloatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State 3 means logged in; before that, a tap only shows a toast.
				if (LJState.getInstance().getState() != 3) {
					AF.toast("请先登录", mActivity);
					return;
				}
				new AlertDialog.Builder(mActivity).setItems(new String[] { "绑定手机", "修改密码" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the tapped item's index: 0 for the phone binding item,
								// 1 for the password item.
								openAccountPage(which);
							}
						}).show();
			}
		});
		((ViewGroup) act.findViewById(android.R.id.content)).addView(mFloatButton, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, FLOAT_GRAVITY[point - 1]));
	}

	/** 账户菜单：0 绑定手机，1 修改密码 */
	private void openAccountPage(int which) {
		// Each flag counts as set only when the stored text is exactly "1"; a missing value counts
		// as unset.
		boolean bind = "1".equals(getUserData().getString(LJConstant.LJ_ISBIND, ""));
		boolean bindEmail = "1".equals(getUserData().getString(LJConstant.LJ_IS_BINDEMAIL, ""));
		Intent intent;
		// For item 0: a phone-bound account goes to LJChangeBindVeriyActivity, otherwise an
		// email-bound one to LJBindEmailActivity, otherwise LJBindMobileActivity. For item 1:
		// bound accounts go to LJResetPasswordActivity, others to LJNoBindActivity, with
		// NoBindType 1 when email-bound and 0 otherwise.
		if (which == 0) {
			intent = new Intent(mActivity, bind ? LJChangeBindVeriyActivity.class
					: bindEmail ? LJBindEmailActivity.class : LJBindMobileActivity.class);
		} else {
			intent = new Intent(mActivity, bind ? LJResetPasswordActivity.class : LJNoBindActivity.class);
			intent.putExtra("classType", 1);
			intent.putExtra("NoBindType", bindEmail ? 1 : 0);
		}
		// The email extra is added for every target and is empty when none is stored.
		intent.putExtra("email", getUserData().getString(LJConstant.LJ_BIND_EMAIL, ""));
		mActivity.startActivity(intent);
	}

	/**
	 * Leaves the view hierarchy alone when no button exists or it is already detached. The field
	 * is reset to null in every case.
	 */
	public void dismissFlotWindow() {
		if (mFloatButton != null && mFloatButton.getParent() != null) {
			((ViewGroup) mFloatButton.getParent()).removeView(mFloatButton);
		}
		mFloatButton = null;
	}

	/**
	 * Also resets the login state to 0, so the account menu refuses to open, and clears all three
	 * listeners, so later finish calls reach nobody. A later preference read needs a new initial,
	 * login, pay or showFloatWindow call first.
	 */
	public void recycle() {
		dismissFlotWindow();
		LJState.getInstance().setState(0);
		mActivity = null;
		LJCallbackListener.setInitListener(null);
		LJCallbackListener.setLoginListener(null);
		LJCallbackListener.setPayListener(null);
	}
}
