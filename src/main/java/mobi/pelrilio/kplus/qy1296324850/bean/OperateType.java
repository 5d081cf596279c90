package mobi.pelrilio.kplus.qy1296324850.bean;

/**
 * 操作类型
 * File: OperateType.java
 */
public enum OperateType {
    /**
     * 初始化数据（第一次加载）
     */
    INIT,
    /**
     * 上拉
     */
    PULL_UP,
    /**
     * 下拉
     */
    PULL_DOWN
}
