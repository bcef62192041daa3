package com.brinenia.doukebao.been;

/**
 * XBanner entry: image URL (the reply's img) and jump type.
 */
public class BannerXBeen {
    private String url;
    private String type;

    /**
     * Arguments: img URL, then type.
     */
    public BannerXBeen(String url, String type) {
        this.url = url;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
