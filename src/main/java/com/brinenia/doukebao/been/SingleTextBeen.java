package com.brinenia.doukebao.been;

/**
 * Two texts (label and value, or name and id) and an optional thumbnail.
 */
public class SingleTextBeen {
    private String textA;
    private String textB;
    private String thumb;

    /**
     * Arguments: first text, second text.
     */
    public SingleTextBeen(String textA, String textB) {
        this.textA = textA;
        this.textB = textB;
    }

    /**
     * Arguments: first text, second text, thumbnail URL.
     */
    public SingleTextBeen(String textA, String textB, String thumb) {
        this.textA = textA;
        this.textB = textB;
        this.thumb = thumb;
    }

    public String getTextA() {
        return textA;
    }

    public String getTextB() {
        return textB;
    }

    public String getThumb() {
        return thumb;
    }
}
