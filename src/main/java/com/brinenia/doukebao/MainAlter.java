/*
 * Hosts the app's five-tab main screen and, on creation, starts three independent flows: the tab
 * bar bound to a pager, a one-shot location fix once location permission is granted, and an update
 * check against the server. The update path runs LoadUpApp, then a storage permission request,
 * then downloadApp, which queues the APK with the system DownloadManager and registers a
 * completion receiver that posts back to mHandler. The handler checks the downloaded file's
 * package and signature before installAPK opens the installer. Location results are written to the
 * "checkInfo" preferences. The static pager lets other code switch to the member tab without an
 * instance.
 */
package com.brinenia.doukebao;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brinenia.doukebao.Adapter.MainAlterAdapter;
import com.brinenia.doukebao.Auxiliarylayout.NoTouchViewPager;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.DownloadCompleteReceiver;
import com.brinenia.doukebao.utils.SpecialTab;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;
import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainAlter extends FragmentActivity implements CustomAdapt {
    /**
     * Static so TrunToMember can switch tabs without an instance; it is null until onCreate runs,
     * and each new instance overwrites it.
     */
    private static NoTouchViewPager viewPager;
    // 双击退出程序
    private long touchTime = 0;

    /**
     * Obtained lazily in isDowning, which downloadApp always calls before enqueue, so it is
     * non-null there.
     */
    private DownloadManager downloadManager;
    /**
     * Reassigned each time downloadApp runs; onDestroy unregisters only the last one assigned.
     */
    private DownloadCompleteReceiver downloadCompleteReceiver;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_alter);

        // 加入堆
        ActivityManagerApplication.addActivity(this);

        PageNavigationView tab = findViewById(R.id.main_alter_tab);
        // Five tabs in fixed order; their indexes 0 to 4 are the pager positions, so index 2 is
        // the member tab used by TrunToMember and onActivityResult.
        NavigationController navigationController = tab.custom()
                .addItem(newItem(R.mipmap.home_black, R.mipmap.home_white, "兜客宝"))
                .addItem(newItem(R.mipmap.nearby_black, R.mipmap.nearby_white, "附近"))
                .addItem(newItem(R.mipmap.member_black, R.mipmap.member_white, "会员"))
                .addItem(newItem(R.mipmap.coupon_black, R.mipmap.coupon_white, "优惠"))
                .addItem(newItem(R.mipmap.mine_black, R.mipmap.mine_white, "我的"))
                .build();
        viewPager = findViewById(R.id.main_alter_viewPager);
        // The adapter gets the tab count so pages and tabs stay one-to-one.
        viewPager.setAdapter(new MainAlterAdapter(getSupportFragmentManager(), navigationController.getItemCount()));
        // A limit of 5 with five pages keeps every fragment alive once created instead of
        // destroying off-screen ones.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(0);
        // Binds the tab bar to the pager so selecting a tab changes the page.
        navigationController.setupWithViewPager(viewPager);

        // Location starts only after both location permissions are granted; on denial nothing
        // runs, so the NowAddress fields keep their defaults and the preferences are not written.
        AndPermission.with(MainAlter.this).requestCode(100).permission(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                //定位
                initLocation(); // 初始化定位信息
                // Must follow initLocation, because startLocation uses the locationClient created
                // there.
                startLocation(); // 开始定位
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            }
        }).start();


        // The update check runs whatever the outcome of the location permission request.
        LoadUpApp();
    }


    /**
     * Asks the server for the latest release (body id=1, type=1) and, when the response code is
     * "200" and the server version is numerically higher than the installed one, requests storage
     * permission and then downloads the APK. Errors and cancellation are only logged.
     */
    private void LoadUpApp() {
        RequestParams params = new RequestParams(UrlBeen.DownloadUrl);
        params.addBodyParameter("id", "1");
        params.addBodyParameter("type", "1");
        BrineniaLog.e("----", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                BrineniaLog.e("DownloadUrl_result", result);
                JSONObject object = JSON.parseObject(result);
                final String code = object.getString("code");
                if (code.equals("200")) {
                    // Version, force flag and download URL all come from the "data" object of the
                    // same response.
                    final String version_server = JSON.parseObject(result).getJSONObject("data").getString("version");
                    final String force = JSON.parseObject(result).getJSONObject("data").getString("force");
                    final String url = JSON.parseObject(result).getJSONObject("data").getString("url");
                    // All dots are removed and the digits read as a number, so "1.2.3" becomes
                    // 123.0.
                    double newSdk = Double.parseDouble(version_server.replace(".", ""));
                    // The local versionName has its last seven characters dropped before the same
                    // conversion, e.g. "1.2.3-abcdef" becomes "1.2.3" and then 123.0; a name
                    // shorter than seven characters makes substring throw.
                    double oldSdk = Double.parseDouble(getLocalVersionCode().substring(0, getLocalVersionCode().length() - 7).replace(".", ""));
                    BrineniaLog.e("-----------", newSdk + "---" + oldSdk);
                    // Only a strictly higher server version triggers the download; equal versions
                    // do nothing.
                    if (compareVersions(version_server, getLocalVersionCode().substring(0, getLocalVersionCode().length() - 7)) > 0) {
                        AndPermission.with(MainAlter.this).requestCode(100).
                                permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE).callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                // newSdk is passed as its double text, so 123.0 produces the file
                                // name "doukebao123.0.apk".
                                downloadApp(url, newSdk + "");
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                            }
                        }).start();

                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("DownloadUrl_result", ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                BrineniaLog.e("DownloadUrl_onCancelled", cex.toString());
            }

            @Override
            public void onFinished() {
                BrineniaLog.e("DownloadUrl_onCancelled", "---");
            }
        });
    }


    /**
     * Compares two dot-separated version strings part by part; missing parts count as 0.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i].trim()) : 0;
            long q = i < y.length ? Long.parseLong(y[i].trim()) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }


    /**
     * Queues the APK download unless a running download already has the same URL, records the
     * download id in DownloadCompleteReceiver.mDownloadIDs, then registers a new receiver for
     * download-complete broadcasts wired to mHandler.
     */
    private void downloadApp(String apkUrl, String version) {
        // isDowning also initializes downloadManager, so this call must come before enqueue.
        if (!isDowning(apkUrl)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
            request.setShowRunningNotification(true);// 在通知栏中显示
            request.setVisibleInDownloadsUi(true);
            String fileName = "doukebao" + version + ".apk";
            // The file goes to the public external "Download/Doukebao" directory, which is why storage
            // permission is requested before this runs; Android 10+ takes only standard directories.
            request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "Doukebao/" + fileName);
            // 在通知栏中显示时的标题
            request.setTitle(fileName);
            //加入下载队列
            long mDownloadId = downloadManager.enqueue(request);
            //保存到 广播接收者内部的 下载队列中
            DownloadCompleteReceiver.mDownloadIDs.add(mDownloadId);
        }
        // The receiver is registered even when a matching download was already running and nothing
        // new was queued.
        downloadCompleteReceiver = new DownloadCompleteReceiver(mHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadCompleteReceiver, intentFilter);
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Code 999 is the only message handled; obj must hold the downloaded file path as
            // text.
            if (msg.what == 999) {
                String path = msg.obj.toString();
                // Installation is offered only when the downloaded package has this app's package
                // name and signing certificates; otherwise the path is logged and nothing else
                // happens.
                if (isSignedAsThisApp(path)) {
                    installAPK(MainAlter.this, path, "com.brinenia.doukebao.fileprovider");
                } else {
                    BrineniaLog.e("------Error", "apk signature mismatch: " + path);
                }
            }
        }
    };

    /**
     * Compares the signing certificates of the APK at path with those of the installed app;
     * returns true only when both sides have the same set.
     */
    private boolean isSignedAsThisApp(String path) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            // An unreadable archive, missing signatures or a different package name rejects the
            // file before the installed app's info is read.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Compared as sets, so certificate order does not matter but both sides must hold
            // exactly the same certificates.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during lookup or comparison counts as a mismatch.
            return false;
        }
    }


    /**
     * Opens the system installer for the APK at fileName; authority must match a FileProvider
     * declared for this app. Any exception, such as a file outside the provider's paths, is only
     * logged.
     */
    public static void installAPK(Context context, String fileName, String authority) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = new File(fileName);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // setFlags replaces the NEW_TASK flag set above, so the next line adds it back;
                // the read grant lets the installer open the content Uri.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri fileUri = FileProvider.getUriForFile(context,
                        // 包名.fileprovider
                        authority, file);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            } else {
                // Before Android N a plain file Uri is passed directly.
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            }
            context.startActivity(intent);

        } catch (Exception e) {
            BrineniaLog.e("------Error", e.getMessage());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when downloadApp never ran, e.g. no newer version or storage permission denied.
        if (downloadCompleteReceiver != null) {
            unregisterReceiver(downloadCompleteReceiver);
        }
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }


    /**
     * Returns true if any download whose status is running has a URI equal to apkUrl, ignoring
     * case; queued or paused downloads with the same URL are not matched. Any exception yields
     * false.
     */
    private boolean isDowning(String apkUrl) {
        boolean isDowning = false;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
            if (downloadManager == null) {
                downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            Cursor mCursor = downloadManager.query(query);
            while (mCursor.moveToNext()) {
                String uri = mCursor.getString(mCursor.getColumnIndex(DownloadManager.COLUMN_URI));
                if (uri.equalsIgnoreCase(apkUrl)) {
                    isDowning = true;// 存在,返回true
                    break;
                }
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDowning;
    }

    /**
     * Returns the installed versionName, not the version code; if the package lookup fails,
     * packageInfo stays null and the next line throws.
     */
    private String getLocalVersionCode() {                  // 获取版本号/
        PackageManager packageManager = super.getPackageManager();
        String appPackageName = super.getPackageName(); // 应用的包名
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionCode = packageInfo.versionName;
        BrineniaLog.e("brinenia", "版本号:" + versionCode);
        return versionCode;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 1500 ms after the last toast shows the toast again and restarts
            // the window; a second press within 1500 ms finishes the activity. Presses at 0 and
            // 1200 ms exit; at 0 and 2000 ms the second only shows the toast again.
            if (System.currentTimeMillis() - touchTime > 1500) {
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                touchTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Back is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * These keep their defaults until a location arrives; latitude and longitude start as "0".
     */
    private String NowAddress = "", NowAddressOther = "", NowAddressLat = "0", NowAddressLng = "0";
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null location is only logged, leaving the fields and preferences unchanged.
            if (null != loc) {
                try {
                    // Strips "省", so "广东省" becomes "广东"; the city likewise loses "市". A null
                    // province or city throws inside the try and skips saving.
                    NowAddress = loc.getProvince();
                    NowAddress = NowAddress.replace("省", "");
                    NowAddressOther = loc.getCity();
                    NowAddressOther = NowAddressOther.replace("市", "");
                    NowAddressLat = loc.getLatitude() + "";
                    NowAddressLng = loc.getLongitude() + "";
                    String address = loc.getAddress();
                    BrineniaLog.e("brinenia_定位结果", address + "//" + NowAddress + "//" + NowAddressOther + "||||" + NowAddressLat + "||" + NowAddressLng);

                    // 保存定位信息
                    SharedPreferences sp = getSharedPreferences("checkInfo", MODE_PRIVATE);
                    // Every value is prefixed with "" so null text is stored as the string "null"
                    // rather than failing.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("NowAddress", "" + NowAddress);
                    editor.putString("NowAddressOther", "" + NowAddressOther);
                    editor.putString("NowAddressLat", "" + NowAddressLat);
                    editor.putString("NowAddressLng", "" + NowAddressLng);
                    editor.putString("NowAddressLocation", "" + address);
                    // Unlike NowAddress, this joins the unstripped province and city.
                    editor.putString("NowAddressALL", loc.getProvince() + loc.getCity());
                    // apply writes in the background, so a read right after may still see old
                    // values.
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BrineniaLog.e("brinenia_定位结果", "定位失败，loc is null");

            }
        }
    };
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this);
        // The option is kept in a field so startLocation can apply it again.
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//设置是否单次定位
        mOption.setOnceLocationLatest(true);//设置是否等待wifi刷新
        // This setter is static, so the protocol applies to every location client in the process,
        // not just this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(false); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Re-applies the stored option before starting; initLocation must run first or
        // locationClient is null.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Builds one tab item with unchecked and checked icons; the label is gray when unchecked and
     * 0xFFC5A25E when checked.
     */
    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        SpecialTab mainTabItem = new SpecialTab(this);
        mainTabItem.initialize(drawable, checkedDrawable, text);
        mainTabItem.setTextDefaultColor(Color.GRAY);
        mainTabItem.setTextCheckedColor(0xFFC5A25E);
        return mainTabItem;
    }

    /**
     * Switches to index 2, the member tab; onCreate must have set viewPager first.
     */
    public static void TrunToMember() {
        viewPager.setCurrentItem(2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BrineniaLog.e("+++++", requestCode + "--" + resultCode);
        // Any result code of 6099 lands the user on index 2, the member tab, whatever the request
        // code.
        if (resultCode == 6099) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * With isBaseOnWidth true, AutoSize scales this activity's layouts so the screen width equals
     * 750 design units.
     */
    @Override
    public float getSizeInDp() {
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
