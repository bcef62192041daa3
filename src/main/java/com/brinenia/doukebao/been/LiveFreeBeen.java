/*
 * Holds one product entry as six strings (product_id, unit, is_cz, activ, goodsMoney and is_cs),
 * set together by the only constructor and exposed through getters and setters.
 */
package com.brinenia.doukebao.been;

public class LiveFreeBeen {
    String product_id;
    String unit;
    String is_cz;
    String activ;
    String goodsMoney;
    String is_cs;

    /**
     * Arguments follow field order, with is_cs last. No empty constructor exists, so every field
     * is supplied when the object is created.
     */
    public LiveFreeBeen(String product_id, String unit, String is_cz, String activ, String goodsMoney, String is_cs) {
        this.product_id = product_id;
        this.unit = unit;
        this.is_cz = is_cz;
        this.activ = activ;
        this.goodsMoney = goodsMoney;
        this.is_cs = is_cs;
    }

    public String getIs_cs() {
        return is_cs;
    }

    public void setIs_cs(String is_cs) {
        this.is_cs = is_cs;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIs_cz() {
        return is_cz;
    }

    public void setIs_cz(String is_cz) {
        this.is_cz = is_cz;
    }

    public String getActiv() {
        return activ;
    }

    public void setActiv(String activ) {
        this.activ = activ;
    }

    public String getGoodsMoney() {
        return goodsMoney;
    }

    public void setGoodsMoney(String goodsMoney) {
        this.goodsMoney = goodsMoney;
    }
}
