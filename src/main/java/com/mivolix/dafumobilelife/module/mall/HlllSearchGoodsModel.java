package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** A page of the goods a search found. */
public class HlllSearchGoodsModel implements Serializable {
    public List<HlllGetSubjectGoodsListInfoModel> list;
}
