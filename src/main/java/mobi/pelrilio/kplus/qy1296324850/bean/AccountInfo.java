package mobi.pelrilio.kplus.qy1296324850.bean;

/**
 * 保存登录信息类
 * File: AccountInfo.java
 */
public class AccountInfo {
    /**
     * 用户账号
     */
    private String UserName = null;
    /**
     * 用户密码
     */
    private String Password = null;
    /**
     * 用户id
     */
    private String MemberId = null;

    /**
     * @return the memberId
     */
    public String getMemberId() {
        // Stays null until setMemberId is called, so callers must handle a missing member id.
        return MemberId;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        // Holds the password exactly as given; nothing here encodes or clears it.
        return Password;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return UserName;
    }

    /**
     * @param memberId the memberId to set
     */
    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        Password = password;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        UserName = userName;
    }
}
