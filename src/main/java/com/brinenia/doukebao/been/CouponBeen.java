package com.brinenia.doukebao.been;

/**
 * Coupon row. The shop list fills the slots by their names; the "my coupons" list reuses them
 * (share in sold, pay_money in money, repurchase_amount in sort, fee_rate in status, order_sn in
 * use_condition, money in content). isOpen: row expanded; isTrue: buy-back coupon.
 */
public class CouponBeen {
    private String coupon_id;
    private String sold;
    private String goods_name;
    private String money;
    private String sort;
    private String status;
    private String create_time;
    private String use_condition;
    private String msg;
    private String content;
    private boolean isOpen;
    private boolean isTrue;

    /**
     * Arguments: id, sold, goods_name, money, sort, status, create_time, use_condition, msg,
     * content, open, buy-back flag.
     */
    public CouponBeen(String coupon_id, String sold, String goods_name, String money, String sort, String status, String create_time, String use_condition, String msg, String content, boolean isOpen, boolean isTrue) {
        this.coupon_id = coupon_id;
        this.sold = sold;
        this.goods_name = goods_name;
        this.money = money;
        this.sort = sort;
        this.status = status;
        this.create_time = create_time;
        this.use_condition = use_condition;
        this.msg = msg;
        this.content = content;
        this.isOpen = isOpen;
        this.isTrue = isTrue;
    }

    public String getContent() {
        return content;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getMoney() {
        return money;
    }

    public String getSold() {
        return sold;
    }

    public String getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public String getUse_condition() {
        return use_condition;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
