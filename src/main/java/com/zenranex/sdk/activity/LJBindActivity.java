/*
 * Phone-binding screen. The user enters a number, asks for a verification code, then submits the
 * number with a six-digit code. Both requests run as tasks that report back to
 * onHttpRequestResult, which tells them apart by the response type. A successful bind updates the
 * account in ljUserCollection and the lj_isbind and lj_mobile preferences, then opens
 * LJTokenLoginActivity and closes. The back key is swallowed, so the bar's left button is the only
 * way out.
 */
package com.zenranex.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenranex.sdk.common.LJButtonCountTimer;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJUserCollection;
import com.zenranex.sdk.server.BindReq;
import com.zenranex.sdk.server.BindRequestTask;
import com.zenranex.sdk.server.BindRsp;
import com.zenranex.sdk.server.BindVerifyCodeReq;
import com.zenranex.sdk.server.BindVerifyCodeRequestTask;
import com.zenranex.sdk.server.BindVerifyCodeRsp;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.ProgressUtils;

/**
 * 手机绑定界面
 * 
 */
public class LJBindActivity extends LJBaseActivity implements
        HttpRequestResultListener {

    private Button mBtnCode;// 获取验证码
    private Button mBtnBind;// 绑定

    private EditText mEtNumber;// 手机号
    private EditText mEtCode;// 验证码

    /**
     * True when the last code request failed local validation, and that stops the countdown from
     * starting.
     */
    private boolean flag = false;
    private String username;
    /**
     * A separate collection from the inherited mUserCollection. It is loaded in initData and saved
     * after a successful bind.
     */
    private LJUserCollection ljUserCollection = new LJUserCollection();
    /**
     * A new timer is assigned on each code request that passes validation.
     */
    private LJButtonCountTimer timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResID("zenranex_bind", "layout"));
        initData();
        initView();
    }

    private void initData() {
        ljUserCollection.initFromFile(mAct);
        // Read once at creation. It is the key used to find the account in the collection when
        // binding succeeds.
        username = getUserData("lj_accountname");
    }

    @SuppressLint("NewApi")
    private void initView() {
        // 自定义标题栏
        initBarTitle();

        mEtNumber = findViewById(getResID("lj_et_number", "id"));
        mEtCode = findViewById(getResID("lj_et_code", "id"));
        mBtnCode = findViewById(getResID("lj_btn_getcode", "id"));
        mBtnBind = findViewById(getResID("lj_binding_option", "id"));

        // 自定义标题栏
        mBarCenterTV.setText("绑定手机");

        // The views get fixed ids so the click switch can use constants; after this, the layout
        // ids no longer find them.
        mBtnCode.setId(LJConstant.LJVIEWID_01);
        mBtnBind.setId(LJConstant.LJVIEWID_02);
        mBarLeftBtn.setId(LJConstant.LJVIEWID_03);

        // 监听
        mBtnCode.setOnClickListener(clickListener);
        mBtnBind.setOnClickListener(clickListener);

        // 监听自定义标题栏
        mBarLeftBtn.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

            case LJConstant.LJVIEWID_01:// 获取验证码
                // GetVerifyCode sets flag before changeButtonState reads it, so this order decides
                // whether the countdown starts.
                GetVerifyCode();
                changeButtonState();
                break;

            case LJConstant.LJVIEWID_02:// 绑定手机
                bindMobile();
                break;

            case LJConstant.LJVIEWID_03:// 左上角返回
                mAct.finish();
                break;

            default:
                break;
            }

        }
    };

    /**
     * 手机号有效时开始获取验证码按钮的倒计时
     */
    private void changeButtonState() {
        if (!flag) {
            // Counts down 60 seconds in one-second ticks on the code button.
            timer = new LJButtonCountTimer(mAct, 60 * 1000, 1000,
                    mBtnCode);
            timer.start();
        }

    }

    /**
     * 获取验正码
     */
    private void GetVerifyCode() {

        // 输入手机号
        String etNumber = mEtNumber.getText().toString();

        // An empty or malformed number only shows a toast and sets flag; no request is sent.
        if (TextUtils.isEmpty(etNumber)) {
            AF.toast("请输入手机号码", mAct);
            flag = true;
        } else if (!AF.isMobile(etNumber)) {
            AF.toast("您输入的手机号码有误，请重新输入", mAct);
            flag = true;
        } else {
            flag = false;
            BindVerifyCodeReq req = new BindVerifyCodeReq();
            req.token = getUserData("lj_token");
            req.bind = etNumber;
            BindVerifyCodeRequestTask task = new BindVerifyCodeRequestTask(this);
            task.execute(req);
        }
    }

    /**
     * 绑定手机
     */
    private void bindMobile() {

        // 手机号
        String number = mEtNumber.getText().toString();
        // 验证码
        String code = mEtCode.getText().toString();

        if (TextUtils.isEmpty(number)) {
            AF.toast("请输入您绑定的手机号码", mAct);
        } else if (AF.isMobile(number) || AF.isEmail(number)) {
            // The code must be exactly six characters, so "12345" is rejected before any request
            // is sent.
            if (TextUtils.isEmpty(code) || code.length() != 6) {
                AF.toast("请输入有效的6位验证码", mAct);
            } else {
                // 开始绑定
                    BindReq req = new BindReq();
                    req.token = getUserData("lj_token");
                    req.MobileNo = number;
                    req.randomnum = code;
                    BindRequestTask task = new BindRequestTask(this);
                    task.execute(req);
                    // The dialog stays up until onHttpRequestResult dismisses it.
                    showProgressDialog();
            }
        } else {
            AF.toast("您输入的手机号码或者邮箱有误，请重新输入", mAct);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed, so the hardware back key never closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onHttpRequestResult(Object result) {

        // Runs for both result types, including code requests that never showed a dialog.
        dismissProgressDialog();// 关闭加载页面

        if (result instanceof BindRsp) {// 绑定返回
            BindRsp rsp = (BindRsp) result;
            // Code 1 means success; every other code only chooses the toast text.
            if (rsp.code == 1) {
                ljUserCollection.updateUserBindById(username, true);
                // The number is read from the field again at response time, not taken from the
                // submitted request.
                ljUserCollection.updateUserMobileById(username, mEtNumber
                        .getText().toString());
                ljUserCollection.saveToFile(mAct);

                // Stored as the string "1", the same form updateUserData writes, so
                // getAccountNameForSharedPreferences now returns this mobile number.
                setUserData("lj_isbind", "1");
                setUserData("lj_mobile", mEtNumber.getText().toString());
                updateUserData();
                AF.toast("绑定成功", this);
                mAct.startActivity(new Intent(mAct,LJTokenLoginActivity.class));
                mAct.finish();
            } else if (rsp.code == 5) {
                AF.toast("token不存在", this);
            } else if (rsp.code == 6) {
                AF.toast("token过期", this);
            } else if (rsp.code == 8) {
                AF.toast("手机号码错误", this);
            } else if (rsp.code == 9) {
                AF.toast("验证码不存在", this);
            } else if (rsp.code == 10) {
                AF.toast("验证码过期", this);
            } else {
                AF.toast("绑定失败", this);
            }

        } else {
            // 获取验证码返回
            BindVerifyCodeRsp rsp = (BindVerifyCodeRsp) result;
            // Any result that is not a BindRsp is treated as the code-request response.
            if (rsp.code == 1) {
                AF.toast("获取验证码成功", mAct);
            } else if (rsp.code == 2) {
                AF.toast("Appid不存在", mAct);
            } else if (rsp.code == 3) {
                AF.toast("签名错误", mAct);
            } else if (rsp.code == 4) {
                AF.toast("消息版本不匹配", mAct);
            } else if (rsp.code == 5) {
                AF.toast("token不存在", mAct);
            } else if (rsp.code == 6) {
                AF.toast("token过期", mAct);
            } else if (rsp.code == 7) {
                AF.toast("账号已绑定", mAct);
            } else if (rsp.code == 8) {
                AF.toast("绑定数据与数据库不一致", mAct);
            } else if (rsp.code == 11) {
                AF.toast("手机号码已被绑定", mAct);
            } else if (rsp.code == 12) {
                AF.toast("验证码获取频繁", mAct);
            } else if (rsp.code == 13) {
                // Code 13 shows a dialog instead of a toast.
                ProgressUtils.alertDialog(mAct, "提醒", "验证码获取失败，每日最多获取10条验证码");
            } else {
                // Unlisted codes show their number, so code 14 yields the message ending in ":14".
                AF.toast("获取验证码失败，错误代码:" + rsp.code, mAct);
            }
        }

    }
}
