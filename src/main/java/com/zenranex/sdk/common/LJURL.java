/*
 * Holds the server endpoint URLs. Most are built at class initialization by appending an
 * "api/v1/…ashx" path to a base address that GlobalData supplies. Three absolute addresses
 * (PassPort, BBS, UserAdvise) do not depend on that base. Callers send each endpoint with a
 * matching method code from LJConstant, such as IsBindMobile with VerriyBind.
 */
package com.zenranex.sdk.common;

public class LJURL {

	/**
	 * Read once when the class loads, so every derived constant keeps the base that was set at
	 * that moment. Paths are joined with no separator, so the base must end with a slash.
	 */
	public static final String URL = GlobalData.getInstance().getURL();// 接口地址
	/**
	 * Absolute addresses, unaffected by the configured base.
	 */
	public static final String PassPort = "http://testpassport.example";// 中心
	
	public static final String BBS = "http://sdkbbs.example/entrance.php";// 社区
	public static final String UserAdvise = "http://cs.example/index_phone.aspx";// 用户意见反馈

	public static final String Initialize = URL + "api/v1/Initialize.ashx";
	public static final String Register = URL + "api/v1/Register.ashx";
	public static final String Login = URL + "api/v1/Login.ashx";
	public static final String BindMobile = URL + "api/v1/BindMobile.ashx";

	public static final String ResetPassword = URL
			+ "api/v1/ResetPassword.ashx";
	public static final String ModifyPassword = URL
			+ "api/v1/ModifyPassword.ashx";
	public static final String ModifyUserInfo = URL
			+ "api/v1/ModifyUserInfo.ashx";
	public static final String Logout = URL + "api/v1/Logout.ashx";
	public static final String SendResetPwdSMS = URL
			+ "api/v1/SendResetPwdSMS.ashx";

	public static final String SendBindSMS = URL + "api/v1/SendBindSMS.ashx";
	public static final String SendUnbindSMS = URL + "api/v1/SendUnbindSMS.ashx";//解绑手机号验证码
	
	public static final String UnbindMobile = URL+"api/v1/UnbindMobile.ashx"; //解绑
	public static final String SendRegisterSMS = URL
			+ "api/v1/SendRegisterSMS.ashx";

	public static final String CreateOrder = URL + "api/v1/CreateOrder.ashx";
	public static final String GetProduct = URL + "api/v1/GetProduct.ashx";
	/**
	 * Names differ from paths here: ConsumeOrder targets Buy.ashx and RechargeOrder targets
	 * Pay.ashx.
	 */
	public static final String ConsumeOrder = URL + "api/v1/Buy.ashx";
	public static final String RechargeOrder = URL + "api/v1/Pay.ashx";

	public static final String GetUserCoins = URL + "api/v1/GetUserCoins.ashx";
	public static final String ConsumeRecordLog = URL + "api/v1/GetBuyLog.ashx";
	public static final String RechargeRecordLog = URL + "api/v1/GetPayLog.ashx";

	public static final String GetThirdLoginUrl = URL + "api/v1/ThirdLogin.ashx";
	/**
	 * The third-party login flow fetches its login address from GetThirdLoginUrl, then verifies or
	 * binds through ThirdVerify.ashx.
	 */
	public static final String ThirdLoginAndBind = URL + "api/v1/ThirdVerify.ashx";
	
	public static final String QuickLogin = URL + "api/v1/QuickLogin.ashx";

	public static final String VerifyToken = URL + "api/v1/VerifyToken.ashx";// 验证Token
	public static final String AppUpdate = URL + "api/v1/AppVersion.ashx";
	/**
	 * Used by LJVeriyIsBindActivity, whose reply carries isbind and mobile.
	 */
	public static final String IsBindMobile = URL + "api/v1/IsBindMobile.ashx";// 验证账户是否绑定
	public static final String AppWebSite = URL + "api/v1/AppWebSite.ashx";

	
	/**五合一更换绑定手机号**/
	public static final String ChangeMobileStep1 = URL + "api/v1/ChangeMobileStep1.ashx"; //更换绑定手机转态一
	public static final String ChangeMobileStep2 = URL + "api/v1/ChangeMobileStep2.ashx"; //更换绑定手机转态二
	public static final String ChangeMobileStep3 = URL + "api/v1/ChangeMobileStep3.ashx"; //更换绑定手机转态三
	public static final String ChangeMobileStep4 = URL + "api/v1/ChangeMobileStep4.ashx"; //更换绑定手机转态四
	
	
	/**提醒类消息 **/
	public static final String GetUnreadMsg = URL + "api/v1/GetUnreadMsg.ashx"; //获取提醒类消息
	
	/**判断账户是否绑定邮箱**/
	public static final String BindEmailCheck = URL + "api/v1/IsBindEmail.ashx"; 
	
	/**消息Webview**/
	public static final String LoadMsgWeb = URL + "api/v1/msg/Index.ashx"; //加载Web消息界面
	/**
	 * LoadMsgWeb sits under an extra "msg/" path segment, unlike the other endpoints.
	 */
	public static final String IsSelectNewMsg = URL + "api/v1/GetHasMsg.ashx"; //是否有新消息
	
	
	
}
