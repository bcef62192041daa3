/*
 * Describes one shop for a location listing: id, name, picture, address, hit count, coordinates
 * and two flags, all stored as strings. The constructor takes them in field order, and each has a
 * getter and setter that pass the value through unchanged.
 */
package com.brinenia.doukebao.been;

public class HomeAlterLocationShopBeen {
    String business_id;
    String shop_name;
    String shop_pic;
    String shop_address;
    /**
     * The hit count is text; compared as text, "9" sorts after "10", so numeric ordering needs a
     * parse first.
     */
    String hits;
    /**
     * Latitude and longitude also stay as text, so distance or map code has to parse them and
     * handle null or malformed values itself.
     */
    String latitude;
    String longitude;
    /**
     * is_hot and is_tuijian are string flags whose values come from whoever builds the object;
     * nothing in this class interprets them.
     */
    String is_hot;
    String is_tuijian;

    public HomeAlterLocationShopBeen(String business_id, String shop_name, String shop_pic, String shop_address, String hits, String latitude, String longitude, String is_hot, String is_tuijian) {
        this.business_id = business_id;
        this.shop_name = shop_name;
        this.shop_pic = shop_pic;
        this.shop_address = shop_address;
        this.hits = hits;
        this.latitude = latitude;
        this.longitude = longitude;
        this.is_hot = is_hot;
        this.is_tuijian = is_tuijian;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_pic() {
        return shop_pic;
    }

    public void setShop_pic(String shop_pic) {
        this.shop_pic = shop_pic;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_tuijian() {
        return is_tuijian;
    }

    public void setIs_tuijian(String is_tuijian) {
        this.is_tuijian = is_tuijian;
    }
}
