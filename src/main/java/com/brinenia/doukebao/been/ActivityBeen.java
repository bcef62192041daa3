package com.brinenia.doukebao.been;

/**
 * Home banner activity: its image (logo), state ("1" opens url) and the page to open with its
 * title.
 */
public class ActivityBeen {
    private String logo;
    private String state;
    private String url;
    private String url_name;

    public String getLogo() {
        return logo;
    }

    public String getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_name() {
        return url_name;
    }
}
