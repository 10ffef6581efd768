/*
 * One tracking event with public fields that CkEventCollectionUtil stores in a JSON list; if
 * createTime is left at zero, it is replaced with the save time.
 */
package com.galmetra.android.defaults.app.mapper;

/** 埋点事件（Gson） */
public class EventCollection {
    public String eventType;
    public String eventName;
    public String appCode;
    public long createTime;

    public EventCollection(String eventType, String eventName, String appCode) {
        this.eventType = eventType;
        this.eventName = eventName;
        this.appCode = appCode;
    }
}
