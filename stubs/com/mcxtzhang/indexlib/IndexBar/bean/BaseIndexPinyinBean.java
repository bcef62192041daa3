/*
 * Stand-in for com.mcxtzhang.indexlib's BaseIndexPinyinBean: the base of an entry in a
 * pinyin-indexed list; each entry names the text it is indexed by.
 */
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean {
    public abstract String getTarget();
}
