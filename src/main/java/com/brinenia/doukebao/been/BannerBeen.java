package com.brinenia.doukebao.been;

/**
 * Banner entry: jump type, linked product id and image URL.
 */
public class BannerBeen {
    private String type;
    private String product_id;
    private String img;

    /**
     * Arguments in the reply's order: type, product_id, img.
     */
    public BannerBeen(String type, String product_id, String img) {
        this.type = type;
        this.product_id = product_id;
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getType() {
        return type;
    }
}
