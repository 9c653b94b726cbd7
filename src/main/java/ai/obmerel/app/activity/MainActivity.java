/*
 * Main screen of a voice reminder client: the user holds a wave button to dictate a reminder, or
 * drags up a bottom drawer to type one with a date picker and a repeat choice. Either path posts
 * the event to the server and shows it as a one-row list. Event ids from a push broadcast or from
 * the unread store are fetched and shown as new reminders, and saying the history keyword loads
 * the full event list. The currentState field decides which panel is visible; a background loop
 * queues delayed messages to the handler while a list or error is showing, and touches, drawer
 * slides, fetches and recognition results clear that queue, so the screen fades back to the
 * initial panel only after a stretch without interaction. The device MAC address is sent as the
 * mac field of every request and is also set as the push alias.
 */
package ai.obmerel.app.activity;

import ai.obmerel.app.R;
import ai.obmerel.app.adapter.ListViewAdapter;
import ai.obmerel.app.db.UnreadDao;
import ai.obmerel.app.domain.CodeJsonBean;
import ai.obmerel.app.domain.FirstDataJsonInfo;
import ai.obmerel.app.domain.MsgListJsonInfo;
import ai.obmerel.app.domain.ServerBean;
import ai.obmerel.app.domain.VoiceBean;
import ai.obmerel.app.engine.VoiceTask;
import ai.obmerel.app.service.MyJpushService;
import ai.obmerel.app.utils.FileUtils;
import ai.obmerel.app.utils.MD5Utils;
import ai.obmerel.app.utils.MacHelper;
import ai.obmerel.app.utils.Mp3Helper;
import ai.obmerel.app.utils.SPUtils;
import ai.obmerel.app.utils.UpYunHelper;
import ai.obmerel.app.view.AppleTimeView;
import ai.obmerel.app.view.WaveButton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.OverlayDrawer;
import net.simonvt.menudrawer.Position;

/**
 * All fields are changed on the UI thread, except that the checkTouch thread reads currentState
 * and the sleeping helper threads only post work back through runOnUiThread.
 */
public class MainActivity extends InstrumentedActivity {

	/**
	 * Bottom overlay drawer created in initBottomView; initMainView installs the main layout as
	 * its content, so the drawer must exist first.
	 */
	private MenuDrawer mDrawer;
	private View mainView;
	/**
	 * Menu view of the drawer; the line-button listener fades its parent's alpha in and out.
	 */
	private View bottomView;
	private WaveButton btn_say;
	private LinearLayout ll_init;
	private LinearLayout ll_content;
	private TextView tv_state_text;
	private TextView tv_first_fromServer;

	// 初始状态
	private static final int STATE_INIT = 0;
	// 新消息状态
	private static final int STATE_NEW_MSG = 1;
	// 历史状态
	private static final int STATE_HISTORY = 2;
	// 添加任务成功状态
	private static final int STATE_ADD_TASK = 3;
	// 错误提示状态
	private static final int STATE_INIT_ERR = 4;

	// 列表数据
	private List<ai.obmerel.app.domain.Message> dataList = new ArrayList<ai.obmerel.app.domain.Message>();
	/**
	 * Rows fetched by pushHandle; each push appends to it until the handler's fade back to the
	 * initial panel, or onResume, replaces it with an empty list.
	 */
	private List<ai.obmerel.app.domain.Message> pushList = new ArrayList<ai.obmerel.app.domain.Message>();
	// 底部
	private EditText et_input;
	private TextView btn_cancel;
	private TextView btn_ok;
	/**
	 * Header strip of the drawer; its measured height is how far the drawer peeks when the line
	 * button is pressed, and it is the threshold used in onDrawerSlide.
	 */
	private View headView;
	private AppleTimeView apple_time;
	private TextView tv_never;
	private TextView tv_every_day;
	private TextView tv_every_week;
	private TextView tv_every_month;
	private TextView tv_every_year;

	private ListViewAdapter adapter;
	/**
	 * Set after a typed reminder is saved so that the next full close shrinks the wave button;
	 * cleared when the drawer opens fully or the button starts shrinking.
	 */
	private boolean isSuccessSetText = false;

	private JpushReceiver receiver;
	/**
	 * Holds one of the STATE_ constants; the checkTouch thread also reads it to decide whether to
	 * queue an auto-reset message.
	 */
	private int currentState = STATE_INIT;

	private Mp3Helper mp3Helper;
	/**
	 * Set by cancel and by a successful typed save; on full close the repeat label goes back to
	 * its default, and on the next full open the time picker refreshes and the flag clears.
	 */
	private boolean isCancel = false;

	/**
	 * Records the state and swaps between the initial panel ll_init and the list panel ll_content;
	 * the three list states differ only in the heading text. The error state keeps the initial
	 * panel, shows tv_first_fromServer with whatever text the caller set beforehand, and clears
	 * isFirstCanHide so the launch-message timer cannot hide that error.
	 */
	private void changeViewByState(int state) {
		currentState = state;
		switch (state) {
		case STATE_INIT:
			if (ll_init.getVisibility() == View.INVISIBLE)
				ll_init.setVisibility(View.VISIBLE);
			if (ll_content.getVisibility() == View.VISIBLE)
				ll_content.setVisibility(View.INVISIBLE);

			break;
		case STATE_NEW_MSG:
			showListState();
			tv_state_text.setText("您有新的提醒");
			break;
		case STATE_HISTORY:
			showListState();
			tv_state_text.setText("历史记录");
			break;
		case STATE_ADD_TASK:
			showListState();
			tv_state_text.setText("已为您设置");
			break;
		case STATE_INIT_ERR:
			if (ll_init.getVisibility() == View.INVISIBLE)
				ll_init.setVisibility(View.VISIBLE);
			if (ll_content.getVisibility() == View.VISIBLE)
				ll_content.setVisibility(View.INVISIBLE);
			isFirstCanHide = false;
			tv_first_fromServer.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Shows the list panel and hides the initial one; the visibility checks make repeated calls do
	 * nothing.
	 */
	private void showListState() {
		if (ll_init.getVisibility() == View.VISIBLE) {
			ll_init.setVisibility(View.INVISIBLE);
		}
		if (ll_content.getVisibility() == View.INVISIBLE) {
			ll_content.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Date label in the drawer that mirrors the picker's text; tapping it brings up the time
	 * picker.
	 */
	private TextView stv;
	private ListView listView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		this.startService(new Intent(this, MyJpushService.class));
		// A window feature has to be requested before any content is set, and MenuDrawer.attach in
		// initBottomView installs content, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mp3Helper = new Mp3Helper(this, R.raw.alert);
		// Listens for the app's push-visible broadcast; it is unregistered in onDestroy.
		receiver = new JpushReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xhw.jpush.rev.visiable");
		registerReceiver(receiver, filter);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The bottom view is built first: initMainView calls mDrawer.setContentView, and its
		// drawer listeners use btn_cancel, btn_ok, apple_time, view_repeat and tv_repeat found
		// here.
		initBottomView();
		initMainView();
		
		// Needs ll_init and ll_content, which initMainView has just looked up.
		changeViewByState(STATE_INIT);
		// Each lifecycle callback overwrites the key state in shared preferences, so it always
		// holds the latest stage name.
		SPUtils.setString(this, "state", "create");
		// Uses the MAC address as the push alias, the same value sent as mac to the server; the
		// callback only logs the result code.
		JPushInterface.setAlias(this, MacHelper.getLocalMacAddressFromIp(this),
				new TagAliasCallback() {
					@Override
					public void gotResult(int code, String aliasStr,
							Set<String> tag) {
						System.out.println("code:" + code);
					}
				});
		// Started only after the views exist, because the messages it queues make the handler
		// touch listView, ll_content and tv_first_fromServer.
		checkTouch();
	}

	/**
	 * Every message sent here is an empty one that means return to the initial panel. In the error
	 * state it only hides the error text; in a list state it fades the list from alpha 1.0 to 0.3
	 * over animTime / 2 (400 ms with 800), hides it, fades the initial panel in over another 400
	 * ms, and only then calls changeViewByState and empties pushList. In the initial state the
	 * message is ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (currentState == STATE_INIT_ERR) {
				if (adapter != null)
					adapter.popupWindowDismiss();
				tv_first_fromServer.setVisibility(View.INVISIBLE);
				currentState = STATE_INIT;

			} else if (currentState != STATE_INIT) {
				tv_first_fromServer.setVisibility(View.INVISIBLE);
				if (adapter != null)
					adapter.popupWindowDismiss();
				// If growing the button runs onStartBecomeBig and queues another message, it is
				// handled after currentState is set to STATE_INIT at the end of this branch, so it
				// is ignored.
				if (btn_say != null && btn_say.isSmall) {
					btn_say.becomeBig();
				}
				// Re-attaching the adapter makes the list lay its rows out again, and the layout
				// animation set below then plays on them with a 0.1 delay step between rows.
				listView.setAdapter(adapter);
				Animation animation = AnimationUtils.loadAnimation(
						MainActivity.this, R.anim.list_anim);
				LayoutAnimationController layoutAnim = new LayoutAnimationController(
						animation);
				animation.setDuration(animTime / 2);
				layoutAnim.setDelay(0.1f);
				layoutAnim.setOrder(LayoutAnimationController.ORDER_NORMAL);
				listView.setLayoutAnimation(layoutAnim);
				AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.3f);
				fadeOutAnim.setDuration(animTime / 2);
				final AlphaAnimation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
				fadeInAnim.setDuration(animTime / 2);
				ll_content.startAnimation(fadeOutAnim);

				// Two chained sleeping threads time the two halves of the fade; each posts its
				// view changes back to the UI thread.
				new Thread() {
					public void run() {
						SystemClock.sleep(animTime / 2);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ll_content.setVisibility(View.INVISIBLE);
								ll_init.startAnimation(fadeInAnim);
								new Thread() {
									public void run() {
										SystemClock.sleep(animTime / 2);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												changeViewByState(STATE_INIT);
												pushList = new ArrayList<ai.obmerel.app.domain.Message>();
											}
										});
									};
								}.start();
							}
						});
					};
				}.start();
				// Set at once, before the fades finish, so messages checkTouch already queued fall
				// through this branch instead of restarting the animation, and the loop stops
				// queuing more.
				currentState = STATE_INIT;
			}
		};
	};

	/**
	 * Total fade time in ms for the return to the initial panel; each half uses animTime / 2.
	 */
	private long animTime = 800;

	/**
	 * Idle watcher that runs until the activity is destroyed. Once a second, while the state is
	 * not STATE_INIT, it queues a message due 9 s later, so the first fires about 9 to 10 s after
	 * a list or error appears. Every interaction that calls removeCallbacksAndMessages(null) drops
	 * all queued messages, so the countdown restarts from the next tick after the last touch.
	 */
	private void checkTouch() {
		new Thread() {
			public void run() {
				while (!isDestroyed()) {
					SystemClock.sleep(1000);
					if (currentState != STATE_INIT) {
						handler.sendMessageDelayed(handler.obtainMessage(), 9000);
					}
				}
			};
		}.start();
	}

	@Override
	public void onStart() {
		super.onStart();
		SPUtils.setString(this, "state", "start");
	}

	/**
	 * Builds the eids value as a JSON-style string array: ids a and b give ["a","b"]. The loop
	 * leaves a trailing comma, which deleteCharAt removes. Both callers pass at least one id.
	 */
	private String getIds(List<String> list) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (String eid : list) {
			sb.append("\"").append(eid).append("\"").append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Clears shown notifications, then fetches every unread event id held by UnreadDao in one
	 * request. The ids are deleted as soon as the request is sent, whatever its result. pushList
	 * is reset first so only this batch is listed; with no unread ids nothing else happens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.clearAllNotifications(this);
		JPushInterface.onResume(this);
		SPUtils.setString(this, "state", "resume");
		UnreadDao dao = new UnreadDao(this);
		List<String> allUnreadList = dao.getAll();
		if (allUnreadList.size() != 0) {
			pushList = new ArrayList<ai.obmerel.app.domain.Message>();
			String ids = getIds(allUnreadList);
			pushHandle(ids);
			dao.deleteAll();
		}
	}

	/**
	 * Posts the ids to the event-detail endpoint and appends each returned event to pushList as a
	 * deletable row, then selects the last row and shows STATE_NEW_MSG. Pending auto-reset
	 * messages are dropped first so a list already showing is not faded away while the request
	 * runs. A non-200 code or a failed request is only logged.
	 */
	private void pushHandle(String ids) {
		handler.removeCallbacksAndMessages(null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", "");
		params.addBodyParameter("mac", MacHelper.getLocalMacAddressFromIp(this));
		params.addBodyParameter("eids", ids);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.reminder.example/event/eids", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MsgListJsonInfo info = new Gson().fromJson(
								responseInfo.result, MsgListJsonInfo.class);
						System.out.println(responseInfo.result);
						if ("200".equals(info.code)) {
							btn_say.becomeSmall();
							System.out.println("详情200");
							List<MsgListJsonInfo.Msg> msgList = info.events;
							for (MsgListJsonInfo.Msg m : msgList) {
								ai.obmerel.app.domain.Message msg = new ai.obmerel.app.domain.Message();
								// Keeps only the part after the last slash of the sound URL, e.g.
								// one ending in /x.pcm gives x.pcm; without a slash lastIndexOf
								// gives -1 and the whole string is kept.
								if (!TextUtils.isEmpty(m.sound)) {
									int index = m.sound.lastIndexOf("/");
									String audioName = m.sound
											.substring(index + 1);
									msg.audioName = audioName;
								} else {
									msg.audioName = "";
								}
								msg.content = m.text;
								msg.eid = m.eid;
								String dateTime = m.date;
								msg.time = standarTime(dateTime);
								msg.type = ListViewAdapter.Type_Success_Del;
								// An unparsable repeat becomes 0 here, whereas getAllList falls
								// back to 1.
								try {
									msg.repeat = Integer.parseInt(m.repeat);
								} catch (Exception e) {
									msg.repeat = 0;
								}
								pushList.add(msg);
							}
							// The adapter gets the same pushList object that later pushes keep
							// appending to.
							adapter.setDataList(pushList);
							adapter.notifyDataSetChanged();
							listView.setSelection(listView.getCount() - 1);

							changeViewByState(STATE_NEW_MSG);
						} else {
							System.out.println("详情400");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("请求detail失败...");
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		SPUtils.setString(this, "state", "pause");
	}

	@Override
	public void onStop() {
		super.onStop();
		SPUtils.setString(this, "state", "stop");
	}

	@Override
	protected void onDestroy() {
		// After this, isDestroyed() turns true and the checkTouch loop ends.
		super.onDestroy();
		SPUtils.setString(this, "state", "destroy");
		unregisterReceiver(receiver);
	}

	/**
	 * Lets the 10 s timer from a successful launch-message fetch hide tv_first_fromServer; once an
	 * error state clears it, nothing in this class sets it back to true.
	 */
	boolean isFirstCanHide = true;

	/**
	 * Fetches the launch message with the HTTP cache expiry set to 0, so each start asks the
	 * server again. A non-empty message is shown and hidden after 10 s if isFirstCanHide still
	 * holds; a failure shows a network error text that is hidden after 10 s without that check.
	 */
	private void initFirstTextView() {
		tv_first_fromServer = (TextView) mainView
				.findViewById(R.id.tv_first_fromServer);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", "");
		params.addBodyParameter("mac", MacHelper.getLocalMacAddressFromIp(this));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.reminder.example/start/msg", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						Gson gson = new Gson();
						FirstDataJsonInfo firstDataJsonInfo = gson.fromJson(
								json, FirstDataJsonInfo.class);
						String first_tv_text = firstDataJsonInfo.msg;
						if (!TextUtils.isEmpty(first_tv_text)) {
							tv_first_fromServer.setVisibility(View.VISIBLE);
							tv_first_fromServer.setText(first_tv_text);
							new Thread() {
								public void run() {
									SystemClock.sleep(10000);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (isFirstCanHide)
												tv_first_fromServer
														.setVisibility(View.INVISIBLE);
										}
									});
								};
							}.start();
						} else {
							tv_first_fromServer.setText("");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("failure...");
						tv_first_fromServer.setVisibility(View.VISIBLE);
						tv_first_fromServer.setText("网络连接异常");
						new Thread() {
							public void run() {
								SystemClock.sleep(10000);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										tv_first_fromServer
												.setVisibility(View.INVISIBLE);
									}
								});
							};
						}.start();
					}
				});
	}

	public View getMainView() {
		return mainView;
	}

	private int bottomHeadViewHeight;
	private View view_repeat;
	private TextView tv_repeat;

	/**
	 * Inflates the main layout into the drawer's content area, wires the list and wave button, and
	 * installs the drawer slide listener that drives the keyboard, the header buttons and the
	 * reset of the typed form.
	 */
	private void initMainView() {
		mainView = View.inflate(this, R.layout.activity_main, null);
		mDrawer.setContentView(mainView);
		((View) mainView.getParent()).setBackgroundColor(Color.TRANSPARENT);
		mDrawer.setDropShadowEnabled(false);
		initFirstTextView();
		listView = (ListView) mainView.findViewById(R.id.listView);
		listView.setSelector(R.drawable.nothing);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(getResources().getDrawable(R.drawable.nothing));
		ll_init = (LinearLayout) mainView.findViewById(R.id.ll_init);
		ll_content = (LinearLayout) mainView.findViewById(R.id.ll_content);
		tv_state_text = (TextView) mainView.findViewById(R.id.tv_state_text);
		adapter = new ListViewAdapter(this, listView, dataList);
		listView.setAdapter(adapter);
		btn_say = (WaveButton) mainView.findViewById(R.id.btn_say);

		// Any touch on the list cancels the pending auto-reset; returning false leaves scrolling
		// and clicks to the list.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handler.removeCallbacksAndMessages(null);
				return false;
			}
		});

		btn_say.setOnWaveSizeChangeListener(new WaveButton.OnWaveSizeChangeListener() {

			@Override
			public void onStartBecomeSmall() {
				// While the button is shrinking because a result list is showing, dragging the
				// drawer is turned off; growing back restores bezel dragging and asks the handler
				// to return to the initial panel.
				mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
				isSuccessSetText = false;
			}

			@Override
			public void onStartBecomeBig() {
				mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
				handler.sendMessage(handler.obtainMessage());
			}
		});

		btn_say.setOnWaveTouchListener(new WaveButton.OnWaveTouchListener() {
			@Override
			public void onActionUp(MotionEvent event) {
				// The recognizer keeps listening for 300 ms after the finger lifts before
				// stopListening is called.
				new Thread(){
					public void run() {
						SystemClock.sleep(300);
						if (mIat != null)
							mIat.stopListening();
					};
				}.start();
			}

			@Override
			public void onActionDown(MotionEvent event) {
				// Each press creates and starts a fresh recognizer through listen().
				listen();
			}

			@Override
			public void onActionCancel(MotionEvent event) {
			}
		});

		// Pressing the line button peeks the drawer by the header height and fades it in;
		// releasing it fades the drawer out and snaps it closed.
		btn_say.setOnLineButtonTouchListener(new WaveButton.OnLineButtonTouchListener() {
			ValueAnimator animator;

			@Override
			public void onActionUp(MotionEvent event) {
				animator = ValueAnimator.ofFloat(1.0f, 0.0f);
				animator.setDuration(300);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (Float) animation.getAnimatedValue();
						ViewHelper.setAlpha(((View) bottomView.getParent()),
								value);
						// The offset resets only when the fade-out reaches 0, so the drawer does
						// not jump while still visible.
						if (value == 0.0f)
							mDrawer.setOffsetPixels(0);
					}
				});
				animator.start();
			}

			@Override
			public void onActionDown(MotionEvent event) {
				((View) bottomView.getParent())
						.setBackgroundColor(Color.TRANSPARENT);
				ViewHelper.setAlpha((View) bottomView.getParent(), 0);
				// A negative offset opens a bottom drawer upward; here exactly the header height
				// shows.
				mDrawer.setOffsetPixels(-bottomHeadViewHeight);
				mDrawer.setDrawOverlay(false);
				animator = ValueAnimator.ofFloat(0.0f, 1.0f);
				animator.setDuration(300);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (Float) animation.getAnimatedValue();
						ViewHelper.setAlpha(((View) bottomView.getParent()),
								value);
					}
				});
				animator.start();
				// Full-screen touch mode lets the user keep dragging the drawer from anywhere
				// while the button is held.
				mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);

			}

			@Override
			public void onActionCancel(MotionEvent event) {

			}
		});

		mDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
			@Override
			public void onDrawerStateChange(int oldState, int newState) {
			}

			@Override
			public void onDrawerSlide(float openRatio, int offsetPixels) {
				// Offsets are negative because the drawer opens from the bottom. While at most the
				// header is showing (e.g. header 120 px and offset -100), the cancel and OK
				// buttons and the overlay stay hidden; beyond that they show at full alpha.
				handler.removeCallbacksAndMessages(null);
				if (-offsetPixels <= bottomHeadViewHeight) {
					btn_cancel.setVisibility(View.INVISIBLE);
					btn_ok.setVisibility(View.INVISIBLE);
					mDrawer.setDrawOverlay(false);
				} else {
					ViewHelper.setAlpha(((View) bottomView.getParent()), 1);
					btn_cancel.setVisibility(View.VISIBLE);
					btn_ok.setVisibility(View.VISIBLE);
					mDrawer.setDrawOverlay(true);
				}
				if (openRatio == 0.0f) {
					// Fully closed: hide the keyboard, restore bezel dragging, hide the picker and
					// repeat panels, shrink the button if a typed reminder was just saved, and
					// after a cancel or save reset the repeat choice.
					hideKeyboard();
					mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
					apple_time.setVisibility(View.INVISIBLE);
					view_repeat.setVisibility(View.INVISIBLE);
					if (isSuccessSetText)
						btn_say.becomeSmall();
					if (isCancel) {
						repeat_state = 1;
						repeatClick(R.id.tv_never);
						// Overrides the label that repeatClick just set, so after a cancel or save
						// the repeat control shows its generic label.
						tv_repeat.setText("重复");
					}
				} else if (openRatio >= 0.5f && openRatio <= 0.95f) {
					// Between half and 95% open the keyboard stays hidden, so it does not pop up
					// mid-drag.
					hideKeyboard();
				} else if (openRatio == 1.0f) {
					// Fully open: show the keyboard for typing and, unless a save just happened,
					// return the main panel to its initial state. After a cancel or save the
					// picker is refreshed and its text copied to stv, then both flags clear.
					tv_first_fromServer.setVisibility(View.INVISIBLE);
					showKeyborad();
					if (!isSuccessSetText)
						changeViewByState(STATE_INIT);
					if (isCancel) {
						apple_time.refresh();
						stv.setText(apple_time.getTextViewDateStr());
					}
					isCancel = false;
					isSuccessSetText = false;
				} else {
					// Any other ratio (below half or between 95% and fully open) allows dragging
					// from anywhere on screen.
					mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
				}
			}
		});
	}

	private void initBottomView() {
		// Attaches an overlay drawer that slides up from the bottom of this activity's window.
		mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.BOTTOM);
		OverlayDrawer od = (OverlayDrawer) mDrawer;
		od.setXhwOnTouchEventListener(new OverlayDrawer.XhwOnTouchEventListener() {
			@Override
			public void onTouchEvent(MotionEvent event) {
				// Any touch on the drawer cancels the pending auto-reset.
				handler.removeCallbacksAndMessages(null);
			}
		});

		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
		// The drawer is 80% of the screen height; see getMenuHeight.
		mDrawer.setMenuSize(getMenuHeight(0.8f));
		mDrawer.setMenuView(R.layout.menu_bottom);
		bottomView = mDrawer.getMenuView();

		headView = bottomView.findViewById(R.id.head);
		// Measuring with a 0 spec (UNSPECIFIED) gives the header its natural height before layout
		// has run.
		headView.measure(0, 0);
		bottomHeadViewHeight = headView.getMeasuredHeight();
		et_input = (EditText) bottomView.findViewById(R.id.et_input);
		btn_cancel = (TextView) bottomView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isCancel makes the close reset the repeat label and refresh the picker on the
				// next open; the typed text and repeat choice are cleared here.
				isCancel = true;
				mDrawer.closeMenu();
				et_input.setText("");
				repeatClick(R.id.tv_never);
			}
		});
		btn_ok = (TextView) bottomView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validates the text and the picked time, then posts the event with the chosen
				// repeat; on a 200 reply it closes the drawer and shows the new event as a one-row
				// list in STATE_ADD_TASK.
				final String text = et_input.getText().toString();
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(MainActivity.this, "输入内容不能为空。",
							Toast.LENGTH_SHORT).show();
				} else {
					final ServerBean serverBean = new ServerBean();
					serverBean.uid = "";
					serverBean.mac = MacHelper
							.getLocalMacAddressFromIp(MainActivity.this);
					serverBean.text = text;
					serverBean.repeat = String.valueOf(repeat_state);
					String data = apple_time.getData();
					// An empty value from getData means the picked time is in the past; the picker
					// is refreshed and nothing is sent.
					if (TextUtils.isEmpty(data)) {
						Toast.makeText(MainActivity.this, "不能设置过去的时间",
								Toast.LENGTH_SHORT).show();
						apple_time.refresh();
					} else {
						serverBean.date = apple_time.getServerDate();
						// A weekday is sent only for weekly repeat (repeat_state 3); every other
						// choice sends an empty week.
						if (repeat_state == 3) {
							serverBean.week = String.valueOf(apple_time.getWeek());
						} else {
							serverBean.week = "";
						}
						serverBean.sound = "";
						// Request time in whole seconds since the epoch, e.g. 1500 ms gives "1".
						serverBean.utime = String.valueOf(System.currentTimeMillis() / 1000);
						HttpUtils httpUtils = new HttpUtils();
						RequestParams params = new RequestParams();
						params.addBodyParameter("uid", serverBean.uid);// 用户身份
						params.addBodyParameter("mac", serverBean.mac);
						params.addBodyParameter("text", serverBean.text);
						params.addBodyParameter("date", serverBean.date);
						params.addBodyParameter("week", serverBean.week);
						params.addBodyParameter("repeat", serverBean.repeat);
						params.addBodyParameter("sound", serverBean.sound);// 语音url
						params.addBodyParameter("utime", serverBean.utime);// 客户端请求时间
						httpUtils.send(HttpRequest.HttpMethod.POST,
								"http://api.reminder.example/event/post", params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										String result = responseInfo.result;
										System.out.println(result);
										Gson gson = new Gson();
										CodeJsonBean codeBean = gson.fromJson(
												result, CodeJsonBean.class);
										String code = codeBean.code;
										if ("200".equals(code)) {
											mDrawer.closeMenu();
											ai.obmerel.app.domain.Message msg = new ai.obmerel.app.domain.Message();
											Calendar c = Calendar.getInstance();
											Calendar now = Calendar
													.getInstance();
											// Calendar months are zero-based, so picker month 7 is
											// set as 6; fields not set here keep the current
											// time's values.
											c.set(apple_time.getSelectYear(),
													apple_time.getSelectMonth() - 1,
													apple_time.getSelectDay(),
													apple_time.getSelectHour(),
													apple_time.getSelectMinute());
											Date date = c.getTime();
											SimpleDateFormat df;
											// Reminders in the current year show month, day,
											// weekday and time; others show the year instead of
											// the weekday.
											if (now.get(Calendar.YEAR) == apple_time
													.getSelectYear()) {
												df = new SimpleDateFormat(
														"MM月dd日  EEE  HH : mm");
											} else {
												df = new SimpleDateFormat(
														"yyyy年MM月d日  HH : mm");
											}
											String time = df.format(date);
											msg.eid = codeBean.eid;
											msg.time = time;
											msg.content = text;
											msg.type = ListViewAdapter.Type_Success_Del;
											msg.repeat = repeat_state;
											msg.audioName = "";
											// The list is replaced, not appended to, so only the
											// new event is shown.
											dataList = new ArrayList<ai.obmerel.app.domain.Message>();
											dataList.add(msg);
											adapter.setDataList(dataList);
											adapter.notifyDataSetChanged();
											listView.setSelection(listView
													.getCount() - 1);
											changeViewByState(STATE_ADD_TASK);
											// These flags make the drawer's close reset the form
											// and shrink the wave button, as handled in
											// onDrawerSlide.
											isCancel = true;
											et_input.setText("");
											repeatClick(R.id.tv_never);
											isSuccessSetText = true;
										} else {
											System.out
													.println("服务器添加任务失败(参数错误)");
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										System.out.println("网络连接失败!!!");
										Toast.makeText(MainActivity.this, "网络连接异常",
												Toast.LENGTH_SHORT).show();
									}
								});
					}
				}
			}
		});

		apple_time = (AppleTimeView) bottomView.findViewById(R.id.apple_time);
		view_repeat = bottomView.findViewById(R.id.in_repeat);

		tv_never = (TextView) view_repeat.findViewById(R.id.tv_never);
		tv_every_day = (TextView) view_repeat.findViewById(R.id.tv_every_day);
		tv_every_week = (TextView) view_repeat.findViewById(R.id.tv_every_week);
		tv_every_month = (TextView) view_repeat
				.findViewById(R.id.tv_every_month);
		tv_every_year = (TextView) view_repeat.findViewById(R.id.tv_every_year);
		RepeatTimeListener listener = new RepeatTimeListener();
		tv_never.setOnClickListener(listener);
		tv_every_day.setOnClickListener(listener);
		tv_every_week.setOnClickListener(listener);
		tv_every_month.setOnClickListener(listener);
		tv_every_year.setOnClickListener(listener);

		stv = (TextView) bottomView.findViewById(R.id.stv);
		// Seeds the label with the picker's initial date; the listener below keeps it in sync
		// afterwards.
		stv.setText(apple_time.getTextViewDateStr());
		apple_time
				.setOnPickerChangeListener(new AppleTimeView.OnPickerChangeListener() {
					@Override
					public void onPickerChange(String dateStr) {
						stv.setText(dateStr);
					}
				});

		stv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				apple_time.setVisibility(View.VISIBLE);
				view_repeat.setVisibility(View.INVISIBLE);
			}
		});
		tv_repeat = (TextView) bottomView.findViewById(R.id.tv_repeat);
		tv_repeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				apple_time.setVisibility(View.INVISIBLE);
				view_repeat.setVisibility(View.VISIBLE);
				hideKeyboard();
			}
		});
	}

	/**
	 * Rounds the display height times percent to the nearest pixel, e.g. 1000 px and 0.8 give
	 * 800.5, which becomes 800.
	 */
	public int getMenuHeight(float percent) {
		WindowManager wm = this.getWindowManager();
		int height = wm.getDefaultDisplay().getHeight();
		return (int) (height * percent + 0.5f);
	}

	/**
	 * Parses one recognizer result from JSON and joins the first candidate word of each segment in
	 * order, e.g. segments with first candidates "a" and "b" give "ab".
	 */
	protected String parseData(String resultString) {
		Gson gson = new Gson();
		VoiceBean bean = gson.fromJson(resultString, VoiceBean.class);
		ArrayList<VoiceBean.WSBean> ws = bean.ws;
		StringBuffer sb = new StringBuffer();
		for (VoiceBean.WSBean wsBean : ws) {
			String text = wsBean.cw.get(0).w;
			sb.append(text);
		}
		return sb.toString();
	}

	/**
	 * Recognizer for the current press; listen() replaces it each time and onActionUp stops it.
	 */
	private SpeechRecognizer mIat;
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};

	private LexiconListener lexiconListener = new LexiconListener() {

		@Override
		public void onLexiconUpdated(String lexiconId, SpeechError error) {
			if (error != null) {
				System.out.println("上传用户词库失败。。。在监听器中");
			} else {
				System.out.println("上传用户词库成功。。。在监听器中");
			}
		}
	};

	/**
	 * Creates a cloud dictation recognizer, uploads a small user lexicon of words it should
	 * favour, sets Mandarin dictation with the listed timeouts, and saves the recorded audio to
	 * tmp.pcm in the audio cache dir so onResult can copy and upload it. A failed lexicon upload
	 * is only logged and listening still starts.
	 */
	private void listen() {
		mIat = SpeechRecognizer.createRecognizer(this, null);

		String contents = "{\"userword\": [{\"name\": \"table1\",\"words\": "
				+ "[\"历史记录\",\"刻\",\"二刻\",\"三刻\",\"一刻\"]}]}";

		mIat.setParameter("text_encoding", "utf-8");
		mIat.setParameter("engine_type", "cloud");
		int ret = mIat.updateLexicon("userword", contents, lexiconListener);
		if (ret != 0) {
			System.out.println("上传用户词表失败");
		}

		mIat.setParameter("domain", "iat");
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("accent", "mandarin ");
		mIat.setParameter("asr_ptt", "0");
		mIat.setParameter("speech_timeout", "60000");
		mIat.setParameter("vad_bos", "10000");
		mIat.setParameter("timeout", "5000");
		String filePath = FileUtils.getAudioCacheDir() + "/tmp.pcm";
		mIat.setParameter("asr_audio_path", filePath);
		mIat.startListening(new MyRecognizerListener());
	}

	/**
	 * Handles one listening session; a new instance is created per listen() call, so allText
	 * starts empty each time.
	 */
	class MyRecognizerListener implements RecognizerListener {

		/**
		 * Partial results are appended here, and the whole sentence is acted on only when isLast
		 * arrives.
		 */
		private String allText = "";

		@Override
		public void onResult(final RecognizerResult results, boolean isLast) {
			btn_say.resetVoiceBtn();
			// A result counts as interaction, so the pending auto-reset is dropped.
			handler.removeCallbacksAndMessages(null);
			String text = parseData(results.getResultString());
			allText += text;
			if (isLast) {
				// If the sentence contains the history keyword, the full event list is loaded
				// instead of a reminder being created.
				if (allText.contains("历史记录")) {
					getAllList();
				} else {
					final VoiceTask voiceTask = new VoiceTask();
					// VoiceTask parses the sentence into an event text, date fields, repeat and
					// week; its status picks one of four outcomes.
					VoiceTask.Status status = voiceTask.getTaskFromText(allText);
					if (status == VoiceTask.Status.Empty) {
						Toast.makeText(MainActivity.this, "语句太短，无法识别",
								Toast.LENGTH_SHORT).show();
					} else if (status == VoiceTask.Status.Success) {
						// Names the saved audio by the MD5 of its content, so the local copy, the
						// upload and the sound URL all share one name.
						final String md5Name = MD5Utils.getFileMd5(FileUtils.getAudioCacheDir() + "/tmp.pcm");
						File srcFile = new File(FileUtils.getAudioCacheDir(),
								"/tmp.pcm");
						final File destFile = new File(
								FileUtils.getAudioCacheDir(), "/" + md5Name
										+ ".pcm");
						// Copies tmp.pcm aside, because the next listen() writes to the same
						// tmp.pcm.
						FileUtils.fileChannelCopy(srcFile, destFile);
						final ServerBean serverBean = new ServerBean();

						serverBean.uid = "";
						serverBean.mac = MacHelper
								.getLocalMacAddressFromIp(MainActivity.this);
						System.out.println("mac:" + serverBean.mac);

						// 语音转化过来的文本
						serverBean.text = voiceTask.motion;

						// 时间处理
						serverBean.date = voiceTask.getDateTimeStr();
						if (voiceTask.repeat == 3) {
							serverBean.week = voiceTask.week;
						} else {
							serverBean.week = "";
						}
						serverBean.repeat = String.valueOf(voiceTask.repeat);
						// The sound URL points at the uploaded copy by that same MD5 name.
						serverBean.sound = "http://img.reminder.example/audio/"
								+ md5Name + ".pcm";
						serverBean.utime = String.valueOf(System.currentTimeMillis() / 1000);
						HttpUtils httpUtils = new HttpUtils();
						RequestParams params = new RequestParams();
						params.addBodyParameter("uid", serverBean.uid);// 用户身份
						params.addBodyParameter("mac", serverBean.mac);
						params.addBodyParameter("text", serverBean.text);
						params.addBodyParameter("date", serverBean.date);
						params.addBodyParameter("week", serverBean.week);
						params.addBodyParameter("repeat", serverBean.repeat);
						params.addBodyParameter("sound", serverBean.sound);// 语音url
						params.addBodyParameter("utime", serverBean.utime);// 客户端请求时间
						httpUtils
								.send(HttpRequest.HttpMethod.POST,
										"http://api.reminder.example/event/post",
										params,
										new RequestCallBack<String>() {

											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {

												String result = responseInfo.result;
												System.out.println("taskResult:"
														+ result);
												Gson gson = new Gson();
												CodeJsonBean codeBean = gson
														.fromJson(
																result,
																CodeJsonBean.class);
												String code = codeBean.code;
												if ("200".equals(code)) {
													// On a 200 reply the new event is shown as a one-row
													// list, built like a typed reminder but with the
													// audio name filled in.
													btn_say.becomeSmall();

													ai.obmerel.app.domain.Message msg = new ai.obmerel.app.domain.Message();
													Calendar c = Calendar
															.getInstance();
													Calendar now = Calendar
															.getInstance();
													c.set(voiceTask.year,
															voiceTask.month - 1,
															voiceTask.day,
															voiceTask.hour,
															voiceTask.minute);
													Date date = c.getTime();
													SimpleDateFormat df;
													if (now.get(Calendar.YEAR) == voiceTask.year) {
														df = new SimpleDateFormat(
																"MM月dd日  EEE  HH : mm");
													} else {
														df = new SimpleDateFormat(
																"yyyy年MM月d日  HH : mm");
													}
													String time = df
															.format(date);
													msg.eid = codeBean.eid;
													msg.time = time;
													msg.content = voiceTask.motion;
													msg.type = ListViewAdapter.Type_Success_Del;
													msg.repeat = voiceTask.repeat;
													msg.audioName = md5Name + ".pcm";
													dataList = new ArrayList<ai.obmerel.app.domain.Message>();
													dataList.add(msg);
													adapter.setDataList(dataList);
													adapter.notifyDataSetChanged();
													listView.setSelection(listView
															.getCount() - 1);
													changeViewByState(STATE_ADD_TASK);
												} else {
													System.out
															.println("服务器添加任务失败(参数错误)");
												}
											}

											@Override
											public void onFailure(
													HttpException error,
													String msg) {
												btn_say.resetVoiceBtn();
												System.out.println("网络连接失败!!!");
												// The error text is set before changeViewByState so
												// the error state shows it.
												tv_first_fromServer.setText("网络连接异常");
												changeViewByState(STATE_INIT_ERR);
											}
										});

						// The upload runs on its own thread alongside the event post; neither
						// waits for the other, and a failed upload is not reported.
						new Thread() {
							public void run() {
								boolean ret = UpYunHelper.getInstance()
										.uploadFile(md5Name + ".pcm", destFile);
								if (ret) {
									System.out.println("上传成功");
								}
							};
						}.start();

					} else if (status == VoiceTask.Status.OutOfDate) {
						// OutOfDate and Error both show their text through the error state, which
						// the handler later hides.
						tv_first_fromServer.setText("时间设置错误");
						changeViewByState(STATE_INIT_ERR);
					} else if (status == VoiceTask.Status.Error) {
						tv_first_fromServer.setText("无法识别，请说明时间和事件");
						changeViewByState(STATE_INIT_ERR);
					}
				}
			}
		}

		@Override
		public void onError(SpeechError error) {
			System.out.println("语音识别功能暂时失效--onError");
			tv_first_fromServer.setText("无法识别，请说明时间和事件");
			changeViewByState(STATE_INIT_ERR);
		}

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onVolumeChanged(int size, byte[] data) {
			// The volume level reported while recording drives the wave button's size.
			btn_say.setVoiceBtnSize(size);
		}

		@Override
		public void onEndOfSpeech() {
			btn_say.resetVoiceBtn();
		}

		@Override
		public void onEvent(int eventType, int extra1, int extra2, Bundle obj) {
		}
	}

	/**
	 * Posts the MAC to the event-list endpoint and, on a 200 code, replaces dataList with every
	 * returned event as a normal row, selects the last one and shows STATE_HISTORY. Other codes do
	 * nothing; a failure is only logged.
	 */
	public void getAllList() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", "");
		params.addBodyParameter("mac", MacHelper.getLocalMacAddressFromIp(this));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.reminder.example/event/eventlist", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						Gson gson = new Gson();
						MsgListJsonInfo msgList = gson.fromJson(json,
								MsgListJsonInfo.class);
						System.out.println(msgList);
						if ("200".equals(msgList.code)) {
							btn_say.becomeSmall();

							List<MsgListJsonInfo.Msg> list = msgList.events;
							dataList = new ArrayList<ai.obmerel.app.domain.Message>();
							for (int i = 0; i < list.size(); i++) {
								MsgListJsonInfo.Msg m = list.get(i);
								ai.obmerel.app.domain.Message message = new ai.obmerel.app.domain.Message();
								if (!TextUtils.isEmpty(m.sound)) {
									int index = m.sound.lastIndexOf("/");
									String audioName = m.sound
											.substring(index + 1);
									message.audioName = audioName;
								} else {
									message.audioName = "";
								}
								message.content = m.text;
								message.eid = m.eid;
								message.type = ListViewAdapter.Type_Success_Normal;
								String dateTime = m.date;
								message.time = standarTime(dateTime);
								try {
									message.repeat = Integer.parseInt(m.repeat);
								} catch (Exception e) {
									// An unparsable repeat falls back to 1 here, the same value as
									// the never choice in repeatClick.
									message.repeat = 1;
								}
								dataList.add(message);
							}
							adapter.setDataList(dataList);
							adapter.notifyDataSetChanged();
							listView.setSelection(listView.getCount() - 1);
							changeViewByState(STATE_HISTORY);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("网络连接失败!!!");
					}
				});
	}

	/**
	 * Reads a yyyyMMddHHmm string by fixed positions: chars 0-3 year, 4-5 month, 6-7 day, 8-9
	 * hour, 10-11 minute, e.g. a month part of 07 is set as Calendar month 6. The result uses the
	 * same two display formats as new reminders. A string shorter than 12 chars or with non-digits
	 * there throws.
	 */
	private String standarTime(String dateTime) {

		int year = Integer.parseInt(dateTime.substring(0, 4));
		int month = Integer.parseInt(dateTime.substring(4, 6));
		int day = Integer.parseInt(dateTime.substring(6, 8));

		int hour = Integer.parseInt(dateTime.substring(8, 10));
		int minute = Integer.parseInt(dateTime.substring(10, 12));

		Calendar c = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		c.set(year, month - 1, day, hour, minute);
		Date d = c.getTime();
		SimpleDateFormat df;
		if (now.get(Calendar.YEAR) == year)
			df = new SimpleDateFormat("MM月dd日  EEE  HH : mm");
		else
			df = new SimpleDateFormat("yyyy年MM月d日  HH : mm");
		return df.format(d);
	}

	/**
	 * Current repeat choice: 1 never, 2 daily, 3 weekly, 4 monthly, 5 yearly; it is sent as the
	 * repeat field of typed reminders.
	 */
	private int repeat_state = 1;

	class RepeatTimeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			repeatClick(id);
		}
	}

	/**
	 * Maps a repeat button id to repeat_state; an unknown id leaves the state as is but still
	 * repaints the buttons.
	 */
	private void repeatClick(int id) {
		switch (id) {
		case R.id.tv_never:
			repeat_state = 1;
			break;
		case R.id.tv_every_day:
			repeat_state = 2;
			break;
		case R.id.tv_every_week:
			repeat_state = 3;
			break;
		case R.id.tv_every_month:
			repeat_state = 4;
			break;
		case R.id.tv_every_year:
			repeat_state = 5;
			break;
		}
		changeState(repeat_state);
	}

	/**
	 * Marks exactly one of the five repeat buttons as pressed and writes the matching label into
	 * tv_repeat; values outside 1 to 5 change nothing.
	 */
	private void changeState(int state) {
		switch (state) {
		case 1:
			tv_never.setBackgroundResource(R.drawable.btn_never_pressed);
			tv_every_day.setBackgroundResource(R.drawable.btn_every_day_normal);
			tv_every_week
					.setBackgroundResource(R.drawable.btn_every_week_normal);
			tv_every_month
					.setBackgroundResource(R.drawable.btn_every_month_normal);
			tv_every_year
					.setBackgroundResource(R.drawable.btn_every_year_normal);
			tv_repeat.setText("永不");
			break;
		case 2:
			tv_never.setBackgroundResource(R.drawable.btn_never_normal);
			tv_every_day
					.setBackgroundResource(R.drawable.btn_every_day_pressed);
			tv_every_week
					.setBackgroundResource(R.drawable.btn_every_week_normal);
			tv_every_month
					.setBackgroundResource(R.drawable.btn_every_month_normal);
			tv_every_year
					.setBackgroundResource(R.drawable.btn_every_year_normal);
			tv_repeat.setText("每天");
			break;
		case 3:
			tv_never.setBackgroundResource(R.drawable.btn_never_normal);
			tv_every_day.setBackgroundResource(R.drawable.btn_every_day_normal);
			tv_every_week
					.setBackgroundResource(R.drawable.btn_every_week_pressed);
			tv_every_month
					.setBackgroundResource(R.drawable.btn_every_month_normal);
			tv_every_year
					.setBackgroundResource(R.drawable.btn_every_year_normal);
			tv_repeat.setText("每周");
			break;
		case 4:
			tv_never.setBackgroundResource(R.drawable.btn_never_normal);
			tv_every_day.setBackgroundResource(R.drawable.btn_every_day_normal);
			tv_every_week
					.setBackgroundResource(R.drawable.btn_every_week_normal);
			tv_every_month
					.setBackgroundResource(R.drawable.btn_every_month_pressed);
			tv_every_year
					.setBackgroundResource(R.drawable.btn_every_year_normal);
			tv_repeat.setText("每月");
			break;
		case 5:
			tv_never.setBackgroundResource(R.drawable.btn_never_normal);
			tv_every_day.setBackgroundResource(R.drawable.btn_every_day_normal);
			tv_every_week
					.setBackgroundResource(R.drawable.btn_every_week_normal);
			tv_every_month
					.setBackgroundResource(R.drawable.btn_every_month_normal);
			tv_every_year
					.setBackgroundResource(R.drawable.btn_every_year_pressed);
			tv_repeat.setText("每年");
			break;
		}
	}

	private void hideKeyboard() {
		// The null check covers calls made before initBottomView has found et_input.
		if (et_input != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
		}
	}

	private void showKeyborad() {
		// 先获取焦点
		et_input.setFocusable(true);
		et_input.setFocusableInTouchMode(true);
		et_input.requestFocus();
		et_input.requestFocusFromTouch();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * On the push-visible broadcast, plays the alert sound and fetches the single event named by
	 * the eid extra; the result is appended to pushList, so several pushes before a reset stack up
	 * in one list.
	 */
	private class JpushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			String eid = intent.getStringExtra("eid");
			List<String> tmpList = new ArrayList<String>();
			tmpList.add(eid);
			mp3Helper.play();
			String ids = getIds(tmpList);
			pushHandle(ids);
		}
	}
}
