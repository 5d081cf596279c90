/*
 * Turns one business card's fields into contact data in two ways: insertContact writes them
 * straight into the device contacts provider, and saveVcf writes them as a vCard 3.0 text file and
 * returns its path. The two methods share no state beyond the format constants, which only saveVcf
 * uses, so either can be called alone. Both catch every exception and print it instead of
 * throwing, so callers learn of failure only through a missing toast or a "0" return.
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.qy1296324850.KplusApp;
import mobi.pelrilio.kplus.qy1296324850.R;

public class VcfUtils {

	private static final String TAG = "mobi.pelrilio.terminal.framework.VcfUtils";

	/**
	 * The vCard N value runs family;given;additional;prefix;suffix, so the name lands in the
	 * given-name slot with the family part empty.
	 */
	private static final String NAME = "N:;%s;;;\n";
	private static final String FNAME = "FN:%s\n";
	private static final String MOBILE = "TEL;TYPE=CELL:%s\n";
	private static final String TELEPHONE = "TEL;TYPE=WORK:%s\n";
	private static final String EMAIL = "EMAIL;TYPE=WORK:%s\n";
	/**
	 * The whole address string fills the fifth of seven ADR components, with the other six left
	 * empty.
	 */
	private static final String ADDRESS = "ADR;TYPE=WORK;CHARSET=UTF-8:;;;;%s;;\n";
	private static final String URL = "URL;TYPE=WORK:%s\n";

	public static void insertContact(Context context, String name,
			String mobile, String telephone, String email, String address,
			String url) {
		// Declared outside the try so the finally block can clear it whichever path is taken.
		ContentValues values = null;
		try {
			values = new ContentValues();
			// An empty raw contact row goes in first; its id is what ties each data row below to
			// one contact.
			Uri rawContactUri = context.getContentResolver().insert(
					RawContacts.CONTENT_URI, values);
			// With no URI back the method ends quietly: no data rows are written and no toast
			// shows.
			if (rawContactUri == null) {
				return;
			}
			// 解析rawContactId
			long rawContactId = ContentUris.parseId(rawContactUri);

			// 添加姓名
			values.clear();
			// The one ContentValues is cleared before each row so no column from one MIME type
			// leaks into the next.
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Phone.MIMETYPE, "vnd.android.cursor.item/name");
			values.put(StructuredName.GIVEN_NAME, name);

			context.getContentResolver().insert(Data.CONTENT_URI, values);

			// 电话
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Phone.MIMETYPE, "vnd.android.cursor.item/phone_v2");
			values.put(Phone.NUMBER, mobile);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			context.getContentResolver().insert(Data.CONTENT_URI, values);
			values.clear();

			// A second phone row under the same contact, told apart from the mobile one only by
			// its work type.
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Phone.MIMETYPE, "vnd.android.cursor.item/phone_v2");
			values.put(Phone.NUMBER, telephone);
			values.put(Phone.TYPE, Phone.TYPE_WORK);
			context.getContentResolver().insert(Data.CONTENT_URI, values);

			// 邮件
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Phone.MIMETYPE, "vnd.android.cursor.item/email_v2");
			values.put(Email.DATA, email);
			values.put(Email.TYPE, Email.TYPE_WORK);
			context.getContentResolver().insert(Data.CONTENT_URI, values);

			// 网址
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Phone.MIMETYPE, "vnd.android.cursor.item/website");
			values.put(Website.URL, url);
			values.put(Website.TYPE, Website.TYPE_WORK);
			context.getContentResolver()
					.insert(Data.CONTENT_URI, values);

			// 地址
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Phone.MIMETYPE,
					"vnd.android.cursor.item/postal-address_v2");
			values.put(StructuredPostal.FORMATTED_ADDRESS, address);
			values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
			context.getContentResolver().insert(Data.CONTENT_URI, values);


			// Reached only after all six data inserts return; an exception in any of them skips
			// the toast, and rows already inserted remain since no batch or transaction is used.
			CommonUtils.showToast(context, context.getString(R.string.add_ok), 1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (values != null) {
				values.clear();
			}
		}
	}

	/**
	 * 生成名片
	 * 
	 * @param context
	 *            上下文对象
	 * @param name
	 *            姓名
	 * @param mobile
	 *            移动电话
	 * @param telephone
	 *            固定电话
	 * @param email
	 *            邮箱
	 * @param address
	 *            地址
	 * @param url
	 *            网址
	 * @return 名片存放路径，失败时为"0"
	 */
	public static String saveVcf(Context context, String name, String mobile,
			String telephone, String email, String address, String url) {

		BufferedWriter writer = null;
		// Failure marker returned to callers instead of a path.
		String vcf = "0";
		try {
			// The file name is the current date-time string plus ".vcf", turned into a full path
			// by the app's shared file helper; FileWriter then replaces any file already there.
			vcf = KplusApp.mFileOperate.getAbsolutePath(String.format("%s.vcf",
					DateTimeUtil.getDateTime()));

			writer = new BufferedWriter(new FileWriter(vcf));

			// String.format writes a null argument as the text "null", so a missing mobile becomes
			// "TEL;TYPE=CELL:null".
			String vcard = "BEGIN:VCARD\n" + "VERSION:3.0\n"
					+ String.format(NAME, name)
					+ String.format(FNAME, name)
					+ String.format(MOBILE, mobile)
					+ String.format(TELEPHONE, telephone)
					+ String.format(EMAIL, email)
					+ String.format(ADDRESS, address)
					+ String.format(URL, url) + "END:VCARD\n";

			writer.write(vcard);

		} catch (Exception e) {
			e.printStackTrace();
			// Reset because vcf already holds the path once the first step succeeds, and callers
			// must get "0" rather than the path of a file that may be empty.
			vcf = "0";
		} finally {
			if (writer != null)
				try {
					// Closing the writer also flushes the buffered vCard text to the file.
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return vcf;
	}
}
