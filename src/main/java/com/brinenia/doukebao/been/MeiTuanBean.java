/*
 * Describes one city for an indexed city list: name, centre coordinates and city id. Because it
 * extends BaseIndexPinyinBean and returns the city from getTarget, the index library builds its
 * pinyin index from the city name.
 */
package com.brinenia.doukebao.been;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class MeiTuanBean extends BaseIndexPinyinBean {
    private String city;//城市名
    private String centery;//中间纬度
    private String centerx;//中间经度
    private String city_id;//城市id

    /**
     * Only the name is set; the coordinates and id stay null.
     */
    public MeiTuanBean(String city) {
        this.city = city;
    }

    public MeiTuanBean(String city, String centery, String centerx, String city_id) {
        this.city = city;
        this.centery = centery;
        this.centerx = centerx;
        this.city_id = city_id;
    }

    public MeiTuanBean() {

    }

    public String getCentery() {
        return centery;
    }

    public void setCentery(String centery) {
        this.centery = centery;
    }

    public String getCenterx() {
        return centerx;
    }

    public void setCenterx(String centerx) {
        this.centerx = centerx;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    @Override
    public String getTarget() {
        return city;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns this so setter calls can be chained.
     */
    public MeiTuanBean setCity(String city) {
        this.city = city;
        return this;
    }

}
