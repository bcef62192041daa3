/*
 * Carries one chat message as a fixed set of values. The constructor takes all nineteen in one
 * call, and the getters only read them back, since there are no setters. Every value is kept as
 * text except isNew, which is an int.
 */
package com.brinenia.doukebao.db;

/**
 * One chat message as the socket delivers it and the per-conversation table stores it; isNew 1
 * marks it unread.
 */
public class ChatDBBeen {
    /**
     * The fields follow the constructor's argument order; keep the two in step when adding a
     * column.
     */
    private String fromid;
    private String fromname;
    private String user_id;
    private String name;
    private String token;
    private String msg;
    private String operation;
    private String location;
    private String order;
    private String sound;
    private String content_available;
    private String file;
    private String imgurl;
    private String group_id;
    private String sendtime;
    private String forme_head;
    private String mine_head;
    private int isNew;
    private String isComMeg;

    /**
     * Arguments in the table's column order.
     */
    public ChatDBBeen(String fromid, String fromname, String user_id, String name, String token, String msg, String operation, String location, String order, String sound, String content_available, String file, String imgurl, String group_id, String sendtime, String forme_head, String mine_head, int isNew, String isComMeg) {
        // Eighteen of the nineteen arguments are Strings, so two swapped text arguments still
        // compile and land in the wrong fields. Only isNew is checked by type.
        this.fromid = fromid;
        this.fromname = fromname;
        this.user_id = user_id;
        this.name = name;
        this.token = token;
        this.msg = msg;
        this.operation = operation;
        this.location = location;
        this.order = order;
        this.sound = sound;
        this.content_available = content_available;
        this.file = file;
        this.imgurl = imgurl;
        this.group_id = group_id;
        this.sendtime = sendtime;
        this.forme_head = forme_head;
        this.mine_head = mine_head;
        this.isNew = isNew;
        this.isComMeg = isComMeg;
    }

    public String getFromid() {
        return fromid;
    }

    public String getFromname() {
        return fromname;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }

    public String getOperation() {
        return operation;
    }

    public String getLocation() {
        return location;
    }

    public String getOrder() {
        return order;
    }

    public String getSound() {
        return sound;
    }

    public String getContent_available() {
        return content_available;
    }

    public String getFile() {
        return file;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getSendtime() {
        return sendtime;
    }

    public String getForme_head() {
        return forme_head;
    }

    public String getMine_head() {
        return mine_head;
    }

    public int getIsNew() {
        return isNew;
    }

    /**
     * Although it is named like a boolean test, it returns the stored String as is, so callers
     * compare its text rather than branch on it.
     */
    public String isComMeg() {
        return isComMeg;
    }
}
