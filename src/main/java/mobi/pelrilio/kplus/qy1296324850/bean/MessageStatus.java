/*
 * Maps read and unread message states to the text values "read" and "unread", which getValue
 * returns.
 */
package mobi.pelrilio.kplus.qy1296324850.bean;

/**
 * 消息状态枚举类型
 * File: MessageStatus.java
 */
public enum MessageStatus {

    READ("read"),
    UNREAD("unread");

    private String mValue = null;

    private MessageStatus(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
