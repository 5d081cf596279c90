package mobi.pelrilio.kplus.qy1296324850;

import static mobi.pelrilio.kplus.qy1296324850.AppRunner.find;
import static mobi.pelrilio.kplus.qy1296324850.AppRunner.tap;
import static mobi.pelrilio.kplus.qy1296324850.AppRunner.toast;
import static mobi.pelrilio.kplus.qy1296324850.AppRunner.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import kplus.backend.Backend;

import mobi.pelrilio.kplus.baseframework.tools.SharedPreferencesUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, register, member centre, profile and password, real-name check and job application. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {
	/**
	 * Runs before and after each test: the store starts and ends fresh, and the static update flag
	 * is cleared, since statics outlive a test.
	 */
	@Before
	@After
	public void reset() {
		Backend.reset();
		CommonUtil.isVersionUpdate = false;
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String pref(int key) {
		// Gives "" when the key is absent.
		return new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), str(R.string.pref_name)).getData(key, "");
	}

	/** Opens the module of that name from the Metro home screen, paging its menu as needed. */
	static <T extends Activity> T module(Activity home, String name) {
		ViewPager pager = home.findViewById(R.id.switchgallery);
		// Page 0 is shown at launch, so the search starts at 1 and stops once the name is found or
		// the pages run out.
		for (int p = 1; find(pager, name) == null && p < pager.getAdapter().getCount(); p++) {
			pager.setCurrentItem(p, false);
			// Idles so the new page's views exist before the next search.
			AppRunner.idleUntil("page " + p, () -> true);
		}
		tap(home, name);
		return AppRunner.open(AppRunner.nextStarted());
	}

	static void submit(Activity a, int button, String toast) {
		a.findViewById(button).performClick();
		// Each submit must raise exactly this toast.
		toast(toast);
	}

	/** Taps the image, then the album button of the PhotoOptionsView, and gives back a real photo. */
	static void pickPhoto(Activity a, int image) throws Exception {
		a.findViewById(image).performClick();
		ViewGroup options = a.findViewById(R.id.photoOptionView);
		assertEquals(View.VISIBLE, options.getVisibility());
		// Child 1 of the options is the album button.
		options.getChildAt(1).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(a.getCacheDir(), "picked.jpg");
		// A real JPEG copied from the stub backend, so the app can decode and upload it; an older
		// copy is overwritten.
		Files.copy(new File("stubs/backend/files/images/a1.jpg").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	static Map<String, String> me() {
		// The member the app is logged in as, looked up again on each call.
		return Backend.store().member(pref(R.string.pref_memberid));
	}

	/** The member centre of the home screen's bar ("Me", style member1). */
	static UserCenter memberBar(Activity home) {
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.layoutMain)).getChildAt(2)).getChildAt(3).performClick();
		return AppRunner.open(AppRunner.nextStarted());
	}

	@Test
	public void registerFromLoginCreatesTheAccountAndLogsIn() {
		UserCenter center = module(AppRunner.launch(), "Member");
		tap(center, str(R.string.change_acount));
		Login login = AppRunner.open(AppRunner.nextStarted());
		login.findViewById(R.id.register).performClick();
		Register reg = AppRunner.open(AppRunner.nextStarted());
		// Checks run in order: account empty, then password format ("ab" fails, "alice123"
		// passes), then the repeat must match.
		submit(reg, R.id.btn_submit, str(R.string.login_username_hint));
		type(reg, R.id.et_account, "alice");
		type(reg, R.id.et_password, "ab");
		submit(reg, R.id.btn_submit, str(R.string.login_pwd_format_error));
		type(reg, R.id.et_password, "alice123");
		type(reg, R.id.et_again_password, "alice124");
		submit(reg, R.id.btn_submit, str(R.string.modify_new_pwd_notequal_msg));
		type(reg, R.id.et_again_password, "alice123");
		submit(reg, R.id.btn_submit, str(R.string.reg_success));
		assertEquals("alice", me().get("username"));
		assertEquals("alice123", me().get("password"));
		// The member centre that opened the login shows the new account on its return.
		assertEquals("alice", ((TextView) center.findViewById(R.id.tv_username2)).getText().toString());
	}

	@Test
	public void loginFromTheMemberBarRefusesAWrongPasswordThenLogsIn() {
		UserCenter center = memberBar(AppRunner.launch());
		center.findViewById(R.id.btn_submit).performClick();
		Intent started = AppRunner.nextStarted();
		assertEquals(str(R.string.login_title), started.getStringExtra("title"));
		Login login = AppRunner.open(started);
		submit(login, R.id.btn_submit, str(R.string.login_username_hint));
		type(login, R.id.et_account, "demo");
		submit(login, R.id.btn_submit, str(R.string.login_pwd_hint));
		type(login, R.id.et_password, "wrong123");
		submit(login, R.id.btn_submit, "wrong username or password");
		// A refused login must not switch the saved member to 9001.
		assertTrue(!"9001".equals(pref(R.string.pref_memberid)));
		type(login, R.id.et_password, "demo1234");
		submit(login, R.id.btn_submit, str(R.string.login_success));
		assertTrue(login.isFinishing());
		assertEquals("9001", pref(R.string.pref_memberid));
		assertEquals("demo1234", pref(R.string.pref_password));
		assertEquals("demo", ((TextView) center.findViewById(R.id.tv_username)).getText().toString());
		// The first click makes the name editable; the second click saves it as the nickname.
		center.findViewById(R.id.modify_user).performClick();
		type(center, R.id.tv_username, "Demo Two");
		submit(center, R.id.modify_user, str(R.string.modify_ok));
		assertEquals("Demo Two", me().get("nickname"));
	}

	@Test
	public void memberCentreShowsNameAndAvatarAndUploadsANewOne() throws Exception {
		Activity home = AppRunner.launch();
		// Set before the centre opens, so it loads a2.jpg as the avatar.
		me().put("imgname", "a2.jpg");
		UserCenter center = module(home, "Member");
		ImageView avatar = center.findViewById(R.id.iv_person_icon);
		assertEquals(pref(R.string.pref_username), ((TextView) center.findViewById(R.id.tv_username2)).getText().toString());
		AppRunner.idleUntil("the avatar", () -> avatar.getDrawable() != null);
		pickPhoto(center, R.id.iv_person_icon);
		toast(str(R.string.upload_ok));
		// Uploads are kept under "upload/" plus the member's imgname.
		assertEquals("upload/", me().get("imgpath"));
		assertTrue(Backend.store().uploads.get("upload/" + me().get("imgname")).length > 0);
		UserCenter bar = memberBar(home);
		assertEquals(pref(R.string.pref_username), ((TextView) bar.findViewById(R.id.tv_username)).getText().toString());
	}

	@Test
	public void profileAndPasswordChangeTheStoredMember() {
		Activity home = AppRunner.launch();
		String pw = me().get("password");
		UserCenter center = module(home, "Member");
		tap(center, str(R.string.personinfo));
		ModifyUserInfo info = AppRunner.open(AppRunner.nextStarted());
		type(info, R.id.et_username, "bob");
		type(info, R.id.et_nickname, "");
		// An empty nickname is refused even with the username filled.
		submit(info, R.id.btn_submit, str(R.string.login_nickname_hint));
		type(info, R.id.et_nickname, "Bobby");
		type(info, R.id.et_address, "3 Tea Street");
		type(info, R.id.et_tel, "12345");
		// "12345" is refused as a mobile number; the 11-digit one passes.
		submit(info, R.id.btn_submit, str(R.string.login_mobile_hint));
		type(info, R.id.et_tel, "17712345678");
		submit(info, R.id.btn_submit, str(R.string.modify_ok));
		assertEquals("17712345678", me().get("mobilephone"));
		assertEquals("Bobby", me().get("nickname"));
		assertEquals("3 Tea Street", me().get("address"));
		// The nickname is also cached in preferences.
		assertEquals("Bobby", pref(R.string.pref_nickname));

		tap(center, str(R.string.set_password));
		ModifyPwd mp = AppRunner.open(AppRunner.nextStarted());
		// Empty old password first, then the new passwords must match, then the backend rejects a
		// wrong old one with its own message.
		submit(mp, R.id.btn_submit, str(R.string.modify_old_pwd_hint));
		type(mp, R.id.et_oldpass, pw);
		type(mp, R.id.et_newpass, "newpass1");
		type(mp, R.id.et_again_password, "newpass2");
		submit(mp, R.id.btn_submit, str(R.string.modify_new_pwd_notequal_msg));
		type(mp, R.id.et_oldpass, "notmine1");
		type(mp, R.id.et_again_password, "newpass1");
		submit(mp, R.id.btn_submit, "old password is wrong");
		type(mp, R.id.et_oldpass, pw);
		submit(mp, R.id.btn_submit, str(R.string.modify_ok));
		assertEquals("newpass1", me().get("password"));
	}

	@Test
	public void realNameCheckPostsTheFormWithAPhoto() throws Exception {
		UserCenter center = module(AppRunner.launch(), "Member");
		tap(center, str(R.string.real_name));
		VipcheckActivity vip = AppRunner.open(AppRunner.nextStarted());
		submit(vip, R.id.btnSubmit, str(R.string.vip_check_realname_hint));
		type(vip, R.id.etRealname, "Li Lei");
		type(vip, R.id.etPhone, "12345");
		// A 5-digit phone is refused, and a 16-digit card is refused where 18 digits pass; the
		// photo is checked last.
		submit(vip, R.id.btnSubmit, str(R.string.vip_check_telephone_hint));
		type(vip, R.id.etPhone, "13812345678");
		type(vip, R.id.etCard, "1101011990010112");
		submit(vip, R.id.btnSubmit, str(R.string.vip_check_card_hint));
		type(vip, R.id.etCard, "110101199001011234");
		submit(vip, R.id.btnSubmit, str(R.string.vip_check_cardid_image_hint));
		pickPhoto(vip, R.id.ivPositive);
		submit(vip, R.id.btnSubmit, str(R.string.submit_ok));
		// A submitted check is marked "1" for examination.
		assertEquals("1", me().get("isexamine"));
		assertEquals("Li Lei", me().get("title"));
		assertEquals("13812345678", me().get("mobilephone"));
		assertNotNull(Backend.store().uploads.get(me().get("enclosure")));
	}

	@Test
	public void jobApplicationFromTheJobDetailPostsTheFormWithAPhoto() throws Exception {
		ProductList jobs = module(AppRunner.launch(), "Jobs");
		tap(jobs, "Shop assistant");
		ProductDetail4 job = AppRunner.open(AppRunner.nextStarted());
		// The job detail loads asynchronously; the wait ends once its title is on screen.
		AppRunner.idleUntil("the job", () -> find(job.getWindow().getDecorView(), "Shop assistant") != null);
		job.findViewById(R.id.tab_resume).performClick();
		Intent started = AppRunner.nextStarted();
		assertEquals("5001", started.getStringExtra("link"));
		ApplyJobActivity apply = AppRunner.open(started);
		type(apply, R.id.etRealname, "Han Meimei");
		type(apply, R.id.etPhone, "0571-1234");
		// "0571-1234" is refused as a phone number.
		submit(apply, R.id.btn_submit, str(R.string.vip_check_telephone_hint));
		type(apply, R.id.etPhone, "18512345678");
		submit(apply, R.id.btn_submit, str(R.string.apply_job_image_hint));
		pickPhoto(apply, R.id.ivFirst);
		submit(apply, R.id.btn_submit, str(R.string.submit_ok));
		// The first and only application this test posted.
		Map<String, String> a = Backend.store().applications.get(0);
		assertEquals("5001", a.get("reply"));
		assertEquals("Han Meimei", a.get("title"));
		assertEquals("18512345678", a.get("mobilephone"));
		assertNotNull(Backend.store().uploads.get(a.get("image")));
	}
}
