/*
 * Holds the summary row for one conversation and sorts newest first by sendtime, the only field
 * kept as a long. Values are set once in the constructor and only read afterwards; msgNum stays
 * text.
 */
package com.brinenia.doukebao.db;

/**
 * Latest message of one conversation in the recent list; sendtime (seconds) orders the list, newest
 * first.
 */
public class HistoricalRecordsBeen implements Comparable<HistoricalRecordsBeen> {
    private String mine_id;
    private String user_id;
    private String name;
    private String token;
    private String msg;
    private String location;
    private String file;
    private String imgurl;
    private String group_id;
    /**
     * Kept as a long so that compareTo orders it numerically. As text, "99" would compare greater
     * than "100".
     */
    private long sendtime;
    private String forme_head;
    private String isComMeg;
    private String msgNum;

    /**
     * Arguments in the table's column order.
     */
    public HistoricalRecordsBeen(String mine_id, String user_id, String name, String token, String msg, String location, String file, String imgurl, String group_id, long sendtime, String forme_head, String isComMeg, String msgNum) {
        this.mine_id = mine_id;
        this.user_id = user_id;
        this.name = name;
        this.token = token;
        this.msg = msg;
        this.location = location;
        this.file = file;
        this.imgurl = imgurl;
        this.group_id = group_id;
        this.sendtime = sendtime;
        this.forme_head = forme_head;
        this.isComMeg = isComMeg;
        this.msgNum = msgNum;
    }

    public String getFile() {
        return file;
    }

    public String getForme_head() {
        return forme_head;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getIsComMeg() {
        return isComMeg;
    }

    public String getLocation() {
        return location;
    }

    public String getMine_id() {
        return mine_id;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgNum() {
        return msgNum;
    }

    public String getName() {
        return name;
    }

    public long getSendtime() {
        return sendtime;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Newest first.
     */
    @Override
    public int compareTo(HistoricalRecordsBeen o) {
        // The arguments are reversed. For this at 200 and o at 100, Long.compare(100, 200) is -1,
        // so this comes first. Long.compare also avoids the overflow that subtracting two longs
        // could cause. Equal times give 0, and a stable sort such as Collections.sort then keeps
        // their earlier order.
        return Long.compare(o.sendtime, sendtime);
    }
}
