package com.brinenia.doukebao.been;

/**
 * Bill row: id, time, goods name, status text, amount, type and icon URL (the reply's img).
 */
public class BillBeen {
    private String id;
    private String time;
    private String goods_name;
    private String status;
    private String pay_money;
    private String type;
    private String icon;

    /**
     * Arguments: id, time, goods_name, status, pay_money, type, img.
     */
    public BillBeen(String id, String time, String goods_name, String status, String pay_money, String type, String icon) {
        this.id = id;
        this.time = time;
        this.goods_name = goods_name;
        this.status = status;
        this.pay_money = pay_money;
        this.type = type;
        this.icon = icon;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPay_money() {
        return pay_money;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
