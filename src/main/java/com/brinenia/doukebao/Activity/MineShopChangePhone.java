/*
 * Edits a shop's contact phone number. onCreate takes the user id and shop id from the intent, and
 * the confirm button checks the EditText and hands the number to UploadInfo. UploadInfo posts the
 * number as tel to ShopEditUrl, together with a timestamp and sign built from one moment. A reply
 * with code 200 closes the screen; other codes show the server's message.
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
import com.alibaba.fastjson.JSONObject;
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

/*
 * 店铺电话调整
 *
 * tel
 */
public class MineShopChangePhone extends Activity implements CustomAdapt{
    private ImageView mMineShipPhoneBack;
    private EditText mMineShipPhoneInput;
    private TextView mMineShipPhoneSure;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_shop_change_phone);
        final Intent intent = getIntent();
        final String id = intent.getStringExtra("id");
        // Both ids are final so the confirm listener can use them. They are forwarded unchanged as
        // user_id and business_id.
        final String shopID = intent.getStringExtra("shopID");
        ActivityManagerApplication.addActivity(MineShopChangePhone.this);
        tool.translucentStatusBar(MineShopChangePhone.this, false);
        //返回
        mMineShipPhoneBack = (ImageView) findViewById(R.id.mine_ship_phone_back);
        mMineShipPhoneBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMineShipPhoneInput = (EditText) findViewById(R.id.mine_ship_phone_input);

        mMineShipPhoneSure = (TextView) findViewById(R.id.mine_ship_phone_sure);
        mMineShipPhoneSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No format check is made on the number: any non-empty text, including spaces, is
                // uploaded.
                String toString = mMineShipPhoneInput.getText().toString();
                if (TextUtils.isEmpty(toString)){
                    Toast.makeText(MineShopChangePhone.this,"请输入店铺联系号码",Toast.LENGTH_SHORT).show();
                }else {
                    UploadInfo(id,shopID,toString);
                }
            }
        });
    }

    /**
     * Builds the same kind of signed ShopEditUrl request as the address and introduction screens,
     * with tel as the only shop field.
     */
    private void UploadInfo(String uid, String shopID, String toString) {
        RequestParams entity = new RequestParams(UrlBeen.ShopEditUrl);
        entity.addBodyParameter("user_id",uid);
        entity.addBodyParameter("business_id",shopID);
        entity.addBodyParameter("tel",toString);
        //              加密方法（时间戳）
        String timestamp = System.currentTimeMillis() + "";
        String s = MD5.times(timestamp);
        entity.addBodyParameter("timestamp",s);
        //              加密方法(签名值)
        String sign = MD5.GETSING(timestamp);
        entity.addBodyParameter("sign",sign);
        BrineniaLog.e("---",entity.toString());
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("ShopEditUrl_result", result);
                JSONObject jsonObject = JSON.parseObject(result);
                String code = jsonObject.getString("code");
                // On code "200" the screen finishes. Otherwise the server's msg is shown in a
                // toast and the input stays for correction.
                if (code.equals("200")){
                    finish();
                }else {
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(MineShopChangePhone.this,msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A toast appears, and the screen stays open so the user can retry.
                BrineniaLog.e("ShopEditUrl_error", ex.toString());
                Toast.makeText(MineShopChangePhone.this, "保存失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public float getSizeInDp() {
        // Height-based adaptation: with isBaseOnWidth false, AndroidAutoSize uses 667 dp as the
        // design height.
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
