/*
 * Shows a list of Message records in three row layouts, picked by each message's type: an error
 * row with only content text, a task row with a repeat label, and a task row with a delete button.
 * Both task rows play the message's audio from the audio cache directory when tapped, downloading
 * it on a worker thread first if the file is missing. Tapping the repeat label opens a five-option
 * popup; the adapter is the click listener for those options, posts the choice to the server and
 * updates the label on a "200" reply. Deleting asks for confirmation, posts the delete, then
 * removes the cached audio and the list entry. Playback, popup touches and an open delete dialog
 * all clear pending tasks on the activity's shared Handler.
 */
package ai.obmerel.app.adapter;

import ai.obmerel.app.R;
import ai.obmerel.app.activity.MainActivity;
import ai.obmerel.app.application.BaseApplication;
import ai.obmerel.app.audio.PcmManager;
import ai.obmerel.app.audio.PcmManager.OnPcmPlayingListener;
import ai.obmerel.app.domain.CodeJsonBean;
import ai.obmerel.app.domain.Message;
import ai.obmerel.app.utils.FileUtils;
import ai.obmerel.app.utils.MacHelper;
import ai.obmerel.app.utils.UIUtils;
import ai.obmerel.app.utils.UpYunHelper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class ListViewAdapter extends BaseAdapter implements OnClickListener {
	
	/**
	 * The caller's list is held as is, so the removal done by the delete button also changes the
	 * caller's list.
	 */
	private List<Message> dataList;
	private Context mContext;
	private MainActivity mActivity;
	private ListView mListView;
	/**
	 * Holds at most one repeat popup at a time; popupWindowDismiss clears it before a new one is
	 * created.
	 */
	private PopupWindow window;
	/**
	 * These five option views belong to the most recently opened popup, and both changeState and
	 * onClick act on them.
	 */
	private TextView tv_never;
	private TextView tv_every_day;
	private TextView tv_every_week;
	private TextView tv_every_month;
	private TextView tv_every_year;
	private PcmManager pcmManager;
	private Handler mHandler;
	/**
	 * getItemViewType returns Message.type unchanged, so message types must be one of these three
	 * values, each below the count of 3 from getViewTypeCount.
	 */
	public static final int Type_Error = 0;
	public static final int Type_Success_Normal = 1;
	public static final int Type_Success_Del = 2;
	/**
	 * Only swaps the reference; the caller must still call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setDataList(List<Message> dataList) {
		this.dataList = dataList;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	@Override
	public int getItemViewType(int position) {
		Message message = getItem(position);
		return message.type;
	}
	/**
	 * The context must be a MainActivity, because the cast reads its handler and later its main
	 * view for placing the popup.
	 */
	public ListViewAdapter(Context context, ListView listView, List<Message> dataList) {
		this.dataList = dataList;
		mContext = context;
		mListView = listView;
		pcmManager = PcmManager.getInstance();
		mActivity = (MainActivity) mContext;
		mHandler = mActivity.handler;
		// Registers a progress listener on the shared PcmManager instance so each playback
		// progress callback clears every pending task on the activity handler.
		pcmManager.setOnPcmPlayListener(new OnPcmPlayingListener() {
			
			@Override
			public void onPcmPlaying(float progress) {
				//播放时移除Handler中所有的延时任务。
				mHandler.removeCallbacksAndMessages(null);
			}
		});
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Message getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = null;
		switch (type) {
		case Type_Error:
			Message msg = getItem(position);
			// ListView hands back a convertView only of the same view type, so a recycled view
			// here is always an error row.
			if (convertView == null) {
				view = View.inflate(mContext, R.layout.view_error, null);
			} else {
				view = convertView;
			}
			TextView tv_error = (TextView) view.findViewById(R.id.tv_error);
			tv_error.setText(msg.content);
			break;
		case Type_Success_Normal:
			view = setSuccessView(position, convertView, R.layout.item_task,false);
			break;
		case Type_Success_Del:
			view=setSuccessView(position, convertView, R.layout.item_task_del, true);
			break;
		}
		return view;
	}
	
	/**
	 * Builds or reuses a task row; del picks which extra view the holder looks up, so delete rows
	 * have no tv_repeat and normal rows have no iv_del.
	 */
	private View setSuccessView(int position, View convertView, int layoutId,boolean del) {
		View view;
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(BaseApplication.getAppliction(), layoutId, null);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			holder.iv_play = (ImageView) view.findViewById(R.id.iv_play);
			if (del) {
				holder.iv_del = (ImageView) view.findViewById(R.id.iv_del);
			}else {
				holder.tv_repeat = (TextView) view.findViewById(R.id.tv_repeat);
			}
			holder.item_spritor = view.findViewById(R.id.item_spritor);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		Message msg = getItem(position);
		holder.tv_time.setText(msg.time);
		holder.tv_content.setText(msg.content);
		// INVISIBLE rather than GONE keeps the icon's space, so rows with and without audio line
		// up.
		if (!TextUtils.isEmpty(msg.audioName)) {
			holder.iv_play.setVisibility(View.VISIBLE);
		}else {
			holder.iv_play.setVisibility(View.INVISIBLE);
		}

			
		if (!del) {
			// The tag carries this row's current message, because the click listener below reads
			// the message from the view at click time rather than from the bind that created it.
			holder.tv_repeat.setTag(msg);
			//根据repeat设置当前tv_repeat的内容。
			int repeat = msg.repeat;
			// Repeat codes 1 to 5 map to the five popup options; any other value gets a separate
			// label, which the popup handler treats the same as code 1.
			switch (repeat) {
			case 1:
				holder.tv_repeat.setText("永不");
				break;
			case 2:
				holder.tv_repeat.setText("每天");
				break;
			case 3:
				holder.tv_repeat.setText("每周");
				break;
			case 4:
				holder.tv_repeat.setText("每月");
				break;
			case 5:
				holder.tv_repeat.setText("每年");
				break;
			default:
				holder.tv_repeat.setText("从不");
				break;
			}
			// Each bind of a normal task row resets both list-level listeners; an item click or
			// any scroll state change closes the open popup.
			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					popupWindowDismiss();
				}
			});
			
			holder.tv_repeat.setTag(msg);
			mListView.setOnScrollListener(new OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					popupWindowDismiss();
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
				}
			});

			//设置点击弹窗的监听。
			holder.tv_repeat.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final Message msgItem = (Message) v.getTag();

					View popupView = View.inflate(mContext, R.layout.popup_repeat, null);
					// Touches inside the popup clear pending handler tasks; returning false lets
					// the option views still receive the touch.
					popupView.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (mHandler!=null) {
								mHandler.removeCallbacksAndMessages(null);
							}
							return false;
						}
					});
					//移除任何弹窗。
					popupWindowDismiss();
					window = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					int[] location = new int[2];
					v.getLocationInWindow(location);
					int x = location[0];
					int y = location[1];
					
					// Measuring with zero specs (UNSPECIFIED) gives the popup's natural width
					// before it is shown, so it can be placed to the left of the label. Example:
					// label at (600, 300), popup 400 px wide, 10 dp = 20 px and 2 dp = 4 px gives
					// (180, 296).
					popupView.measure(0, 0);
					int locationX = x-popupView.getMeasuredWidth()-UIUtils.dp2px(10);
					int locationY = y-UIUtils.dp2px(2);
					window.showAtLocation(mActivity.getMainView(), Gravity.NO_GRAVITY, locationX, locationY);
					
					// Scales width from 0.3 to 1 about the right edge and vertical centre, so the
					// popup grows leftward out of the label while fading from 0.85 to full opacity
					// over the same 300 ms.
					ScaleAnimation sa = new ScaleAnimation(0.3f, 1f, 1, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.5f);
					sa.setDuration(300);
					AlphaAnimation aa = new AlphaAnimation(0.85f, 1f);
					aa.setDuration(300);
					AnimationSet set = new AnimationSet(false);
					set.addAnimation(sa);
					set.addAnimation(aa);
					popupView.startAnimation(set);
					
					// The option views share one click listener, so this bundle tells it which
					// message and which label to update.
					final WrapBean bean = new WrapBean();
					bean.msg=msgItem;
					bean.tv=(TextView) v;
					
					tv_never = (TextView) popupView.findViewById(R.id.tv_never);
					tv_every_day = (TextView) popupView.findViewById(R.id.tv_every_day);
					tv_every_week = (TextView) popupView.findViewById(R.id.tv_every_week);
					tv_every_month = (TextView) popupView.findViewById(R.id.tv_every_month);
					tv_every_year = (TextView) popupView.findViewById(R.id.tv_every_year);
					
					tv_never.setTag(bean);
					tv_every_day.setTag(bean);
					tv_every_week.setTag(bean);
					tv_every_month.setTag(bean);
					tv_every_year.setTag(bean);
					
					tv_never.setOnClickListener(ListViewAdapter.this);
					tv_every_day.setOnClickListener(ListViewAdapter.this);
					tv_every_week.setOnClickListener(ListViewAdapter.this);
					tv_every_month.setOnClickListener(ListViewAdapter.this);
					tv_every_year.setOnClickListener(ListViewAdapter.this);
					
					// The highlight comes from the label text currently shown. Both "never" texts
					// map to 1, and any text not matched falls through to 5.
					int state=5;
					String tvText = ((TextView) v).getText().toString().trim();
					if("永不".equals(tvText) || "从不".equals(tvText)){
						state=1;
					}else if("每天".equals(tvText)){
						state=2;
					}else if("每周".equals(tvText)){
						state=3;
					}else if("每月".equals(tvText)){
						state=4;
					}else{
						state=5;
					}
					changeState(state);
				}
			});
		}


		holder.iv_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//播放音频前，移除任何弹窗。
				popupWindowDismiss();
				// The file name comes from the message captured when this row was bound.
				final String fileName = msg.audioName;
				final File file = new File(FileUtils.getAudioCacheDir(), fileName);
				// Canonical-path check: a name such as "../x" that resolves outside the cache
				// directory stops here without playing or downloading.
				if (!isInAudioCacheDir(file)) {
					return;
				}
				if (file.exists()) {
					//调用播放音乐的方法。
					playAudio(fileName);
				}else {
					System.out.println("请求服务器，下载音频");
					//需要启动子线程请求下载服务器下载。
					new Thread(){
						public void run() {
							//需要开始网络请求，下载音频。
							boolean ret = UpYunHelper.getInstance().downloadFile(fileName, file);
							if (ret) {//下载成功文件，播放音乐。
								playAudio(fileName);
								
							}else {
								System.out.println("录音文件下载失败...");
							}
						}
					}.start();
				}
			}
		});
		//设置删除按钮。
		if (del) {
			holder.iv_del.setOnClickListener(new OnClickListener() {
				//服务器删除，本地删除，刷新listview。
				boolean flag=true;
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Stops playback, then clears handler tasks once a second until the positive
					// button, the negative button or cancelling sets flag to false.
					flag=true;
					pcmManager.stop();
					new Thread(){
						public void run() {
							while (flag) {
								//对话框显示期间，持续移除Handler中的延时任务。
								mHandler.removeCallbacksAndMessages(null);
								SystemClock.sleep(1000);
							}
						};
					}.start();
					AlertDialog.Builder builder;
					int sdkInt = Build.VERSION.SDK_INT;
					// The Holo light dialog theme is only requested on API 11 and above; older
					// versions use the default builder.
					if (sdkInt>=Build.VERSION_CODES.HONEYCOMB) {
						builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
					}else {
						builder = new AlertDialog.Builder(mContext);
					}
					builder.setTitle("提醒");
					builder.setMessage("确定删除此记录?");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							flag=false;
							//通过eid来去除服务器和本机内存中的记录和相对应的音频文件。
							final String eid = msg.eid;
							// The POST sends the device MAC, the event id and the current time in
							// seconds. Success posts an empty message to the activity handler, and
							// failure only logs.
							HttpUtils httpUtils = new HttpUtils();
							RequestParams params = new RequestParams();
							params.addBodyParameter("uid", "");
							params.addBodyParameter("mac", MacHelper.getLocalMacAddressFromIp(mContext));
							params.addBodyParameter("eid", eid);
							params.addBodyParameter("utime", System.currentTimeMillis()/1000+"");
							httpUtils.send(HttpMethod.POST, "http://api.service.example/event/delete", params, new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									String result = responseInfo.result;
									System.out.println(result);
									System.out.println("服务器删除成功!");
									mHandler.sendMessage(mHandler.obtainMessage());
								}
								@Override
								public void onFailure(HttpException error, String msg) {
									System.out.println("网络连接失败，删除失败！");
								}
							});
							//删除本地缓存的音频文件。
							String fileName = msg.audioName;
							File file = new File(FileUtils.getAudioCacheDir(), fileName);
							if (isInAudioCacheDir(file) && file.exists()) {
								file.delete();
							}
							//修改本地listview的item数据，并刷新listview列表。
							dataList.remove(position);
							ListViewAdapter.this.notifyDataSetChanged();
							//并追加自动在底部定位。
							mListView.setSelection(mListView.getCount()-1);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							flag=false;
						}
					});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							flag=false;
						}
					});
					builder.show();
				}
			});
		}
		
		return view;
	}
	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator keeps a sibling such
	 * as "audio2" from matching a base of "audio", and the cache directory itself returns false.
	 * An IOException also returns false.
	 */
	private static boolean isInAudioCacheDir(File file) {
		try {
			String base = FileUtils.getAudioCacheDir().getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Builds the path by joining the cache directory and the name with "/". A
	 * FileNotFoundException from play is only printed.
	 */
	private void playAudio(final String fileName) {
		pcmManager.setPcmPath(FileUtils.getAudioCacheDir() +"/"+ fileName);
		try {
			pcmManager.play();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	/** 移除任何弹窗 */
	public void popupWindowDismiss() {
		// A popup that exists but is not showing is left referenced; only a visible one is
		// dismissed and cleared.
		if (window != null && window.isShowing()) {
			window.dismiss();
			window = null;
		}
	}
	/**
	 * Highlights exactly one of the five options for states 1 to 5; any other state leaves all
	 * backgrounds unchanged.
	 */
	private void changeState(int state) {
		switch (state) {
		case 1:
			tv_never.setBackgroundResource(R.drawable.btn_never_pressed);
			tv_every_day.setBackgroundResource(R.drawable.btn_every_day_normal);
			tv_every_week.setBackgroundResource(R.drawable.btn_every_week_normal);
			tv_every_month.setBackgroundResource(R.drawable.btn_every_month_normal);
			tv_every_year.setBackgroundResource(R.drawable.btn_every_year_normal);
			break;
		case 2:
			tv_never.setBackgroundResource(R.drawable.btn_never_normal);
			tv_every_day.setBackgroundResource(R.drawable.btn_every_day_pressed);
			tv_every_week.setBackgroundResource(R.drawable.btn_every_week_normal);
			tv_every_month.setBackgroundResource(R.drawable.btn_every_month_normal);
			tv_every_year.setBackgroundResource(R.drawable.btn_every_year_normal);
			break;
		case 3:
			tv_never.setBackgroundResource(R.drawable.btn_never_normal);
			tv_every_day.setBackgroundResource(R.drawable.btn_every_day_normal);
			tv_every_week.setBackgroundResource(R.drawable.btn_every_week_pressed);
			tv_every_month.setBackgroundResource(R.drawable.btn_every_month_normal);
			tv_every_year.setBackgroundResource(R.drawable.btn_every_year_normal);
			break;
		case 4:
			tv_never.setBackgroundResource(R.drawable.btn_never_normal);
			tv_every_day.setBackgroundResource(R.drawable.btn_every_day_normal);
			tv_every_week.setBackgroundResource(R.drawable.btn_every_week_normal);
			tv_every_month.setBackgroundResource(R.drawable.btn_every_month_pressed);
			tv_every_year.setBackgroundResource(R.drawable.btn_every_year_normal);
			break;
		case 5:
			tv_never.setBackgroundResource(R.drawable.btn_never_normal);
			tv_every_day.setBackgroundResource(R.drawable.btn_every_day_normal);
			tv_every_week.setBackgroundResource(R.drawable.btn_every_week_normal);
			tv_every_month.setBackgroundResource(R.drawable.btn_every_month_normal);
			tv_every_year.setBackgroundResource(R.drawable.btn_every_year_pressed);
			break;
		}
	}
	@Override
	public void onClick(View v) {
		// Shared handler for the five popup options; each option's tag must be the WrapBean set
		// when the popup was built.
		WrapBean bean = (WrapBean) v.getTag();
		Message message = bean.msg;
		final TextView tv = bean.tv;
		// Stays 0 for any view id not listed, in which case no request is sent.
		int index=0;
		// The tapped option is highlighted at once. The label text changes only after the server
		// confirms.
		switch (v.getId()) {
		case R.id.tv_never:
			changeState(1);
			index=1;
			break;
		case R.id.tv_every_day:
			changeState(2);
			index=2;
			break;
		case R.id.tv_every_week:
			changeState(3);
			index=3;
			break;
		case R.id.tv_every_month:
			changeState(4);
			index=4;
			break;
		case R.id.tv_every_year:
			changeState(5);
			index=5;
			break;
		}
		
		final int copyIndex = index;
		
		//通过index，去请求服务器的eventset接口，修改重复任务的状态。
		if(index != 0){//点击选项后，向服务器发送状态。
			String eid = message.eid;
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", "");
			params.addBodyParameter("mac", MacHelper.getLocalMacAddressFromIp(mContext));
			params.addBodyParameter("eid", eid);
			params.addBodyParameter("repeat", index + "");
			params.addBodyParameter("utime", System.currentTimeMillis() / 1000 + "");
			httpUtils.send(HttpMethod.POST, "http://api.service.example/event/eventset", params, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String json = responseInfo.result;
					// The reply is parsed with Gson, and its code field is compared as the string
					// "200". On a different code the popup stays open and a toast reports the
					// failure.
					CodeJsonBean codeBean = new Gson().fromJson(json, CodeJsonBean.class);
					String code = codeBean.code;
					if("200".equals(code)){
						changeState(copyIndex);
						switch (copyIndex) {
						case 1:
							tv.setText("永不");
							break;
						case 2:
							tv.setText("每天");
							break;
						case 3:
							tv.setText("每周");
							break;
						case 4:
							tv.setText("每月");
							break;
						case 5:
							tv.setText("每年");
							break;
						}
						
						popupWindowDismiss();
					}else{
						Toast.makeText(mContext, "修改失败。", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// On a network failure the label keeps its old text, but the highlight already
					// moved to the tapped option.
					System.out.println("网络连接异常!!!");
					Toast.makeText(mContext, "修改失败。", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}
	/**
	 * Passes the tapped row's message and repeat label from the popup builder to the shared option
	 * click handler.
	 */
	class WrapBean{
		public Message msg;
		public TextView tv;
	}
	/**
	 * Cached in each task row's tag; tv_repeat is null in delete rows and iv_del is null in normal
	 * rows.
	 */
	class ViewHolder {	
		TextView tv_time;
		TextView tv_content;
		TextView tv_repeat;
		ImageView iv_play;
		ImageView iv_del;
		View item_spritor;
	}

	
}
