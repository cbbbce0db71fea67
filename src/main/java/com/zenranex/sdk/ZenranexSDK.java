/*
 * Connects a shared LdSdk base to the Locojoyplatform client and reports results through mListener
 * with numeric codes: 0/1 for init, 2/4 for login, 9/10 for pay. init must run first, because it
 * loads mAppId and mAppKey from readConf(), which login and pay later put into server requests. A
 * successful platform login is followed by a signed doGet tagged 1, and the reply completes the
 * session in onLoginResponse. pay stores the caller's map, sends a signed order request tagged 2,
 * and opens the platform payment screen only once the order reply arrives.
 */
package com.zenranex.sdk;

import android.util.Log;

import com.android.third.SysUtils;
import com.zenranex.sdk.common.AppInfo;
import com.zenranex.sdk.common.OnInitCompleteListener;
import com.zenranex.sdk.common.OnLoginCompleteListener;
import com.zenranex.sdk.common.OnPayCompleteListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenranexSDK extends LdSdk
{
	private String CHANNEL_NAME = "zenranex";
	private String mAppId = "";
	private String mAppKey = "";
	private Map<String, String> mPayParams = null;
	@Override
	public void init()
	{
		super.init();
		try {
			// Any missing key, including orientation, makes getString throw JSONException, so init
			// reports code 1 and the platform is never initialised.
			String confStr = readConf();
			JSONObject obj = new JSONObject(confStr);
			mAppId = obj.getString("app_id");
			mAppKey = obj.getString("app_key");
			String orientation = obj.getString("orientation");
			// Only the exact string "landscape" selects 1; any other value, such as "portrait" or
			// "Landscape", keeps 2.
			int screenOrientation = 2;
			if(orientation.equals("landscape")) {
				screenOrientation = 1;
			}
			AppInfo app = new AppInfo();
			app.setAppId(mAppId);// 设置APPID
			app.setAppKey(mAppKey);
			Locojoyplatform.getInstance().initial(mCurrActivity, app, screenOrientation, new OnInitCompleteListener()
			{
				@Override
				protected void onComplete(int result)
				{
					switch (result)
					{
					case 1:
						Log.d("LdSdk", "init success");
						// Success and failure both come back through this async listener, not as a
						// return value of init.
						mListener.onCallBack(0,"success");
						break;
					default:
						Log.d("LdSdk", "init fail");
						mListener.onCallBack(1,"fail");
						break;
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			mListener.onCallBack(1,"fail");
		}
		
	}
	
	@Override
	public void login() 
	{
		super.login();
		Locojoyplatform.getInstance().login(mCurrActivity, new OnLoginCompleteListener()
		{
			@Override
			protected void onComplete(int result)
			{
				switch (result)
				{
				case 1:
					Log.d("LdSdk", "login success");
					Map<String, String> params = new HashMap<String, String>();
					params.put("channel", CHANNEL_NAME);
					params.put("appid", mAppId);
					params.put("gameid",mGameId);
					params.put("uid", Locojoyplatform.getInstance().getUid());
					params.put("sessionid",Locojoyplatform.getInstance().getToken());
					// The sign is an MD5 hash of the fields joined with no separator, so channel
					// "zenranex", app "A", game "G" and key "K" hash "zenranexAGK". mGameId and
					// mGamekey come from the base class.
					params.put("sign",SysUtils.getMD5(CHANNEL_NAME+mAppId+mGameId+mGamekey));
					doGet(params,1);
					break;
				default:
					Log.d("LdSdk", "login fail");
					mListener.onCallBack(4, "fail");
					break;
				}
			}
		});
		
	}

	@Override
	public void pay(Map<String, String> params)
	{
		// Kept so that onOrderResposne can read Product_Id once the order reply arrives.
		mPayParams = params;
		Map<String, String> orderParams = new HashMap<String, String>();
		orderParams.put("channel", CHANNEL_NAME);
		orderParams.put("appid", mAppId);
		orderParams.put("gameid", mGameId);
		orderParams.put("platformid",mUserID);
		orderParams.put("productid", params.get("Product_Id"));
		orderParams.put("productcount", params.get("Product_Count"));
		orderParams.put("originalmoney", params.get("Product_Price"));
		// Both money fields carry the same price, so no discount is sent.
		orderParams.put("money", params.get("Product_Price"));
		// EXT is Base64-encoded so that arbitrary caller data can travel as a single query value.
		orderParams.put("cpinfo", SysUtils.getBase64Encode(params.get("EXT")));
		// Unlike the login sign, this one also takes in the user id and the product id before the
		// game key.
		orderParams.put("sign", SysUtils.getMD5(CHANNEL_NAME+mAppId+mGameId+mUserID+params.get("Product_Id")+mGamekey));
		doGet(orderParams,2);

	}
	
	@Override
	public void showToolBar(int point) {
		super.showToolBar(point);
		try {
			Locojoyplatform.getInstance().showFloatWindow(mCurrActivity,point);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void hideToolBar() {
		super.hideToolBar();
		try {
			Locojoyplatform.getInstance().dismissFlotWindow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void destroy() {
		super.destroy();
		Locojoyplatform.getInstance().recycle();
	}
	@Override
	protected void onLoginResponse(String res) {
		super.onLoginResponse(res);
		try {
			JSONObject obj = new JSONObject(res);
			// Code is compared as the string "1". Any other value, or a missing field, reports
			// login failure 4.
			if(obj.getString("code").equals("1")) {
				createSession(CHANNEL_NAME, mAppId, obj.getString("logintime"), obj.getString("sign"));
				mListener.onCallBack(2,"success");
			}else {
				mListener.onCallBack(4,"request verify fail");
			}
		} catch (Exception e) {
			e.printStackTrace();
			mListener.onCallBack(4,"request verify fail");
		}
	}

	@Override
	protected void onLoginErrorResponse() {
		super.onLoginErrorResponse();
		mListener.onCallBack(4,"request verify fail");
	}
	
	@Override
	protected void onOrderResposne(String res) {
		super.onOrderResposne(res);
		// The reply body is ignored here. Payment relies on pay having set mPayParams and on the
		// base class supplying mOrder.
		Locojoyplatform.getInstance().pay(mCurrActivity, mPayParams.get("Product_Id"), mOrder, new OnPayCompleteListener()
		{
			@Override
			protected void onComplete(int result)
			{
				System.out.println("支付订单回调--pay success :" + result);
				switch (result)
				{
				case 1:
					Log.d("LdSdk", "pay success");
					mListener.onCallBack(9, "success");
					break;
				default:
					Log.d("LdSdk", "pay fail");
					mListener.onCallBack(10, "fail");
					break;
				}
			}
		});
		

	}
	@Override
	protected void onOrderErrorResponse() {
		super.onOrderErrorResponse();
		// A failed order request reuses pay-failure code 10, so callers cannot tell it apart from
		// a declined payment.
		mListener.onCallBack(10, "fail");
	}
	
	
}
