/*
 * Runs the invitation reward screen for the user id passed in the launching intent. On creation
 * three posts go out without waiting for each other, so they may finish in any order. One fills
 * the earned, pending and invited-count labels, one stores the remaining red-packet opens in data,
 * and one stores the share link, titles, QR code and icon. Those fields gate later taps: the
 * open-count label reacts only once data is set, and both share buttons only once shareLink is
 * non-empty. Opening a packet runs as a chain: open dialog, open request, shake animation, then
 * the result dialog, whose "again" button reopens the open dialog.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brinenia.doukebao.Dialog.AISecondDialog;
import com.brinenia.doukebao.Dialog.AIThirdDialog;
import com.brinenia.doukebao.Dialog.ShareDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.tools.Share;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityInvitation extends Activity implements CustomAdapt {
    /**
     * Taken from the launching intent's "id" extra. Every request here sends it as user_id, and it
     * is forwarded to the QR-code screen.
     */
    private String id;
    //返回
    private ImageView mAiBack;
    //上方分享框
    private TextView mAiShareTop;
    //规则
    private TextView mAiRule;
    //分享
    private TextView mAiShare;
    //邀请
    private TextView mAiInvitation;
    //已经获得的金额
    private TextView mAiAllMoney;
    //未获得的金额
    private TextView mAiNotGetMoney;
    //已邀请的人数
    private TextView mAiInvitationNum;
    //明细
    private TextView mAiMoneyDetail;
    //可用拆开次数
    private TextView mAiCanOpenNumText;

    /**
     * Filled only by network replies. data holds the remaining-open count as the raw string from
     * loadRedPackageInfo, and the share fields come from LoadShareinfo. Each stays null until a
     * reply with code "200" sets it, and the click handlers test for exactly that.
     */
    private String data, shareLink, shareTitle, shareSmallTitle,shareEwCode,shareIcon;

    /**
     * The open dialog most recently built by SHOWAIRedPackageDialog. Each call replaces it, and
     * the animation callback in LoadOpenResult dismisses it. showThird keeps its result dialog in
     * a local variable, not in this field.
     */
    private AISecondDialog mAiDialog;

    /**
     * Open button of the latest open dialog. LoadOpenResult animates it or re-enables it, so it
     * must point at the dialog currently on screen.
     */
    private ImageView mAiSecondPut;

    /**
     * Inflates the layout and binds the views before starting the three requests, because their
     * callbacks write straight into these labels.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);

        id = getIntent().getStringExtra("id");
        //沉浸式状态栏
        tool.translucentStatusBar(this, false);

        mAiBack = findViewById(R.id.ai_back);
        mAiBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        mAiShareTop = findViewById(R.id.ai_share_top);
        mAiRule = findViewById(R.id.ai_rule);
        mAiShare = findViewById(R.id.ai_share);
        mAiInvitation = findViewById(R.id.ai_invitation);
        mAiCanOpenNumText = findViewById(R.id.ai_can_open_num_text);
        mAiMoneyDetail = findViewById(R.id.ai_money_detail);
        mAiAllMoney = findViewById(R.id.ai_all_money);
        mAiNotGetMoney = findViewById(R.id.ai_not_get_money);
        mAiInvitationNum = findViewById(R.id.ai_invitation_num);

        // Does nothing until loadRedPackageInfo has stored a count. A count of "0" hides this
        // label, so in practice it opens the dialog only while opens remain.
        mAiCanOpenNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data != null) {
                    SHOWAIRedPackageDialog();
                }
            }
        });


        // The three calls below are independent. Until the share reply arrives, the share buttons
        // ignore taps and the invitation button forwards a null QR code.
        loadinfo(id);

        loadRedPackageInfo();

        LoadShareinfo(id);

        // The bottom and top share buttons do the same thing: once a share link is known, each
        // opens the same bottom sheet.
        mAiShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(shareLink)) {
                    SHOWADIALOG();
                }
            }
        });
        mAiShareTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(shareLink)) {
                    SHOWADIALOG();
                }
            }
        });

        // Not gated on the share reply, so shareEwCode is forwarded as whatever it holds at tap
        // time.
        mAiInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityInvitation.this,SingleImageToShrueAlter.class);
                intent.putExtra("id", id);
                intent.putExtra("shareEwCode", shareEwCode);
                startActivity(intent);


            }
        });


    }

    /**
     * Posts user_id with the timestamp and sign the MD5 helpers derive from one millisecond
     * string. It fills the share fields that the share sheet reads.
     */
    private void LoadShareinfo(String id) {
        RequestParams params = new RequestParams(UrlBeen.inviteUserUrl);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("inviteUserUrl_result", result);
                // Each field re-parses the whole reply. On any code other than "200" the fields
                // keep their old values, so after a failed first load the share buttons stay
                // inactive.
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    shareEwCode = JSON.parseObject(result).getJSONObject("data").getString("shareEwCode");
                    shareTitle = JSON.parseObject(result).getJSONObject("data").getString("shareTitle");
                    shareSmallTitle = JSON.parseObject(result).getJSONObject("data").getString("shareDesc");
                    shareLink = JSON.parseObject(result).getJSONObject("data").getString("shareLink");
                    shareIcon = JSON.parseObject(result).getJSONObject("data").getString("shareIcon");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("inviteUserUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //查询剩余拆红包次数
    private void loadRedPackageInfo() {
        // Runs once on creation and again after every successful open, so data and the label
        // follow the server's remaining count.
        RequestParams params = new RequestParams(UrlBeen.notReceiveUrl);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("notReceiveUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                // The literal comes first, so a reply without a code skips the update instead of
                // throwing.
                if ("200".equals(code)) {
                    data = JSON.parseObject(result).getString("data");
                    // A count of "0" hides the label. Any other string, for example "3", is placed
                    // into the prompt text as-is.
                    if (data.equals("0")) {
                        mAiCanOpenNumText.setVisibility(View.GONE);
                    } else {
                        mAiCanOpenNumText.setText("剩余" + data + "次拆红包机会，点击马上拆红包");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("notReceiveUrl_result", ex.toString());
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
     * Posts the same user_id, timestamp and sign to the bonus URL. On code "200" it copies
     * already_obtain, not_obtain and number into the three labels as plain strings.
     */
    private void loadinfo(String id) {
        RequestParams params = new RequestParams(UrlBeen.myBonusUrl);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("myBonusUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    String already_obtain = JSON.parseObject(result).getJSONObject("data").getString("already_obtain");
                    String not_obtain = JSON.parseObject(result).getJSONObject("data").getString("not_obtain");
                    String number = JSON.parseObject(result).getJSONObject("data").getString("number");
                    mAiAllMoney.setText(already_obtain);
                    mAiNotGetMoney.setText(not_obtain);
                    mAiInvitationNum.setText(number);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("myBonusUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
    }


    //显示拆红包dialog
    @SuppressLint("SetTextI18n")
    private void SHOWAIRedPackageDialog() {
        // Builds a new dialog on each call, including calls from the result dialog's "again"
        // button. Outside taps cannot close it, so the user must press the open button.
        mAiDialog = new AISecondDialog(this, R.style.customDialog);
        //设置点击不能外部消失
        mAiDialog.setCanceledOnTouchOutside(false);
        View view = mAiDialog.getCustomView();
        //初始化控件
        TextView mAiCountText;
        mAiCountText = view.findViewById(R.id.ai_second_num);
        // Shows the count held in data when the dialog is built, for example "共3次".
        mAiCountText.setText("共" + data + "次");

        //拆红包按钮
        mAiSecondPut = view.findViewById(R.id.ai_second_put);
        // The button is disabled the moment it is tapped, so no second open request goes out while
        // one is in flight. LoadOpenResult re-enables it after a non-200 reply or an error. On
        // success it stays disabled, since that dialog is then closed.
        mAiSecondPut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请求拆红包结果
                v.setEnabled(false);
                LoadOpenResult();
            }
        });


        mAiDialog.show();
    }

    /**
     * Posts the open request. On code "200" it reads money and order_sn, refreshes the remaining
     * count, shakes the open button, and reports the order. The result dialog waits until the
     * shake has finished.
     */
    private void LoadOpenResult() {
        RequestParams params = new RequestParams(UrlBeen.receiveUrl);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("receiveUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    final String money = JSON.parseObject(result).getJSONObject("data").getString("money");
                    final String order_sn = JSON.parseObject(result).getJSONObject("data").getString("order_sn");
                    //刷新剩余次数
                    loadRedPackageInfo();
                    // money is captured as a final local so the animation listener can hand it to
                    // showThird once the shake ends.
                    Animation mShake;
                    // 定义一个动画对象
                    mShake = AnimationUtils.loadAnimation(ActivityInvitation.this, R.anim.raceanswer_anim);// 加载动画资源文件
                    mAiSecondPut.startAnimation(mShake); // 给组件播放动画效果
                    mShake.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Closes the open dialog through the field, then shows the amount from
                            // this reply.
                            mAiDialog.dismiss();
                            showThird(money);
                        }
                    });
                    // Sent at once rather than after the animation, passing the order number taken
                    // from this reply.
                    loadOtherInfo(id, order_sn);
                } else {
                    // A non-200 reply gives the user the button back so they can try again.
                    mAiSecondPut.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("receiveUrl_result", ex.toString());
                mAiSecondPut.setEnabled(true);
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
     * Posts user_id and order_sn, plus a timestamp and sign. The reply is only logged and changes
     * no state on this screen.
     */
    private void loadOtherInfo(String id, String order_sn) {
        RequestParams params = new RequestParams(UrlBeen.sendReceiveUrl);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("order_sn", order_sn);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("sendReceiveUrl_result", result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("sendReceiveUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showThird(String money) {
        // A local dialog separate from the mAiDialog field; tapping outside it closes it.
        final AIThirdDialog mAiDialog = new AIThirdDialog(this, R.style.customDialog);
        //设置点击外部消失
        mAiDialog.setCanceledOnTouchOutside(true);
        View view = mAiDialog.getCustomView();
        mAiDialog.show();
        TextView mAiThirdGetMoneyText;
        mAiThirdGetMoneyText = view.findViewById(R.id.ai_third_getmoney);
        mAiThirdGetMoneyText.setText(money);
        TextView mAiThirdDetailText = view.findViewById(R.id.ai_third_see_detail);
        TextView mAiThirdAgainText = view.findViewById(R.id.ai_third_agame);
        // Uses data as it stands when this dialog is built. "0" hides the "again" button;
        // otherwise its text states the remaining count, and a tap closes this dialog and opens a
        // fresh open dialog.
        if (data.equals("0")) {
            mAiThirdAgainText.setVisibility(View.GONE);
        } else {
            mAiThirdAgainText.setText("剩余" + data + "次，再拆一次");
        }
        mAiThirdAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAiDialog.dismiss();
                //再次调用拆现金红包页面
                SHOWAIRedPackageDialog();
            }
        });
    }

    /**
     * Shows the share sheet at the bottom of the screen. The WeChat entries call Share.shareUrl
     * with 0 and 1, the QQ entry calls shareToQQ, and the nav entry simply closes the sheet. Every
     * share entry closes the sheet after handing off.
     */
    private void SHOWADIALOG() {
        final ShareDialog nDialog = new ShareDialog(this, R.style.customDialog);
        nDialog.setCanceledOnTouchOutside(true);
        View view = nDialog.getCustomView();

        nDialog.getWindow().setGravity(Gravity.BOTTOM); // 设置dialog显示在底部

        LinearLayout mShareQQ, mShareZone, mShareWX, mShareFri, mShareDown;
        TextView mShareNav;

        mShareQQ = view.findViewById(R.id.share_qq);
        mShareZone = view.findViewById(R.id.share_qq_zone);
        // Hidden here, so the listener attached to it below never receives taps; the download
        // entry is hidden the same way.
        mShareZone.setVisibility(View.GONE);
        mShareWX = view.findViewById(R.id.share_wx);
        mShareFri = view.findViewById(R.id.share_wx_zone);
        mShareDown = view.findViewById(R.id.share_down);
        mShareDown.setVisibility(View.GONE);
        mShareNav = view.findViewById(R.id.share_nav);

        mShareWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.shareUrl(0, ActivityInvitation.this, shareLink, shareTitle, shareSmallTitle);
                nDialog.dismiss();
            }
        });

        mShareFri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.shareUrl(1, ActivityInvitation.this, shareLink, shareTitle, shareSmallTitle);
                nDialog.dismiss();
            }
        });

        mShareZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Share.shareToQQZone(ActivityInvitation.this, shareTitle, shareSmallTitle, shareLink, shareIcon);
                nDialog.dismiss();

            }
        });

        mShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.shareToQQ(ActivityInvitation.this, shareTitle, shareSmallTitle, shareLink, shareIcon);
                nDialog.dismiss();
            }
        });

        mShareNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nDialog.dismiss();
            }
        });


        nDialog.show();
        Display display = this.getWindowManager().getDefaultDisplay();
        //对话框宽度
        WindowManager.LayoutParams lp = nDialog.getWindow().getAttributes();
        // Unlike the centre screen's notice, this sheet takes the full screen width in pixels.
        lp.width = display.getWidth(); //宽度
        nDialog.getWindow().setAttributes(lp);
    }

    /**
     * Together with isBaseOnWidth returning false, AutoSize scales this screen against a 667dp
     * design height.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
