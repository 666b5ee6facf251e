/*
 * Stand-in for the Qiyu customer-service SDK: the goods card a consultation opens with.
 */
package com.qiyukf.unicorn.api;

import java.io.Serializable;

public class ProductDetail implements Serializable {
    public String title;
    public String desc;
    public String picture;
    public String url;
    public String note;
    public int show;

    public static class Builder {
        final ProductDetail detail = new ProductDetail();

        public Builder setTitle(String title) {
            detail.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            detail.desc = desc;
            return this;
        }

        public Builder setPicture(String picture) {
            detail.picture = picture;
            return this;
        }

        public Builder setUrl(String url) {
            detail.url = url;
            return this;
        }

        public Builder setNote(String note) {
            detail.note = note;
            return this;
        }

        public Builder setShow(int show) {
            detail.show = show;
            return this;
        }

        public ProductDetail build() {
            return detail;
        }
    }
}
