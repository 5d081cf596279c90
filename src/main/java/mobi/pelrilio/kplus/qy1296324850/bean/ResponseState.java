/*
 * Text values of the response state field. The handlers compare only against FAIL's "fail", so any
 * other text is treated as success.
 */
package mobi.pelrilio.kplus.qy1296324850.bean;

/**
 * Json数据请求返回结果枚举
 * File: ResponseState.java
 */
public enum ResponseState {
    SUCCESS("success"),

    FAIL("fail");


    private String mValue = null;

    private ResponseState(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

}
