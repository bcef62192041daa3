package com.brinenia.doukebao.been;

/**
 * Recharge record: order id, phone, type, product name, payment status (the reply's status), time
 * and platform.
 */
public class ChargeRecodeBeen {
    private String chongzhi_order_id;
    private String phone;
    private String type;
    private String goodsname;
    private String isfukuan;
    private String time;
    private String plat;

    /**
     * Arguments: chongzhi_order_id, phone, type, goodsname, status, time, plat.
     */
    public ChargeRecodeBeen(String chongzhi_order_id, String phone, String type, String goodsname, String isfukuan, String time, String plat) {
        this.chongzhi_order_id = chongzhi_order_id;
        this.phone = phone;
        this.type = type;
        this.goodsname = goodsname;
        this.isfukuan = isfukuan;
        this.time = time;
        this.plat = plat;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getIsfukuan() {
        return isfukuan;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlat() {
        return plat;
    }

    public String getTime() {
        return time;
    }
}
