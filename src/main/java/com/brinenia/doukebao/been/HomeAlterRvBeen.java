package com.brinenia.doukebao.been;

/**
 * Points goods on the home page: id, name, cover image (the reply's thumb_img) and points needed.
 */
public class HomeAlterRvBeen {
    private String id;
    private String goods_name;
    private String cover_img;
    private String integral;

    /**
     * Arguments: id, goods_name, thumb_img, integral.
     */
    public HomeAlterRvBeen(String id, String goods_name, String cover_img, String integral) {
        this.id = id;
        this.goods_name = goods_name;
        this.cover_img = cover_img;
        this.integral = integral;
    }

    public String getGoods_id() {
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
}
