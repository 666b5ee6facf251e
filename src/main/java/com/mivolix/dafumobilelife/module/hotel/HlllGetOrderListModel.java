package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** HlllGetOrderListModel as the screens read it; the JSON keys are the field names. */
public class HlllGetOrderListModel implements Serializable {
    public List<HlllGetOrderListInfoModel> list;

    public List<HlllGetOrderListInfoModel> getList() {
        return list;
    }


    /** One entry of HlllGetOrderListModel. */
    public static class HlllGetOrderListInfoModel implements Serializable {
        public String orderState = "";
        public String hotelName = "";
        public String roomPriceName = "";
        public String orderAmount = "";
        public String peopleNumber = "";
        public String checkInTime = "";
    }
}
