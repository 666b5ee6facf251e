/*
 * Holds one page of hotel orders; the list is exposed both as a public field and through getList,
 * and each order keeps every value as text, starting as an empty string.
 */
package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of the user's hotel orders. */
public class HlllGetOrderListModel implements Serializable {
    /**
     * Starts null, and getList hands it back unchanged, so a page with no list yields null rather
     * than an empty list.
     */
    public ArrayList<HlllGetOrderListInfoModel> list;

    public ArrayList<HlllGetOrderListInfoModel> getList() {
        return list;
    }

    /** A hotel order: orderState "1" waits for payment. */
    public static class HlllGetOrderListInfoModel implements Serializable {
        public String orderCode = "";
        public String orderState = "";
        public String hotelName = "";
        public String roomPriceName = "";
        public String orderAmount = "";
        public String peopleNumber = "";
        public String checkInTime = "";
        public String leaveTime = "";
    }
}
