package com.brinenia.doukebao.been;

/**
 * Coupon on sale: id, sold count, name, whole-unit price and creation time.
 */
public class ByCouponBeen {
    private String id;
    private String sold;
    private String goods_name;
    private String money;
    private String create_time;

    /**
     * Arguments: id, sold, goods_name, money, create_time.
     */
    public ByCouponBeen(String id, String sold, String goods_name, String money, String create_time) {
        this.id = id;
        this.sold = sold;
        this.goods_name = goods_name;
        this.money = money;
        this.create_time = create_time;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getSold() {
        return sold;
    }
}
