package com.brinenia.doukebao.been;

/**
 * Bank, branch or region in a picker: id, name, code (bank code, or a region's centre) and icon
 * URL.
 */
public class ZhihangBeen {
    private String bank_children_id;
    private String name;
    private String lianhanghao;
    private String icon;

    /**
     * Arguments: id, name, code; no icon.
     */
    public ZhihangBeen(String bank_children_id, String name, String lianhanghao) {
        this.bank_children_id = bank_children_id;
        this.name = name;
        this.lianhanghao = lianhanghao;
    }

    /**
     * Arguments: bank id, name, bank code, icon.
     */
    public ZhihangBeen(String bank_children_id, String name, String lianhanghao, String icon) {
        this.bank_children_id = bank_children_id;
        this.name = name;
        this.lianhanghao = lianhanghao;
        this.icon = icon;
    }

    public String getBank_children_id() {
        return bank_children_id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
