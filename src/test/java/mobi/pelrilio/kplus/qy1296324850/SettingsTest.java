/*
 * Robolectric tests for the Settings, About, update, skin, QR code, business card and web link
 * modules, each reached from the home screen through MembersTest.module. Every test starts and
 * ends with a reset Backend store and a cleared CommonUtil.isVersionUpdate flag. Helpers switch a
 * module's layout through its stored stylelist, prepare an SD card for the card screen, and
 * confirm the app's popup window. Results are read from preferences, the app database, toasts,
 * started intents and services, DownloadManager requests, files on storage and content resolver
 * inserts.
 */
package mobi.pelrilio.kplus.qy1296324850;

import static mobi.pelrilio.kplus.qy1296324850.AppRunner.find;
import static mobi.pelrilio.kplus.qy1296324850.AppRunner.tap;
import static mobi.pelrilio.kplus.qy1296324850.AppRunner.toast;
import static mobi.pelrilio.kplus.qy1296324850.MembersTest.module;
import static mobi.pelrilio.kplus.qy1296324850.MembersTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import kplus.backend.Backend;

import mobi.pelrilio.kplus.baseframework.tools.SdcardFileUtils;
import mobi.pelrilio.kplus.baseframework.tools.SharedPreferencesUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.DownloadAppService;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Settings and About, app update, skin download, QR code, business card, web link. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Runs both before and after each test, and onlyAStrictlyNewerVersionIsOffered also calls it
	 * at the start of each loop turn.
	 */
	@Before
	@After
	public void reset() {
		Backend.reset();
		CommonUtil.isVersionUpdate = false;
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@SuppressWarnings("unchecked")
	private static void style(String module, String stylelist) {
		// Sets stylelist on every menu entry with the given name; the tests use it to switch a
		// module to another layout, for example setting2 or bizcard2.
		for (Map<String, Object> m : (List<Map<String, Object>>) Backend.store().app.get("menu"))
			if (m.get("name").equals(module))
				m.put("stylelist", stylelist);
	}

	private static int rows(SQLiteDatabase db, String table) {
		return (int) android.database.DatabaseUtils.queryNumEntries(db, table);
	}

	/** A device with its SD card in: the card screen saves there. */
	private static Bizcard card() {
		// The storage state is set to mounted and mFileOperate is replaced before launching, so
		// the card screen writes to external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		KplusApp.mFileOperate = new SdcardFileUtils(app());
		Bizcard card = module(AppRunner.launch(), "Card");
		// The card's content loads after launch; the shop name appearing in the view means it is
		// ready.
		AppRunner.idleUntil("the card", () -> find(card.getWindow().getDecorView(), "Kplus Tea Shop") != null);
		return card;
	}

	private static String savedVcard(Bizcard card) throws Exception {
		card.findViewById(R.id.btn_save).performClick();
		confirmPopup();
		// The toast ends with " to " and the file path, so the path is the text after the first "
		// to ": "Saved to /x/c.vcf" gives "/x/c.vcf".
		String saved = ShadowToast.getTextOfLatestToast().toString();
		return new String(Files.readAllBytes(new File(saved.substring(saved.indexOf(" to ") + 4)).toPath()), "UTF-8");
	}

	private static void confirmPopup() {
		// Confirms through the most recent popup window's btnConfirm button.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnConfirm).performClick();
	}

	@Test
	public void settingsToggleSoundClearCacheAndFavouritesAndOpenAbout() {
		Set set = module(AppRunner.launch(), "Settings");
		set.findViewById(R.id.imgSound).performClick();
		assertFalse(new SharedPreferencesUtils(app(), str(R.string.pref_name)).getData(R.string.pref_enable_sound, true));
		// The sound toggle is checked both in the stored preference and in the background resource
		// it now shows.
		assertEquals(R.drawable.images_off, shadowOf(set.findViewById(R.id.imgSound).getBackground()).getCreatedFromResId());

		SQLiteDatabase db = KplusApp.mDbUtils.openDatabase();
		// Seeds one row in each table so that clearing the cache has something to remove.
		db.execSQL("INSERT INTO collections(link,userid,gid) VALUES('1101','9001','12')");
		db.execSQL("INSERT INTO datacache(gid,pid,value) VALUES('2','10','{}')");
		tap(set, "Clear cache");
		confirmPopup();
		toast(str(R.string.clear_cache_ok));
		db = KplusApp.mDbUtils.openDatabase();
		// Both the favourites (collections) and the datacache tables must be empty.
		assertEquals(0, rows(db, "collections") + rows(db, "datacache"));

		tap(set, "About");
		About about = AppRunner.open(AppRunner.nextStarted());
		assertNotNull(find(about.getWindow().getDecorView(), "Kplus Shop 1.0"));
	}

	@Test
	public void updateOffersTheNewerVersionAndInstallsTheDownloadedApk() throws Exception {
		Activity home = AppRunner.launch();
		// Launching home runs an update check that sets the static isVersionUpdate flag, and
		// Settings then shows the update marker.
		AppRunner.idleUntil("the update check", () -> CommonUtil.isVersionUpdate);
		Set set = module(home, "Settings");
		assertEquals(View.VISIBLE, set.findViewById(R.id.tvUpdateIcon).getVisibility());
		tap(set, "Check update");
		AppRunner.idleUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version 2.0", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] start = new Intent[1];
		// A one-element array carries the service intent out of the lambda, which can only capture
		// effectively final variables.
		AppRunner.idleUntil("the download service", () -> (start[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		// Creating the service enqueues the download, which is read back from the shadow
		// DownloadManager.
		Robolectric.buildService(DownloadAppService.class, start[0]).create();

		DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request req = shadowOf(dm).getRequest(0);
		String url = shadowOf(req).getUri().toString();
		assertEquals("http://update.kplus.test:18080/download/kplus-2.0.apk", url);
		File apk = new File(shadowOf(req).getDestination().getPath());
		// The APK is fetched from the test update server into the request's destination, and the
		// completion broadcast then triggers the install intent.
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		Intent install = AppRunner.nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void onlyAStrictlyNewerVersionIsOffered() {
		// AsyncTasks run inline on the calling thread, so each update check is complete when tap
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// None of these is strictly newer than the installed 1.0; "1" is equal to it in value, not
		// newer.
		for (String version : new String[] {"1.0", "0.9", "1"}) {
			// The store is reset for each version, so only that turn's version is stored.
			reset();
			Backend.store().version.put("ver", version);
			Set set = module(AppRunner.launch(), "Settings");
			tap(set, "Check update");
			toast(str(R.string.already_new));
		}
	}

	@Test
	public void skinDownloadUnpacksTheColourWhereFetchDrawableReadsIt() throws Exception {
		// The app version equals the installed one, so Check update here only fetches the skin.
		Backend.store().version.put("ver", "1.0");
		style("Settings", "setting2");
		CommonUtil.setSharePreferences(app(), str(R.string.color), "color2");
		File old = KplusApp.mFileOperate.getFile("color2/bg_top.png");
		old.getParentFile().mkdirs();
		// A color2 image is placed on storage before launch, so the Settings screen starts with
		// the stored color2 preference.
		Files.copy(new File("stubs/backend/skin/color1/bg_top.png").toPath(), old.toPath());
		Set set = module(AppRunner.launch(), "Settings");
		assertNotNull(set.findViewById(R.id.layout_0));
		assertEquals(null, set.findViewById(R.id.imgSet1Music));
		assertEquals("color2", ThemeConfig.color);
		assertEquals(View.VISIBLE, set.findViewById(R.id.tvUpdateIcon).getVisibility());
		tap(set, "Check update");
		toast(str(R.string.data_update_complete));
		// After the update, color1 files are unpacked where mFileOperate looks for them, and
		// ThemeConfig.color switches to color1.
		assertTrue(KplusApp.mFileOperate.getFile("color1/bg_main.jpg").isFile());
		assertEquals("color1", ThemeConfig.color);
		assertNotNull(JLCommonUtils.fetchDrawable(set, "indicator_s.png"));
		assertEquals(View.GONE, set.findViewById(R.id.tvUpdateIcon).getVisibility());
	}

	@Test
	public void qrCodeShowsTheConfiguredContent() throws Exception {
		QrCode qr = module(AppRunner.launch(), "QR code");
		Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		// The cache key is the string form of the resource id R.integer.qrcode_content_key, not
		// the value of that integer.
		Bitmap b = KplusApp.mBitmapCache.getBitmapFromCache(String.valueOf(R.integer.qrcode_content_key));
		assertEquals(b.getWidth(), shown.getWidth());
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++)
			px[i] = px[i] == 0 ? 0xffffffff : px[i];
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
		assertEquals(ThemeConfig.config.get("qrcode_content"), text);

		// The qrcode3 layout must also show a QR image.
		style("QR code", "qrcode3");
		qr = module(AppRunner.launch(), "QR code");
		assertNotNull(((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable());
	}

	@Test
	public void bizcardShowsTheCardAndSavesItAsVcardAndContact() throws Exception {
		Bizcard card = card();
		// Exact vCard 3.0 text, fields in this order and ending with a newline.
		assertEquals("BEGIN:VCARD\nVERSION:3.0\nN:;Kplus Tea Shop;;;\nFN:Kplus Tea Shop\nTEL;TYPE=CELL:13800000001\nTEL;TYPE=WORK:0571-00000001\n"
				+ "EMAIL;TYPE=WORK:shop@kplus.test\nADR;TYPE=WORK;CHARSET=UTF-8:;;;;1 Tea Street;;\nURL;TYPE=WORK:http://qy1296324850.kplus.test:18080/page/about.html\nEND:VCARD\n",
				savedVcard(card));
		card.findViewById(R.id.btn_insert).performClick();
		toast(str(R.string.add_ok));
		StringBuilder rows = new StringBuilder();
		// Each insert's ContentValues is joined into one string, so the checks below only test
		// that each value occurs somewhere.
		for (ShadowContentResolver.InsertStatement s : shadowOf(card.getContentResolver()).getInsertStatements())
			rows.append(s.getContentValues()).append('|');
		for (String v : new String[] {"data2=Kplus Tea Shop", "data1=13800000001", "data1=0571-00000001", "data1=shop@kplus.test", "data1=1 Tea Street",
				"data1=http://qy1296324850.kplus.test:18080/page/about.html"})
			assertTrue(v, rows.toString().contains(v));
	}

	@Test
	public void bizcardOtherLayoutHidesAnEmptyFieldAndLeavesItBlankInTheVcard() throws Exception {
		style("Card", "bizcard2");
		// An empty card_tel leaves the TYPE=WORK line blank in the vCard and hides lay_tel in the
		// bizcard2 layout.
		Backend.store().card.put("card_tel", "");
		Bizcard card = card();
		assertNotNull(card.findViewById(R.id.imgBizcard1));
		assertEquals(View.GONE, card.findViewById(R.id.lay_tel).getVisibility());
		String vcf = savedVcard(card);
		assertTrue(vcf, vcf.contains("TEL;TYPE=CELL:13800000001\nTEL;TYPE=WORK:\nEMAIL"));
	}

	@Test
	public void bizcardOpensASecureSiteAsItIs() {
		Backend.store().card.put("card_url", "https://kplus.test/about.html");
		Bizcard card = card();
		card.findViewById(R.id.lay_url).performClick();
		confirmPopup();
		// An https card URL is opened unchanged after the popup is confirmed.
		assertEquals("https://kplus.test/about.html", shadowOf(card).getNextStartedActivity().getDataString());
	}

	@Test
	public void hylinkShowsTheModuleUrlInAWebView() {
		Hylink link = module(AppRunner.launch(), "About");
		WebView web = link.findViewById(R.id.webview);
		// The About entry is a Hylink module whose WebView loads the module's page URL.
		assertEquals("http://qy1296324850.kplus.test:18080/page/about.html", shadowOf(web).getLastLoadedUrl());
		assertNotNull(find(link.getWindow().getDecorView(), "About"));
	}
}
