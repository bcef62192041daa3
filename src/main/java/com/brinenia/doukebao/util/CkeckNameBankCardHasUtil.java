package com.brinenia.doukebao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brinenia.doukebao.Activity.CheckNameSimple;
import com.brinenia.doukebao.Activity.CheckNameUpCardPic;
import com.brinenia.doukebao.Activity.IdentityInformationHandheld;
import com.brinenia.doukebao.Activity.IdentityInformationHandheldAndBankCard;

/**
 * Real-name checks from the flags the screens keep in the "checkInfo" preferences
 * ("ISshiming" is "3" once the real name is verified, "isPicSM" is "1" once the ID photos
 * passed), with the prompts that lead to the check screens.
 */
public class CkeckNameBankCardHasUtil {

    /** True when the real name is verified; otherwise prompts for it and returns false. */
    public static boolean ishaveName(Activity activity, String id) {
        String status = activity.getSharedPreferences("checkInfo", Context.MODE_PRIVATE).getString("ISshiming", "");
        if ("3".equals(status)) {
            return true;
        }
        showDialogName(activity, id);
        return false;
    }

    /** True when the ID photos passed; otherwise prompts for them and returns false. */
    public static boolean ishavePicName(Activity activity, String id) {
        String status = activity.getSharedPreferences("checkInfo", Context.MODE_PRIVATE).getString("isPicSM", "");
        if ("1".equals(status)) {
            return true;
        }
        CkeckIsLogin.showPrompt(activity, "您还没有完成身份证照片认证，请先上传身份证照片", "去认证",
                withId(activity, CheckNameUpCardPic.class, id));
        return false;
    }

    /** Prompts for real-name verification, leading to CheckNameSimple. */
    public static void showDialogName(Activity activity, String id) {
        CkeckIsLogin.showPrompt(activity, "您还没有实名认证，请先完成实名认证", "去认证",
                withId(activity, CheckNameSimple.class, id));
    }

    /** Prompts for the hand-held ID photo, leading to the screen that takes it. */
    public static void showDialogHandIDCard(Activity activity, String id) {
        CkeckIsLogin.showPrompt(activity, "您还没有上传手持身份证照片，请先上传", "去上传",
                withId(activity, IdentityInformationHandheld.class, id));
    }

    /** Prompts for the hand-held ID and bank card photo, leading to the screen that takes it. */
    public static void showDialogHandIDCardAndBankCard(Activity activity, String id) {
        CkeckIsLogin.showPrompt(activity, "您还没有上传手持身份证和银行卡照片，请先上传", "去上传",
                withId(activity, IdentityInformationHandheldAndBankCard.class, id));
    }

    private static Intent withId(Activity activity, Class<?> screen, String id) {
        return new Intent(activity, screen).putExtra("id", id);
    }
}
