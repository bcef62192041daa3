/*
 * Edits a shop's introduction text. onCreate reads the user id and shop id from the intent and
 * wires a back button and a confirm button. Confirm validates the EditText and passes the text to
 * upLoad, which posts it as shop_slogan to ShopEditUrl with a signed timestamp and closes the
 * screen when the server answers with code 200.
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
 * 店铺介绍调整
 *
 * shop_slogan
 */
public class MineShopAdevance extends Activity implements CustomAdapt{
    private ImageView mMineShipAdevanceBack;
    private EditText mEditShopAdevanceInput;
    private TextView mEditShopAdevanceSure;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_shop_adevance);
        final Intent intent = getIntent();
        // id and shopID are captured by the confirm listener and sent as user_id and business_id.
        final String id = intent.getStringExtra("id");
        final  String shopID = intent.getStringExtra("shopID");
        ActivityManagerApplication.addActivity(MineShopAdevance.this);
        tool.translucentStatusBar(MineShopAdevance.this, false);

        mMineShipAdevanceBack = (ImageView) findViewById(R.id.mine_ship_adevance_back);
        //返回
        mMineShipAdevanceBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEditShopAdevanceInput = (EditText) findViewById(R.id.edit_shop_adevance_input);
        //确定
        mEditShopAdevanceSure = (TextView) findViewById(R.id.edit_shop_adevance_sure);
        mEditShopAdevanceSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is sent as typed. Only a fully empty input is rejected, so a string of
                // spaces still passes.
                String toString = mEditShopAdevanceInput.getText().toString();
                if (TextUtils.isEmpty(toString)){
                    Toast.makeText(MineShopAdevance.this,"请输入店铺介绍",Toast.LENGTH_SHORT).show();
                }else {
                    upLoad(id,shopID,toString);
                }
            }
        });
    }
    //上传店铺介绍
    private void upLoad(String uid, String business_id, String s) {
        // This request carries shop_slogan as its only shop field; the address and phone screens
        // post to the same URL with their own fields.
        RequestParams entity = new RequestParams(UrlBeen.ShopEditUrl);
        entity.addBodyParameter("user_id",uid);
        entity.addBodyParameter("business_id",business_id);
        entity.addBodyParameter("shop_slogan",s);
        //              加密方法（时间戳）
        String timestamp = System.currentTimeMillis() + "";
        String s1 = MD5.times(timestamp);
        entity.addBodyParameter("timestamp",s1);
        //              加密方法(签名值)
        String sign = MD5.GETSING(timestamp);
        entity.addBodyParameter("sign",sign);
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("ShopEditUrl_result", s);
                JSONObject jsonObject = JSON.parseObject(s);
                String code = jsonObject.getString("code");
                // A code of "200" closes the screen. Any other code shows the server's msg and
                // keeps the typed text for another try.
                if (code.equals("200")){
                    finish();
                }else {
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(MineShopAdevance.this,msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network errors show a toast; the user can press confirm again.
                BrineniaLog.e("ShopEditUrl_error", throwable.toString());
                Toast.makeText(MineShopAdevance.this, "保存失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //设置适配的头部
    @Override
    public float getSizeInDp() {
        // AndroidAutoSize scales this screen by height against 667 dp, since isBaseOnWidth returns
        // false.
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
