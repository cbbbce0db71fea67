/*
 * Shows a product purchase sheet and either buys the product with coin balance or sends the user
 * to recharge. The product comes from the intent extra "requestRs" as a ProductInfoRsq. initView
 * compares CoinInfo's balance with the price and sets the pay flag, which decides what the single
 * button does. Buying sends a ConsumeOrderRequestTask whose result returns to onHttpRequestResult.
 * The close button, the back key and touches outside the window report 0 to
 * LJCallbackListener.finishPayProcess.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenranex.sdk.common.CoinInfo;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.OrderInfo;
import com.zenranex.sdk.server.ConsumeOrderReq;
import com.zenranex.sdk.server.ConsumeOrderRequestTask;
import com.zenranex.sdk.server.ConsumeOrderRsq;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.ProductInfoRsq;
import com.zenranex.sdk.util.AF;

public class LJPayActivity extends LJBaseActivity implements HttpRequestResultListener {

	private TextView accountName,accountExtra,productName,productPrice,prompt;
	private Button mButton;
	/**
	 * Chosen in initView; true makes the button confirm the order, false makes it open recharge.
	 */
	private boolean pay=false;
	private ProductInfoRsq infoRsq;
	View view;
	private ImageButton mCloseBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_pay","layout"));
		view=getWindow().getDecorView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs in onStart, so the balance check and listeners are redone each time the screen
		// becomes visible again.
		initData();
		initView();
	}
	
	private void initData(){
		infoRsq=(ProductInfoRsq)getIntent().getSerializableExtra("requestRs");
	}
	
	/**
	 * 初始化Activity中的View
	 */
	private void initView(){
		
		accountName=(TextView)AF.$(getResID("lj_accountname", "id"), mAct);
		accountExtra=(TextView)AF.$(getResID("lj_account", "id"), mAct);
		productName=(TextView)AF.$(getResID("lj_productname", "id"), mAct);
		productPrice=(TextView)AF.$(getResID("lj_orderamount", "id"), mAct);
		prompt=(TextView)AF.$(getResID("lj_prompt", "id"), mAct);
		mButton=(Button)AF.$(getResID("lj_start_pay", "id"), mAct);
		
		mCloseBtn=(ImageButton)AF.$(getResID("lj_pay_close", "id"), mAct);
		
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LJCallbackListener.finishPayProcess(0);
				finish();
			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pay) {
					confirmOrder();
				}else {
					Intent mIntent=new Intent(mAct,LJRechargeActivity.class);
					mIntent.putExtra("payMode", LJConstant.PAY);
					// Passes the same product to LJRechargeActivity along with payMode PAY, then
					// closes this screen.
					mIntent.putExtra("productInfo", infoRsq);
					mAct.startActivity(mIntent);
					mAct.finish();
				}
			}
		});
		
		// For example, a balance of 100 against a price of "60" enables buying, while a balance of
		// 50 shows the prompt and the recharge text. parseInt throws if productPrice is not
		// numeric.
		if (CoinInfo.getInstance().getCoin() >= Integer.parseInt(infoRsq.productPrice)) {
			pay=true;
			prompt.setVisibility(View.GONE);
			mButton.setText("确认购买");
		}else {
			pay=false;
			prompt.setVisibility(View.VISIBLE);
			mButton.setText("立即充值");
		}
		accountName.setText(getAccountNameForSharedPreferences());
		accountExtra.setText(CoinInfo.getInstance().getCoin()+"卓越币");
		productName.setText(infoRsq.productName);
		productPrice.setText(infoRsq.productPrice+"卓越币");
	}
	
	/**
	 * 确认订单
	 */
	private void confirmOrder(){
		ConsumeOrderReq req=new ConsumeOrderReq();
		req.token=this.getUserData("lj_token");
		req.productId=infoRsq.productId;
		req.order=infoRsq.order;
		req.selfData=infoRsq.extraData;
		
		ConsumeOrderRequestTask task=new ConsumeOrderRequestTask(this);
		task.execute(req);
		this.showProgressDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Reports 0 and then lets the default handling close the activity.
			LJCallbackListener.finishPayProcess(0);
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 触摸点在窗口范围之外时关闭
			if (event.getX() < -10
					|| event.getY() < -10
					|| event.getX() >= view.getWidth() + 10 || event.getY() >= view.getHeight() + 20 ) {				
				LJCallbackListener.finishPayProcess(0);
				finish();
			}
		}
		// Returns true for every touch, so no event passes on to the default handling.
		return true;
	}

	@Override
	public void onHttpRequestResult(Object result) {
		dismissProgressDialog();
		
		if(result instanceof ConsumeOrderRsq){
			ConsumeOrderRsq rsq=(ConsumeOrderRsq)result;
			
			// On code 1, the order number and product id are saved in OrderInfo before reporting
			// 1. Any other code is reported as-is, and the screen stays open.
			if(rsq.code==1){
				OrderInfo.getInstance().setOrderNo(rsq.order);
				OrderInfo.getInstance().setProductId(rsq.productid);
				
				LJCallbackListener.finishPayProcess(1);
				AF.toast("购买成功", mAct);
				mAct.finish();
			}else{
				AF.toast("购买失败，错误代码:"+rsq.code, mAct);
				LJCallbackListener.finishPayProcess(rsq.code);
			}
		}
	}

}
