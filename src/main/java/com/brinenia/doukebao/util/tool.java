package com.brinenia.doukebao.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.File;

/**
 * Small helpers the screens share: status bar, masking, cache paths, distance, click guard and
 * the money input.
 */
public class tool {
    /** Taps closer together than this count as one. */
    private static final long MIN_CLICK_DELAY = 1000;
    private static long mLastClickTime;

    /**
     * Lets the screen draw under the status bar; the bar stays dimmed unless
     * hideStatusBarBackground asks for a fully transparent one.
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : 0x33000000);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Masks the middle of a phone, card or ID number (first 3 and last 4 kept, e.g.
     * "13812345678" gives "138****5678"); a short text such as a name keeps its first and last
     * character only.
     */
    public static String HindMainInfoNum(String info) {
        if (info == null || info.length() < 2) {
            return info;
        }
        int head = info.length() > 7 ? 3 : 1;
        int tail = info.length() > 7 ? 4 : (info.length() > 2 ? 1 : 0);
        StringBuilder sb = new StringBuilder(info.substring(0, head));
        for (int i = head; i < info.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(info.substring(info.length() - tail)).toString();
    }

    /** The file name inside dir, creating dir when it is missing. */
    public static File getCacheFile(File dir, String fileName) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /** The app's external cache directory when storage is mounted, otherwise its internal one. */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /** Metres between two points given in degrees (haversine on a sphere of the earth's radius). */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = Math.sin((radLat1 - radLat2) / 2);
        double b = Math.sin(Math.toRadians(lng1 - lng2) / 2);
        double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
        return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
    }

    /** True when at least MIN_CLICK_DELAY has passed since the last accepted tap. */
    public static boolean isNotFastClick() {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime >= MIN_CLICK_DELAY) {
            mLastClickTime = now;
            return true;
        }
        return false;
    }

    /** Keeps at most two digits after the decimal point in a money field. */
    public static void setPricePoint(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int dot = s.toString().indexOf('.');
                if (dot >= 0 && s.length() - dot - 1 > 2) {
                    s.delete(dot + 3, s.length());
                }
            }
        });
    }
}
