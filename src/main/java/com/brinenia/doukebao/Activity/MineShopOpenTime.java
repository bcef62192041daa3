/*
 * Lets a shop owner choose opening weekdays and opening and closing times, then saves them to the
 * server. Seven image toggles each flip one boolean flag and swap the checked or unchecked image.
 * Tapping an hour or minute field opens a time picker whose choice is split into hour and minute
 * text. The confirm button reads the four time fields, joins the set flags into a comma-separated
 * list of day codes 0 to 6, and posts everything with upLoadInfo. The screen closes only when the
 * server answers with code "200"; otherwise it shows the server message.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineShopOpenTime extends Activity implements CustomAdapt {
    private ImageView mMineShipAddressBack;
    private ImageView mSelectOne, mSelectTwo, mSelectThree, mSelectFour, mSelectFive, mSelectSix, mSelectSeven;
    private TextView mStartH, mStartS, mEndH, mEndS;
    private TextView mOpenTimeTip, mOpenTimeSure;
    /**
     * Checked state of the seven day toggles in the order they are wired; all start unchecked, and
     * when the form is sent G maps to 0 and A to F map to 1 to 6.
     */
    boolean isOpenA = false, isOpenB = false, isOpenC = false, isOpenD = false, isOpenE = false, isOpenF = false, isOpenG = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_shop_open_time);
        Intent intent = getIntent();
        // Final locals so the confirm handler can pass them to upLoadInfo.
        final String id = intent.getStringExtra("id");
        final String shopID = intent.getStringExtra("shopID");
        //添加到Activity容器中
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(MineShopOpenTime.this, false);
        mMineShipAddressBack = (ImageView) findViewById(R.id.mine_ship_address_back);
        mMineShipAddressBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSelectOne = (ImageView) findViewById(R.id.select_one);
        mSelectOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each toggle flips its flag and shows chose_t when checked or chose_f when
                // unchecked; the other six toggles repeat this pattern.
                if (isOpenA) {
                    isOpenA = false;
                    mSelectOne.setImageDrawable(getResources().getDrawable(R.mipmap.chose_f));
                } else {
                    isOpenA = true;
                    mSelectOne.setImageDrawable(getResources().getDrawable(R.mipmap.chose_t));
                }
            }
        });
        mSelectTwo = (ImageView) findViewById(R.id.select_two);
        mSelectTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpenB) {
                    isOpenB = false;
                    mSelectTwo.setImageDrawable(getResources().getDrawable(R.mipmap.chose_f));
                } else {
                    isOpenB = true;
                    mSelectTwo.setImageDrawable(getResources().getDrawable(R.mipmap.chose_t));
                }
            }
        });
        mSelectThree = (ImageView) findViewById(R.id.select_three);
        mSelectThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpenC) {
                    isOpenC = false;
                    mSelectThree.setImageDrawable(getResources().getDrawable(R.mipmap.chose_f));
                } else {
                    isOpenC = true;
                    mSelectThree.setImageDrawable(getResources().getDrawable(R.mipmap.chose_t));
                }
            }
        });
        mSelectFour = (ImageView) findViewById(R.id.select_four);
        mSelectFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpenD) {
                    isOpenD = false;
                    mSelectFour.setImageDrawable(getResources().getDrawable(R.mipmap.chose_f));
                } else {
                    isOpenD = true;
                    mSelectFour.setImageDrawable(getResources().getDrawable(R.mipmap.chose_t));
                }

            }
        });
        mSelectFive = (ImageView) findViewById(R.id.select_five);
        mSelectFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpenE) {
                    isOpenE = false;
                    mSelectFive.setImageDrawable(getResources().getDrawable(R.mipmap.chose_f));
                } else {
                    isOpenE = true;
                    mSelectFive.setImageDrawable(getResources().getDrawable(R.mipmap.chose_t));
                }
            }
        });
        mSelectSix = (ImageView) findViewById(R.id.select_six);
        mSelectSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpenF) {
                    isOpenF = false;
                    mSelectSix.setImageDrawable(getResources().getDrawable(R.mipmap.chose_f));
                } else {
                    isOpenF = true;
                    mSelectSix.setImageDrawable(getResources().getDrawable(R.mipmap.chose_t));
                }
            }
        });
        mSelectSeven = (ImageView) findViewById(R.id.select_seven);
        mSelectSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpenG) {
                    isOpenG = false;
                    mSelectSeven.setImageDrawable(getResources().getDrawable(R.mipmap.chose_f));
                } else {
                    isOpenG = true;
                    mSelectSeven.setImageDrawable(getResources().getDrawable(R.mipmap.chose_t));
                }

            }
        });
        mStartH = (TextView) findViewById(R.id.start_h);
        mStartS = (TextView) findViewById(R.id.start_s);
        mEndH = (TextView) findViewById(R.id.end_h);
        mEndS = (TextView) findViewById(R.id.end_s);
        // Both start fields open the picker with tag "A", so either tap sets hour and minute
        // together.
        mStartH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialog("A");
            }
        });
        mStartS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialog("A");

            }
        });
        // Both end fields use tag "B", which ShowDialog treats as the end time.
        mEndH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialog("B");
            }
        });
        mEndS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialog("B");
            }
        });
        mOpenTimeTip = (TextView) findViewById(R.id.open_time_tip);
        mOpenTimeSure = (TextView) findViewById(R.id.open_time_sure);
        mOpenTimeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String startH = mStartH.getText().toString();
                String startS = mStartS.getText().toString();
                String endH = mEndH.getText().toString();
                String endS = mEndS.getText().toString();
                // Times are rebuilt as hour:minute from the displayed text, e.g. "09" and "30"
                // give "09:30".
                String actT = startH + ":" + startS;
                String ndT = endH + ":" + endS;
                // Codes are always added in order 0 to 6 whatever order the toggles were tapped;
                // with none checked an empty string is sent.
                String wk = "";
                if (isOpenG)
                    wk += "0,";
                if (isOpenA)
                    wk += "1,";
                if (isOpenB)
                    wk += "2,";
                if (isOpenC)
                    wk += "3,";
                if (isOpenD)
                    wk += "4,";
                if (isOpenE)
                    wk += "5,";
                // The last code is added without a trailing comma, so only the others can leave
                // one.
                if (isOpenF)
                    wk += "6";
                // Removes the one trailing comma, e.g. A and C checked give "1,3," and then "1,3";
                // G, A and F give "0,1,6" and need no trim.
                if (wk.endsWith(",")) {
                    wk = wk.substring(0, wk.length() - 1);
                }
                upLoadInfo(id, shopID, actT, ndT, wk);
            }
        });

    }

    /**
     * Posts user, business, day list and both times together.
     */
    private void upLoadInfo(String userId, String businessId, String actT, String ndT, String wk) {

        RequestParams entity = new RequestParams(UrlBeen.ShopEditUrl);
        entity.addBodyParameter("user_id", userId);
        entity.addBodyParameter("business_id", businessId);
        entity.addBodyParameter("shop_week", wk);
        entity.addBodyParameter("shop_start_time", actT);
        entity.addBodyParameter("shop_end_time", ndT);
        // One timestamp is used for both the timestamp and sign fields.
        long timeMillis=System.currentTimeMillis();
        entity.addBodyParameter("timestamp", MD5.times(timeMillis+""));
        entity.addBodyParameter("sign", MD5.GETSING(timeMillis+""));
        BrineniaLog.e("---",entity.toString());
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("ShopEditUrl_result", result);
                // A failed code keeps the screen open with the server's msg text, and a network
                // error shows a toast, so the user can try again.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    finish();
                } else {
                    Toast.makeText(MineShopOpenTime.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("ShopEditUrl_error", ex.toString());
                Toast.makeText(MineShopOpenTime.this, "保存失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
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
     * Any tag other than "A" selects the closing-time title and end fields.
     */
    private void ShowDialog(final String tag) {
        String title = tag.equals("A") ? "请选择开始营业时间" : "请选择结束营业时间";
        // The six setType flags follow the picker's year, month, day, hour, minute, second
        // columns, so only hour and minute are shown.
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // getTime yields "HH:mm", so the text before the colon is the hour and the text
                // after it the minute, e.g. "08:05" gives "08" and "05".
                String createTime = getTime(date);
                String s1 = createTime.substring(0, createTime.indexOf(":"));
                String s2 = createTime.substring(createTime.indexOf(":") + 1, createTime.length());
                if (tag.equals("A")) {
                    mStartH.setText(s1);
                    mStartS.setText(s2);
                } else {
                    mEndH.setText(s1);
                    mEndS.setText(s2);
                }
            }
        }).setTitleText(title).setTitleColor(getResources().getColor(R.color.c24))
                .setType(new boolean[]{false, false, false, true, true, false})
                .build()
                .show();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        BrineniaLog.e("getTime()", "choice date millis: " + date.getTime());
        // HH is the 24-hour clock, so a 7 pm choice becomes "19:00".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
