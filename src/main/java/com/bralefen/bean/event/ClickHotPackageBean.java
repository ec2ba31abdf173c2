/*
 * Holds one public, mutable keyword string, set by the single constructor.
 */
package com.bralefen.bean.event;

public class ClickHotPackageBean {
    public String keyword;

    public ClickHotPackageBean(String keyword) {
        this.keyword = keyword;
    }
}
