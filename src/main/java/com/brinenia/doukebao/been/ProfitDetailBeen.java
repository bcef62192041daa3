package com.brinenia.doukebao.been;

/**
 * Profit or takings row: amount (reward_money) shown after its sign (add), content, time, status,
 * icon, and an optional real_money line.
 */
public class ProfitDetailBeen {
    private String id;
    private String order_sn;
    private String reward_money;
    private String content;
    private String time;
    private String status;
    private String add;
    private String icon;
    private String real_money;

    /**
     * Arguments: id, order_sn, amount, content, time, status, sign, icon; no real_money line.
     */
    public ProfitDetailBeen(String id, String order_sn, String reward_money, String content, String time, String status, String add, String icon) {
        this.id = id;
        this.order_sn = order_sn;
        this.reward_money = reward_money;
        this.content = content;
        this.time = time;
        this.status = status;
        this.add = add;
        this.icon = icon;
    }

    /**
     * As above, plus real_money (empty hides the line).
     */
    public ProfitDetailBeen(String id, String order_sn, String reward_money, String content, String time, String status, String add, String icon, String real_money) {
        this.id = id;
        this.order_sn = order_sn;
        this.reward_money = reward_money;
        this.content = content;
        this.time = time;
        this.status = status;
        this.add = add;
        this.icon = icon;
        this.real_money = real_money;
    }

    public String getAdd() {
        return add;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getReal_money() {
        return real_money;
    }

    public String getReward_money() {
        return reward_money;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
