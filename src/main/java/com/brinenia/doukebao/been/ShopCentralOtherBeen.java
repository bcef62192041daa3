/*
 * Holds one of the user's shops as plain strings. The constructor sets all twelve fields once and
 * the getters only read them, so nothing changes after construction. The four photo fields keep
 * the application pictures next to the summary values.
 */
package com.brinenia.doukebao.been;

/**
 * One of the user's shops: id, name, picture, status, today's and yesterday's takings, popularity
 * (hits), business type and the application photos.
 */
public class ShopCentralOtherBeen {
    private String business_id;
    private String name;
    private String thumb;
    private String status;
    private String todaymoney;
    private String yesdaymoney;
    private String workcount;
    private String shopType;
    private String door_img;
    private String content_img;
    private String license_pic;
    private String contract_img;

    /**
     * Arguments: business_id, shop_name, shop_pic, status, today_money, yesterday_money, hits,
     * business_type, door_img, content_img, license_pic, contract_img.
     */
    public ShopCentralOtherBeen(String business_id, String name, String thumb, String status, String todaymoney, String yesdaymoney, String workcount, String shopType, String door_img, String content_img, String license_pic, String contract_img) {
        // The twelve parameters are all Strings, so their order is the only thing tying each reply
        // value to its field; workcount receives the hits value and shopType the business_type.
        this.business_id = business_id;
        this.name = name;
        this.thumb = thumb;
        this.status = status;
        this.todaymoney = todaymoney;
        this.yesdaymoney = yesdaymoney;
        this.workcount = workcount;
        this.shopType = shopType;
        this.door_img = door_img;
        this.content_img = content_img;
        this.license_pic = license_pic;
        this.contract_img = contract_img;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public String getContent_img() {
        return content_img;
    }

    public String getContract_img() {
        return contract_img;
    }

    public String getDoor_img() {
        return door_img;
    }

    public String getLicense_pic() {
        return license_pic;
    }

    public String getName() {
        return name;
    }

    public String getShopType() {
        return shopType;
    }

    public String getStatus() {
        return status;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTodaymoney() {
        return todaymoney;
    }

    /**
     * Returns the popularity (hits) as the text it was given; nothing here parses it as a number,
     * so any formatting or checking is left to the caller.
     */
    public String getWorkcount() {
        return workcount;
    }

    public String getYesdaymoney() {
        return yesdaymoney;
    }
}
