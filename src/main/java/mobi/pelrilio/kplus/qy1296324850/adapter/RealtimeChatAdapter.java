/*
 * Backs a chat list in which each row shows either a sent message or a received one, chosen by the
 * row's "type" entry. Sent text goes through setText, which decodes it and, when an icon list
 * exists, starts a MyThread that finds emoticon codes and inline image tags. For each one the
 * thread gets image bytes from a file cache under the app cache directory or over the network,
 * then posts them to the handler, which attaches spans to a shared SpannableString on the
 * handler's thread. A last message sets the text only if the TextView's tag still points at that
 * thread. Received content is JSON that XmppDataEntity turns into text and image child views, and
 * tapping a sent message's failure tip resends it over XMPP.
 */
package mobi.pelrilio.kplus.qy1296324850.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.pelrilio.kplus.baseframework.tools.AnimatedGifDrawable;
import mobi.pelrilio.kplus.baseframework.tools.AnimatedGifDrawable.UpdateListener;
import mobi.pelrilio.kplus.baseframework.tools.AnimatedImageSpan;
import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.NetworkUtils;
import mobi.pelrilio.kplus.qy1296324850.KplusApp;
import mobi.pelrilio.kplus.qy1296324850.R;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.action.XmppDataEntity;
import mobi.pelrilio.kplus.qy1296324850.bean.MessageIsSend;
import mobi.pelrilio.kplus.qy1296324850.bean.MessageType;
import mobi.pelrilio.kplus.qy1296324850.database.MessageUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.xmpp.XmppConnectionManager;
import mobi.pelrilio.kplus.qy1296324850.xmpp.XmppUtils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class RealtimeChatAdapter extends BaseAdapter {

	private final String TAG = RealtimeChatAdapter.class.getName();
	private Context context;
	/**
	 * One map per row; getView reads "type", "issend", "username", "img", "content" and
	 * "updatetime", sendMessage reads "content" and "link" and writes "issend" back.
	 */
	private List<HashMap<String, String>> data;
	/**
	 * Layout inflated for every new row; getView also compares it with two layout ids to pick
	 * which nine-patch backgrounds to apply.
	 */
	private int resid;
	private BitmapUtils bitmapUtils;
	/**
	 * Host and port pick the XMPP connection in sendMessage and form the recipient address
	 * "service@<host>".
	 */
	private String mXmppHost = null;
	private int mXmppPort;
	/**
	 * Holder of the row getView is binding right now; the field is reassigned on each call, so it
	 * only means something inside getView.
	 */
	private ViewHolder viewholder;
	/**
	 * Entries with "name" and "url" keys; getIconUrl searches it, and a null or empty list makes
	 * setText set plain text without starting a MyThread.
	 */
	private List<HashMap<String, String>> iconList;

	public RealtimeChatAdapter(Context context,
							   List<HashMap<String, String>> data, int resid, String xmppHost,
							   int xmppPort, List<HashMap<String, String>> iconList) {
		this.context = context;
		this.data = data;
		this.resid = resid;
		this.mXmppHost = xmppHost;
		this.mXmppPort = xmppPort;
		this.iconList = iconList;
		// One BitmapUtils per adapter, reused for every image loaded into rows.
		bitmapUtils = new BitmapUtils(this.context);
	}

	private void addImageView(LinearLayout rv, String url) {
		LayoutParams lp = new LayoutParams(CommonUtil.getCalculatedSize(context, 80),
				CommonUtil.getCalculatedSize(context, 100));
		if (!url.contains("http://")) {
			url = ApiHelper.ImgServer() + "/" + url;
		}
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(lp);
		rv.addView(iv);
		bitmapUtils.display(iv, url);
	}

	/**
	 * Goes through setText rather than a plain setText call, so received text gets the same
	 * decoding and emoticon spans as sent text.
	 */
	private void addTextView(LinearLayout rv, String title) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(context);
		tv.setTextSize(14);
		CommonUtil.setTextStyle(tv, ThemeConfig.color12);
		tv.setLayoutParams(lp);
		setText(tv, title);
		rv.addView(tv);
	}

	/**
	 * Returns "<cacheDir>/pic", creating it when absent; mkdirs' boolean result is not checked, so
	 * callers always get the path whether or not it now exists.
	 */
	private String createFolder() {
		String folder = String.format("%s/pic", context.getCacheDir());
		File f = new File(folder);
		if (!f.exists()) {
			try {
				f.mkdirs();
			} catch (Exception err) {

			}
		}
		return folder;
	}

	/**
	 * Reads the whole stream at the URL into memory in 256-byte chunks, stops when read returns
	 * zero or less, and saves the bytes to the file cache before returning them. On a malformed
	 * URL or any IO error it returns null and nothing is written, so the caller passes null on and
	 * setImg shows the placeholder.
	 */
	private byte[] getDrawable(String fileName) {
		byte[] result = null;
		InputStream is = null;
		try {
			URL url = new URL(fileName);
			is = url.openStream();
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			int readLenght = 0;
			while ((readLenght = is.read(buf, 0, buf.length)) > 0) {
				bas.write(buf, 0, readLenght);
			}
			result = bas.toByteArray();
			writeBinFile(result, fileName);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	private String getFileName(String url) {
		String result = "";
		if (url.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
			Date curDate = new Date();
			result = sdf.format(curDate).toString();
		} else {
			result = url.substring(url.lastIndexOf("/") + 1).replace(".", "_");
		}
		return result;
	}

	/**
	 * Linear search in which the first entry whose "name" equals the key wins, e.g. a code such as
	 * "[/12]"; returns "" when nothing matches, which MyThread treats as "leave this text as it
	 * is".
	 */
	private String getIconUrl(String key) {
		String url = "";
		for (int i = 0; i < iconList.size(); i++) {
			if (key.equals(iconList.get(i).get("name"))) {
				url = iconList.get(i).get("url");
				break;
			}
		}
		return url;
	}

	/**
	 * Uses the same path rule as writeBinFile, so a URL fetched once is found here afterwards;
	 * returns null when the file is absent so MyThread falls back to the network.
	 */
	private byte[] readBinFile(String fileName) {
		String f = String.format("%s/%s.bin", createFolder(),
				getFileName(fileName));
		File ff = new File(f);
		FileInputStream is = null;
		ByteArrayOutputStream bas = null;
		try {
			if (!ff.exists()) {
				return null;
			}
			is = new FileInputStream(ff);
			byte[] buf = new byte[256];
			int readLenght = 0;
			bas = new ByteArrayOutputStream();
			while ((readLenght = is.read(buf, 0, buf.length)) > 0) {
				bas.write(buf, 0, readLenght);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bas.toByteArray();
	}

	/**
	 * Does nothing unless the network is up and the XMPP session for this host and port is
	 * authenticated, so the failure tip simply stays. On a successful send the SUCCESS status is
	 * stored by the row's "link"; only if that store reports success is the row map changed and
	 * the list refreshed, which makes getView hide the tip. An XMPPException only shows a toast
	 * and stores nothing.
	 */
	private void sendMessage(final Context c, int pos) {
		String isSend = MessageIsSend.FAIL.getValue();
		if (NetworkUtils.isAvaiable(c) && XmppUtils.isAuthenticated(this.mXmppHost, this.mXmppPort)) {
			XMPPConnection connection = XmppConnectionManager
					.getXMPPConnection(this.mXmppHost, this.mXmppPort);
			ChatManager cm = connection.getChatManager();
			Chat chat = cm.createChat(
					String.format("%s@%s", "service", this.mXmppHost), null);
			try {
				chat.sendMessage(data.get(pos).get("content"));
				isSend = MessageIsSend.SUCCESS.getValue();
				if (MessageUtils.setSendStatus(data.get(pos).get("link"),
						isSend)) {
					data.get(pos).put("issend", isSend);
					notifyDataSetChanged();
				}
			} catch (XMPPException e) {
				CommonUtils.showToast(c, R.string.send_msg_fail_tip, Toast.LENGTH_SHORT);
			}
		} 
	}

	private void setContent(TextView tv, SpannableString iconsContentString) {
		tv.setText(iconsContentString);
	}

	/**
	 * Builds an animated drawable from the icon path; its update callback calls postInvalidate,
	 * which may be called from any thread, to redraw the TextView on each frame. The span covers
	 * the matched code's characters, so the code is drawn as the icon instead of as text.
	 */
	private void setIcon(int startIndex, int endIndex, String url, TextView tv,
						 SpannableString iconsContentString) {
		String path = url;
		AnimatedGifDrawable local = new AnimatedGifDrawable(context, path,
				new UpdateListener() {

					@Override
					public void update() {
						tv.postInvalidate();
					}
				});
		// The app-wide cache may be null; then the drawable is used only by this span.
		if (KplusApp.mBitmapCache != null) {
			KplusApp.mBitmapCache.addAnimatedDrawableToCache(path, local);
		}
		AnimatedImageSpan imageSpan = new AnimatedImageSpan(local);
		iconsContentString.setSpan(imageSpan, startIndex, endIndex,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private void setImg(int startIndex, int endIndex, String url, TextView tv,
						byte[] src, SpannableString iconsContentString) {
		// Null bytes mean both the cache and the download failed, so the error placeholder image
		// is shown in place of the tag.
		if (src == null) {
			Drawable d = context.getResources().getDrawable(R.drawable.msgimgerr);
			d.setBounds(0, 0, d.getIntrinsicHeight(), d.getIntrinsicWidth());
			BitmapDrawable bmp = (BitmapDrawable) d;
			ImageSpan imageSpan = new ImageSpan(bmp.getBitmap());
			iconsContentString.setSpan(imageSpan, startIndex, endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ByteArrayInputStream bais = new ByteArrayInputStream(src);
			// Any url containing ".gif" is decoded as an animated drawable from the bytes; all
			// others are decoded as a static image.
			if (url.contains(".gif")) {
				String path = url;
				AnimatedGifDrawable local = new AnimatedGifDrawable(context,
						bais, new UpdateListener() {

					@Override
					public void update() {
						tv.postInvalidate();
					}
				});
				if (KplusApp.mBitmapCache != null) {
					KplusApp.mBitmapCache.addAnimatedDrawableToCache(path, local);
				}
				AnimatedImageSpan imageSpan = new AnimatedImageSpan(local);
				iconsContentString.setSpan(imageSpan, startIndex, endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				Drawable d = Drawable.createFromStream(bais, "xxx.xx");
				// Bytes that do not decode fall back to the same placeholder as missing bytes.
				if (d == null) {
					d = context.getResources().getDrawable(
							R.drawable.msgimgerr);
				}
				d.setBounds(0, 0, d.getIntrinsicHeight(), d.getIntrinsicWidth());
				BitmapDrawable bmp = (BitmapDrawable) d;

				ImageSpan imageSpan = new ImageSpan(bmp.getBitmap());
				iconsContentString.setSpan(imageSpan, startIndex, endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private void setText(TextView tv, String content) {
		// Clearing the tag first means a MyThread still running from an earlier bind of this
		// recycled view fails the identity check in the handler, and its result is dropped.
		tv.setTag(null);
		// Escaping then decoding keeps literal tags as text, while dropping "amp;" lets entities
		// in the message decode: "&lt;" escapes to "&amp;lt;", becomes "&lt;", and decodes to "<",
		// which is how inline <img .../> tags reach MyThread's pattern.
		content = Html.escapeHtml(content);
		content = content.replace("amp;", "");
		content = Html.fromHtml(content).toString();
		// Empty text after decoding sets nothing and starts no thread, so the view keeps the ""
		// getView put there for recycled rows.
		if (content == null || content.equals("")) {
			
		} else {
			if (iconList == null || iconList.size() <= 0) {
				tv.setText(content);
			} else {
				MyThread mThread = new MyThread();
				mThread.content = content;
				mThread.tv = tv;
				tv.setTag(mThread);
				// Spans are built off the calling thread because image bytes may have to be
				// downloaded; the text appears only when the thread's last message arrives.
				mThread.start();
			}
		}
	}
	
	private void showReceiveView(LinearLayout rv, String json,TextView tvDate){
		// Views are rebuilt only when the json contains one of the three markers.
		if(!TextUtils.isEmpty(json) && rv != null){
			if (json.contains("\"msg\":{") || json.contains("\"pubdate\":{")
					|| json.contains("\"ul\":")) {
				List<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
				if (rv != null) {
					rv.removeAllViews();
				}
				
				// The json is parsed once for the date and again for the item list; the date view
				// is left unchanged when no date is present.
				String pubDate =  new XmppDataEntity(json).getPubdate();
				if(!TextUtils.isEmpty(pubDate)){
					tvDate.setText(pubDate);
				}
				
				arrayList = new XmppDataEntity(json).getLiData();
				if (arrayList != null && arrayList.size() > 0){
					for(int i=0 ;i < arrayList.size();++i){
						Map<String, String> hashMap = arrayList.get(i);
						// Empty items, items without "@type", items with an empty body and types
						// other than "txt" and "img" are skipped, so order in the bubble follows
						// the list.
						if(hashMap == null || hashMap.isEmpty()){
							continue;
						}
						String type = hashMap.get("@type");
						if (TextUtils.isEmpty(type)) {
							continue;
						}
						if ("txt".equals(type)) {
							String content = hashMap.get("#cdata-section");
							if (!TextUtils.isEmpty(content)) {
								addTextView(rv, content);
							}
						} else if ("img".equals(type)) {
							String img = hashMap.get("#cdata-section");
							if (!TextUtils.isEmpty(img)) {
								addImageView(rv, img);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Any old file is deleted and a new one created before writing; IO errors are only printed, so
	 * a failed write just means the next readBinFile misses and the image is downloaded again.
	 */
	private void writeBinFile(byte[] src, String fileName) {
		String f = String.format("%s/%s.bin", createFolder(),
				getFileName(fileName));
		File ff = new File(f);
		FileOutputStream fos = null;
		try {
			if (ff.exists()) {
				ff.delete();
			}
			ff.createNewFile();
			fos = new FileOutputStream(ff);
			fos.write(src);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Turns emoticon codes and inline image tags into spans off the UI thread
	class MyThread extends java.lang.Thread {
		/**
		 * Both public fields are filled in by setText before start, and tv is what the final
		 * message compares with the view's tag.
		 */
		public String content = "";
		public TextView tv = null;
		private String url = "";
		private String str = "";
		private int startIndex = 0;
		private int endIndex = 0;
		private SpannableString iconsContentString = null;
		private Pattern pattern = null;
		private Matcher matcher = null;
		private MatchResult result = null;
		private Pattern patternUrl = null;
		private Matcher matcherUrl = null;
		private MatchResult resultUrl = null;

		public void run() {
			try {
				iconsContentString = new SpannableString(content);
				// Matches either "[/" plus one or two digits plus "]", such as "[/7]", or an <img
				// alt="" src="..."/> tag whose src is quoted with single or double quotes.
				pattern = Pattern
						.compile("(\\[(\\/\\d{1,2})\\])|(<img[\\s]*alt=\"\"[\\s]*src[\\s]*=[\\s]*(['\"]([^'\"]*)['\"])[\\s]*/>)");
				// Pulls an http, https or ftp URL out of a matched piece; an emoticon code holds
				// none, so it takes the icon lookup path.
				patternUrl = Pattern
						.compile("(http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?");
				matcher = pattern.matcher(content);
				Log.e("source->content:",
						String.format("length:%d value:%s", content.length(),
								content));
				// Match offsets index into content, and iconsContentString was built from the same
				// string, so they can be used directly as span ranges.
				while (matcher.find()) {
					result = matcher.toMatchResult();
					startIndex = matcher.start();
					endIndex = matcher.end();
					str = result.group();
					Log.e("parer->content:", String.format(
							"startIndex:%d endIndex:%d str:%s", startIndex,
							endIndex, str));

					matcherUrl = patternUrl.matcher(str);
					// A piece containing a URL is an inline image whose bytes are fetched here and
					// sent with what 0; a piece without one is looked up as an icon and sent with
					// what 1, and setIcon loads it from the path itself.
					if (matcherUrl.find()) {
						resultUrl = matcherUrl.toMatchResult();
						url = resultUrl.group();
						if (url.equals("")) {
							continue;
						}
					} else {
						url = getIconUrl(str);
						if (url.equals("")) {
							continue;
						} else {
							Message msg = new Message();
							List<Object> list = new ArrayList<Object>();
							list.add(startIndex);
							list.add(endIndex);
							list.add(url);
							list.add(tv);
							list.add(iconsContentString);
							msg.obj = list;
							msg.what = 1;
							handler.sendMessage(msg);
							continue;
						}
					}
					// Cache first, then network; a successful download also fills the cache for
					// next time.
					byte[] src = readBinFile(url);
					if (src == null) {
						src = getDrawable(url);
					}
					// Null bytes are still posted so setImg can put the placeholder over the tag.
					if (src == null) {
						Log.e(TAG, "image not available: " + url);
					}
					Message msg = new Message();
					List<Object> list = new ArrayList<Object>();
					list.add(startIndex);
					list.add(endIndex);
					list.add(url);
					list.add(tv);
					list.add(src);
					list.add(iconsContentString);
					msg.obj = list;
					msg.what = 0;
					handler.sendMessage(msg);
				}
				// Posted after all span messages, and the handler processes them in order, so
				// every span is already attached when the text is set; the thread itself goes
				// along for the tag check.
				Message msg = new Message();
				List<Object> list = new ArrayList<Object>();
				list.add(tv);
				list.add(iconsContentString);
				list.add(this);
				msg.obj = list;
				msg.what = 2;
				handler.sendMessage(msg);
			} catch (Exception err) {
				err.printStackTrace();
			}
		}

	}
	
	/**
	 * Created without a Looper argument, so it runs on the thread that built the adapter. Each
	 * case unpacks msg.obj by position, so the order must match what MyThread adds: what 0 holds
	 * start, end, url, view, bytes, spannable; what 1 the same without bytes; what 2 view,
	 * spannable, thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<Object> object = (ArrayList<Object>) msg.obj;
				int nstartIndex = (Integer) object.get(0);
				int nendIndex = (Integer) object.get(1);
				String str = (String) object.get(2);
				TextView textView = (TextView) object.get(3);
				byte[] src = (byte[]) object.get(4);
				SpannableString iconsString = (SpannableString) object.get(5);
				setImg(nstartIndex, nendIndex, str, textView, src, iconsString);
				break;
			case 1:
				List<Object> object1 = (ArrayList<Object>) msg.obj;
				nstartIndex = (Integer) object1.get(0);
				nendIndex = (Integer) object1.get(1);
				str = (String) object1.get(2);
				TextView textView1 = (TextView) object1.get(3);
				SpannableString iconsString1 = (SpannableString) object1.get(4);
				setIcon(nstartIndex, nendIndex, str, textView1, iconsString1);
				break;
			case 2:
				List<Object> object2 = (ArrayList<Object>) msg.obj;
				TextView textView2 = (TextView) object2.get(0);
				SpannableString iconsString2 = (SpannableString) object2.get(1);
				// Identity comparison: if setText has since cleared the tag or started another
				// thread for this view, the stale result is discarded.
				if (textView2.getTag() == object2.get(2)) {
					setContent(textView2, iconsString2);
				}
				break;
			}
		};
	};
	
	@Override
	public int getCount() {
		return (data == null || data.isEmpty()) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise any position outside the list throws
		// from List.get.
		return (data == null || data.isEmpty()) ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(resid, null);
			viewholder.laySend = (LinearLayout) convertView.findViewById(R.id.laySend);
			viewholder.username = (TextView) convertView
					.findViewById(R.id.username);
			CommonUtil.setTextStyle(viewholder.username, ThemeConfig.color12);
			viewholder.sendContent = (TextView) convertView
					.findViewById(R.id.sendContent);
			CommonUtil.setTextStyle(viewholder.sendContent, ThemeConfig.color12);
			viewholder.sendDate = (TextView) convertView
					.findViewById(R.id.sendDate);
			CommonUtil.setTextStyle(viewholder.sendDate, ThemeConfig.color13);
			viewholder.sendMsgTip = (TextView) convertView
					.findViewById(R.id.sendMsgTip);
			viewholder.layReceive = (LinearLayout) convertView.findViewById(R.id.layReceive);
			viewholder.companyname = (TextView) convertView
					.findViewById(R.id.companyname);
			CommonUtil.setTextStyle(viewholder.companyname, ThemeConfig.color13);
			viewholder.receiveContent = (LinearLayout) convertView
					.findViewById(R.id.receiveContent);
			viewholder.receiveDate = (TextView) convertView
					.findViewById(R.id.receiveDate);
			CommonUtil.setTextStyle(viewholder.receiveDate, ThemeConfig.color13);
			viewholder.imgSend = (ImageView) convertView.findViewById(R.id.imgSend);
			viewholder.relativeLayoutBg = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutBg);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			viewholder.laySend.setVisibility(View.VISIBLE);
			viewholder.username.setText("");
			viewholder.username.setVisibility(View.VISIBLE);
			viewholder.sendContent.setText("");
			viewholder.sendContent.setVisibility(View.VISIBLE);
			viewholder.sendDate.setText("");
			viewholder.sendDate.setVisibility(View.VISIBLE);
			viewholder.sendMsgTip.setVisibility(View.VISIBLE);
			viewholder.layReceive.setVisibility(View.VISIBLE);
			viewholder.companyname.setText("");
			viewholder.companyname.setVisibility(View.VISIBLE);
			viewholder.receiveContent.setVisibility(View.VISIBLE);
			viewholder.receiveDate.setText("");
			viewholder.receiveDate.setVisibility(View.VISIBLE);
		}
		// Only these two layouts get backgrounds set here; any other resid keeps the backgrounds
		// from its layout file.
		if(resid == R.layout.view_realtime_chat_item_2) {
			JLCommonUtils.setViewBackgroundDrawable(context, viewholder.receiveContent, "icon_chat_receive_2_item_bg.9.png");
			JLCommonUtils.setViewBackgroundDrawable(context, viewholder.relativeLayoutBg, "icon_chat_send_2_item_bg.9.png");
		} else if (resid == R.layout.view_realtime_chat_item) {
			JLCommonUtils.setViewBackgroundDrawable(context, viewholder.receiveContent, "icon_chat_receive_item_bg.9.png");
			JLCommonUtils.setViewBackgroundDrawable(context, viewholder.relativeLayoutBg, "icon_chat_send_item_bg.9.png");
		}

		HashMap<String, String> item = data.get(position);
		// A null or empty item returns the row as just created or reset, with both sides visible.
		if (item == null || item.isEmpty()) {
			return convertView;
		}

		// The type is compared ignoring case with SEND; every other value, including null, is
		// shown as a received message.
		if (MessageType.SEND.getValue().equalsIgnoreCase(item.get("type"))) {
			boolean isSend = MessageIsSend.SUCCESS.getValue().equals(
					item.get("issend"));
			viewholder.sendMsgTip.setVisibility(isSend ? View.GONE
					: View.VISIBLE);
			// The position is kept on the tip view so the listener, replaced on each bind, resends
			// the row the view is bound to now.
			viewholder.sendMsgTip.setTag(position);
			viewholder.sendMsgTip.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getTag() == null) {
						return;
					}
					int pos = Integer.parseInt(v.getTag().toString());
					sendMessage(context, pos);
				}
			});
			viewholder.username.setText(item.get("username"));
			// A non-empty "img" shows only the image and hides the text; otherwise the text goes
			// through setText.
			if(item.get("img") != null && !"".equals(item.get("img"))){
				viewholder.imgSend.setVisibility(View.VISIBLE);
				viewholder.sendContent.setVisibility(View.GONE);
				bitmapUtils.display(viewholder.imgSend, item.get("img"));
			}else{
				viewholder.imgSend.setVisibility(View.GONE);
				viewholder.sendContent.setVisibility(View.VISIBLE);
				setText(viewholder.sendContent, item.get("content"));
			}	
			viewholder.sendDate.setText(item.get("updatetime"));
			// Exactly one side stays visible: the send layout for sent rows, the receive layout
			// for the rest below.
			if (viewholder.laySend.getVisibility() != View.VISIBLE) {
				viewholder.laySend.setVisibility(View.VISIBLE);
			}
			if (View.GONE != viewholder.layReceive.getVisibility()) {
				viewholder.layReceive.setVisibility(View.GONE);
			}
		} else {
			viewholder.companyname.setText(item.get("username"));
			showReceiveView(viewholder.receiveContent, item.get("content"),viewholder.receiveDate);
			if (viewholder.layReceive.getVisibility() != View.VISIBLE) {
				viewholder.layReceive.setVisibility(View.VISIBLE);
			}
			if (View.GONE != viewholder.laySend.getVisibility()) {
				viewholder.laySend.setVisibility(View.GONE);
			}
		}
		
		
		return convertView;
	}
	
	/**
	 * Child view references looked up once per inflated row and reused whenever that row is
	 * recycled.
	 */
	static final class ViewHolder {
		LinearLayout laySend;
		TextView username;
		TextView sendContent;
		TextView sendDate;
		TextView sendMsgTip;
		
		LinearLayout layReceive;
		TextView companyname;
		LinearLayout receiveContent;
		TextView receiveDate;
		ImageView imgSend ;
		RelativeLayout relativeLayoutBg;
	}

}
