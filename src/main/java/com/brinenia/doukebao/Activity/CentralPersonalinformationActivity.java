/*
 * Shows the signed-in user's account details and lets them bind a superior, call their superior or
 * agent, open the real-name and upgrade screens, or log out. Its starting data comes from the
 * launching Intent's extras and from the "checkInfo" SharedPreferences. Binding goes through
 * showBIndDia, then SHOWBindPhoneDialog, then BindUpCode, then GETMemberInfo, then
 * mLoadMemberInfo, which rewrites the superior and agent fields and labels. The click listeners
 * read those same fields, so a call made after a refresh uses the new numbers. BindUpCode's
 * callbacks use the newDialog field, so SHOWBindPhoneDialog must have assigned it before any bind
 * request is sent.
 */
package com.brinenia.doukebao.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brinenia.doukebao.Dialog.BindUpInfoDialog;
import com.brinenia.doukebao.Dialog.DelPlanDialog;
import com.brinenia.doukebao.MainAlter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.service.JpushHelper;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements AutoSize's CustomAdapt, so the library scales this screen using the answers from
 * isBaseOnWidth and getSizeInDp.
 */
public class CentralPersonalinformationActivity extends Activity implements CustomAdapt {
    private ImageView mPersonalBack;
    private TextView mMinePhone, mCentralCheckname, mMineId, mMineTgId;
    /**
     * User id from the "id" extra; it is sent as user_id in both POST requests and forwarded to
     * CheckNameSimple and IdentityEscalation.
     */
    private String id;
    private String phone;
    private String tg_code;
    private LinearLayout mAddSuperior;
    private TextView mBindUpStuta;
    private ImageView mImageHint;
    private LinearLayout mFileDown;
    /**
     * Real-name status string from prefs: "3" shows as verified, "2" or any other value shows as
     * unverified, and only "1" or "2" makes the label open CheckNameSimple.
     */
    private String ISshiming;
    /**
     * Superior id; the add-superior row opens the bind dialog only while this equals "1", which is
     * also the prefs default and the value mLoadMemberInfo substitutes for a server pid of "0".
     */
    private String is_BindPid;
    /**
     * Superior's phone number dialled from the image_hint icon; it starts from prefs and is
     * replaced by pid_mobile after a successful refresh.
     */
    private String mBindPidPhone;
    private TextView mOutLogin;
    private LinearLayout mPersonalInfoGo;
    /**
     * Bind-confirmation dialog shared between SHOWBindPhoneDialog, which creates it, and the
     * BindUpCode callbacks, which dismiss it.
     */
    private DelPlanDialog newDialog;
    private TextView mBindUpStutaDl;
    private ImageView mImageHintDl;
    /**
     * Agent id shown in the agent label; when it is empty it is overwritten with the placeholder
     * text meaning "no agent yet", so afterwards the field may hold that text rather than an id.
     */
    private String tk_pid;
    private LinearLayout mIdentityEscalation;
    private TextView mLoadToUpNum;
    private LinearLayout mLoadToUp;
    /**
     * Agent's phone number, which the agent-call icon checks for emptiness before showing the dial
     * dialog.
     */
    private String tk_pid_mobile;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        ActivityManagerApplication.addActivity(this);
        //沉浸式
        tool.translucentStatusBar(this, false);
        //获取手机信息
        Intent mInfoIntent = getIntent();
        id = mInfoIntent.getStringExtra("id");
        phone = mInfoIntent.getStringExtra("phone");
        tg_code = mInfoIntent.getStringExtra("tg_code");
        tk_pid = mInfoIntent.getStringExtra("tk_pid");
        tk_pid_mobile = mInfoIntent.getStringExtra("tk_pid_mobile");
        // The prefs are read only here; mLoadMemberInfo later updates the fields and labels but
        // writes nothing back to them.
        SharedPreferences sharedPreferences = getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        //获取实名状态
        ISshiming = sharedPreferences.getString("ISshiming", "");
        // Falls back to "1" when the key is absent, so a user with no stored value can open the
        // bind dialog.
        is_BindPid = sharedPreferences.getString("is_BindPid", "1");
        mBindPidPhone = sharedPreferences.getString("BindPidPhone", "");
        //实例化布局
        mMinePhone = (TextView) findViewById(R.id.mine_phone);
        mMinePhone.setText(tool.HindMainInfoNum(phone));
        mMineId = (TextView) findViewById(R.id.mine_id);
        mMineTgId = (TextView) findViewById(R.id.mine_tg_id);
        mImageHint = (ImageView) findViewById(R.id.image_hint);
        mMineId.setText(id);
        mMineTgId.setText(tg_code);
        mPersonalBack = (ImageView) findViewById(R.id.personal_back);
        mPersonalBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //添加上级
        mAddSuperior = (LinearLayout) findViewById(R.id.add_superior);
        mBindUpStuta = (TextView) findViewById(R.id.bind_up_stuta);
        mBindUpStuta.setText("UID:" + is_BindPid);
        mImageHint.setVisibility(View.VISIBLE);
        mBindUpStutaDl = (TextView) findViewById(R.id.bind_up_stuta_dl);
        mImageHintDl = (ImageView) findViewById(R.id.image_hint_dl);
        // Both null and "" count as empty, and both are replaced by the placeholder before the
        // label is built.
        if (TextUtils.isEmpty(tk_pid)) {
            tk_pid = "暂无所属代理";
        }
        mBindUpStutaDl.setText("UID:" + tk_pid);
        mImageHintDl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for CALL_PHONE before the dial dialog appears, because SHOWupDialog places
                // the call with ACTION_CALL, which needs that permission.
                AndPermission.with(CentralPersonalinformationActivity.this)
                        .requestCode(100)
                        .permission(Manifest.permission.CALL_PHONE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                BrineniaLog.e("brinenia_phone", phone);

                                // Reads the field at click time, so a number refreshed by
                                // mLoadMemberInfo is used; if it is empty, a toast reports that
                                // the agent's number could not be fetched.
                                if (!TextUtils.isEmpty(tk_pid_mobile)) {
                                    //权限打开时的操作
                                    SHOWupDialog(tk_pid_mobile);
                                } else {
                                    Toast.makeText(CentralPersonalinformationActivity.this, "获取所属代理号码失败", Toast.LENGTH_SHORT).show();
                                }

                            }

                            // Denial is ignored: no dialog and no message are shown.
                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            }
                        })
                        .start();

            }
        });
        mImageHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(CentralPersonalinformationActivity.this)
                        .requestCode(100)
                        .permission(Manifest.permission.CALL_PHONE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                BrineniaLog.e("brinenia_mBindPidPhone", mBindPidPhone);

                                // Same guard as the agent icon, but it uses the superior's number
                                // and opens SHOWTelDialog.
                                if (!TextUtils.isEmpty(mBindPidPhone)) {
                                    //权限打开时的操作
                                    SHOWTelDialog(mBindPidPhone);
                                } else {
                                    Toast.makeText(CentralPersonalinformationActivity.this, "获取上级号码失败", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            }
                        })
                        .start();

            }
        });
        //安装包存放管理
        mFileDown = (LinearLayout) findViewById(R.id.file_down);
        //登录退出
        mOutLogin = (TextView) findViewById(R.id.out_login);
        // Logs the user out by blanking saved login state, clearing the push alias and returning
        // to MainAlter.
        mOutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下次不登录信息
                SharedPreferences mCheckIn = getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor mCheckInEditor = mCheckIn.edit();
                // Only these five keys are blanked; other keys in "checkInfo", such as is_BindPid
                // and BindPidPhone, keep their values. apply() writes them asynchronously.
                mCheckInEditor.putString("ISshiming", "");
                mCheckInEditor.putString("ISbankBind", "");
                mCheckInEditor.putString("UID", "");
                mCheckInEditor.putString("unionid", "");
                mCheckInEditor.putString("PSW", "");
                mCheckInEditor.apply();
                //解绑
                JpushHelper.setAlias(CentralPersonalinformationActivity.this, "");
                Intent mLogIntent = new Intent();
                mLogIntent.setClass(CentralPersonalinformationActivity.this, MainAlter.class);
                startActivity(mLogIntent);
                // finish() removes this screen so Back from MainAlter does not return to the
                // logged-out account.
                finish();
            }
        });
        //升级/查证实名/添加上级
        mPersonalInfoGo = (LinearLayout) findViewById(R.id.personal_info_go);
        mAddSuperior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //没绑定时候绑定上级
                if (is_BindPid.equals("1")) {
                    showBIndDia();
                }
            }
        });
        mCentralCheckname = (TextView) findViewById(R.id.central_checkname);
        //实名查询
        if (ISshiming.equals("2")) {//未实名
            mCentralCheckname.setText("未实名");
        } else if (ISshiming.equals("3")) {
            mCentralCheckname.setText("已认证");
        } else {
            mCentralCheckname.setText("未实名");
        }
        mCentralCheckname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is limited to "1" or "2", so a verified user ("3") or an unknown
                // value stays on this screen.
                if (ISshiming.equals("1") || ISshiming.equals("2")) {
                    Intent mCheckNameIntent = new Intent();
                    mCheckNameIntent.setClass(CentralPersonalinformationActivity.this, CheckNameSimple.class);
                    mCheckNameIntent.putExtra("id", id);
                    startActivity(mCheckNameIntent);
                }
            }
        });
        //安装包存放管理
        mFileDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mIdentityEscalation = (LinearLayout) findViewById(R.id.identity_escalation);
        // Opens IdentityEscalation and passes the same user id.
        mIdentityEscalation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mLin = new Intent();
                mLin.setClass(CentralPersonalinformationActivity.this, IdentityEscalation.class);
                mLin.putExtra("id", id);
                startActivity(mLin);
            }
        });
        mLoadToUp = (LinearLayout) findViewById(R.id.load_to_up);
        mLoadToUpNum = (TextView) findViewById(R.id.load_to_up_num);

        // Shows the package's versionName, returned by getLocalVersionCode, with "" + turning the
        // String into label text.
        mLoadToUpNum.setText("" + getLocalVersionCode());
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */

    private String getLocalVersionCode() {
        // Looks up this app's own PackageInfo with flags 0 and returns its versionName, not the
        // numeric version code, also writing it to the log.
        PackageManager manager = super.getPackageManager();
        PackageInfo info = null;
        String packName = super.getPackageName();
        try {
            info = manager.getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        BrineniaLog.e("brinenia", "版本号:" + version);
        return version;

    }

    /**
     * First step of binding: it collects the superior's phone number in a full-width dialog and
     * hands it to the confirmation dialog.
     */
    private void showBIndDia() {
        final BindUpInfoDialog mBindDialog = new BindUpInfoDialog(this, R.style.customDialog);
        mBindDialog.setCanceledOnTouchOutside(true);
        View mView = mBindDialog.getCustomView();
        final EditText mInputUpBindCode = (EditText) mView.findViewById(R.id.input_up_bind_code);
        TextView mInputUpBindSure = (TextView) mView.findViewById(R.id.input_up_bind_sure);

        mInputUpBindSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mInputUpBindCodeText = mInputUpBindCode.getText().toString();

                // Only emptiness is checked; any non-empty text is passed on as typed.
                if (TextUtils.isEmpty(mInputUpBindCodeText)) {

                    Toast.makeText(CentralPersonalinformationActivity.this, "请输入上级手机号码", Toast.LENGTH_SHORT).show();
                } else {

                    // Closes the input dialog before opening the confirmation, so only one dialog
                    // is on screen at a time.
                    mBindDialog.dismiss();
                    SHOWBindPhoneDialog(mInputUpBindCodeText);
                }
            }
        });

        mBindDialog.show();//显示对话框

        // The width is set after show() and applied with setAttributes, making the dialog as wide
        // as the display in pixels.
        Display mDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams mlp = mBindDialog.getWindow().getAttributes();
        mlp.width = mDisplay.getWidth();
        mBindDialog.getWindow().setAttributes(mlp); //设置生效

    }

    /**
     * POSTs the user id and the entered mobile to SuperiorUrl; on a "200" code it reports success
     * and reloads member info, and otherwise it shows the server's msg.
     */
    private void BindUpCode(String mInputUpBindCodeText) {
        RequestParams mBindUpCodeParams = new RequestParams(UrlBeen.SuperiorUrl);
        mBindUpCodeParams.addBodyParameter("user_id", id);
        mBindUpCodeParams.addBodyParameter("mobile", mInputUpBindCodeText);
        // One millisecond timestamp string feeds both MD5.times and MD5.GETSING, so the timestamp
        // and sign fields come from the same moment.
        String mSuperiorUrlTimes = "" + System.currentTimeMillis();
        mBindUpCodeParams.addBodyParameter("timestamp", MD5.times(mSuperiorUrlTimes));
        mBindUpCodeParams.addBodyParameter("sign", MD5.GETSING(mSuperiorUrlTimes));
        x.http().post(mBindUpCodeParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("SuperiorUrl_result", result);
                // The code field is compared as a string against "200"; any other code takes the
                // error-message branch.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    newDialog.dismiss();
                    Toast.makeText(CentralPersonalinformationActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    // The refresh updates is_BindPid, so after a successful bind the add-superior
                    // row stops opening the dialog, unless the server's pid is "0".
                    GETMemberInfo();
                } else {
                    newDialog.dismiss();
                    Toast.makeText(CentralPersonalinformationActivity.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("SuperiorUrl_error", ex.toString());
                // Network failures only log and close the dialog; the user sees no message.
                newDialog.dismiss();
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
     * Fetches the member record from MyInfoUrl with the same timestamp and sign scheme as
     * BindUpCode and passes the response to mLoadMemberInfo; errors are only logged.
     */
    private void GETMemberInfo() {
        RequestParams mParams = new RequestParams(UrlBeen.MyInfoUrl);
        mParams.addBodyParameter("user_id", id);
        String MyInfo = "" + System.currentTimeMillis();
        mParams.addBodyParameter("timestamp", MD5.times(MyInfo));
        mParams.addBodyParameter("sign", MD5.GETSING(MyInfo));
        BrineniaLog.e("----", mParams.toString());
        x.http().post(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_MyInfoUrl_result", result);
                mLoadMemberInfo(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("brinenia_MyInfoUrl_error", ex.toString());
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
    private void mLoadMemberInfo(String result) {
        if (JSON.parseObject(result).get("code").toString().trim().equals("200")) {
            is_BindPid = JSON.parseObject(result).getJSONObject("data").getString("pid");
            mBindPidPhone = JSON.parseObject(result).getJSONObject("data").getString("pid_mobile");
            // A pid of "0" becomes "1", so for example a refreshed "0" keeps the bind row active
            // just like the default "1".
            if (is_BindPid.equals("0")) {
                is_BindPid = "1";
            }
            mBindUpStuta.setText("上级ID:" + is_BindPid);
            mImageHint.setVisibility(View.VISIBLE);


            // The agent fields are refreshed with the same empty-to-placeholder rule used in
            // onCreate.
            tk_pid = JSON.parseObject(result).getJSONObject("data").getString("tk_pid");
            tk_pid_mobile = JSON.parseObject(result).getJSONObject("data").getString("tk_pid_mobile");
            if (TextUtils.isEmpty(tk_pid)) {
                tk_pid = "暂无所属代理";
            }
            mBindUpStutaDl.setText("代理ID:" + tk_pid);


        }
    }

//    添加上级
//    绑定手机号码

    private void SHOWBindPhoneDialog(final String mInputUpBindCodeText) {
        // Stores the dialog in the field rather than a local so BindUpCode's callbacks can dismiss
        // it.
        newDialog = new DelPlanDialog(this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View mView = newDialog.getCustomView();
        TextView mSurePlan = (TextView) mView.findViewById(R.id.sure_plan);
        ImageView mNavigationPlan = (ImageView) mView.findViewById(R.id.navigation_plan);
        TextView mTipPlan = (TextView) mView.findViewById(R.id.tip_plan);
        String textCode = "将要绑定上级号码:" + mInputUpBindCodeText;

        SpannableString spannable = new SpannableString(textCode);
        // The prefix "将要绑定上级号码:" is 9 characters, so the span starts at the number; for an
        // 11-digit input the text is 20 long and the span covers 9 to 20.
        spannable.setSpan(new MyClickText(), 9, textCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTipPlan.setText(spannable);
        mNavigationPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        mSurePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only started here; the dialog closes at once, and the result
                // arrives later in BindUpCode's callback.
                BindUpCode(mInputUpBindCodeText);
                newDialog.dismiss();
            }
        });
        newDialog.show();//显示对话框
        Display mDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams mlp = newDialog.getWindow().getAttributes();
        // The dialog is 80 pixels narrower than the display, so a 1080-pixel-wide screen gives a
        // 1000-pixel dialog.
        mlp.width = mDisplay.getWidth() - 80;
        newDialog.getWindow().setAttributes(mlp); //设置生效
    }

    /**
     * Confirmation dialog that, on confirm, dials the given superior number directly.
     */
    private void SHOWTelDialog(final String tel) {
        // This local shadows the newDialog field, so this dialog never touches the one used by the
        // bind flow.
        final DelPlanDialog newDialog = new DelPlanDialog(this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View mView = newDialog.getCustomView();
        TextView mSurePlan = (TextView) mView.findViewById(R.id.sure_plan);
        ImageView mNavigationPlan = (ImageView) mView.findViewById(R.id.navigation_plan);
        TextView mTipPlan = (TextView) mView.findViewById(R.id.tip_plan);
        String textCode = "将要拨打上级电话" + tel;

        SpannableString spannable = new SpannableString(textCode);
        // The prefix "将要拨打上级电话" is 8 characters and has no colon, so the highlighted span starts
        // at index 8, where the number begins.
        spannable.setSpan(new MyClickText(), 8, textCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTipPlan.setText(spannable);
        mNavigationPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        mSurePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentPhone = new Intent();

                // ACTION_CALL starts the call without showing the dialer, which is why the caller
                // first obtains CALL_PHONE.
                intentPhone.setAction("android.intent.action.CALL");

                intentPhone.setData(Uri.parse("tel:" + tel));

                startActivity(intentPhone);
                newDialog.dismiss();
            }
        });
        newDialog.show();//显示对话框
        Display mDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams mlp = newDialog.getWindow().getAttributes();
        mlp.width = mDisplay.getWidth() - 80;
        newDialog.getWindow().setAttributes(mlp); //设置生效
    }

    /**
     * Same dial dialog as SHOWTelDialog, but for the agent's number and with different prompt
     * text.
     */
    private void SHOWupDialog(final String tel) {
        final DelPlanDialog newDialog = new DelPlanDialog(this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View mView = newDialog.getCustomView();
        TextView mSurePlan = (TextView) mView.findViewById(R.id.sure_plan);
        ImageView mNavigationPlan = (ImageView) mView.findViewById(R.id.navigation_plan);
        TextView mTipPlan = (TextView) mView.findViewById(R.id.tip_plan);
        String textCode = "将要拨打所属代理电话" + tel;

        SpannableString spannable = new SpannableString(textCode);
        // The prefix "将要拨打所属代理电话" is 10 characters, so the span begins at index 10, where the
        // number starts.
        spannable.setSpan(new MyClickText(), 10, textCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTipPlan.setText(spannable);
        mNavigationPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        mSurePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentPhone = new Intent();

                intentPhone.setAction("android.intent.action.CALL");

                intentPhone.setData(Uri.parse("tel:" + tel));

                startActivity(intentPhone);
                newDialog.dismiss();
            }
        });
        newDialog.show();//显示对话框
        Display mDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams mlp = newDialog.getWindow().getAttributes();
        mlp.width = mDisplay.getWidth() - 80;
        newDialog.getWindow().setAttributes(mlp); //设置生效
    }

    /**
     * Returning false makes AutoSize adapt this screen by height instead of width.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * The design size AutoSize uses along the height axis chosen above, measured in dp.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }

    /**
     * Span used only for styling: onClick is empty, and updateDrawState colours the number with
     * c24 and removes the underline.
     */
    class MyClickText extends ClickableSpan {
        public void onClick(View tv) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.c24));
            ds.setUnderlineText(false);
        }
    }

}
