package com.brinenia.doukebao.been;

/**
 * Shop row: id, picture, name, slogan (info), address, popularity, coordinates and hot/recommended
 * flags; distance (whole km from the user) orders the recommended list, nearest first. Photo rows
 * reuse the first four slots.
 */
public class ShopInfoBeen implements Comparable<ShopInfoBeen> {
    private String id;
    private String img;
    private String name;
    private String info;
    private String address;
    private String hits;
    private String latitude;
    private String longitude;
    private String is_hot;
    private String is_tuijian;
    private int distance;

    /**
     * Arguments: business_id, shop_pic, shop_name, shop_slogan, shop_address, hits, latitude,
     * longitude, is_hot, is_tuijian.
     */
    public ShopInfoBeen(String id, String img, String name, String info, String address, String hits, String latitude, String longitude, String is_hot, String is_tuijian) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.info = info;
        this.address = address;
        this.hits = hits;
        this.latitude = latitude;
        this.longitude = longitude;
        this.is_hot = is_hot;
        this.is_tuijian = is_tuijian;
    }

    /**
     * As above, plus the distance used for sorting.
     */
    public ShopInfoBeen(String id, String img, String name, String info, String address, String hits, String latitude, String longitude, String is_hot, String is_tuijian, int distance) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.info = info;
        this.address = address;
        this.hits = hits;
        this.latitude = latitude;
        this.longitude = longitude;
        this.is_hot = is_hot;
        this.is_tuijian = is_tuijian;
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public String getHits() {
        return hits;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getInfo() {
        return info;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    /**
     * Nearest first.
     */
    @Override
    public int compareTo(ShopInfoBeen o) {
        return Integer.compare(distance, o.distance);
    }
}
