/*
 * Holds one user row as nine strings: avatar, nickname, superior's name, member, merchant and shop
 * flags, rebate total, phone number and a pending-review marker. Every flag is text, so callers
 * compare it as a string rather than as a boolean.
 */
package com.brinenia.doukebao.been;

public class DistributionBeen {
    String headImage;//头像
    String nick_name;//昵称
    String is_pid;//上级姓名
    String is_v;//是否会员
    String is_business;//是否商家
    String sum_profit;//返利
    String mobile;//手机号码
    String isshop;//是否开通店总
    String isRecheing;//未认证审核显示

    /**
     * Arguments map one-to-one onto the fields in declaration order. There is no empty
     * constructor, so every instance is created with all nine values supplied, any of which may be
     * null.
     */
    public DistributionBeen(String headImage, String nick_name, String is_pid, String is_v, String is_business, String sum_profit, String mobile, String isshop, String isRecheing) {
        this.headImage = headImage;
        this.nick_name = nick_name;
        this.is_pid = is_pid;
        this.is_v = is_v;
        this.is_business = is_business;
        this.sum_profit = sum_profit;
        this.mobile = mobile;
        this.isshop = isshop;
        this.isRecheing = isRecheing;
    }

    public String getIsshop() {
        return isshop;
    }

    public void setIsshop(String isshop) {
        this.isshop = isshop;
    }

    public String getIsRecheing() {
        return isRecheing;
    }

    public void setIsRecheing(String isRecheing) {
        this.isRecheing = isRecheing;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getIs_pid() {
        return is_pid;
    }

    public void setIs_pid(String is_pid) {
        this.is_pid = is_pid;
    }

    public String getIs_v() {
        return is_v;
    }

    public void setIs_v(String is_v) {
        this.is_v = is_v;
    }

    public String getIs_business() {
        return is_business;
    }

    public void setIs_business(String is_business) {
        this.is_business = is_business;
    }

    public String getSum_profit() {
        return sum_profit;
    }

    public void setSum_profit(String sum_profit) {
        this.sum_profit = sum_profit;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
