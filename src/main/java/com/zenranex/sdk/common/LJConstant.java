/*
 * Holds constants shared across the SDK. They cover keys for stored user data, the protocol
 * version and per-operation method codes placed in request JSON, reply codes, Intent request codes
 * and extra keys, and UI position and view-id values. All fields are final except isDebug, which
 * is read from the GlobalData singleton when the class is first loaded.
 */
package com.zenranex.sdk.common;

public class LJConstant {
	
	
	/**
	 * Evaluated once at class initialization; later changes in GlobalData are not picked up unless
	 * this field is reassigned.
	 */
	public static boolean isDebug = GlobalData.getInstance().isDebug();
	
	public static final String TAG = "ZENRANEX";
	/**
	 * Keys for per-user stored values; for example, LJ_TOKEN is passed to getUserData to fetch the
	 * token sent with requests.
	 */
	public static final String LJ_USER_DATA = "lj_user_data";
	public static final String LJ_ACCOUNTNAME = "lj_accountname";
	public static final String LJ_NICKNAME = "lj_nickname";
	public static final String LJ_UID = "lj_uid";
	public static final String LJ_LOGIN_TIME = "lj_login_time";
	public static final String LJ_TOKEN ="lj_token";
	public static final String LJ_USERTYPE = "lj_usertype";
	public static final String LJ_ISBIND = "lj_isbind";
	public static final String LJ_MOBILE = "lj_mobile";
	public static final String LJ_BIND_EMAIL = "lj_bind_email";
	public static final String LJ_IS_BINDEMAIL = "lj_isbind_email";
	
	/**
	 * Sent as the "version" field of each request. The method codes below are strings because they
	 * go into the "method" field of the same JSON.
	 */
	public static final String VersionCode = "1000";
	/**
	 * Each operation has its own code paired with an endpoint in LJURL; for example, VerriyBind
	 * "33" is sent to IsBindMobile.
	 */
	public static final String InitMethod = "1";
	public static final String RegisterMethod = "2";
	public static final String LoginMethod = "3";
	public static final String BindMethod = "4";
	public static final String FindPassWordMethod = "5";
	public static final String UpdatePassWordMethod = "6";
	public static final String UpdateUserInfoMethod = "7";
	public static final String LogoutMethod = "8";
	public static final String FindVerifyCodeMethod = "9";
	public static final String BindVerifyCodeMethod = "10";
	public static final String ResetpasswordMethod = "11";
	public static final String UnBindVerifyCodeMethod = "12";
	public static final String UnBindMethod = "13";
	
	//支付接口
	public static final String GetOrderMethod = "20";
	/**
	 * Codes 20–26 are used for ordering, products, consumption, recharge, coin balance and the two
	 * record lists.
	 */
	public static final String ProductInfoMethod = "21";
	public static final String ConsumeOrderMethod = "22";
	public static final String RechargeMethod ="23";
	public static final String CoinMethod = "24";
	public static final String ConsumeRecordMethod = "25";
	public static final String RechargeRecordMethod = "26";
	
	public static final String RegGetVerifyCodeMethod = "27";//为注册获取验证码
	public static final String  GetThirdLoginURL = "28";//获取第三方登陆地址
	public static final String  ThirdLogin = "29";//第三方登陆
	public static final String NORegisterMethod = "30";//不用注册
	
	public static final String  VerifyTokenMethod = "31";//验证token
	public static final String  UpdateMethod = "32";//android更新地址
	public static final String  VerriyBind = "33";//验证账户是否绑定
	public static final String  AppWebSite = "34";//Web地址
	public static final String  BindBeforeCode = "35";//五合一绑定前的验证码
	public static final String  ChangeBindBeforeVeriy = "36" ;//更换绑定前的验证
	public static final String  ChangeBindCode = "37";//更换绑定的验证码
	public static final String ChangeBind  = "38" ;//更换绑定
	
	/**
	 * Declared out of numeric order (43, 42, 44, 45), so read the values rather than the order
	 * when adding a code.
	 */
	public static final String BindEmail  = "43" ;//绑定邮箱
	public static final String GetMsgMethod  = "42";//未读消息
	public static final String IsSelectNewMsg  = "44" ;//检查是否有最新消息
	public static final String LoadMsgWebView  = "45" ;//加载消息Webview和消息详情界面
	
	
	
	//请求Intent标记
	public  static  final  int REQ_CODE = 100;
	/**
	 * Request and result codes 100, 101 and 102 (MOREBACK_CODE, below) are distinct so Intent
	 * handlers can tell them apart.
	 */
	public static final int FINISH_CODE = 101;
			
	//BBS TabButton点击标记
	public static final int TAB_BBS = 2;
	/**
	 * Tab flags 1–4 are declared out of order; HOME is 1, BBS 2, ZQ 3 and MORE 4.
	 */
	public static final int TAB_MORE = 4;
	public static final int TAB_ZQ = 3;
	public static final int TAB_HOME = 1;
	
	//支付接口标志
	public static final int SUCCESS = 1;
	/**
	 * Reply codes 1–3 are the same values that LJVeriyIsBindActivity checks as literals for
	 * success, unknown appid and signature failure.
	 */
	public static final int APPID_NO_EXISTS = 2;
	public static final int SIGN_CHECK_FAILURE = 3;
	public static final int ACCOUNT_EXISTS = 4;
	public static final int MOREBACK_CODE = 102;
	/**
	 * Pay types and channels use separate numbering; channel values are two-digit, and the YEEPAY
	 * ones run 31–33.
	 */
	public static final int PayType_AliPay = 1 ;
	public static final int PayType_Mo9 = 3 ;
	public static final int UNIONPAY_CHANNEL = 12 ;
	public static final int ALIPAY_CHANNEL = 11 ;
	public static final int MO9_CHANNEL = 21 ;
	public static final int YEEPAY_UNICOM_CHANNEL = 31;//神州付联通渠道
	public static final int YEEPAY_MOBILE_CHANNEL = 32;//神州付移动渠道
	public static final int YEEPAY_TELECOM_CHANNEL = 33;//神州付电信渠道
	
	
	/**
	 * Intent key whose value is one of the two LOGIN_TYPE constants below.
	 */
	public static final String  LOGIN_TYPE ="loginType";
	public static final int LOGIN_TYPE_SINA = 1;//新浪
	public static final int LOGIN_TYPE_QQ = 2;//QQ
	
	//RequestData信息Intent传递
	public static final String REQ_RS = "requestRs";
	public static final String REQ_ORDER = "resultOrder";
	public static final String REQ_ACTION = "RsAction";
	public static final String REQ_INDEX = "reqIndex";
	/**
	 * Extra keys used to carry the account name and bound mobile into the password-reset screen.
	 */
	public static final String REQ_ACCOUNTNAME = "reqAccountName";
	public static final String REQ_MOBILE = "reqMobile";
	
	//支付标志
	public static final String REQ_PAYMODE = "payMode";
	public static final String REQ_PRODUCT_INFO = "productInfo";
	/**
	 * Values carried under a pay-mode extra to tell a payment step (1) from a result step (2).
	 */
	public static final int PAY = 1 ;
	public static final int RESULT = 2 ;
	
	//弹窗 背景定位标志
	public static final int FLAG_POSITION_V1 = 1;
	/**
	 * Vertical positions use 1–4 and horizontal positions 5–8, so each of the eight flags is
	 * unique.
	 */
	public static final int FLAG_POSITION_V2 = 2; 
	public static final int FLAG_POSITION_V3 = 3; 
	public static final int FLAG_POSITION_V4 = 4;  
	public static final int FLAG_POSITION_H1 = 5; 
	public static final int FLAG_POSITION_H2 = 6;  
	public static final int FLAG_POSITION_H3 = 7;  
	public static final int FLAG_POSITION_H4 = 8; 
	
	
	//控件ID
	public static final int LJVIEWID_01 = 20000;  
	/**
	 * View ids run consecutively from 20000, so LJVIEWID_n equals 19999 + n; LJVIEWID_10 is 20009.
	 */
	public static final int LJVIEWID_02 = 20001; 
	public static final int LJVIEWID_03 = 20002;  
	public static final int LJVIEWID_04 = 20003;
	public static final int LJVIEWID_05 = 20004;  
	public static final int LJVIEWID_06 = 20005;  
	public static final int LJVIEWID_07 = 20006; 
	public static final int LJVIEWID_08 = 20007;  
	public static final int LJVIEWID_09 = 20008;  
	public static final int LJVIEWID_10 = 20009; 
	
	
	
	
}
