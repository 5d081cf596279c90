/*
 * Collects an applicant's name, mobile number and up to five photos, and submits them as a job
 * application to the link passed in the launching intent. Tapping an image slot opens a
 * PhotoOptionsView. Its callback stores the chosen file path in that slot's static field and in
 * the ImageView's tag. Submit checks the inputs, shows a progress dialog and runs UploadRunnable
 * on the POST helper's executor, which uploads each tagged photo and posts an UploadResultRunnable
 * back through mHandler. That runnable either reports failure or calls applyJob with the
 * '#'-joined server paths, and applyJob's finish callback closes the dialog.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.tools.InputMethodUtils;
import mobi.pelrilio.kplus.baseframework.tools.StringUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1296324850.action.JLFileUpload;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.bean.ResponseState;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1296324850.view.PhotoOptionsView;

/**
 * 应聘职位
 */
public class ApplyJobActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvTitle = null;
	private Button mBtnTitleLeft = null;

	/**
	 * Created while the activity is constructed on its own thread, so runnables posted from the
	 * upload thread run back on that thread and may touch views.
	 */
	private Handler mHandler = new Handler();
	
	private Intent mIntent = null;
	
	/**
	 * Target of the application, read from the "link" intent extra; submit only starts uploading
	 * when this is non-empty.
	 */
	private String mLink = null;
	
	private EditText mEtRealname = null;
	private EditText mEtPhone = null;

	/**
	 * Slot tapped last; handleResult switches on its id, so it must be set before a photo result
	 * arrives. Static, like the paths below.
	 */
	private static ImageView mCurrentImageView = null;

	private ImageView mIvFirst = null;
	private ImageView mIvSecond = null;
	private ImageView mIvThird = null;
	private ImageView mIvFourth = null;
	private ImageView mIvFifth = null;
	/**
	 * Chosen file path per slot, mirrored into each ImageView's tag, and null while the slot is
	 * empty. Being static, they outlive this instance, and onResume redraws them after the
	 * activity is recreated.
	 */
	private static String mIvFirstPath = null;
	private static String mIvSecondPath = null;
	private static String mIvThirdPath = null;
	private static String mIvFourthPath = null;
	private static String mIvFifthPath = null;
	
	private Button mBtnSubmit = null;

	private PhotoOptionsView mPhotoOptionsView = null;
	
    /**
     * Handle to the running upload, which onDestroy cancels with interruption.
     */
    private Future<?> mUploadFuture = null;
    
    private ProgressDialog mProgressDialog = null;
    
    /**
     * Filled from the form on submit and read later on the main thread by UploadResultRunnable.
     */
    private String mRealname = null;
    private String mPhone = null;
    private String mMobile = null;
    

	/**
	 * Decorative and label views that onResume styles with asset drawables and ThemeConfig
	 * colours.
	 */
	private RelativeLayout layoutTopBg = null;
	private ImageView imgLine1 = null;
	private ImageView imgLine2 = null;
	private ImageView imgLine3 = null;
	private RelativeLayout layoutMain = null;
	private TextView tvRealName = null;
	private TextView tvPhone = null;
	private TextView tvJob = null;

	
	/**
	 * 招聘
	 * @param realname
	 * @param telephone
	 * @param mobilephone
	 * @param image
	 */
	private void applyJob(String realname, String telephone, String mobilephone, String image) {
		// Form fields: reply carries mLink and title carries the name. telephone and mobilephone
		// are added only when non-null, and image holds the '#'-joined server paths from setImage.
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("reply", mLink);
		reqParams.put("title", realname);
		if(telephone != null)
			reqParams.put("telephone", telephone);
		if(mobilephone != null)
			reqParams.put("mobilephone", mobilephone);
		reqParams.put("image", image);
		// Sent to the "/itemedit/job" path resolved by JLCommonUtils.getApiUrl; whatever the
		// outcome, finish closes the progress dialog opened by uploadImage.
		mHttpPost.handleReq(JLCommonUtils.getApiUrl(getApplicationContext(), mPrefUtils, "/itemedit/job"), reqParams, new AsyncPostHandleCallback() {
			@Override
			public void init(Context context) {
				
			}
			
			@Override
			public void handleSuccess(Context ctx, Object result) {
				CommonUtils.showToast(ctx, R.string.submit_ok, Toast.LENGTH_SHORT);
			}
			
			@Override
			public void handleUnavailableNetwork(Context ctx) {
				CommonUtils.showToast(ctx, R.string.network_unavaiable, Toast.LENGTH_SHORT);
			}
			
			@Override
			public void handleFailure(Context ctx, String errorMsg) {
				CommonUtils.showToast(ctx, errorMsg, Toast.LENGTH_SHORT);
			}
			
			@Override
			public void finish(Context ctx) {
				if(mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			}
		});
	}
	
	
	private void initComponents() {
		
		this.layoutTopBg = (RelativeLayout)findViewById(R.id.layoutTopBg);
		this.imgLine1 = (ImageView)findViewById(R.id.imgLine1);
		this.imgLine2 = (ImageView)findViewById(R.id.imgLine2);
		this.imgLine3 = (ImageView)findViewById(R.id.imgLine3);
		
		this.layoutMain = (RelativeLayout)findViewById(R.id.layoutMain);
		this.tvRealName = (TextView)findViewById(R.id.tvRealName);
		this.tvPhone = (TextView)findViewById(R.id.tvPhone);
		this.tvJob = (TextView)findViewById(R.id.tvJob);
		
		this.mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(R.string.apply_job_title);
		
		mBtnTitleLeft = (Button)findViewById(R.id.btn_title_left);
		mBtnTitleLeft.setVisibility(View.VISIBLE);
		mBtnTitleLeft.setOnClickListener(this);
		
		mEtRealname = (EditText)findViewById(R.id.etRealname);
		mEtPhone = (EditText)findViewById(R.id.etPhone);
	
		mIvFirst = (ImageView)findViewById(R.id.ivFirst);
		mIvSecond = (ImageView)findViewById(R.id.ivSecond);
		mIvThird = (ImageView)findViewById(R.id.ivThird);
		mIvFourth = (ImageView)findViewById(R.id.ivFourth);
		mIvFifth = (ImageView)findViewById(R.id.ivFifth);

		mBtnSubmit = (Button)findViewById(R.id.btn_submit);

		mIvFirst.setOnClickListener(this);
		mIvSecond.setOnClickListener(this);
		mIvThird.setOnClickListener(this);
		mIvFourth.setOnClickListener(this);
		mIvFifth.setOnClickListener(this);

		mBtnSubmit.setOnClickListener(this);

		
		mPhotoOptionsView = (PhotoOptionsView)findViewById(R.id.photoOptionView);
		// Receives the picked file's path and stores it only if it decodes to a bitmap, so an
		// unreadable file leaves the slot's earlier choice in place.
		mPhotoOptionsView.setFetchImageCallback(new PhotoOptionsView.FetchImageCallback() {

			@Override
			public void handleResult(String path) {
				if(BitmapFactory.decodeFile(path) != null) {
					switch(mCurrentImageView.getId()) {
					case R.id.ivFirst:
						mIvFirstPath = path;
						break;
					case R.id.ivSecond:
						mIvSecondPath = path;
						break;
					case R.id.ivThird:
						mIvThirdPath = path;
						break;
					case R.id.ivFourth:
						mIvFourthPath = path;
						break;
					case R.id.ivFifth:
						mIvFifthPath = path;
						break;
					default:
						break;
					}
				}
				
				// Redraws all five slots from the stored paths and resets their tags, which the
				// submit check and UploadRunnable read.
				mIvFirst.setImageBitmap(BitmapFactory.decodeFile(mIvFirstPath));
				mIvFirst.setTag(mIvFirstPath);
				
				mIvSecond.setImageBitmap(BitmapFactory.decodeFile(mIvSecondPath));
				mIvSecond.setTag(mIvSecondPath);
				
				mIvThird.setImageBitmap(BitmapFactory.decodeFile(mIvThirdPath));
				mIvThird.setTag(mIvThirdPath);
				
				mIvFourth.setImageBitmap(BitmapFactory.decodeFile(mIvFourthPath));
				mIvFourth.setTag(mIvFourthPath);
				
				mIvFifth.setImageBitmap(BitmapFactory.decodeFile(mIvFifthPath));
				mIvFifth.setTag(mIvFifthPath);
			}
		});
		
		
		// mLink stays null when there is no intent or no "link" extra.
		mIntent = getIntent();
		if(mIntent != null && mIntent.getStringExtra("link") != null) {
			mLink = mIntent.getStringExtra("link");
		}
	}

	/**
	 * 是否上传失败
	 * @param result
	 */
	private boolean isUploadFailure(List<Map<String, Object>> result) {
		// True as soon as any entry's state equals ResponseState.FAIL; an empty list, or entries
		// in other states only, gives false.
		boolean errorMark = false;
		for(Map<String, Object> map : result) {
			if(ResponseState.FAIL.getValue().equals(map.get("state"))) {
				errorMark = true;
				break;
			}
		}
		return errorMark;
	}
	
	/**
	 * 设置上传的图片路径
	 * @param resultList
	 */
	private String setImage(List<Map<String, Object>> resultList) {
		// Prefixes the message of each SUCCESS entry with '#' and then drops the first '#'.
		// Messages "a.jpg" and "b.jpg" give "#a.jpg#b.jpg", returned as "a.jpg#b.jpg"; with no
		// successes the result is "".
		StringBuilder imagePath = new StringBuilder();
		for(Map<String, Object> map : resultList) {
			if(ResponseState.SUCCESS.getValue().equals(map.get("state"))) {
				imagePath.append(String.format("#%s", map.get("message").toString()));
			}
		}
		return (imagePath.toString().startsWith("#")) ? imagePath.toString().substring(1) : imagePath.toString();
	}
	
	/**
	 * 上传图片
	 */
	private void uploadImage() {
		// The indeterminate dialog stays up until UploadResultRunnable reports failure or
		// applyJob's finish callback runs.
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.apply_job_loading), true);
		// Runs on the POST helper's executor so the uploads stay off the main thread.
		mUploadFuture = mHttpPost.getmExecutorService().submit(new UploadRunnable(this));
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Every result goes to PhotoOptionsView before the default handling.
		mPhotoOptionsView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view) {
		// Plays the click sound for every tap, slot taps included.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		switch(view.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
			
		case R.id.btn_submit:
			// Checks stop at the first failure with a toast, and break leaves the switch without
			// uploading.
			mRealname = mEtRealname.getText().toString().trim();
			if("".equals(mRealname)) {
				CommonUtils.showToast(
						this, 
						getString(R.string.vip_check_realname_hint), 
						Toast.LENGTH_SHORT);
				break;
			}
			
			// The number must be 11 digits starting with 13, 15, 17, 18, 19 or 147. "13812345678"
			// passes, while "14612345678" and "1381234567" fail.
			if(TextUtils.isEmpty(mEtPhone.getText().toString().trim())
					|| !StringUtils.validInput(mEtPhone.getText().toString().trim(), "^(1(([35789][0-9])|(47)))\\d{8}$")) {
				CommonUtils.showToast(
						this, 
						getString(R.string.vip_check_telephone_hint), 
						Toast.LENGTH_SHORT);
				break;
			} else {
				mMobile = mEtPhone.getText().toString().trim();
			}
			
			// At least one slot must hold a path; with an empty mLink the upload is skipped with
			// no message.
			if(mIvFirst.getTag() == null && mIvSecond.getTag() == null && mIvThird.getTag() == null 
					&& mIvFourth.getTag() == null && mIvFifth.getTag() == null) {
				CommonUtils.showToast(this, getString(R.string.apply_job_image_hint), Toast.LENGTH_SHORT);
				break;
			} else {
				if(!TextUtils.isEmpty(mLink))
					uploadImage();
			}
			
			break;
			
		case R.id.ivFirst:
		case R.id.ivSecond:
		case R.id.ivThird:
		case R.id.ivFourth:
		case R.id.ivFifth:
			// Slides the options panel up only if it is not already shown, marking it as shown.
			if(!mPhotoOptionsView.ismIsRendered()) {
				mPhotoOptionsView.setmIsRendered(true);
				mPhotoOptionsView.slideUp(getApplicationContext());
			}
			// Records which slot the next photo result fills.
			mCurrentImageView = (ImageView)view;
			InputMethodUtils.hideSoftKeyboard(getApplicationContext(), mCurrentImageView);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_job);
		ComponentsManager.getComponentManager().pushComponent(this);
		initComponents();
	}

	@Override
	protected void onDestroy() {
		// cancel(true) interrupts the upload thread if it is still running.
		if(mUploadFuture != null)
			mUploadFuture.cancel(true);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU is swallowed; other keys go to the photo panel first, and only keys it leaves
		// unconsumed reach the default handling.
		if ((keyCode == KeyEvent.KEYCODE_MENU)
				|| mPhotoOptionsView.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Backgrounds and button state drawables are loaded from named image files through
		// JLCommonUtils and reapplied on every resume.
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		JLCommonUtils.setViewBackgroundDrawable(this, imgLine1, "line.png");
		JLCommonUtils.setViewBackgroundDrawable(this, imgLine2, "line.png");
		JLCommonUtils.setViewBackgroundDrawable(this, imgLine3, "line.png");
		
		JLCommonUtils.setViewBackgroundDrawable(this, mBtnTitleLeft, "btn_back_n.png");
		JLCommonUtils.bindStateListDrawable(
				mBtnSubmit, 
				JLCommonUtils.fetchDrawable(this, "btn_online_commit_nor.9.png"), 
				JLCommonUtils.fetchDrawable(this, "btn_online_commit_pres.9.png"));
		
		JLCommonUtils.bindStateListDrawable(
				mIvFirst, 
				JLCommonUtils.fetchDrawable(this, "icon_add_image_n.png"), 
				JLCommonUtils.fetchDrawable(this, "icon_add_image_p.png"));
		JLCommonUtils.bindStateListDrawable(
				mIvSecond, 
				JLCommonUtils.fetchDrawable(this, "icon_add_image_n.png"), 
				JLCommonUtils.fetchDrawable(this, "icon_add_image_p.png"));
		JLCommonUtils.bindStateListDrawable(
				mIvThird, 
				JLCommonUtils.fetchDrawable(this, "icon_add_image_n.png"), 
				JLCommonUtils.fetchDrawable(this, "icon_add_image_p.png"));
		JLCommonUtils.bindStateListDrawable(
				mIvFourth, 
				JLCommonUtils.fetchDrawable(this, "icon_add_image_n.png"), 
				JLCommonUtils.fetchDrawable(this, "icon_add_image_p.png"));
		JLCommonUtils.bindStateListDrawable(
				mIvFifth, 
				JLCommonUtils.fetchDrawable(this, "icon_add_image_n.png"), 
				JLCommonUtils.fetchDrawable(this, "icon_add_image_p.png"));
		
		// Restores the slots from the static paths, so selections survive the activity being
		// recreated.
		mIvFirst.setImageBitmap(BitmapFactory.decodeFile(mIvFirstPath));
		mIvFirst.setTag(mIvFirstPath);
		mIvSecond.setImageBitmap(BitmapFactory.decodeFile(mIvSecondPath));
		mIvSecond.setTag(mIvSecondPath);
		mIvThird.setImageBitmap(BitmapFactory.decodeFile(mIvThirdPath));
		mIvThird.setTag(mIvThirdPath);
		mIvFourth.setImageBitmap(BitmapFactory.decodeFile(mIvFourthPath));
		mIvFourth.setTag(mIvFourthPath);
		mIvFifth.setImageBitmap(BitmapFactory.decodeFile(mIvFifthPath));
		mIvFifth.setTag(mIvFifthPath);
		
		// Applies ThemeConfig colours to the title, the labels and the input fields.
		CommonUtil.setTextStyle(mTvTitle, ThemeConfig.color11);
		CommonUtil.setTextStyle(tvRealName, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvPhone, ThemeConfig.color12);
		CommonUtil.setTextStyle(tvJob, ThemeConfig.color12);
		CommonUtil.setTextStyle(mEtPhone, ThemeConfig.color13);
		CommonUtil.setTextStyle(mEtRealname, ThemeConfig.color13);
	}

	/**
	 * 上传图片任务类
	 */
	private class UploadRunnable implements Runnable {
		/**
		 * Context used for string resources and for each JLFileUpload.
		 */
		private Context mContext = null;
		
		public UploadRunnable(Context context) {
			mContext = context;
		}
		
		
		@Override
		public void run() {
			// Collects one result map per non-empty slot, in slot order; the uploads run one after
			// another on this thread.
			List<Map<String, Object>> result = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
			
			if(mIvFirst.getTag() != null) {
				result.add(new JLFileUpload(mContext).upload(
						new File(mIvFirst.getTag().toString()), 
						String.format(
								"http://%s.%s%s", 
								mContext.getString(R.string.company_id), 
								mContext.getString(R.string.host_name), 
								"action/upload?ext=jpg&type=json")));
			}
			
			if(mIvSecond.getTag() != null) {
				result.add(new JLFileUpload(mContext).upload(
						new File(mIvSecond.getTag().toString()), 
						String.format(
								"http://%s.%s%s", 
								mContext.getString(R.string.company_id), 
								mContext.getString(R.string.host_name), 
								"action/upload?ext=jpg&type=json")));
			}
			
			if(mIvThird.getTag() != null) {
				result.add(new JLFileUpload(mContext).upload(
						new File(mIvThird.getTag().toString()), 
						String.format(
								"http://%s.%s%s", 
								mContext.getString(R.string.company_id), 
								mContext.getString(R.string.host_name), 
								"action/upload?ext=jpg&type=json")));
			}
			
			if(mIvFourth.getTag() != null) {
				result.add(new JLFileUpload(mContext).upload(
						new File(mIvFourth.getTag().toString()), 
						String.format(
								"http://%s.%s%s", 
								mContext.getString(R.string.company_id), 
								mContext.getString(R.string.host_name), 
								"action/upload?ext=jpg&type=json")));
			}
			
			if(mIvFifth.getTag() != null) {
				result.add(new JLFileUpload(mContext).upload(
						new File(mIvFifth.getTag().toString()), 
						String.format(
								"http://%s.%s%s", 
								mContext.getString(R.string.company_id), 
								mContext.getString(R.string.host_name), 
								"action/upload?ext=jpg&type=json")));
			}
			
			// Hands the results to the main thread, where the dialog and applyJob are handled.
			mHandler.post(new UploadResultRunnable(mContext, result));
		}
	}
	
	/**
	 * Main-thread continuation of an upload run.
	 */
	private class UploadResultRunnable implements Runnable {
		private Context mContext = null;
		private List<Map<String, Object>> mResult = null;
		
		public UploadResultRunnable(
				Context context, 
				List<Map<String, Object>> result) {
			mContext = context;
			mResult = result;
		}
		
		@Override
		public void run() {
			// Any FAIL entry closes the dialog and shows submit_fail. Otherwise the successful
			// paths go to applyJob, which leaves the dialog up until its finish callback.
			if(mResult != null && !"".equals(mResult)) {
				if(isUploadFailure(mResult)) {
					if(mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					CommonUtils.showToast(mContext, mContext.getString(R.string.submit_fail), Toast.LENGTH_SHORT);
				} else {
					applyJob(mRealname, mPhone, mMobile, setImage(mResult));
				}
			} else {
				if(mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				CommonUtils.showToast(mContext, mContext.getString(R.string.submit_fail), Toast.LENGTH_SHORT);
			}
		}
	}
	
}
