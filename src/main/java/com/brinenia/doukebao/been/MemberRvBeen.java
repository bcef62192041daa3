package com.brinenia.doukebao.been;

/**
 * Member equity: name, label and icon URL.
 */
public class MemberRvBeen {
    private String name;
    private String label;
    private String icon;

    /**
     * Arguments: name, label, icon.
     */
    public MemberRvBeen(String name, String label, String icon) {
        this.name = name;
        this.label = label;
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }
}
