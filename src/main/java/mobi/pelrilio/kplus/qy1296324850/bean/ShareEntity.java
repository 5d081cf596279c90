package mobi.pelrilio.kplus.qy1296324850.bean;

/**
 * 分享实体类
 * File: ShareEntity.java
 */
public class ShareEntity {
    /**
     * 分享标题
     */
    private String Title = "";
    /**
     * 分享正文
     */
    private String Text = "";
    /**
     * 分享图片本地地址
     */
    private String ImagePath = "";
    /**
     * 地址
     */
    private String Address = "";
    /**
     * 图片网址
     */
    private String ImageUrl = "";

    /**
     * 分享实体构造方法
     * @param text 文本内容
     */
    public ShareEntity(String text) {
        // Null becomes "", so getters never return null; Title and Address stay "" until set.
        Text = (text != null) ? text : "";
    }

    /**
     * 分享实体构造方法
     * @param text 文本内容
     * @param imagePath 图片本地地址
     */
    public ShareEntity(String text, String imagePath) {
        // this(text) must come first, so Text is normalised before ImagePath.
        this(text);
        ImagePath = (imagePath != null) ? imagePath : "";
    }

    /**
     * 分享实体构造方法
     * @param text 文本内容
     * @param imagePath 图片本地地址
     * @param imageUrl 图片网络地址
     */
    public ShareEntity(String text, String imagePath, String imageUrl) {
        // Builds on the two-argument constructor, so Text and ImagePath are also null-safe.
        this(text, imagePath);
        ImageUrl = (imageUrl != null) ? imageUrl : "";
    }

    /**
     * 其他地址
     * @return the Address
     */
    public String getAddress() {
        return Address;
    }

    /**
     * 图片地址
     * @return the ImagePath
     */
    public String getImagePath() {
        return ImagePath;
    }

    /**
     * 图片网络地址
     * @return the ImageUrl
     */
    public String getImageUrl() {
        return ImageUrl;
    }

    /**
     * 分享内容
     * @return the Text
     */
    public String getText() {
        return Text;
    }
    
    /**
     * 分享标题
     * @return the Title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * 分享地址
     * @param address 分享地址
     */
    public void setAddress(String address) {
        // Every setter maps null to "", keeping the non-null rule for all fields.
        Address = (address != null) ? address : "";
    }

    /**
     * 分享图片本地地址
     * @param imagePath 图片地址
     */
    public void setImagePath(String imagePath) {
        ImagePath = (imagePath != null) ? imagePath : "";
    }

    /**
     * 图片网络地址
     * @param imageUrl 图片地址
     */
    public void setImageUrl(String imageUrl) {
        ImageUrl = (imageUrl != null) ? imageUrl : "";
    }

    /**
     * 内容
     * @param text 分享内容
     */
    public void setText(String text) {
        Text = (text != null) ? text : "";
    }

    /**
     * 分享标题
     * @param title the Title to set
     */
    public void setTitle(String title) {
        Title = (title != null) ? title : "";
    }
}
