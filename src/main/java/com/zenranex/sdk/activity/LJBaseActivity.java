/*
 * Base activity shared by the SDK screens. onCreate hides the title, picks the orientation from
 * GlobalData, loads the "lj_user_data" preferences into the in-memory map mUserDatas, records IP
 * and MAC in GlobalData and derives the message file name from the stored uid. onStart then
 * reloads mUserCollection from its file. Subclasses read and change login values with
 * getUserData/setUserData, which touch only the map until updateUserData writes it back;
 * updateUserInfo does both and also saves the user collection. Shared helpers wire the title bar
 * views, a single progress dialog and outside-touch handling.
 */
package com.zenranex.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.common.LJUserCollection;
import com.zenranex.sdk.common.LJUserInfo;
import com.zenranex.sdk.server.LJReqMsg;
import com.zenranex.sdk.server.LoginRsp;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.AppUtils;
import com.zenranex.sdk.util.ProgressUtils;
import com.zenranex.sdk.util.ResourceUtils;

import java.util.Map;

@SuppressLint("NewApi")
public class LJBaseActivity extends Activity {
    protected TextView leftView, rightView, centerView;
    protected Button leftBtn;
    private Map<String, Object> mUserDatas;
    protected LinearLayout mLeftLayout;

    protected LJBaseActivity mAct;

    protected ProgressDialog pd;

    private boolean isDialogShowing = false;

    /**
     * True when the device API level is at least 11. It is set by setVersion in onCreate and read
     * by setFinishOnTouchOutside and onTouchEvent.
     */
    public boolean VERSIONSDK = true;

    public LJUserCollection mUserCollection = new LJUserCollection();
    protected Button mBarLeftBtn;
    protected Button mBarRightBtn;
    protected TextView mBarCenterTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added, so this call and the
        // orientation request run ahead of super.onCreate and of setContentView in subclasses.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setScreenOrientation();
        super.onCreate(savedInstanceState);
        initUserData();
        // The message file name is filled only when GlobalData has none and a uid is stored; a
        // stored uid of 123 gives "123.cfg". initUserData must already have run for this lookup to
        // work.
        if ("".equals(GlobalData.getInstance().getMessageFileName())
                && !"".equals(getUserData("lj_uid"))) {
            GlobalData.getInstance().setMessageFileName(
                    getUserData("lj_uid") + ".cfg");
        }
        GlobalData.getInstance().setIp(AppUtils.getIP(this));
        GlobalData.getInstance().setMac(AppUtils.getMacAddress(this));

        // Subclasses use mAct as their context once super.onCreate returns.
        mAct = this;

        setVersion();

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // Must follow setVersion, because it reads VERSIONSDK.
        setFinishOnTouchOutside();
    }

    public void setScreenOrientation() {
        int mScreen = GlobalData.getInstance().getScreen();
        if (mScreen == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // 检测版本，如果小于11则版本低，否则为高版本
    private void setVersion() {
        // Build.VERSION.SDK is the API level as a string and HONEYCOMB is level 11, so level 10
        // gives false and level 11 gives true.
        if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
            VERSIONSDK = true;
        } else {
            VERSIONSDK = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only on creation, so the collection is read again each
        // time the activity returns to the foreground.
        mUserCollection.initFromFile(this);
    }

    /**
     * 保存 loginInfo配置文件和 userCollection配置文件
     */
    public void updateUserInfo(String accountName, String token, int isBind,
            String accountId, String userType, String nickname,
            String mobile, int isBindEmail, String email) {
        updateUserInfo(accountName, token, isBind, accountId, userType,
                nickname, mobile, isBindEmail, email, "");
    }
    
    /**
     * 保存 loginInfo配置文件和 userCollection配置文件
     * @param accountName
     * @param token
     * @param isBind
     * @param accountId
     * @param userType
     * @param nickname
     * @param mobile
     * @param isBindEmail
     * @param email
     * @param thirdNickName
     */
    public void updateUserInfo(String accountName, String token, int isBind,
            String accountId, String userType, String nickname,
            String mobile, int isBindEmail, String email, String thirdNickName) {
        // The account name is lowercased both here and in the preferences, so "Abc" is stored as
        // "abc". isBind and isBindEmail become true only when they are exactly 1.
        LJUserInfo mAutoUserInfo = new LJUserInfo();
        mAutoUserInfo.accountName = accountName.toLowerCase();
        mAutoUserInfo.isBind = isBind == 1;
        mAutoUserInfo.LatestLogin = true;
        mAutoUserInfo.accountId = accountId;
        mAutoUserInfo.userType = userType;
        mAutoUserInfo.NickName = nickname;
        mAutoUserInfo.token = token;
        mAutoUserInfo.mobile = mobile;
        mAutoUserInfo.isBindEmail = isBindEmail == 1;
        mAutoUserInfo.email = email;
        mAutoUserInfo.thirdNickName = thirdNickName;
        // The new entry is added and the whole collection is written before the preference map is
        // touched.
        mUserCollection.addAllUser(mAutoUserInfo);
        mUserCollection.saveToFile(this);

        // 更新 loginInfo
        setUserData("lj_accountname", accountName.toLowerCase());
        setUserData("lj_token", token);
        setUserData("lj_isbind", isBind);
        setUserData("lj_uid", accountId);
        setUserData("lj_nickname", nickname);
        setUserData("lj_usertype", userType);
        setUserData("lj_mobile", mobile);
        setUserData("lj_isbind_email", isBindEmail);
        setUserData("lj_bind_email", email);

        // The setUserData calls above change only the map; this call writes it to the preferences.
        updateUserData();
    }

    /**
     * 登录成功后保存账户信息、读取消息并记为已登录
     */
    public void saveLogin(LoginRsp rsp) {
        // No third-party nickname is passed, so the ten-argument overload stores an empty one. The
        // nickname passes through AF.baseDecode before it is stored.
        updateUserInfo(rsp.accountName, rsp.token, rsp.isBind, rsp.uid, rsp.userType,
                AF.baseDecode(rsp.nickname), rsp.mobile, rsp.isbindemail, rsp.email);
        // Overwrites any message file name that onCreate set, so it follows the newly logged-in
        // uid.
        GlobalData.getInstance().setMessageFileName(rsp.uid + ".cfg");
        new LJReqMsg(mAct).doReq(rsp.token, "1");
        LJState.getInstance().setState(3);
        // userType must be a decimal integer string. Any other value makes parseInt throw
        // NumberFormatException after the account has already been saved.
        LJState.getInstance().setUtype(Integer.parseInt(rsp.userType));
    }

    /**
     * 【公用方法】 公共界面部份顶部标题栏是一样的, 初始化顶部标题栏主要元素
     */
    public void initBarTitle()
    {
        // Call after setContentView with a layout that holds these three ids. The ids are resolved
        // by name at runtime, not through R.
        mBarLeftBtn = (Button) AF.$(ResourceUtils.getResID(this,
                "lj_bar_left_button", "id"), mAct);
        mBarRightBtn = (Button) AF.$(ResourceUtils.getResID(this,
                "lj_bar_right_button", "id"), mAct);
        mBarCenterTV = (TextView) AF.$(ResourceUtils.getResID(this,
                "lj_bar_center_textview", "id"), mAct);
    }

    /**
     * 【公用方法】 公共界面部份顶部标题栏是一样的, 初始化顶部标题栏主要元素
     */
    public void initTopTitle() {
        // Has the same requirement as initBarTitle, for the other title bar layout.
        // initTopListener depends on these fields being set.
        mLeftLayout = (LinearLayout) AF.$(getResID("lj_left_layout", "id"),
                mAct);
        leftBtn = (Button) AF.$(getResID("lj_left_img", "id"), mAct);
        leftView = (TextView) AF.$(getResID("lj_left_text", "id"), mAct);
        rightView = (TextView) AF.$(getResID("lj_right_text", "id"), mAct);
        centerView = (TextView) AF.$(getResID("lj_ceneter_text", "id"), mAct);
    }

    /**
     * 【公用方法】 公共界面部份顶部标题栏是一样的, 事件监听
     */
    public void initTopListener() {

        // Call only after initTopTitle, because the listener dereferences mLeftLayout, leftBtn and
        // leftView.
        mLeftLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Nothing happens on ACTION_DOWN, but the true returned below consumes it, and
                // that is what makes the view receive the later ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // On release, the back icon and the text colour are reset to their normal
                    // resources before the screen closes.
                    leftBtn.setBackgroundResource(getResID(
                            "lj_icon_back_normal", "drawable"));
                    leftView.setTextColor(getResources().getColor(
                            getResID("lj_textcolor_normal", "color")));
                    finish();
                }
                return true;
            }
        });
    }

    /**
     * 显示或创建对话框
     */
    public void showProgressDialog() {
        // A dialog is created only if none exists and none is flagged as showing, so repeated
        // calls while loading show one dialog.
        if (pd == null && !isDialogShowing) {
            pd = ProgressUtils.show(mAct, pd,
                    ResourceUtils.getResID(LJBaseActivity.this,
                            "lj_dialog_title", "string"),
                    ResourceUtils.getResID(LJBaseActivity.this,
                            "lj_dialog_message", "string"));
        }
        // The flag is set even when no new dialog was created, so only dismissProgressDialog
        // clears it.
        isDialogShowing = true;
    }

    /**
     * 删除对话框
     */
    public void dismissProgressDialog() {
        // Clearing both pd and the flag lets the next showProgressDialog build a fresh dialog.
        ProgressUtils.dismiss(pd);
        isDialogShowing = false;
        pd = null;
    }

    // 以下是userinfo操作部份

    /**
     * 初始化userinfo数据
     */
    public void initUserData() {
        // The map from getAll holds whatever types were saved; after updateUserData has run, every
        // value in the file is a string.
        SharedPreferences setting = this.getSharedPreferences("lj_user_data", MODE_PRIVATE);
        mUserDatas = (Map<String, Object>) setting.getAll();
    }

    /**
     * 获取userinfo数据
     * 
     * @param name
     * @return
     */
    public String getUserData(String name) {
        return this.getUserData(name, "");
    }

    /**
     * 获取userinfo数据
     * 
     * @param name
     * @param defaultValue
     * @return
     */
    public String getUserData(String name, String defaultValue) {
        // Missing keys and empty strings both yield defaultValue. Other values go through
        // toString, so an Integer 1 comes back as "1".
        Object obj = this.mUserDatas.get(name);
        if (obj == null) {
            return defaultValue;
        }
        String value = obj.toString();
        return value.length() == 0 ? defaultValue : value;
    }

    /**
     * 设置userinfo数据
     * 
     * @param name
     * @param value
     */
    public void setUserData(String name, float value) {
        this.mUserDatas.put(name, value);
    }

    /**
     * 设置userinfo数据
     * 
     * @param name
     * @param value
     */
    public void setUserData(String name, int value) {
        this.mUserDatas.put(name, value);
    }

    /**
     * 设置userinfo数据
     * 
     * @param name
     * @param value
     */
    public void setUserData(String name, String value) {
        this.mUserDatas.put(name, value);
    }

    /**
     * 设置userinfo数据
     * 
     * @param name
     * @param value
     */
    public void setUserData(String name, boolean value) {
        this.mUserDatas.put(name, value);
    }

    /**
     * 保存userinfo内容的修改到文件
     */
    public void updateUserData() {
        SharedPreferences setting = this.getSharedPreferences("lj_user_data", MODE_PRIVATE);
        SharedPreferences.Editor editInfo = setting.edit();
        for (Map.Entry<String, Object> entry : mUserDatas.entrySet()) {
            // Every value is written as a string, so ints such as lj_isbind 1 are read back as "1"
            // by the next initUserData. No value may be null here.
            editInfo.putString(entry.getKey(), entry.getValue().toString());
        }
        // commit writes synchronously on the calling thread.
        editInfo.commit();
    }

    /**
     * @param time1
     *            第一次保存的时间
     * @param time2
     *            当前时间
     * @return true 提示绑定
     */
    public boolean isPromtBind(String time1, String time2, String account1,
            String account2) {
        // A different account always asks for binding.
        if (!account1.equals(account2)) {
            return true;
        }
        // For the same account, binding is asked when no first-save time exists or when
        // AF.timeStamp(time2, time1) returns false.
        return time1.equals("") || !AF.timeStamp(time2, time1);
    }

    /**
     * 获取preferences账号 如果是手机账号登录，此处就为手机号，并且全部转换小写
     * 
     * @return
     */
    public String getAccountNameForSharedPreferences() {
        // Both flags are compared as strings, which matches how updateUserData stores them.
        String isbind = getUserData("lj_isbind");
        String isEmailBind = getUserData("lj_isbind_email");
        // The precedence is mobile, then email, then account name. For example, lj_isbind "0" with
        // lj_isbind_email "1" returns lj_bind_email.
        return "1".equals(isbind) ? getUserData("lj_mobile") : "1"
                .equals(isEmailBind) ? getUserData("lj_bind_email")
                : getUserData("lj_accountname");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only below API 11, where setFinishOnTouchOutside is not applied, a press outside the
        // window is consumed here instead of reaching the default handling.
        if (!VERSIONSDK && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window, so negative values, or values past the decor view
     * size, mean the touch landed outside it.
     */
    public boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context)
                .getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        // The slop widens the accepted area on each side. With slop 16 and width 480, x 490 is
        // inside and x 500 is outside.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * 版本不低于11时，点击窗口边缘不能关闭窗口
     */
    public void setFinishOnTouchOutside() {
        // On API 11 and up, outside taps are kept from closing the window; older levels rely on
        // onTouchEvent instead.
        if (VERSIONSDK) {
            setFinishOnTouchOutside(false);
        }
    }

    /**
     * Looks up a resource of this app by name and type, for example ("lj_left_img", "id").
     * getIdentifier returns 0 when nothing matches.
     */
    public int getResID(String id, String type) {
        Resources res = getResources();
        String pkgName = getPackageName();
        return res.getIdentifier(id, type, pkgName);
    }
}
