/*
 * Holds chat server settings as three strings (chatcount, chatport, chatip) set together by the
 * constructor. The port is text, so code needing a number has to parse it.
 */
package com.brinenia.doukebao.been;

public class ServerBeen {
    String chatcount;
    String chatport;
    String chatip;
public ServerBeen(String chatcount,String chatport,String chatip){
        this.chatcount=chatcount;
        this.chatport=chatport;
        this.chatip=chatip;
}

    public String getChatcount() {
        return chatcount;
    }

    public void setChatcount(String chatcount) {
        this.chatcount = chatcount;
    }

    public String getChatport() {
        return chatport;
    }

    public void setChatport(String chatport) {
        this.chatport = chatport;
    }

    public String getChatip() {
        return chatip;
    }

    public void setChatip(String chatip) {
        this.chatip = chatip;
    }
}
