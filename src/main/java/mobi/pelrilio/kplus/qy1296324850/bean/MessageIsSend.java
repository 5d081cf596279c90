/*
 * Maps message send outcomes to the text values "fail" and "success", which getValue returns.
 */
package mobi.pelrilio.kplus.qy1296324850.bean;

/**
 * 消息发送结果枚举类型
 * File: MessageIsSend.java
 */
public enum MessageIsSend {

    FAIL("fail"),
    SUCCESS("success");

    private String mValue = null;

    private MessageIsSend(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

}
