package com.brinenia.doukebao.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what a screen shows, or a given picture, as a JPEG in the public Pictures folder and
 * tells the gallery about it.
 */
public class ScreenShot {

    /** Draws the activity's window into a bitmap and saves it under fileName. */
    public static void shoot(Activity activity, String fileName, String type) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        savePic(bitmap, fileName, activity, type);
    }

    /**
     * Writes bitmap to Pictures/fileName.jpg and adds it to the gallery; type "0" also tells the
     * user the picture was saved, any other type saves silently.
     */
    public static void savePic(Bitmap bitmap, String fileName, Activity activity, String type) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, fileName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            BrineniaLog.e("brinenia_savePic", e.toString());
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        if ("0".equals(type)) {
            Toast.makeText(activity, "图片已保存到相册", Toast.LENGTH_SHORT).show();
        }
    }
}
