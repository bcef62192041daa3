/*
 * Lets the user edit up to three shop tags, prefilled from the teA, teB and teC extras, and saves
 * them to the server. The confirm button needs at least one non-empty field. It joins the filled
 * fields with commas and hands the string to UPLoadInfo. UPLoadInfo posts it with the user and
 * shop ids and closes the screen on a "200" reply; otherwise it shows a toast and keeps the
 * entered text for another try.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineShopShopTip extends Activity implements CustomAdapt {
	private ImageView mMineShipAddressBack;
	private EditText mInputTipA;
	private EditText mInputTipB;
	private EditText mInputTipC;
	private TextView mInputTipSure;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_shop_shop_tip);
		Intent intent = getIntent();
		// Declared final so the confirm listener below can pass them on to UPLoadInfo.
		final String id = intent.getStringExtra("id");
		final String shopID = intent.getStringExtra("shopID");
		String a = intent.getStringExtra("teA");
		String b = intent.getStringExtra("teB");
		String c = intent.getStringExtra("teC");
		ActivityManagerApplication.addActivity(this);
		tool.translucentStatusBar(this, false);
		mMineShipAddressBack = (ImageView) findViewById(R.id.mine_ship_address_back);
		mMineShipAddressBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mInputTipA = (EditText) findViewById(R.id.input_tip_a);
		mInputTipA.setText(a);
		mInputTipB = (EditText) findViewById(R.id.input_tip_b);
		mInputTipB.setText(b);
		mInputTipC = (EditText) findViewById(R.id.input_tip_c);
		mInputTipC.setText(c);

		mInputTipSure = (TextView) findViewById(R.id.input_tip_sure);
		mInputTipSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strA = mInputTipA.getText().toString();
				String strB = mInputTipB.getText().toString();
				String strC = mInputTipC.getText().toString();
				// TextUtils.isEmpty only checks length, so a field holding just spaces counts as
				// filled and is sent as a tag.
				if (TextUtils.isEmpty(strA) && TextUtils.isEmpty(strB) && TextUtils.isEmpty(strC)) {
					Toast.makeText(MineShopShopTip.this, "至少填写一个标签", Toast.LENGTH_SHORT).show();
				} else {
					// Empty fields contribute nothing, so no double commas appear. Example: A "x",
					// B empty, C "z" builds "x,z,", which the next step trims to "x,z".
					String str = (TextUtils.isEmpty(strA) ? "" : strA + ",")
							+ (TextUtils.isEmpty(strB) ? "" : strB + ",")
							+ (TextUtils.isEmpty(strC) ? "" : strC + ",");
					// At least one field is non-empty here, so the string ends with the comma
					// added after the last filled field; removing it leaves only separators
					// between tags.
					if (str.endsWith(",")) {
						str = str.substring(0, str.length() - 1);
					}
					UPLoadInfo(id,shopID,str);
				}
			}
		});
	}


	/**
	 * The comma-joined tags go out as a single shop_tag value, alongside the same timestamp and
	 * sign pair built from one current-time value.
	 */
	private void UPLoadInfo(final String uid, String shopID, String str) {
		RequestParams params = new RequestParams(UrlBeen.ShopEditUrl);
		params.addBodyParameter("user_id", uid);
		params.addBodyParameter("business_id", shopID);
		params.addBodyParameter("shop_tag", str);
		String timestamp = System.currentTimeMillis() + "";
		params.addBodyParameter("timestamp", MD5.times(timestamp));
		params.addBodyParameter("sign", MD5.GETSING(timestamp));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				BrineniaLog.e("ShopEditUrl_result", result);
				// Only code "200" closes the screen; any other code shows the server's msg text
				// and leaves the fields as typed.
				if (JSON.parseObject(result).getString("code").equals("200")){
					finish();
				}else {
					Toast.makeText(MineShopShopTip.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
				}


			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				BrineniaLog.e("ShopEditUrl_error", ex.toString());
				// On a network failure the fields keep their text, so the user can tap confirm
				// again without retyping.
				Toast.makeText(MineShopShopTip.this, "保存失败，请检查网络后重试", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Together with isBaseOnWidth returning false, AndroidAutoSize scales this screen against the
	 * 667 dp height.
	 */
	@Override
	public float getSizeInDp() {
		return 667;//设计稿高度(dp)
	}

	@Override
	public boolean isBaseOnWidth() {
		return false;//是否使用宽度进行等比例适配
	}
}
