/*
 * Carries one channel's settings as strings: channel_id, name, fee_rate, rate, and the single
 * minimum and maximum prices.
 */
package com.brinenia.doukebao.been;

public class ChoseTDBeen {
    String channel_id;
    String name;
    String fee_rate;
    String rate;
    String single_maxprice;
    String single_minprice;

    public String getSingle_minprice() {
        return single_minprice;
    }

    public void setSingle_minprice(String single_minprice) {
        this.single_minprice = single_minprice;
    }

    public String getSingle_maxprice() {
        return single_maxprice;
    }

    public void setSingle_maxprice(String single_maxprice) {
        this.single_maxprice = single_maxprice;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFee_rate() {
        return fee_rate;
    }

    public void setFee_rate(String fee_rate) {
        this.fee_rate = fee_rate;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Leaves every field null, for code that fills the object through setters afterwards.
     */
    public ChoseTDBeen() {

    }

    /**
     * The minimum price comes before the maximum in the parameter list, the reverse of the field
     * order; the body assigns each to its matching field, so callers must pass the minimum first.
     */
    public ChoseTDBeen(String channel_id, String name, String fee_rate, String rate, String single_minprice, String single_maxprice) {
        this.channel_id = channel_id;
        this.name = name;
        this.fee_rate = fee_rate;
        this.rate = rate;
        this.single_maxprice = single_maxprice;
        this.single_minprice = single_minprice;
    }
}
