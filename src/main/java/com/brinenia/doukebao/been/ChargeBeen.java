/*
 * Holds one chargeable item as plain strings (id, name, goodsMoney, kucun2, recommend, tongdao and
 * area), filled through the constructor and read back through getters.
 */
package com.brinenia.doukebao.been;

public class ChargeBeen {
    /**
     * id and area are public and also have accessors, so either route reads and changes the same
     * value.
     */
    public String id;
    private String goodsname;
    private String goodsMoney;
    private String kucun2;
    private String recommend;
    private String tongdao;
    public String area;
    /**
     * Selection flag reachable only as a public field; the constructor leaves it at Java's default
     * false, so every new item starts unselected.
     */
    public boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsMoney() {
        return goodsMoney;
    }

    public void setGoodsMoney(String goodsMoney) {
        this.goodsMoney = goodsMoney;
    }

    public String getKucun2() {
        return kucun2;
    }

    public void setKucun2(String kucun2) {
        this.kucun2 = kucun2;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getTongdao() {
        return tongdao;
    }

    public void setTongdao(String tongdao) {
        this.tongdao = tongdao;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public ChargeBeen(String id, String goodsname, String goodsMoney, String kucun2, String recommend, String tongdao, String area) {
        this.id = id;
        this.goodsname = goodsname;
        this.goodsMoney = goodsMoney;
        this.kucun2 = kucun2;
        this.recommend = recommend;
        this.tongdao = tongdao;
        this.area = area;
    }
}
