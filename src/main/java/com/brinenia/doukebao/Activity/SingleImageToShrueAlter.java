/*
 * Shows the image named by the "shareEwCode" extra, with the share_qr mipmap and a "UID:" label
 * combined into it, and lets the user save the result. onCreate reads the extras, wires the back
 * and save buttons, then asks Glide for a bitmap. When Glide delivers it, PictureSynthesis builds
 * the composed bitmap and stores it in finalBmm, which the save button reads.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.tools.ScreenShot;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.PictureSynthesis;

public class SingleImageToShrueAlter extends Activity {
    private ImageView mShowImg;
    private LinearLayout mShareAlterBack;
    private String id;
    private String shareEwCode;//im图图片路径
    /**
     * Null until Glide has delivered and setResource has run, so a tap on save before that does
     * nothing.
     */
    private Bitmap finalBmm;
    private TextView mShareDownloadCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_image_to_shrue);
        tool.translucentStatusBar(SingleImageToShrueAlter.this,false);
        //------获取-----------------
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        shareEwCode = intent.getStringExtra("shareEwCode");
        //------返回-----------------
        mShareAlterBack = (LinearLayout) findViewById(R.id.share_alter_back);
        mShareAlterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //------保存-----------------
        mShareDownloadCode = (TextView) findViewById(R.id.share_download_code);
        mShareDownloadCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(finalBmm!=null){
                    // The file name is "share_img_" plus the id extra, e.g. id "42" gives
                    // "share_img_42"; the final "0" argument is passed through unchanged.
                    ScreenShot.savePic(finalBmm, "share_img_"+id,SingleImageToShrueAlter.this,"0");
                }
            }
        });
        //------展示-----------------
        mShowImg = (ImageView) findViewById(R.id.show_img);
        // centerCrop with override(160, 160) makes Glide hand setResource a 160×160 bitmap, so the
        // numeric arguments below are applied to an image of that size.
        Glide.with(this).load(shareEwCode).asBitmap().centerCrop().override(160, 160).into(new BitmapImageViewTarget(mShowImg) {
            // Overriding setResource replaces the default of showing the raw bitmap, so the
            // ImageView only ever shows the composed one.
            @Override
            protected void setResource(Bitmap resource) {
                Bitmap bottomPlay = ((BitmapDrawable) getResources().getDrawable(
                        R.mipmap.share_qr)).getBitmap();
                Bitmap waterBmp = PictureSynthesis.createWaterMaskRightBottom(SingleImageToShrueAlter.this, bottomPlay,
                        resource, 17,
                        23);
                finalBmm= PictureSynthesis.drawTextToRightBottom(SingleImageToShrueAlter.this, waterBmp, "UID:"+id, 8,
                        getResources().getColor(R.color.white), 30, 6);
                mShowImg.setImageBitmap(finalBmm);
            }
        });

    }
}
