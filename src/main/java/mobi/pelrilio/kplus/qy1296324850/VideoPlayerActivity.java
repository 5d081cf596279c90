package mobi.pelrilio.kplus.qy1296324850;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.Toast;

import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.baseframework.views.FullScreenVideoView;
import mobi.pelrilio.kplus.qy1296324850.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1296324850.utils.SerializableCache;

@SuppressWarnings("deprecation")
public class VideoPlayerActivity extends BaseActivity {
	private Map<String, String> mapB;
	
	private ProgressDialog mProgressDialog = null;
	
	private FullScreenVideoView mVideoView = null;
    /**
     * -1 means no saved position; onPause stores milliseconds from getCurrentPosition and onResume
     * clears it after seeking.
     */
    private int mPositionWhenPaused = -1;
    
    private String[] mUriArray = null;
    /**
     * Next URL to play in mUriArray; starts at 0 and each setVideoPath call post-increments it.
     */
    private int mCurIndex;
    
    private String mEnclosure = null;
    
    private Intent mIntent = null;
    
    private void initComponents() {
    	this.mVideoView = (FullScreenVideoView) this
				.findViewById(R.id.videoView);
		this.mVideoView.setMediaController(new MediaController(this));

		this.mVideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaplayer) {
						// Plays the next URL while one remains. With two URLs, mCurIndex is 1
						// after the first ends, so URL 1 plays and mCurIndex becomes 2; the next
						// completion does nothing.
						if (mCurIndex <= (mUriArray.length - 1)) {
							mVideoView.setVideoPath(mUriArray[mCurIndex++]);
							mVideoView.start();
						}
					}
				});
		
		this.mIntent = this.getIntent();
    	// Without the mapB extra mEnclosure stays null and no video is set.
    	if (mIntent != null && mIntent.getSerializableExtra("mapB") != null) {
    		mapB = ((SerializableCache) this.getIntent().getSerializableExtra("mapB")).getMap();

    		mEnclosure = mapB.get("enclosure");
    	}
    	
    	if (!TextUtils.isEmpty(mEnclosure)){
    		if(!mEnclosure.startsWith("http://")){
    			mUriArray = new String[]{
        				String.format("http://%s.%s%s",
        						getString(R.string.company_id), getString(R.string.host_name),
        						mEnclosure)
        				};
        		
        		mVideoView.setVideoPath(mUriArray[mCurIndex++]);
    		}else if(mEnclosure.startsWith("http://")) {
    			// The absolute URL goes as the path query parameter of __get_video.aspx on the
    			// app's host, and the source is set only when the reply arrives.
    			String paramsVideoUrl = String.format(
            			"__get_video.aspx?type=json&out=video&path=%s", mEnclosure);
            	String rootUrl = String.format("http://%s.%s%s",
                        getString(R.string.company_id),
                        getString(R.string.host_name),
                        paramsVideoUrl);
            	
            	this.mHttpGet.handleReq(rootUrl,
						new AsyncGetHandleCallback() {
							
							@Override
							public void init(Context context) {
								// The dialog shown here is dismissed in finish.
								mProgressDialog = ProgressDialog.show(context, "", 
										context.getString(R.string.loading_msg),
										true);
							}
							
							@Override
							public void handleUnavailableNetwork(Context context) {
								CommonUtils.showToast(context, 
										context.getString(R.string.network_unavaiable), 
										Toast.LENGTH_SHORT);
							}
							
							@Override
							public void handleResult(Context context, String rnd,
									Map<String, Object> what) {
								// A reply without "message" leaves the player without a source.
								if (what.containsKey("message")) {
									mUriArray = what.get("message").toString().split("#");
									mVideoView.setVideoPath(mUriArray[mCurIndex++]);
								}
							}
							
							@Override
							public void handleError(Context context, String rnd) {
								CommonUtils.showToast(context, 
										context.getString(R.string.error_http_req), 
										Toast.LENGTH_SHORT);
							}
							
							@Override
							public void handleEmpty(Context context) {
								CommonUtils.showToast(context, 
										context.getString(R.string.empty_data_msg), 
										Toast.LENGTH_SHORT);
							}
							
							@Override
							public void finish(Context context) {
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
							}

						});
    		}
    	}
    	
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_video_player);
		ComponentsManager.getComponentManager().pushComponent(this);
		
		this.initComponents();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExec = false;
		
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			isExec = true;
		} else {
			isExec = super.onKeyDown(keyCode, event);
		}
		return isExec;
	}

	@Override
    protected void onResume() {
        super.onResume();
        if (this.mVideoView != null) {
        	// Seeks only when onPause saved a position, then resets the marker so a later resume
        	// with no pause in between does not seek again.
        	if (this.mPositionWhenPaused >= 0) {
                mVideoView.seekTo(this.mPositionWhenPaused);
                mPositionWhenPaused = -1;
            }
        	
            this.mVideoView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.mVideoView != null) {
        	if(!mVideoView.isPlaying()) {
                mVideoView.start();
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (this.mVideoView != null) {
        	// Saves the position only while playing, so pausing an idle player keeps -1.
        	if (mVideoView.isPlaying()) {
            	this.mPositionWhenPaused = mVideoView.getCurrentPosition();
                mVideoView.pause();
            }
        }
    }

    @Override
    protected void onStop() {
        if (this.mVideoView != null) {
        	// Releases the media player; a later onStart calls start on the same view.
        	this.mVideoView.stopPlayback();
        }
        
        super.onStop();
    }
}
