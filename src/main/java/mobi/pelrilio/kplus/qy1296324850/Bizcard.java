/*
 * Shows a business card whose company name and contact details are downloaded from the server, and
 * lets the user call, email, open the web link, share the card by SMS, save it as a vCard or
 * insert it as a contact. onCreate picks one of two layouts from the style value passed in the
 * intent and then calls initView. initView binds the views, wires the click listener and starts
 * getData. getData's callback hands the response to filldata, which fills the text views and hides
 * rows that have no value. onClick reads those text views, so every action works on whatever
 * filldata last wrote, and onResume applies theme colours and image backgrounds to match the
 * layout chosen.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.SdcardFileUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.MetroHelper;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.JewLeoPopupWindow;

public class Bizcard extends BaseActivity implements View.OnClickListener {
	private TextView tvCompanyName = null;
	private LinearLayout layAddress = null;
	private TextView tvAddress = null;
	private LinearLayout layWechat = null;
	private TextView tvWechat = null;
	private LinearLayout layMobile = null;
	private TextView tvMobile = null;
	private LinearLayout layTel = null;
	private TextView tvTel = null;
	private LinearLayout layEmail = null;
	private TextView tvEmail = null;
	private LinearLayout layUrl = null;
	private TextView tvUrl = null;
	
	
	private Button btn_save = null;
	private Button btn_send = null;
	private Button btn_insert = null;
	
	private JewLeoPopupWindow mPopupWindow = null;
	
	private ImageView imgLocation = null;
	private ImageView imgPhone = null;
	private ImageView imgEmail = null;
	private ImageView imgNet = null;
	private ImageView imgTelPhone = null;
	private ImageView imgWeChat = null;
	private ImageView imgBizcard1 = null;
	private ImageView imgBizcard2 = null;
	private ImageView imgBizcard3 = null;
	private ImageView imgBizcard4 = null;
	private ImageView imgBizcard5 = null;
	private ImageView imgBizcard6 = null;
	
	
	private ImageView img2Bizcard1 = null;
	private ImageView img2Bizcard2 = null;
	private ImageView img2Bizcard3 = null;
	private ImageView img2Bizcard4 = null;
	private ImageView img2Bizcard5 = null;
	private ImageView img2Bizcard6 = null;
	
	
	private TextView tv_address2 = null;
	private TextView tv_wechat2 = null;
	private TextView tv_mobile2 = null;
	private TextView tv_tel2 = null;
	private TextView tv_url2 = null;
	private TextView tv_email2 = null;
	
	
	private RelativeLayout layContainer = null;
	private TextView tvTitle = null;
	/**
	 * Style settings passed in through the intent's "map" extra; only the stylelist entry is read
	 * here.
	 */
	private Map<String,String> map=null;
	/**
	 * True when the "bizcard2" style chose R.layout.activity_bizcard. onResume uses it to pick
	 * which buttons and divider images to style, so it must match the layout set in onCreate.
	 */
	private boolean status=false;
	
	private Button btnBack = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		//接收map集合
		if(getIntent()!=null&&getIntent().getSerializableExtra("map")!=null){
			// The extra is a SerializableCache wrapper, and the map inside it is unwrapped; a
			// cache with a null map leaves the field null and falls to the default layout below.
			SerializableCache cache=(SerializableCache) getIntent().getSerializableExtra("map");
			if(cache!=null&&cache.getMap()!=null){
				map=cache.getMap();
			}
			
			// The stylelist value "bizcard2" selects activity_bizcard; any other value, a missing
			// key or an empty map selects activity_bizcard2. Both layouts must contain every id
			// that initView dereferences, such as the back button and the contact rows.
			if(map!=null&&!map.isEmpty()&& map.get(ThemeConfig.stylelist)!=null&&map.get(ThemeConfig.stylelist).equals("bizcard2")){
				
				status = true;
				setContentView(R.layout.activity_bizcard);
				initView();
				
			}else{
				
				setContentView(R.layout.activity_bizcard2);
				initView();
				
			}
		}
		// Registered with the shared component manager whether or not the map extra was present.
		ComponentsManager.getComponentManager().pushComponent(this);
	}

	private void initView() {
		
		layContainer=(RelativeLayout) findViewById(R.id.layContainer);
		layoutTopBg= (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutSubTitle= (LinearLayout) findViewById(R.id.layoutSubTitle);
		imgLocation=(ImageView) findViewById(R.id.imgLocation);
		imgPhone=(ImageView) findViewById(R.id.imgPhone);
		imgEmail=(ImageView) findViewById(R.id.imgEmail);
		imgNet=(ImageView) findViewById(R.id.imgNet);
		imgTelPhone=(ImageView) findViewById(R.id.imgTelPhone);
		imgWeChat=(ImageView) findViewById(R.id.imgWeChat);
		imgBizcard1=(ImageView) findViewById(R.id.imgBizcard1);
		imgBizcard2=(ImageView) findViewById(R.id.imgBizcard2);
		imgBizcard3=(ImageView) findViewById(R.id.imgBizcard3);
		imgBizcard4=(ImageView) findViewById(R.id.imgBizcard4);
		imgBizcard5=(ImageView) findViewById(R.id.imgBizcard5);
		imgBizcard6=(ImageView) findViewById(R.id.imgBizcard6);
		
		img2Bizcard1=(ImageView) findViewById(R.id.img2Bizcard1);
		img2Bizcard2=(ImageView) findViewById(R.id.img2Bizcard2);
		img2Bizcard3=(ImageView) findViewById(R.id.img2Bizcard3);
		img2Bizcard4=(ImageView) findViewById(R.id.img2Bizcard4);
		img2Bizcard5=(ImageView) findViewById(R.id.img2Bizcard5);
		img2Bizcard6=(ImageView) findViewById(R.id.img2Bizcard6);
		
		tv_address2=(TextView) findViewById(R.id.tv_address2);
		tv_wechat2=(TextView) findViewById(R.id.tv_wechat2);
		tv_mobile2=(TextView) findViewById(R.id.tv_mobile2);
		tv_tel2=(TextView) findViewById(R.id.tv_tel2);
		tv_url2=(TextView) findViewById(R.id.tv_url2);
		tv_email2=(TextView) findViewById(R.id.tv_email2);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnBack = (Button) findViewById(R.id.btn_title_left);
		// The back button is shown by default and hidden only when the intent carries a "tab"
		// extra.
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		if(getIntent()!=null&&getIntent().getStringExtra("tab")!=null){
			btnBack.setVisibility(View.GONE);
		}
		if(getIntent()!=null&&getIntent().getStringExtra(ThemeConfig.title)!=null){
			String title=getIntent().getStringExtra(ThemeConfig.title);
			// A null or empty title extra leaves the layout's own title text in place.
			if(!TextUtils.isEmpty(title)){
				tvTitle.setText(title);
			}
		}
		tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
		layAddress = (LinearLayout) findViewById(R.id.lay_address);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		layWechat = (LinearLayout) findViewById(R.id.lay_wechat);
		tvWechat = (TextView) findViewById(R.id.tv_wechat);
		layMobile = (LinearLayout) findViewById(R.id.lay_mobile);
		// The phone, tel, email and url rows are clickable and routed through onClick; the address
		// and WeChat rows only display text.
		layMobile.setOnClickListener(this);
		tvMobile = (TextView) findViewById(R.id.tv_mobile);
		layTel = (LinearLayout) findViewById(R.id.lay_tel);
		layTel.setOnClickListener(this);
		tvTel = (TextView) findViewById(R.id.tv_tel);
		layEmail = (LinearLayout) findViewById(R.id.lay_email);
		layEmail.setOnClickListener(this);
		tvEmail = (TextView) findViewById(R.id.tv_email);
		layUrl = (LinearLayout) findViewById(R.id.lay_url);
		layUrl.setOnClickListener(this);
		tvUrl = (TextView) findViewById(R.id.tv_url);
		
		
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		btn_insert = (Button) findViewById(R.id.btn_insert);
		btn_insert.setOnClickListener(this);
		
		// One popup instance is shared by the save, email and url actions; each action replaces
		// its content and confirm listener before showing it.
		mPopupWindow = new JewLeoPopupWindow(this);
		
		// Starts the asynchronous card request; the views it fills were bound above, so this call
		// must come after the findViewById lookups.
		getData();
		
		// The right-hand title button and metro mode are enabled only when the theme name starts
		// with the riseside1 prefix and the intent carries a "metro" extra; isMetro then changes
		// how onClick and onResume treat the title buttons.
		if(ThemeConfig.theme.startsWith(ThemeConfig.riseside1)&&getIntent()!=null&&getIntent().getStringExtra("metro")!=null){
			btn_right = (Button) findViewById(R.id.btn_title_right);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
			isMetro = true;
		}
		
	}
	
	/**
	 * Declared after initView but assigned inside it; btn_right stays null unless metro mode is
	 * enabled.
	 */
	private RelativeLayout layoutTopBg = null;
	private LinearLayout layoutSubTitle = null;
	private Button btn_right;
	private boolean isMetro = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed by returning true, so it has no effect on this screen; every
		// other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		// The click sound plays before any action, including taps on rows whose value is empty and
		// do nothing.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_title_left:
			// Back and right title buttons delegate to Side, which receives isMetro so the same
			// button can act differently in metro mode.
			Side.sideLeft(this,isMetro);
			break;
		case R.id.btn_title_right:
			Side.sideRight(isMetro);
			break;
		case R.id.btn_save:
			if(mPopupWindow!=null){
				mPopupWindow.setContent(getString(R.string.card_confirm_tip));
				mPopupWindow.setOnConfirmClickListener(new JewLeoPopupWindow.OnConfirmClickListener() {
					public void onConfirmClick(View v) {
						// Saving needs the app-wide file helper: a missing helper shows a generic
						// error, and a helper that is not the SD card implementation shows the
						// SD-card-unavailable message instead of writing a file.
						if(KplusApp.mFileOperate!=null){
							if(KplusApp.mFileOperate instanceof SdcardFileUtils){
								// Field order is company, mobile, tel, email, address, url; the
								// WeChat value is not passed, and insertContact below uses the
								// same order.
								MetroHelper.saveVcf(Bizcard.this, tvCompanyName.getText().toString(), tvMobile.getText().toString(), tvTel.getText().toString(), tvEmail.getText().toString(), tvAddress.getText().toString(), tvUrl.getText().toString());
							}else{
								CommonUtils.showToast(Bizcard.this, R.string.error_sdcard_unavailable_msg, Toast.LENGTH_SHORT);
							}
						}else{
							CommonUtils.showToast(Bizcard.this, R.string.error_msg, Toast.LENGTH_SHORT);
						}
					}
				});
				mPopupWindow.showAtCenter(v);
			}
			break;
		case R.id.btn_send:
			
			// Builds the SMS text one line per non-empty field, in the order company, address,
			// WeChat, mobile, tel, email, url. For example, with only company "Acme" and mobile
			// "123" set, the text is "Acme\n" followed by the mobile format filled with "123" and
			// "\n". With every field empty, an empty string is sent.
			StringBuilder data=new StringBuilder();
			if(!TextUtils.isEmpty(tvCompanyName.getText().toString())){
				data.append(String.format("%s\n", tvCompanyName.getText().toString()));
			}
			if(!TextUtils.isEmpty(tvAddress.getText().toString())){
				data.append(String.format("%s\n", String.format(getString(R.string.contact_addr_format), tvAddress.getText().toString())));
			}
			if(!TextUtils.isEmpty(tvWechat.getText().toString())){
				data.append(String.format("%s\n", String.format(getString(R.string.contact_wechat_format), tvWechat.getText().toString())));
			}
			if(!TextUtils.isEmpty(tvMobile.getText().toString())){
				data.append(String.format("%s\n", String.format(getString(R.string.contact_mobile_format), tvMobile.getText().toString())));
			}
			if(!TextUtils.isEmpty(tvTel.getText().toString())){
				data.append(String.format("%s\n", String.format(getString(R.string.contact_phone_format), tvTel.getText().toString())));
			}
			if(!TextUtils.isEmpty(tvEmail.getText().toString())){
				data.append(String.format("%s\n", String.format(getString(R.string.contact_email_format), tvEmail.getText().toString())));
			}
			if(!TextUtils.isEmpty(tvUrl.getText().toString())){
				data.append(String.format("%s\n", String.format(getString(R.string.contact_net_format), tvUrl.getText().toString())));
			}
			//调用CommonUtil中短信发送方法
			CommonUtil.sendSms(Bizcard.this, data.toString());
			
			
			break;
		case R.id.btn_insert:
			MetroHelper.insertContact(this, tvCompanyName.getText().toString(), tvMobile.getText().toString(), tvTel.getText().toString(), tvEmail.getText().toString(), tvAddress.getText().toString(), tvUrl.getText().toString());
			break;
		case R.id.lay_mobile:
			// Empty values are skipped, so a row left without a number does nothing when tapped.
			if(!TextUtils.isEmpty(tvMobile.getText())){
				CommonUtils.skipToCall(this, tvMobile.getText().toString(), false);
			}
			break;
		case R.id.lay_tel:
			if(!TextUtils.isEmpty(tvTel.getText())){
				CommonUtils.skipToCall(this, tvTel.getText().toString(), false);
			}
			break;
		case R.id.lay_email:
			// The confirm prompt embeds the address through the card_email_tip format, and the
			// mail app opens only after the user confirms.
			if(mPopupWindow!=null && !TextUtils.isEmpty(tvEmail.getText())){
				mPopupWindow.setContent(String.format(getString(R.string.card_email_tip),tvEmail.getText()));
				mPopupWindow.setOnConfirmClickListener(new JewLeoPopupWindow.OnConfirmClickListener() {
					public void onConfirmClick(View v) {
						try {
							CommonUtils.openEmail(Bizcard.this, tvEmail.getText().toString());
						} catch (ActivityNotFoundException e) {
							CommonUtils.showToast(Bizcard.this, R.string.error_open_email_error, Toast.LENGTH_LONG);
						}
					}						
				});
				mPopupWindow.showAtCenter(v);
			}
			break;
		case R.id.lay_url:
			// As with email, the link opens only after the user confirms the prompt built from
			// card_url_tip.
			if(mPopupWindow!=null && !TextUtils.isEmpty(tvUrl.getText())){
				mPopupWindow.setContent(String.format(getString(R.string.card_url_tip),tvUrl.getText()));
				mPopupWindow.setOnConfirmClickListener(new JewLeoPopupWindow.OnConfirmClickListener() {

					public void onConfirmClick(View v) {
						CommonUtils.openUrl(Bizcard.this, tvUrl.getText().toString());
					}

					
				});
				mPopupWindow.showAtCenter(v);
			}
			break;
		}
	}

	private void getData() {
		
		// Requests the card endpoint, whose full URL is built by JLCommonUtils from the stored
		// preferences; the callback shows a progress dialog in init and dismisses it in finish,
		// around the result handling.
		mHttpGet.handleReq(JLCommonUtils.getApiUrl(this, mPrefUtils, "/app/android/card"), new AsyncGetHandleCallback() {
			
			@Override
			public void init(Context context) {
				
				CommonUtil.showProgressDialog(Bizcard.this);
			}
			
			@Override
			public void handleResult(Context context, String url,
					Map<String, Object> map) {
				
				// The server response goes straight to filldata; the views' text is then the only
				// copy of the card data that onClick reads.
				filldata(map);
			}
			
			// An empty response changes nothing, so the views keep whatever the layout defined.
			@Override
			public void handleEmpty(Context context) {
				
			}
			
			@Override
			public void finish(Context context) {
				
				CommonUtil.dismissProgressDialog();
			}
		});
		
	}

	/**
	 * The parameter is the server response and shadows the style map field of the same name. The
	 * company name is set only when present and non-empty and is never hidden. Each other field
	 * sets its text and shows its row when its key exists with a non-empty string value, and
	 * otherwise hides the row with GONE, so rows of missing fields take no space.
	 */
	private void filldata(Map<String, Object> map) {
		
		if (map.containsKey("card_company_name")
				&& !"".equals(map.get("card_company_name").toString())) {
			tvCompanyName.setText(map.get("card_company_name").toString());
		}
		if (map.containsKey("card_wechat")
				&& !"".equals(map.get("card_wechat").toString())) {
			tvWechat.setText(map.get("card_wechat").toString());
			// Visibility is changed only when it differs from the target state, so repeated fills
			// leave rows that are already correct untouched.
			if(layWechat.getVisibility() != View.VISIBLE){
				layWechat.setVisibility(View.VISIBLE);
			}
		}else{
			if(View.GONE != layWechat.getVisibility()){
				layWechat.setVisibility(View.GONE);
			}
		}
		if (map.containsKey("card_tel")
				&& !"".equals(map.get("card_tel").toString())) {
			tvTel.setText(map.get("card_tel").toString());
			if(layTel.getVisibility() != View.VISIBLE){
				layTel.setVisibility(View.VISIBLE);
			}
		}else{
			if(View.GONE != layTel.getVisibility()){
				layTel.setVisibility(View.GONE);
			}
		}
		if (map.containsKey("card_email")
				&& !"".equals(map.get("card_email").toString())) {
			tvEmail.setText(map.get("card_email").toString());
			if(layEmail.getVisibility() != View.VISIBLE){
				layEmail.setVisibility(View.VISIBLE);
			}
		}else{
			if(View.GONE != layEmail.getVisibility()){
				layEmail.setVisibility(View.GONE);
			}
		}
		if (map.containsKey("card_address")
				&& !"".equals(map.get("card_address").toString())) {
			tvAddress.setText(map.get("card_address").toString());
			if(layAddress.getVisibility() != View.VISIBLE){
				layAddress.setVisibility(View.VISIBLE);
			}
		}else{
			if(View.GONE != layAddress.getVisibility()){
				layAddress.setVisibility(View.GONE);
			}
		}
		if (map.containsKey("card_url")
				&& !"".equals(map.get("card_url").toString())) {
			tvUrl.setText(map.get("card_url").toString());
			if(layUrl.getVisibility() != View.VISIBLE){
				layUrl.setVisibility(View.VISIBLE);
			}
		}else{
			if(View.GONE != layUrl.getVisibility()){
				layUrl.setVisibility(View.GONE);
			}
		}
		if (map.containsKey("card_mobile")
				&& !"".equals(map.get("card_mobile").toString())) {
			tvMobile.setText(map.get("card_mobile").toString());
			if(layMobile.getVisibility() != View.VISIBLE){
				layMobile.setVisibility(View.VISIBLE);
			}
		}else{
			if(View.GONE != layMobile.getVisibility()){
				layMobile.setVisibility(View.GONE);
			}
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so theme colours and images are applied again each time the screen
		// returns: the title uses color11, labels and the company name color12, values color13.
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		//text
		CommonUtil.setTextStyle(tv_address2, ThemeConfig.color12);
		CommonUtil.setTextStyle(tv_wechat2, ThemeConfig.color12);
		CommonUtil.setTextStyle(tv_mobile2, ThemeConfig.color12);
		CommonUtil.setTextStyle(tv_tel2, ThemeConfig.color12);
		CommonUtil.setTextStyle(tv_url2, ThemeConfig.color12);
		CommonUtil.setTextStyle(tv_email2, ThemeConfig.color12);
		//value
		CommonUtil.setTextStyle(tvAddress, ThemeConfig.color13);
		CommonUtil.setTextStyle(tvWechat, ThemeConfig.color13);
		CommonUtil.setTextStyle(tvMobile, ThemeConfig.color13);
		CommonUtil.setTextStyle(tvTel, ThemeConfig.color13);
		CommonUtil.setTextStyle(tvUrl, ThemeConfig.color13);
		CommonUtil.setTextStyle(tvEmail, ThemeConfig.color13);
		CommonUtil.setTextStyle(tvCompanyName, ThemeConfig.color12);
		
		
		// Backgrounds are loaded by file name through JLCommonUtils, covering the main background,
		// the top bar and each contact icon.
		JLCommonUtils.setViewBackgroundDrawable(this, layContainer, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		JLCommonUtils.setViewBackgroundDrawable(this, imgLocation, "btn_detail_location.png");
		JLCommonUtils.setViewBackgroundDrawable(this, imgPhone, "btn_detail_phone.png");
		JLCommonUtils.setViewBackgroundDrawable(this, imgEmail, "btn_email.png");
		JLCommonUtils.setViewBackgroundDrawable(this, imgNet, "btn_net.png");
		JLCommonUtils.setViewBackgroundDrawable(this, imgTelPhone, "btn_telephone.png");
		JLCommonUtils.setViewBackgroundDrawable(this, imgWeChat, "btn_wechat.png");
		
		// In metro mode the two title buttons are styled together by CommonUtil; otherwise only
		// the back button gets its background image.
		if(isMetro){
			CommonUtil.setSideButton(this, btnBack, btn_right);
		}else{
			JLCommonUtils.setViewBackgroundDrawable(this, btnBack, "btn_back_n.png");
		}
		
		// The activity_bizcard layout gives its three action buttons the same card background and
		// its imgBizcard dividers a line image.
		if(status){
			JLCommonUtils.setViewBackgroundDrawable(this, btn_save, "btn_card.png");
			JLCommonUtils.setViewBackgroundDrawable(this, btn_send, "btn_card.png");
			JLCommonUtils.setViewBackgroundDrawable(this, btn_insert, "btn_card.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgBizcard1, "line.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgBizcard2, "line.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgBizcard3, "line.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgBizcard4, "line.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgBizcard5, "line.png");
			JLCommonUtils.setViewBackgroundDrawable(this, imgBizcard6, "line.png");
		}else{
			
			// The activity_bizcard2 layout instead puts an icon above each button's text and
			// styles the img2Bizcard dividers; the null checks skip buttons that were not bound.
			if(btn_insert!=null){
				if(JLCommonUtils.fetchDrawable(this, "btn_card1_add.png")!=null){
					btn_insert.setCompoundDrawablesWithIntrinsicBounds(null, JLCommonUtils.fetchDrawable(this, "btn_card1_add.png"), null, null);
				}
			}
			if(btn_save!=null){
				if(JLCommonUtils.fetchDrawable(this, "btn_card1_add.png")!=null){
					btn_save.setCompoundDrawablesWithIntrinsicBounds(null, JLCommonUtils.fetchDrawable(this, "btn_card1_download.png"), null, null);
				}
			}
			if(btn_send!=null){
				if(JLCommonUtils.fetchDrawable(this, "btn_card1_add.png")!=null){
					btn_send.setCompoundDrawablesWithIntrinsicBounds(null, JLCommonUtils.fetchDrawable(this, "btn_card1_send.png"), null, null);
				}
			}
			
			JLCommonUtils.setViewBackgroundDrawable(this, img2Bizcard1, "line.png");
			JLCommonUtils.setViewBackgroundDrawable(this, img2Bizcard2, "line.png");
			JLCommonUtils.setViewBackgroundDrawable(this, img2Bizcard3, "line.png");
			JLCommonUtils.setViewBackgroundDrawable(this, img2Bizcard4, "line.png");
			JLCommonUtils.setViewBackgroundDrawable(this, img2Bizcard5, "line.png");
			JLCommonUtils.setViewBackgroundDrawable(this, img2Bizcard6, "line.png");
			
			// In this layout the button labels also take color12, matching the field labels.
			CommonUtil.setTextStyle(btn_save, ThemeConfig.color12);
			CommonUtil.setTextStyle(btn_send, ThemeConfig.color12);
			CommonUtil.setTextStyle(btn_insert, ThemeConfig.color12);
		}
	}


}
