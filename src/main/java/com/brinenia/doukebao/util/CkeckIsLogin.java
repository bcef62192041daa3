package com.brinenia.doukebao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.brinenia.doukebao.Activity.AddBankCard;
import com.brinenia.doukebao.Activity.LoginByPasswordActivity;

/**
 * Login check and the "bind a card first" prompts.
 */
public class CkeckIsLogin {

    /**
     * True when the "checkInfo" preferences hold a UID; otherwise opens the login screen and
     * returns false.
     */
    public static boolean isLogin(Activity activity) {
        String uid = activity.getSharedPreferences("checkInfo", Context.MODE_PRIVATE).getString("UID", "");
        if (TextUtils.isEmpty(uid)) {
            activity.startActivity(new Intent(activity, LoginByPasswordActivity.class));
            return false;
        }
        return true;
    }

    /** Asks the user to bind a settlement card, leading to AddBankCard with type "1". */
    public static void showDialogCard(Activity activity, String id) {
        showPrompt(activity, "您还没有绑定结算卡，请先绑定结算卡", "去绑定",
                new Intent(activity, AddBankCard.class).putExtra("id", id).putExtra("type", "1"));
    }

    /** Asks the user to bind a credit card, leading to AddBankCard with type "2". */
    public static void showDialogCreditCard(Activity activity, String id) {
        showPrompt(activity, "您还没有绑定信用卡，请先绑定信用卡", "去绑定",
                new Intent(activity, AddBankCard.class).putExtra("id", id).putExtra("type", "2"));
    }

    /** A two-button prompt: the positive button opens target, the other one closes the prompt. */
    static void showPrompt(final Activity activity, String message, String positive, final Intent target) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(target);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
