/*
 * Robolectric tests of the member's chat against a live chat server. launchLoggedIn starts the
 * app, runs the XmppService the app started until the member is authenticated, and logs a second
 * Smack client in as the shop. That client queues every incoming chat message in shopInbox. Tests
 * either send from MessageCenter and read the result with shopReceived, or send from the shop with
 * toMember and txt and then check MessageCenter rows, notifications and broadcasts. stop destroys
 * the service and disconnects the shop after each test.
 */
package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kplus.backend.Backend;
import mobi.pelrilio.kplus.baseframework.tools.AnimatedImageSpan;
import mobi.pelrilio.kplus.baseframework.tools.SharedPreferencesUtils;
import mobi.pelrilio.kplus.qy1296324850.action.XmppDataEntity;
import mobi.pelrilio.kplus.qy1296324850.xmpp.XmppUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Chat (MessageCenter, XmppService) with the real chat server, the shop's side played by a Smack client logged in as service. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Set only by launchLoggedIn; stop destroys it.
	 */
	private ServiceController<XmppService> service;
	private XMPPConnection shop;
	/**
	 * Filled by the shop connection's packet listener and drained by shopReceived; it is
	 * unbounded, so messages that no test reads simply stay queued.
	 */
	private final BlockingQueue<Message> shopInbox = new LinkedBlockingQueue<>();
	private String host, member;

	@After
	public void stop() {
		// Both fields are null in liFieldsThatAreNotTextAreLeftOut, which never logs in, hence the
		// checks.
		if (service != null)
			service.destroy();
		if (shop != null)
			shop.disconnect();
	}

	/** Launches the app, runs the XmppService it started until the member is logged in to chat, and logs the shop in. */
	private Activity launchLoggedIn() throws Exception {
		// member numbers of this run's own, so that runs sharing the chat server do not get each other's messages
		Backend.reset();
		// The first member's map is copied, so changing the link and username of the added member
		// leaves the original untouched; for example, 1712345678901 ms gives the link 345678901.
		Map<String, String> earlier = new HashMap<>(Backend.store().members.get(0));
		earlier.put("link", String.valueOf(System.currentTimeMillis() % 1000000000L));
		earlier.put("username", "earlier");
		Backend.store().members.add(earlier);
		Activity home = AppRunner.launch();
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		// The empty body is intended: each evaluation of the condition takes the next started
		// service, skipping any the launch started before XmppService.
		while (!(started = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(XmppService.class.getName()))
			;
		// The service is built from the intent the app really started, so it sees the same extras;
		// only create() is run.
		service = Robolectric.buildService(XmppService.class, started).create();
		KplusApp kplus = (KplusApp) app;
		host = kplus.getXmppHost();
		AppRunner.idleUntil("the member's chat login", () -> XmppUtils.isAuthenticated(host, kplus.getXmppPort()));
		member = XmppUtils.getUsername(new SharedPreferencesUtils(app, R.string.pref_name));
		assertTrue(Backend.createServiceAccount());
		ConnectionConfiguration cc = new ConnectionConfiguration(host, kplus.getXmppPort());
		// With TLS disabled, the shop client connects in plain text to the test server.
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		shop = new XMPPConnection(cc);
		shop.connect();
		// A resource unique to this run keeps the shop login from colliding with other sessions on
		// the shared service account.
		shop.login(Backend.store().chat.get("service"), Backend.store().chat.get("password"), "shop" + System.nanoTime());
		// The filter passes only chat-type messages, so the cast to Message cannot fail.
		shop.addPacketListener(p -> shopInbox.add((Message) p), new MessageTypeFilter(Message.Type.chat));
		return home;
	}

	private ActivityController<MessageCenter> openChat(Activity home) {
		AppRunner.tap(home, "Chat");
		// setup() drives MessageCenter through create, start and resume with the intent the tap
		// started.
		return Robolectric.buildActivity(MessageCenter.class, AppRunner.nextStarted()).setup();
	}

	/** The next message the member sent the shop (other runs may share the service account). */
	private Message shopReceived() {
		// A one-element array lets the lambda hand its match back out.
		Message[] m = new Message[1];
		AppRunner.idleUntil("a message at the shop", () -> {
			// Messages from other senders are polled and dropped for good; the first message whose
			// sender starts with this member's prefix ends the wait.
			while ((m[0] = shopInbox.poll()) != null)
				if (m[0].getFrom().startsWith("kill#" + member + "$app$"))
					return true;
			return false;
		});
		return m[0];
	}

	@Test
	public void textSentInMessageCenterReachesTheShop() throws Exception {
		ActivityController<MessageCenter> chat = openChat(launchLoggedIn());
		MessageCenter mc = chat.get();
		((EditText) mc.findViewById(R.id.etContent)).setText("Is the Phone X in stock?");
		mc.findViewById(R.id.btnChooseImg).performClick();
		((GridView) mc.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		mc.findViewById(R.id.btnSubmit).performClick();

		// The body is parsed with the app's XmppDataEntity, and the text of its first li is
		// compared.
		assertEquals("[/1]Is the Phone X in stock?", new XmppDataEntity(shopReceived().getBody()).getLiData().get(0).get("#cdata-section"));
		ListView list = mc.findViewById(R.id.lvRecord);
		View row = list.getAdapter().getView(0, null, list);
		// A hidden sendMsgTip in the newest row is expected after a successful send.
		assertEquals(View.GONE, row.findViewById(R.id.sendMsgTip).getVisibility());
		TextView sent = row.findViewById(R.id.sendContent);
		// The span is not there at once, so the test idles until exactly one AnimatedImageSpan
		// covers the sent text.
		AppRunner.idleUntil("the emoticon in the sent row", () -> sent.getText() instanceof Spanned
				&& ((Spanned) sent.getText()).getSpans(0, sent.length(), AnimatedImageSpan.class).length == 1);
		// the emoticon's frames (100 ms each) stand still while its row is not drawn, and go on once it is drawn
		AnimatedImageSpan icon = ((Spanned) sent.getText()).getSpans(0, sent.length(), AnimatedImageSpan.class)[0];
		Drawable frame = icon.getDrawable();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertSame(frame, icon.getDrawable());
		// Drawing the span once on a small bitmap is what counts as drawn; span range 0 to 1 and
		// an 8 by 8 area are enough.
		icon.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), sent.getText(), 0, 1, 0, 0, 8, 8, sent.getPaint());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNotSame(frame, icon.getDrawable());

		mc.findViewById(R.id.btnPlus).performClick();
		mc.findViewById(R.id.tvPhoto).performClick();
		// A file URI to a stub image stands as the picker's answer.
		Intent photo = new Intent().setData(Uri.parse("file://" + new File("stubs/backend/files/images/a1.jpg").getAbsolutePath()));
		// The result is delivered for the picker intent MessageCenter started, as if the user
		// chose the photo.
		shadowOf(mc).receiveResult(shadowOf(mc).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);
		Map<String, String> li = new XmppDataEntity(shopReceived().getBody()).getLiData().get(0);
		assertEquals("img", li.get("@type"));
		// The image li must carry the test host's URL of the file the backend stored, so it is the
		// first and only upload key.
		assertTrue(li.containsValue("http://qy1296324850.kplus.test:18080/" + Backend.store().uploads.keySet().iterator().next()));
	}

	private Message toMember(String body) {
		// Addressed to the member's bare JID on the same host, as a chat message so the app's chat
		// handling applies.
		Message m = new Message(member + "@" + host, Message.Type.chat);
		m.setBody(body);
		return m;
	}

	private static String txt(String text) {
		// Wraps text as a single txt li with a fixed pubdate; the text is inserted unescaped into
		// the JSON.
		return "{\"msg\":{\"pubdate\":\"2024-03-01 10:00:00\",\"ul\":{\"li\":{\"@type\":\"txt\",\"#cdata-section\":\"" + text + "\"}}}}";
	}

	/** The text of a received row as the list shows it. */
	private static String receivedText(ListView list, int position) {
		// A fresh row is built with no convertView; its first child of receiveContent is the
		// TextView holding the text.
		LinearLayout content = list.getAdapter().getView(position, null, list).findViewById(R.id.receiveContent);
		AppRunner.idleUntil("the row's text", () -> content.getChildCount() > 0 && ((TextView) content.getChildAt(0)).getText().length() > 0);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	public void shopReplyShowsInMessageCenterAndAsNotification() throws Exception {
		ActivityController<MessageCenter> chat = openChat(launchLoggedIn());
		ListView list = chat.get().findViewById(R.id.lvRecord);
		shop.sendPacket(toMember(txt("We have 3 left.")));
		AppRunner.idleUntil("the reply in the open MessageCenter", () -> list.getAdapter().getCount() == 1);
		assertEquals("We have 3 left.", receivedText(list, 0));
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// No notification is posted while MessageCenter is open in the foreground.
		assertEquals(0, shadowOf(nm).size());

		chat.pause();
		AppRunner.idleUntil("MessageCenter paused", () -> true);
		shop.sendPacket(toMember(txt("Shall we keep one for you?")));
		AppRunner.idleUntil("the notification", () -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The custom contentView is inflated to read the text it shows.
		assertEquals("Shall we keep one for you?", ((TextView) n.contentView.apply(app, null).findViewById(R.id.content)).getText().toString());
		// Opening the notification's saved intent reloads the stored chat, so both replies are
		// there and the newer one is row 1.
		MessageCenter opened = AppRunner.open(shadowOf(n.contentIntent).getSavedIntent());
		ListView stored = opened.findViewById(R.id.lvRecord);
		assertEquals(2, stored.getAdapter().getCount());
		assertEquals("Shall we keep one for you?", receivedText(stored, 1));
	}

	@Test
	public void xmppServiceKeepsOnlyTheAppsMessageFormat() throws Exception {
		Activity home = launchLoggedIn();
		// A push message carries an action on pubdate rather than a msg element.
		String push = "{\"pubdate\":{\"@action\":\"push\",\"ul\":{}}}";
		Message about = toMember(txt("About the Phone X"));
		about.setProperty("link", "1101");
		about.setProperty("title", "Phone X");
		// Plain text is not in the app's format, so three messages are sent but only two
		// broadcasts are expected.
		shop.sendPacket(toMember("Hello, plain text"));
		shop.sendPacket(toMember(push));
		shop.sendPacket(about);
		List<Intent> got = new ArrayList<>();
		AppRunner.idleUntil("two messages kept", () -> {
			// The broadcast list is cumulative, so it is rebuilt on each check.
			got.clear();
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
				if ("mobi.pelrilio.kplus.baseframework.ACTION_REFRESH_CHAT_VIEW".equals(i.getAction()))
					got.add(i);
			return got.size() == 2;
		});
		// The push broadcast carries the raw body; the other carries the message's link and title
		// properties as infoid and infoname.
		assertEquals(push, got.get(0).getStringExtra("content"));
		assertEquals("1101", got.get(1).getStringExtra("infoid"));
		assertEquals("Phone X", got.get(1).getStringExtra("infoname"));

		ListView list = openChat(home).get().findViewById(R.id.lvRecord);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is built before row 1 is read.
		list.getAdapter().getView(0, null, list);
		assertEquals("About the Phone X", receivedText(list, 1));
	}

	@Test
	public void liFieldsThatAreNotTextAreLeftOut() {
		// The null cdata and the object-valued style are dropped, leaving only @type.
		String body = "{\"msg\":{\"ul\":{\"li\":{\"@type\":\"txt\",\"#cdata-section\":null,\"style\":{}}}}}";
		assertEquals("{@type=txt}", new XmppDataEntity(body).getLiData().get(0).toString());
	}
}
