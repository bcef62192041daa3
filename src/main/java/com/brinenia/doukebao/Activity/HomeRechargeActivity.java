/*
 * Screen for topping up a phone number with two pages, phone credit and data, shown in a ViewPager
 * that a TabLayout with custom icon tabs drives. onCreate reads the starting tab from the
 * "tag_name" extra, fills the number field from the "checkInfo" preferences, and wires the back
 * and record buttons before building the tabs. The contact button asks for contacts permissions,
 * and on success queryContactPhoneNumber fills the shared data list. showDialog then lists those
 * contacts, and tapping one writes its number into the field.
 */
package com.brinenia.doukebao.Activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.RechargeAdapter;
import com.brinenia.doukebao.Adapter.SingleTextAdapter;
import com.brinenia.doukebao.Dialog.ChoseBankCardTypeDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.SingleTextBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implementing CustomAdapt lets the autosize library scale this screen with the per-activity
 * values returned at the end of the class.
 */
public class HomeRechargeActivity extends FragmentActivity implements CustomAdapt {

    private EditText mChargePhoneNumber;
    private ImageView mChoseMemberPhone;
    private ImageView mChargeRecode;
    private ImageView mRechangeBack;
    private ViewPager pager;
    private TabLayout tab;
    private List<String> list;
    private ArrayList<Object> listO;
    /**
     * Index of the tab selected on entry. Only 0 and 1 match a tab, because list supplies exactly
     * two titles.
     */
    private int name;
    private String id;
    /**
     * Shared by queryContactPhoneNumber, which fills it, and the dialog adapter, which shows it.
     * It is cleared on each query, so repeated picks do not stack duplicates.
     */
    private ArrayList<SingleTextBeen> data = new ArrayList<>();
    private SingleTextAdapter singleTextAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (getIntent() != null){
            // The extra must be present and be a decimal integer. A missing or non-numeric value
            // makes parseInt throw before the screen is built.
            name = Integer.parseInt(getIntent().getStringExtra("tag_name"));
        } else {
            name=0;
        }
        tool.translucentStatusBar(this, false);
        // The "id" extra is handed on to the recharge record screen.
        id = getIntent().getStringExtra("id");
        // With no saved phone, the empty default leaves the field blank.
        String phoneNumber = getSharedPreferences("checkInfo", MODE_PRIVATE).getString("phone", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        mChargePhoneNumber = (EditText) findViewById(R.id.charge_phone_number);
        mChoseMemberPhone = (ImageView) findViewById(R.id.chose_member_phone);
        ActivityManagerApplication.addActivity(this);
        mChargePhoneNumber.setText(phoneNumber);
        mChargeRecode = (ImageView) findViewById(R.id.charge_recode);
        mChargeRecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record screen gets the same "id" this screen received, or null if it was
                // absent.
                startActivity(new Intent(HomeRechargeActivity.this, HomeRechargeRecodeActivity.class).putExtra("id", id));
            }
        });

        mRechangeBack = (ImageView) findViewById(R.id.rechange_back);
        mRechangeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

//        初始化适配器
        initViews();
        // initViews and initData must run first, because pager, tab and list are null until then.
        initData();
        pager.setAdapter(new RechargeAdapter(getSupportFragmentManager(),list));
        // setupWithViewPager builds the tabs from the pager's adapter, so the getTabAt calls below
        // depend on this line running first.
        tab.setupWithViewPager(pager);
//        设置初始页
        tab.getTabAt(name).select();
//        设置只能输入数字
        mChargePhoneNumber.setKeyListener(new NumberKeyListener() {
            @NonNull
            @Override
            protected char[] getAcceptedChars() {
                // Only the ten digits are accepted, so spaces, dashes and a leading plus cannot be
                // typed.
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
            }

            @Override
            public int getInputType() {
                // TYPE_CLASS_PHONE asks for the phone-style keypad.
                return InputType.TYPE_CLASS_PHONE;
            }
        });

        mChoseMemberPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both contacts permissions must be granted before the query runs. A denial
                // reaches the empty onFailed, so nothing happens and the user gets no message.
                AndPermission.with(HomeRechargeActivity.this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                queryContactPhoneNumber();
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            }
                        }).start();

            }
        });




//        设置pager的Item
        for (int i = 0; i < 2; i++) {
//            实例化某个位置的Tab
            TabLayout.Tab tab1 = tab.getTabAt(i);
//            将自定义Item替换TabItem
            tab1.setCustomView(R.layout.charge_tab_item);
//            设置pager初始状态的图片
            if (i == name) {
                // The starting tab gets the selected text state and the cz_a or cz_c icon, and the
                // other tab gets cz_b or cz_d, the same pairs the listener below uses. For
                // example, name = 1 gives tab 0 cz_b and tab 1 cz_c.
                tab1.getCustomView().findViewById(R.id.charge_tab_item_text).setSelected(true);
                ((ImageView) tab1.getCustomView().findViewById(R.id.charge_tab_item_img)).setImageDrawable(getResources().getDrawable(i == 0 ? R.mipmap.cz_a : R.mipmap.cz_c));
            } else {
                ((ImageView) tab1.getCustomView().findViewById(R.id.charge_tab_item_img)).setImageDrawable(getResources().getDrawable(i == 0 ? R.mipmap.cz_b : R.mipmap.cz_d));
            }
//           设置pager上的文字
            ((TextView) tab1.getCustomView().findViewById(R.id.charge_tab_item_text)).setText(list.get(i));
        }

//        启用Tab的监听
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Marking the text selected lets its selector show the highlighted style. The icon
                // is swapped by position, and the pager is moved to the tapped page.
                tab.getCustomView().findViewById(R.id.charge_tab_item_text).setSelected(true);
                ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.charge_tab_item_img);
                if (tab.getPosition() == 0) {
                    imageView.setImageDrawable(getResources().getDrawable(R.mipmap.cz_a));
                } else {
                    imageView.setImageDrawable(getResources().getDrawable(R.mipmap.cz_c));
                }
                pager.setCurrentItem(tab.getPosition());
            }

            //            取消改变
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Reverts the tab being left to its plain text state and its cz_b or cz_d icon, so
                // only one tab looks active at a time.
                tab.getCustomView().findViewById(R.id.charge_tab_item_text).setSelected(false);
                ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.charge_tab_item_img);
                if (tab.getPosition() == 0) {
                    imageView.setImageDrawable(getResources().getDrawable(R.mipmap.cz_b));
                } else {
                    imageView.setImageDrawable(getResources().getDrawable(R.mipmap.cz_d));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


    }
    /**
     * list supplies both the adapter's pages and the tab titles. Its order decides which position
     * is phone credit (0) and which is data (1).
     */
    private void initData() {
        list = new ArrayList<>();
        list.add("充话费");
        list.add("充流量");
        listO = new ArrayList<>();
        listO.add("");
        listO.add("");
    }
    private void initViews() {
        pager = (ViewPager) findViewById(R.id.recharge_pager);
        tab = (TabLayout) findViewById(R.id.recharge_tab);
    }

    /**
     * Reads every phone row from the contacts provider, so a contact with two numbers appears
     * twice. A null cursor or any other exception is caught and logged, and then no dialog opens.
     */
    private void queryContactPhoneNumber() {
        // Clearing first stops contacts from a previous pick being listed again.
        if (data.size()>0){
            data.clear();
        }
        try {
            String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor phonesCusor = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, null, null,null);

            for (int i =0;i<phonesCusor.getCount();i++){
                phonesCusor.moveToPosition(i);
                // The column positions come from the projection, so they are the same for every
                // row.
                int phoneNumberIndex = phonesCusor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int contacnameIndex = phonesCusor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

                String name = phonesCusor.getString(contacnameIndex);
                String number=phonesCusor.getString(phoneNumberIndex);
                // Stores the display name and the number together. The click handler in showDialog
                // reads getTextB of the tapped item as the number to fill in.
                data.add(new SingleTextBeen(name,number));
            }
            phonesCusor.close();
            // The dialog opens only after the cursor is closed and data is complete.
            showDialog();
        } catch (Exception e) {
            BrineniaLog.e("-----",e.getMessage());
        }

    }

    private void showDialog() {
        // Reuses the bank card chooser dialog. Its "add card" row is hidden and its title is
        // changed, so it serves as a contact picker.
        final ChoseBankCardTypeDialog choseBankCardTypeDialog = new ChoseBankCardTypeDialog(this,R.style.customDialog);
        choseBankCardTypeDialog.setCanceledOnTouchOutside(true);
        View dialogView = choseBankCardTypeDialog.getCustomView();
        ImageView back = (ImageView) dialogView.findViewById(R.id.chose_bank_card_back);
        TextView title = (TextView) dialogView.findViewById(R.id.chose_bank_card_text);
        RecyclerView recycler = (RecyclerView) dialogView.findViewById(R.id.bankcard_chose_rv);
        LinearLayout newAdd = (LinearLayout) dialogView.findViewById(R.id.add_bank_card);
        newAdd.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choseBankCardTypeDialog.dismiss();
            }
        });
        title.setText("选择联系人");
        // A one-column grid lays the contacts out as a vertical list.
        WRGridLayoutManager layoutManager = new WRGridLayoutManager(this, 1);
        recycler.setLayoutManager(layoutManager);
        // A new adapter is created on each opening, bound to the same data list.
        singleTextAdapter = new SingleTextAdapter(recycler, data);
        recycler.setAdapter(singleTextAdapter);
        singleTextAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup viewGroup, View view, int i) {
                // Position i indexes data as the adapter holds it. Picking an entry overwrites any
                // number already in the field and closes the dialog.
                SingleTextBeen item = (SingleTextBeen) singleTextAdapter.getItem(i);
                String o = item.getTextB();
                mChargePhoneNumber.setText(o);
                choseBankCardTypeDialog.dismiss();
            }
        });


        choseBankCardTypeDialog.show();
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = choseBankCardTypeDialog.getWindow().getAttributes();
        // The width is set after show(), using raw pixels: a 1080 px wide display gives a 1000 px
        // dialog.
        attributes.width = display.getWidth() - 80;
        choseBankCardTypeDialog.getWindow().setAttributes(attributes);
    }

    /**
     * Returning true makes autosize scale by screen width, so getSizeInDp is read as a width.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * 屏幕的设计图参照尺寸（单位为dp）
     */
    @Override
    public float getSizeInDp() {
        // 750 units span the full screen width, so a view declared 375 wide fills half of it on
        // any device.
        return 750;
    }
}
