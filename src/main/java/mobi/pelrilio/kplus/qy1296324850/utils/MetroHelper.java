/*
 * Static helpers for lists of string tags and for business-card fields, with no state kept between
 * calls. The three tag methods each build a new list without changing their input, comparing
 * entries with equals through List.contains: distinct values, index numbers missing from the list,
 * and repeated occurrences. The card methods take the same seven arguments and pass them to
 * VcfUtils to store a contact or a card file, or build a multi-line text that is handed to
 * CommonUtil.sendSms.
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.qy1296324850.R;

public class MetroHelper {
    /**
     * Keeps the first occurrence of each value in its original order, so [a, b, a] gives [a, b];
     * the contains check inside the loop makes this quadratic in the list length.
     */
    public static List<String> checkAllTags(List<String> list){
        List<String> tagList = new ArrayList<String>();
        for(int i=0;i<list.size();i++)
            if(tagList.contains(list.get(i)))
                continue;
            else
                tagList.add(list.get(i));
        return tagList;
    }

    /**
     * Returns each number from 0 to size-1, as decimal text, that does not appear in list; for
     * example ["0","2"] with size 3 gives ["1"], and a size of zero or less gives an empty list.
     */
    public static List<String> checkDismissTag(List<String> list, int size){
        List<String> tagList = new ArrayList<String>();

        for(int i=0;i<size;i++){
            if(!list.contains(""+i))
                tagList.add(""+i);
        }
        return tagList;
    }

    /**
     * temp records values already seen, so every occurrence after the first is added; [a, a, a, b]
     * gives [a, a], one entry per extra copy.
     */
    public static List<String> checkRepeatTags(List<String> list){
        List<String> tagList = new ArrayList<String>();
        List<String> temp = new ArrayList<String>();
        for(int i=0;i<list.size();i++){
            if(!temp.contains(list.get(i)))
                temp.add(list.get(i));
            else
                tagList.add(list.get(i));
        }
        return tagList;
    }

    /**
     * 保存名片到手机电话簿
     * @param context
     * @param name
     * @param mobile
     * @param tel
     * @param email
     * @param address
     * @param pid
     */
    public static void insertContact(Context context, String name, String mobile, String tel,
                                     String email, String address, String pid){
        VcfUtils.insertContact(context, name, mobile, tel, email, address, pid);
    }

    /**
     * 保存名片
     * @param context
     * @param name
     * @param mobile
     * @param tel
     * @param email
     * @param address
     * @param pid
     */
    public static void saveVcf(Context context, String name, String mobile, String tel,
                               String email, String address, String pid){
        String path = VcfUtils.saveVcf(context, name, mobile, tel, email, address, pid);
        // A returned path of "0" is treated as a failed save; any other value is shown to the user
        // inside the success message.
        if(path.equals("0"))
            CommonUtils.showToast(context,context.getString(R.string.error_save_fail), Toast.LENGTH_LONG);
        else
            CommonUtils.showToast(context, String.format(context.getString(R.string.card_save_ok),path), Toast.LENGTH_LONG);
    }

    /**
     * 发送短信
     * @param context
     * @param name
     * @param mobile
     * @param tel
     * @param email
     * @param address
     * @param pid
     */
    public static void sendSms(Context context, String name, String mobile, String tel,
                               String email, String address, String pid){
        // Each field is placed into its own localized format string, and the URL line is built
        // from pid.
        String comName = String.format(context.getString(R.string.card_company_name_format), name);
        String comAddr = String.format(context.getString(R.string.card_address_format),address);
        String comMob = String.format(context.getString(R.string.card_mobile_format),mobile);
        String comTel = String.format(context.getString(R.string.card_tel_format),tel);
        String comEmail = String.format(context.getString(R.string.card_email_format),email);
        String comUrl = String.format(context.getString(R.string.card_url_format),pid);
        // Fields are joined in a fixed order (name, address, mobile, tel, email, URL), and every
        // line ends with a newline, including the last one.
        StringBuilder builder = new StringBuilder();
        builder.append(comName);
        builder.append("\n");
        builder.append(comAddr);
        builder.append("\n");
        builder.append(comMob);
        builder.append("\n");
        builder.append(comTel);
        builder.append("\n");
        builder.append(comEmail);
        builder.append("\n");
        builder.append(comUrl);
        builder.append("\n");
        CommonUtil.sendSms(context, builder.toString());
    }
}
