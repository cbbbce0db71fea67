/*
 * Pays the coin shortfall for a product before purchase. onCreate works out the missing amount
 * from the product extra and the balance in CoinInfo. recharge posts an order for that amount. The
 * response handler stores the new balance and, in pay mode, reopens LJPayActivity with the same
 * product. Every path through the response handler closes this screen.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenranex.sdk.common.CoinInfo;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.server.BaseRequestTask;
import com.zenranex.sdk.server.BaseRsq;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.ProductInfoRsq;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.JsonUtils;

import org.json.JSONObject;

/**
 * 卓越币不足时充值差额
 */
public class LJRechargeActivity extends LJBaseActivity implements HttpRequestResultListener {

	/**
	 * Product passed in under REQ_PRODUCT_INFO; its price, name and order number drive the screen
	 * and the request.
	 */
	private ProductInfoRsq infoRsq;
	/**
	 * Coins still needed; it is fixed in onCreate and sent unchanged.
	 */
	private int money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_recharge", "layout"));
		infoRsq = (ProductInfoRsq) getIntent().getSerializableExtra(LJConstant.REQ_PRODUCT_INFO);
		// productPrice must be a decimal integer string, or parseInt throws. For example, a price
		// of "60" with a balance of 45 gives 15.
		money = Integer.parseInt(infoRsq.productPrice) - CoinInfo.getInstance().getCoin();
		((TextView) AF.$(getResID("lj_productname", "id"), mAct)).setText(infoRsq.productName);
		((TextView) AF.$(getResID("lj_recharge_money", "id"), mAct)).setText("还需充值" + money + "卓越币");
		Button button = (Button) AF.$(getResID("lj_start_pay", "id"), mAct);
		button.setText("立即充值");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recharge();
			}
		});
	}

	private void recharge() {
		// The payment type is always LJConstant.PayType_AliPay.
		final String token = getUserData(LJConstant.LJ_TOKEN);
		new BaseRequestTask(this) {
			@Override
			protected Object doInBackground(Object... params) {
				return send(LJURL.RechargeOrder, LJConstant.RechargeMethod, "token", token, "money",
						String.valueOf(money), "paytype", String.valueOf(LJConstant.PayType_AliPay), "order",
						infoRsq.order);
			}
		}.execute();
		// The dialog opens after execute and is closed at the start of onHttpRequestResult.
		showProgressDialog();
	}

	@Override
	public void onHttpRequestResult(Object result) {
		dismissProgressDialog();
		BaseRsq rsq = new BaseRsq();
		JSONObject obj = rsq.parse(result.toString());
		if (rsq.code == 1) {
			// The balance from the response replaces the one read in onCreate.
			CoinInfo.getInstance().setCoin(JsonUtils.geti(obj, "coin"));
			// Only when the caller asked for pay mode does the purchase continue; otherwise the
			// screen simply closes.
			if (getIntent().getIntExtra(LJConstant.REQ_PAYMODE, 0) == LJConstant.PAY) {
				Intent intent = new Intent(mAct, LJPayActivity.class);
				intent.putExtra(LJConstant.REQ_RS, infoRsq);
				startActivity(intent);
			}
		} else {
			AF.toast("充值失败，错误代码:" + rsq.code, mAct);
			// The pay listener receives the server code and the screen still closes below.
			LJCallbackListener.finishPayProcess(rsq.code);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back reports 0 to the pay listener and then lets the default handling close the
			// screen.
			LJCallbackListener.finishPayProcess(0);
		}
		return super.onKeyDown(keyCode, event);
	}
}
