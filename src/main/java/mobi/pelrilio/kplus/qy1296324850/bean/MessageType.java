/*
 * Maps message direction to the text values "send" and "receive", which getValue returns.
 */
package mobi.pelrilio.kplus.qy1296324850.bean;

/**
 * 枚举类: 消息
 * File: MessageType.java
 */
public enum MessageType {
    SEND("send"),
    RECEIVE("receive");

    private String mValue = null;

    private MessageType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
