/*
 * Holds one identity upgrade option as strings: id, name, money and oldmoney, four tip texts and
 * dd_level. It can be created empty and filled by setters, or filled in one step by the full
 * constructor, whose arguments follow field order.
 */
package com.brinenia.doukebao.been;

/**
 * 身份提升接口实体
 * ***/
public class IdentityEscalationBeen {
    String id;
    String name;
    String money;
    String oldmoney;
    /**
     * The four tip texts are separate fields rather than a list, so a fifth would need a new
     * field, constructor parameter and accessor pair.
     */
    String tiptexta;
    String tiptextb;
    String tiptextc;
    String tiptextd;
    String dd_level;

    /**
     * Leaves all nine fields null until setters run.
     */
    public IdentityEscalationBeen() {
    }

    public IdentityEscalationBeen(String id, String name, String money, String oldmoney, String tiptexta, String tiptextb, String tiptextc, String tiptextd, String dd_level) {
        this.id = id;
        this.name = name;
        this.money = money;
        this.oldmoney = oldmoney;
        this.tiptexta = tiptexta;
        this.tiptextb = tiptextb;
        this.tiptextc = tiptextc;
        this.tiptextd = tiptextd;
        this.dd_level = dd_level;
    }

    /**
     * dd_level is the last constructor argument, even though its accessors come first in the
     * class.
     */
    public String getDd_level() {
        return dd_level;
    }

    public void setDd_level(String dd_level) {
        this.dd_level = dd_level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOldmoney() {
        return oldmoney;
    }

    public void setOldmoney(String oldmoney) {
        this.oldmoney = oldmoney;
    }

    public String getTiptexta() {
        return tiptexta;
    }

    public void setTiptexta(String tiptexta) {
        this.tiptexta = tiptexta;
    }

    public String getTiptextb() {
        return tiptextb;
    }

    public void setTiptextb(String tiptextb) {
        this.tiptextb = tiptextb;
    }


    public String getTiptextc() {
        return tiptextc;
    }

    public void setTiptextc(String tiptextc) {
        this.tiptextc = tiptextc;
    }

    public String getTiptextd() {
        return tiptextd;
    }

    public void setTiptextd(String tiptextd) {
        this.tiptextd = tiptextd;
    }
}
