/*
 * Stand-in for com.mcxtzhang.indexlib's BaseIndexPinyinBean: the base of an entry in a
 * pinyin-indexed list; each entry names the text it is indexed by and keeps that text's pinyin.
 */
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean {
    private String baseIndexPinyin;

    public abstract String getTarget();

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }
}
