package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** SearchCityItemEntity as the screens read it; the JSON keys are the field names. */
public class SearchCityItemEntity implements Serializable {
}
