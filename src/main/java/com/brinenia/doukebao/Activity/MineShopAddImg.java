/*
 * The shop's picture gallery as a grid: the first cell adds a picture, the later cells show the
 * pictures MyShopUrl lists in shop_img. A picture chosen from the gallery is compressed, uploaded
 * to GetAppImgTypeUrl, and the returned address is added to the shop's gallery through ShopEditUrl
 * (shop_img); the grid then reloads, and MineShop shows the same list.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Adapter.ShopAddImgAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.SingleTextBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.ImageUtils;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The grid's first cell starts the pick. onActivityResult compresses the picture, uploadImage
 * sends it, saveImg records the address, and LoadInfo redraws the grid.
 */
public class MineShopAddImg extends Activity implements CustomAdapt {
    /**
     * Request code for the gallery pick; onActivityResult matches it.
     */
    private static final int CHOOSE_PHOTO = 2;
    private String id, shopID;
    /** Picture id and address per cell; cell 0 is the add button and holds empty texts. */
    private ArrayList<SingleTextBeen> mList = new ArrayList<>();
    private ShopAddImgAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_shop_add_img);
        id = getIntent().getStringExtra("id");
        shopID = getIntent().getStringExtra("shopID");
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        findViewById(R.id.mine_shop_add_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rv = (RecyclerView) findViewById(R.id.shop_add_img_rv);
        rv.setLayoutManager(new WRGridLayoutManager(this, 3));
        // The add cell is added once, here; LoadInfo only ever replaces the cells after it.
        mList.add(new SingleTextBeen("", ""));
        mAdapter = new ShopAddImgAdapter(rv, mList);
        rv.setAdapter(mAdapter);
        mAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // Only the add cell reacts to a tap; tapping a picture cell does nothing.
                if (position == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, CHOOSE_PHOTO);
                }
            }
        });
        LoadInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the user leaves the picker without choosing, so that case is skipped.
        if (requestCode == CHOOSE_PHOTO && resultCode == RESULT_OK && data != null) {
            try {
                Bitmap photo;
                // The stream is closed as soon as the bitmap is decoded. Any failure from here to
                // the upload call is caught below and only logged.
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    photo = BitmapFactory.decodeStream(in);
                }
                // A random UUID name gives each pick its own cache file, so an earlier pick is
                // never overwritten. Example: "<cache dir>/<uuid>.jpg".
                String path = tool.getDiskCacheDir(this) + "/" + UUID.randomUUID() + ".jpg";
                ImageUtils.saveBitmapFile(ImageUtils.compressImage(photo), path);
                File file = new File(path);
                // The size limit applies to the compressed file, not to the picture as it was
                // chosen.
                if (file.length() > UrlBeen.imageSize) {
                    Toast.makeText(this, "选择的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                } else {
                    uploadImage(file);
                }
            } catch (Exception e) {
                BrineniaLog.e("brinenia_choose_photo", e.toString());
            }
        }
    }

    private void uploadImage(File file) {
        RequestParams params = new RequestParams(UrlBeen.GetAppImgTypeUrl);
        params.addBodyParameter("img", file);
        params.setMultipart(true);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("type", "3");
        // One millisecond string feeds both timestamp and sign, so the two values match.
        String timestamp = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(timestamp));
        params.addBodyParameter("sign", MD5.GETSING(timestamp));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_GetAppImgTypeUrl", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    // The reply's data field is the uploaded address as a plain string; it goes
                    // straight to saveImg.
                    saveImg(JSON.parseObject(result).getString("data"));
                } else {
                    Toast.makeText(MineShopAddImg.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("GetAppImgTypeUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** Adds the uploaded picture's address to the shop's gallery. */
    private void saveImg(String url) {
        RequestParams params = new RequestParams(UrlBeen.ShopEditUrl);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("business_id", shopID);
        params.addBodyParameter("shop_img", url);
        String timestamp = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(timestamp));
        params.addBodyParameter("sign", MD5.GETSING(timestamp));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("ShopEditUrl_result", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    // The grid reloads from the server instead of adding the cell locally, so each
                    // cell gets the server's picture id and order.
                    LoadInfo();
                } else {
                    // If saving fails, the picture has been uploaded but is not in the gallery,
                    // and the grid keeps its old contents.
                    Toast.makeText(MineShopAddImg.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("ShopEditUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** Reloads the gallery behind the add cell from MyShopUrl's shop_img. */
    private void LoadInfo() {
        RequestParams params = new RequestParams(UrlBeen.MyShopUrl);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("business_id", shopID);
        String s = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(s));
        params.addBodyParameter("sign", MD5.GETSING(s));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("MyShopUrl_result", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    JSONArray shopImg = JSON.parseObject(result).getJSONObject("data").getJSONArray("shop_img");
                    // Everything after the add cell is cleared before the refill, so repeated
                    // loads do not duplicate pictures. With only the add cell present, subList(1,
                    // 1) is empty and nothing is removed.
                    mList.subList(1, mList.size()).clear();
                    for (int i = 0; i < shopImg.size(); i++) {
                        JSONObject img = shopImg.getJSONObject(i);
                        String shopPic = img.getString("shop_pic");
                        // Relative paths drop their leading dot, as MineShop shows them.
                        if (shopPic.startsWith(".")) {
                            shopPic = UrlBeen.baseUrl + shopPic.substring(1);
                        }
                        mList.add(new SingleTextBeen(img.getString("id"), shopPic));
                    }
                    // The whole set is redrawn, because the number of cells can change.
                    mAdapter.notifyDataSetChanged();
                } else {
                    // On failure the earlier cells stay as they were.
                    Toast.makeText(MineShopAddImg.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("MyShopUrl_error", ex.toString());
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
     * Scales against a 667 dp tall design, measured by height, because isBaseOnWidth returns
     * false.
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
