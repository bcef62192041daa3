/*
 * Holds one membership level as eight strings: level id and name, price and oprice, equity and
 * purchase counts, now_level and user_price. The single constructor takes them in field order, and
 * each has a plain getter and setter.
 */
package com.brinenia.doukebao.been;

public class MemberBeen {
    String level_id;
    String level_name;
    /**
     * Prices and counts are kept as text, so any arithmetic or comparison needs parsing first, and
     * null values pass through unchanged.
     */
    String price;
    String oprice;
    String equity_number;
    String buy_number;
    String now_level;
    String user_price;

    /**
     * No empty constructor exists; all eight values are supplied at creation, with now_level and
     * user_price last.
     */
    public MemberBeen(String level_id, String level_name, String price, String oprice, String equity_number, String buy_number, String now_level, String user_price) {
        this.level_id = level_id;
        this.level_name = level_name;
        this.price = price;
        this.oprice = oprice;
        this.equity_number = equity_number;
        this.buy_number = buy_number;
        this.now_level = now_level;
        this.user_price = user_price;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    public String getEquity_number() {
        return equity_number;
    }

    public void setEquity_number(String equity_number) {
        this.equity_number = equity_number;
    }

    public String getBuy_number() {
        return buy_number;
    }

    public void setBuy_number(String buy_number) {
        this.buy_number = buy_number;
    }

    public String getNow_level() {
        return now_level;
    }

    public void setNow_level(String now_level) {
        this.now_level = now_level;
    }

    public String getUser_price() {
        return user_price;
    }

    public void setUser_price(String user_price) {
        this.user_price = user_price;
    }
}
