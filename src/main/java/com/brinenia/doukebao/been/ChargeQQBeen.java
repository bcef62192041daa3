package com.brinenia.doukebao.been;

/**
 * QQ top-up product: name and price (fee).
 */
public class ChargeQQBeen {
    private String name;
    private String fee;

    public String getName() {
        return name;
    }

    public String getFee() {
        return fee;
    }
}
