package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** HlllGetReportListModel as the screens read it; the JSON keys are the field names. */
public class HlllGetReportListModel implements Serializable {

    /** One entry of HlllGetReportListModel. */
    public static class HlllGetReportInfoModel implements Serializable {
        public String dateStr = "";
        public String senderInfo = "";
        public String createdTime = "";
        public String content = "";
        public int type;
    }
}
