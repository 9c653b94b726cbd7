package ai.obmerel.app.view;

import ai.obmerel.app.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Date and time picker of the drawer: spinners, 24-hour, starting at the current time. */
public class AppleTimeView extends FrameLayout {

	private DatePicker datePicker;
	private TimePicker timePicker;
	private OnPickerChangeListener pickerListener;

	public interface OnPickerChangeListener {
		/** Called on every change of either picker with {@link #getTextViewDateStr()}. */
		void onPickerChange(String text);
	}

	public AppleTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_apple_time, this);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		Calendar now = Calendar.getInstance();
		datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int month, int day) {
						onChange();
					}
				});
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hour, int minute) {
				onChange();
			}
		});
		refresh();
	}

	private void onChange() {
		if (pickerListener != null)
			pickerListener.onPickerChange(getTextViewDateStr());
	}

	public void setOnPickerChangeListener(OnPickerChangeListener listener) {
		pickerListener = listener;
	}

	/** Sets both pickers back to now. */
	public void refresh() {
		Calendar now = Calendar.getInstance();
		datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(now.get(Calendar.MINUTE));
	}

	public int getSelectYear() {
		return datePicker.getYear();
	}

	/** 1-based month. */
	public int getSelectMonth() {
		return datePicker.getMonth() + 1;
	}

	public int getSelectDay() {
		return datePicker.getDayOfMonth();
	}

	public int getSelectHour() {
		return timePicker.getHour();
	}

	public int getSelectMinute() {
		return timePicker.getMinute();
	}

	private Calendar getSelectCalendar() {
		Calendar c = Calendar.getInstance();
		c.set(getSelectYear(), getSelectMonth() - 1, getSelectDay(), getSelectHour(), getSelectMinute(), 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** The picked time as yyyyMMddHHmm. */
	public String getServerDate() {
		return new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(getSelectCalendar().getTime());
	}

	/** Day of the week of the picked date, 0 for Sunday to 6. */
	public int getWeek() {
		return getSelectCalendar().get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** The server date, or "" if the picked minute is already past. */
	public String getData() {
		Calendar now = Calendar.getInstance();
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		return getSelectCalendar().before(now) ? "" : getServerDate();
	}

	/** The picked time as text, e.g. "12月17日 周四 15:30". */
	public String getTextViewDateStr() {
		return new SimpleDateFormat("M月d日 EEE HH:mm", Locale.CHINA).format(getSelectCalendar().getTime());
	}
}
