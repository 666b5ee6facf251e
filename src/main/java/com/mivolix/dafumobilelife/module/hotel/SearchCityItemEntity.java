package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A city of the city search, with its pinyin initial. */
public class SearchCityItemEntity implements Serializable {
    public String name = "";
    public String pinyin = "";

public SearchCityItemEntity() {
}

public SearchCityItemEntity(String name, String pinyin) {
    this.name = name;
    this.pinyin = pinyin;
}
}
