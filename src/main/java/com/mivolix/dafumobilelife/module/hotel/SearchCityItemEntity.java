package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A city of the city search, with its pinyin and its pinyin's initial; cities sort by pinyin. */
public class SearchCityItemEntity implements Serializable, Comparable<SearchCityItemEntity> {
    public String city;
    public String pinyinCityName;
    public String firstCityName;

    public SearchCityItemEntity() {
    }

    public SearchCityItemEntity(String city, String pinyinCityName) {
        this.city = city;
        this.pinyinCityName = pinyinCityName;
        this.firstCityName = pinyinCityName.substring(0, 1);
    }

    @Override
    public int compareTo(SearchCityItemEntity other) {
        return pinyinCityName.compareTo(other.pinyinCityName);
    }
}
