package mobi.pelrilio.kplus.qy1296324850.callback;

import android.view.View;

/**
 * Base for click handling on link spans. Subclasses must implement onClick; canFormatting returns
 * null unless overridden.
 */
public abstract class ClickSpanCallback {

    /**
     * 生成对应样式 <br />
     * 
     * @param mLink 目标链接，可能是超链接，也可能是电话等其它可点击的内容
     * @return 返回null，表示链接无需格式化
     */
    public String canFormatting(String mLink) {
        return null;
    }

    public abstract void onClick(View view, String mLink);
}
