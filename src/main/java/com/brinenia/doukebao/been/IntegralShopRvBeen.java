/*
 * Holds one points-shop goods entry as plain strings. The constructor sets every field once and
 * the getters only read them back, so an entry never changes after it is built.
 */
package com.brinenia.doukebao.been;

/**
 * Points-shop goods: id, name, cover image (thumb_img), points, stock number, sold count and status
 * (redeemable).
 */
public class IntegralShopRvBeen {
    private String id;
    private String goods_name;
    private String cover_img;
    private String integral;
    private String number;
    private String sold;
    private String status;

    /**
     * Arguments: id, goods_name, thumb_img, integral, number, sold, status.
     */
    public IntegralShopRvBeen(String id, String goods_name, String cover_img, String integral, String number, String sold, String status) {
        // All seven arguments are Strings, so the compiler cannot catch a swapped order; a caller
        // that passes them out of order gets, say, the points shown as the stock number.
        this.id = id;
        this.goods_name = goods_name;
        this.cover_img = cover_img;
        this.integral = integral;
        this.number = number;
        this.sold = sold;
        this.status = status;
    }

    public String getGoodsId() {
        return id;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getIntegral() {
        return integral;
    }

    public String getNumber() {
        return number;
    }

    public String getSold() {
        return sold;
    }

    public String getStatus() {
        return status;
    }
}
