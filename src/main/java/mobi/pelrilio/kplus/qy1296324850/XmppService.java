/*
 * Runs as a background Android service that reads stored credentials, logs into an XMPP server on
 * a single-thread executor, and turns incoming chat packets into stored messages, chat-view
 * broadcasts and status-bar notifications. onCreate calls initData, which checks the preferences
 * and the host and port, then submits XmppRunnable; that registers the connectivity receiver and
 * calls keepAliveConn. keepAliveConn connects, logs in, clears and reinstalls the packet
 * listeners, and passes the connection to JLPingManager, whose callback sleeps and then calls
 * keepAliveConn again. Network changes release the shared connection and post a delayed message to
 * RetainHandler; onDestroy releases the connection, cancels the futures and unregisters both
 * receivers.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import mobi.pelrilio.kplus.baseframework.tools.DateUtils;
import mobi.pelrilio.kplus.baseframework.tools.LogUtils;
import mobi.pelrilio.kplus.qy1296324850.action.ServiceManager;
import mobi.pelrilio.kplus.qy1296324850.action.XmppDataEntity;
import mobi.pelrilio.kplus.qy1296324850.bean.MessageType;
import mobi.pelrilio.kplus.qy1296324850.database.MessageEntity;
import mobi.pelrilio.kplus.qy1296324850.database.MessageUtils;
import mobi.pelrilio.kplus.qy1296324850.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1296324850.xmpp.JLPingManager;
import mobi.pelrilio.kplus.qy1296324850.xmpp.RetainHandler;
import mobi.pelrilio.kplus.qy1296324850.xmpp.XmppConnectionCallback;
import mobi.pelrilio.kplus.qy1296324850.xmpp.XmppConnectionManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

public class XmppService extends BaseService {

	private static final String TAG = "XmppService";
	
	/**
	 * Runs XmppRunnable; its future is cancelled with interruption in onDestroy.
	 */
	private ExecutorService mExecutorService = null;
	private Future<?> mFuture = null;
	
	private IntentFilter mFilter = null;
	private String mXmppHost = null;
	private int mXmppPort;
	private String mAppCode = null;
	private String mMemberid = null;
	private String mUsername = null;
	private String mPassword = null;
	
	private boolean mShowNotificationBar = true;
	private ShowNotificationBarReceiver mShowNotiBarReceiver = null;
	private IntentFilter mShowNotiBarFilter = null;
	
	/**
	 * Public; this class creates the executor in initData and cancels mRetainFuture in onDestroy
	 * when it is non-null, but submits nothing to it itself.
	 */
	public ExecutorService mRetainExecutorService = null;
	public Future<?> mRetainFuture = null;
	/**
	 * Built with this service; the connectivity receiver posts messages to it.
	 */
	private RetainHandler mHandler = new RetainHandler(this);
	
	/**
	 * The receiver treats 7 as the starting state, so the first connected broadcast only records
	 * the current type and does not release the connection.
	 */
	private int mPrevNetworkType = 7;
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(!TextUtils.isEmpty(action) && ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				if(connMgr != null) {
					NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
					if(networkInfo != null && networkInfo.isConnected()) {
						// Once a type has been recorded, every connected broadcast releases the
						// connection and schedules what=1 on the handler after 3000 ms, even when
						// the type is unchanged (previous 1, current 1 still takes this branch).
						if(7 !=mPrevNetworkType) {
							System.out.println(String.format("prev:%s;cur:%s", mPrevNetworkType, networkInfo.getType()));
							
							mPrevNetworkType = networkInfo.getType();
							XmppConnectionManager.releaseXMPPConnection();
							android.os.Message message = new android.os.Message();
							message.what = 1;
							mHandler.sendMessageDelayed(message, 3000);
							
							System.out.println("The network state has changed!");
						} else {
							// First connected event after startup: remember the type only.
							mPrevNetworkType = networkInfo.getType();
						}
					} else {
						// No active or connected network: drop the connection without scheduling
						// anything.
						XmppConnectionManager.releaseXMPPConnection();
					}
				}
			}
		}
	};
	

	/** 强制加载相关类以执行其静态初始化 */
	static {
		try {
			Class.forName(ReconnectionManager.class.getName());
			Class.forName(ServiceDiscoveryManager.class.getName());
			
		} catch (ClassNotFoundException e) {
			// A missing class is only printed; the service still loads.
			System.out.println("Class not initialized!");
		}
	}

	/**
	 *  该方法只获取body的内容，其余数据过滤掉
	 */
	private String getMessageBody(String body) {
		// Returns the cdata text only when the body has one of the three JSON markers and the
		// first parsed map has @type "txt" or "img"; otherwise null. For example
		// {"@type":"txt","#cdata-section":"hi"} gives "hi", while @type "link" or an empty cdata
		// gives null.
		String messageBody = null;
		if(!TextUtils.isEmpty(body) 
				&& (body.contains("\"msg\":{") || body.contains("\"pubdate\":{")	|| body.contains("\"ul\":"))) {

			List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();
			XmppDataEntity kplusData = new XmppDataEntity(body);
			// The empty list above is replaced by the parsed one, which may be null.
			listItem = kplusData.getLiData();

			if(null != listItem && listItem.size() > 0 && null != listItem.get(0)) {
				Map<String, String> map = listItem.get(0);

				if (null != map && !map.isEmpty()) {
					String mapType = map.get("@type");					
					if(!TextUtils.isEmpty(mapType)) {
						if("txt".equals(mapType)) {
							messageBody = map.get("#cdata-section");
						} else if("img".equals(mapType)) {
							messageBody = map.get("#cdata-section");
						}
						
						if (!TextUtils.isEmpty(messageBody)) {							
							return messageBody;
						}
					}
				}					
			}
		}
		return null;
	}
	
	/**
	 * Sets the flag that allows or suppresses status-bar notifications for later messages.
	 */
	private class ShowNotificationBarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(null != intent
					&& "mobi.pelrilio.kplus.baseframework.ACTION_SHOW_NOTIFICATION_BAR".equals(intent.getAction())) {
				// An intent without the "display" extra turns notifications back on.
				mShowNotificationBar = intent.getBooleanExtra("display", true);
			}
		}
	}	
	
	/**
	 * 初始化
	 * */
	private void initData() {
		
		// Registered before any check, so the service is pushed even when it stops itself below.
		ServiceManager.getServiceManager().pushService(this);
		
		// Each missing value logs and calls stopSelf; because the checks are nested, nothing after
		// a failed check runs, so no receiver or executor is created.
		if(null == mPrefUtils) {
			LogUtils.printLog(TAG, "initData", "The mPrefUtils is null!");
			stopSelf();
		} else {
			mAppCode = mPrefUtils.getData(R.string.pref_sn, null);
			if(TextUtils.isEmpty(mAppCode)) {
				LogUtils.printLog(TAG, "initData", "The mAppCode is null!");					
				stopSelf();					
			} else {
				mMemberid = mPrefUtils.getData(R.string.pref_memberid, null);
				if(TextUtils.isEmpty(mMemberid)) {
					LogUtils.printLog(TAG, "initData", "The mMemberid is null!");
					stopSelf();
				} else {
					// With memberid 42 and sn ABC the account name is "kill#m42$app$ABC".
					mUsername = String.format("kill#m%s$app$%s", mMemberid, mPrefUtils.getData(R.string.pref_sn, null));
					mPassword = mPrefUtils.getData(R.string.pref_password, null);
					if(TextUtils.isEmpty(mPassword)) {
						LogUtils.printLog(TAG, "initData", "The mPassword is null!");
						stopSelf();
					} else {
						// Host and port come from the application object; a port of 0 counts as
						// unset.
						mXmppHost = ((KplusApp)getApplication()).getXmppHost();
						mXmppPort = ((KplusApp)getApplication()).getXmppPort();
						if(TextUtils.isEmpty(mXmppHost)) {
							LogUtils.printLog(TAG, "initData", "The mXmppHost is null!");
							stopSelf();
						} else if(0 == mXmppPort){
							LogUtils.printLog(TAG, "initData", "The mXmppPort is 0!");
							stopSelf();
						} else {
							// Only registered after every check passes, so onDestroy sees null
							// here otherwise.
							mShowNotiBarReceiver = new ShowNotificationBarReceiver();
							mShowNotiBarFilter = new IntentFilter();
							mShowNotiBarFilter.addAction("mobi.pelrilio.kplus.baseframework.ACTION_SHOW_NOTIFICATION_BAR");
							registerReceiver(mShowNotiBarReceiver, mShowNotiBarFilter);
							
							// The XMPP work runs off the main thread; an XMPPException from it
							// stops the service.
							mExecutorService = Executors.newSingleThreadExecutor(); 
							mFuture = mExecutorService.submit(new XmppRunnable(XmppService.this));
							mRetainExecutorService = Executors.newSingleThreadExecutor();
						}
					}
				}
			}
		}
	}

	private class XmppRunnable implements Runnable {
		
		/**
		 * Passed to keepAliveConn and used to stop the service on failure.
		 */
		private Context mContext = null;
		
		public XmppRunnable(Context context) {
			mContext = context;
		}
		
		@Override
		public void run() {
			// The connectivity receiver is registered only when this task runs, not in initData.
			mFilter = new IntentFilter();
		    mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		    registerReceiver(mReceiver, mFilter);
		    System.out.println("XMPPConnection---->The BroadcastReceiver has registed!");
			    
		    try {
		    	keepAliveConn(mContext);
			} catch (XMPPException e) {
				LogUtils.printLog(TAG, "XmppRunnable:run", e.getMessage());
				
				// The context is the service when built from initData, so a failed connect or
				// login stops it.
				if(mContext instanceof Service) {
					((Service)mContext).stopSelf();
				}
			}
		}
	}
	
	/**
	 * XMPP处理事务
	 * 
	 * @throws XMPPException
	 */
	public void keepAliveConn(final Context context) throws XMPPException {
		// Each step fetches the connection again from XmppConnectionManager. It connects only when
		// not connected and logs in only when connected but not authenticated, so a repeat call on
		// a logged-in session skips both and just reinstalls the listeners and the ping manager.
		System.out.println(String.format("XmppAddress---->%s:%s", mXmppHost, mXmppPort));
		System.out.println(String.format("XmppAccount---->%s", mUsername));
		
		if(!XmppConnectionManager.getXMPPConnection(mXmppHost, mXmppPort).isConnected()) {
			XmppConnectionManager.getXMPPConnection(mXmppHost, mXmppPort).connect();
		}
		if(XmppConnectionManager.getXMPPConnection(mXmppHost, mXmppPort).isConnected()){
			System.out.println("keepAliveConn---->Connected!");
			
			if(!XmppConnectionManager.getXMPPConnection(mXmppHost, mXmppPort).isAuthenticated()) {
				XmppConnectionManager.getXMPPConnection(mXmppHost, mXmppPort).login(mUsername, mPassword);
			}
		}
		if(XmppConnectionManager.getXMPPConnection(mXmppHost, mXmppPort).isAuthenticated()) {
			System.out.println("keepAliveConn---->Logged In!");
			
			// Cleared on each successful login; the error-IQ listener below sets it again.
			CommonUtil.xmppIsOtherLogin = false;

            // 监听xmpp是否是被其他端登录，每次监听之前都移除所有监听
            XmppConnectionManager.getXMPPConnection(mXmppHost, mXmppPort).clearPacketListener();
			/**
			 * 按类型监听
			 */           
            // 条件过滤器
            IQTypeFilter errorFilter = new IQTypeFilter(IQ.Type.ERROR) {
                @Override
                public boolean accept(Packet packet) {
                    // Defers to IQTypeFilter, so only IQ packets of type ERROR reach the listener.
                    return super.accept(packet);
                }
            };
            // 对监听过来的消息进行处理
            XmppConnectionManager.getXMPPConnection(mXmppHost, mXmppPort).addPacketListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					// Any error IQ is treated as a login from elsewhere: set the flag and ask the
					// chat view to refresh with type "iq".
					CommonUtil.xmppIsOtherLogin = true;
                    System.out.println("XmppMessageIQTypeFilter------>" + packet.toXML());
                    Intent intent = new Intent();
                    intent.setAction("mobi.pelrilio.kplus.baseframework.ACTION_REFRESH_CHAT_VIEW");
                    intent.putExtra("type", "iq");
                    sendBroadcast(intent);
				}
               	// 在这里写了监听xmpp是否是被其他端登录
			}, errorFilter);
            
            /**
             * 创建过滤器
             */
            PacketFilter filter = new MessageTypeFilter(Message.Type.chat) {
            	@Override
                public boolean accept(Packet packet) {
            		// Defers to MessageTypeFilter, so only chat-type messages are handled.
            		return super.accept(packet);
                }
            };
		    // 给消息管理器添加监听
            XmppConnectionManager.getXMPPConnection(mXmppHost, mXmppPort).addPacketListener(new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                	/*get message from xmpp*/
                	System.out.println("getXmppMessage------>" + packet.toXML());
                	
			        // The instanceof test also rejects null.
			        if(packet != null
							&& packet instanceof Message) {
						Message message = (Message) packet;
						String to = null;
						// Keep only the part before "@", so "m42@host/res" becomes "m42"; without
						// an "@" it stays null and the message is dropped.
						if(!TextUtils.isEmpty(message.getTo()) && message.getTo().contains("@")) {
							to = message.getTo().split("@")[0];
						}
						String from = null;
						if(!TextUtils.isEmpty(message.getFrom()) && message.getFrom().contains("@")) {
							from = message.getFrom().split("@")[0];
						}
						
						if(!TextUtils.isEmpty(to)
								&& !TextUtils.isEmpty(from)) {
							String messageBody = message.getBody();
							/*body {"pubdate":{"@action":"push","ul":{}}}*/
							/*body <pubdate action="push"><ul K="alm-1420636419" /></pubdate>*/
							if(!TextUtils.isEmpty(messageBody) 
						      && (messageBody.contains("\"msg\":{") || messageBody.contains("\"pubdate\":{")	|| messageBody.contains("\"ul\":"))) {
								
								// Only bodies carrying the same markers getMessageBody checks are
								// stored.
								MessageEntity entity = new MessageEntity();
								entity.setContent(message.getBody());
								entity.setFromUser(from);
								entity.setUserName(to);
	
								String link = null;
								Object infoId = null;
								Object infoName = null;
								/*来自管理员消息(uid=all)*/
								if("all".equalsIgnoreCase(to)) {
									// Broadcast messages get info id "0" and the message-center
									// title; infoId and infoName stay null, so the bundle below
									// falls back to the same defaults.
									entity.setInfoId("0");
									entity.setInfoName(context.getString(R.string.messagecenter_title));
									
									link = MessageUtils.insertReceiveMsg(entity);
																						
								} else if(to.equalsIgnoreCase(String.format("m%s", mMemberid))) {
									// A personal message must be addressed to "m" plus this member
									// id, ignoring case; any other recipient leaves link null, so
									// nothing is stored or broadcast. The link and title
									// properties are used only when both are present; otherwise
									// both defaults apply.
									infoId = message.getProperty("link");
									infoName = message.getProperty("title");
									if(null != infoId
											&& null != infoName) {
										
									} else {
										infoId = "0";
										infoName = context.getString(R.string.messagecenter_title);
									}
									
									// Empty property values also fall back to the defaults.
									if(TextUtils.isEmpty(infoId.toString())) {
										infoId = "0";
									}
									if(TextUtils.isEmpty(infoName.toString())) {
										infoName = context.getString(R.string.messagecenter_title);
									}
									entity.setInfoId(infoId.toString());
									entity.setInfoName(infoName.toString());
									/*接收到xmpp中的消息后插入数据库*/
									link = MessageUtils.insertReceiveMsg(entity);
								}
								// A non-empty link from the insert is the only trigger for the
								// broadcast and the notification.
								if (!TextUtils.isEmpty(link)) {
									/*将消息展示到聊天窗口*/
						        	Intent intent = new Intent("mobi.pelrilio.kplus.baseframework.ACTION_REFRESH_CHAT_VIEW");
						        	Bundle bundle = new Bundle();
									bundle.putString("link", link);
									bundle.putString("content", message.getBody());
									bundle.putString("fromUser", from);
									bundle.putString("type", MessageType.RECEIVE.getValue());
									// Receipt time on the device, in local format.
									bundle.putString("updatetime", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
									// Same fallback as above, needed because the "all" branch
									// leaves both locals null.
									bundle.putString("infoid", !(null != infoId
											&& !TextUtils.isEmpty(infoId.toString())) ? "0" : infoId.toString());
									bundle.putString("infoname", !(null != infoName
											&& !TextUtils.isEmpty(infoName.toString())) ? context.getString(R.string.messagecenter_title) : infoName.toString());
									intent.putExtras(bundle);

						        	sendBroadcast(intent);
						        	
						        	/*
									 * 接收信息后发送广播去通知，
									 * 允许显示通知栏时在通知栏显示通知
									 * */
						        	if(!TextUtils.isEmpty(getMessageBody(message.getBody())) && true == mShowNotificationBar){	
										/* 获取NotificationManager实例 */  
										NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
										/* 实例化Notification */  
										Notification notification = new Notification(  
												R.drawable.ic_launcher,   
												context.getString(R.string.inbox_newsms_tip),   
												System.currentTimeMillis());  
										/* 设置默认声音 */  
										notification.defaults=Notification.DEFAULT_SOUND; 
										// Reached only when getMessageBody finds txt or img text
										// and notifications are allowed; that text becomes the
										// notification content.
										RemoteViews contentView=new RemoteViews(context.getPackageName(),R.layout.notify_view);
										Intent intent2 = new Intent(context,MessageCenter.class);
										// Tapping opens MessageCenter and clears activities above
										// it.
										intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										
										contentView.setTextViewText(R.id.title, context.getString(R.string.app_name)); 
										contentView.setTextViewText(R.id.content, getMessageBody(message.getBody()));
										notification.contentView = contentView; 
										notification.contentIntent = PendingIntent.getActivity(context, 0, intent2, 0);
										
										// A fixed id, so each new message replaces the previous
										// notification instead of adding one.
										notifyManager.notify(R.string.app_id,notification);
									}
						        }
							}
						}
					}
                }
                // 添加一个消息过滤器
            }, filter);
            // The callback waits the given seconds and then repeats the whole connect, login and
            // listener setup; errors there are only logged.
            JLPingManager.getInstanceFor(XmppConnectionManager.getXMPPConnection(mXmppHost, mXmppPort), 10, new XmppConnectionCallback() {
				@Override
				public void XmppReconnectingIn(int seconds) {
			    	try {
			    		// For seconds = 5 this sleeps 5000 ms.
			    		Thread.sleep(1000 * seconds);
			    		
			    		keepAliveConn(context);
			    	} catch(Exception e) {
						LogUtils.printLog(TAG, "keepAliveConn:XmppReconnectingIn", e.getMessage());
					}
				}
            });
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Only checks and task submission happen here; the network work runs on the executor.
		initData();
	}

	@Override
	public void onDestroy() {
		LogUtils.printLog(TAG, "onDestroy", "onDestroy()");
		// The connection is released before the tasks are cancelled with interruption.
		XmppConnectionManager.releaseXMPPConnection();
		if(null != mFuture) {
			mFuture.cancel(true);
		}
		if(null != mRetainFuture) {
			mRetainFuture.cancel(true);
		}
		
		// Unregistering a receiver that was never registered throws; for example, mReceiver is
		// registered only once XmppRunnable has run. The exception is caught and logged, so
		// super.onDestroy still runs.
		try {
			if(null != mReceiver) {
				unregisterReceiver(mReceiver);
			}
			if(null != mShowNotiBarReceiver) {
				unregisterReceiver(mShowNotiBarReceiver);
			}
		} catch(Exception e) {
			LogUtils.printLog(TAG, "onDestroy", e.getMessage());
		}
		super.onDestroy();
	}
}
