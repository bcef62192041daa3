package com.brinenia.doukebao.been;

/**
 * Nearby industry icon: industry id, name and icon URL.
 */
public class NearByIconBeen {
    private String id;
    private String name;
    private String thumb;

    /**
     * Arguments: industry_id, industry_name, icon.
     */
    public NearByIconBeen(String id, String name, String thumb) {
        this.id = id;
        this.name = name;
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
