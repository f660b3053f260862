/*
 * Builds a dialog that slides up from the bottom in one of two modes. The list constructor shows
 * names as single-choice rows; a tap writes the chosen name into the target view and the value at
 * the same index into its tag. The time constructor shows two month wheels and writes a from-to
 * range. init must run first in both, since it creates the view and dialog the rest use.
 */
package chongqing.com.cn.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import chongqing.com.cn.R;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 底部弹出的选择框：选项列表（选中后目标显示名称，tag 为其值），或起止年月（目标显示 yyyy.MM-yyyy.MM）
 */
public class BottomView {
	/**
	 * Each name array pairs by index with its _value array; the list constructor needs names and
	 * values of equal length.
	 */
	public static String[] degree = { "高中", "中专", "大专", "本科", "硕士", "博士" };
	public static String[] degree_value = { "1", "2", "3", "4", "5", "6" };
	public static String[] com_scale = { "少于15人", "15-50人", "50-150人", "150-500人", "500-2000人", "2000人以上" };
	public static String[] com_scale_value = { "1", "2", "3", "4", "5", "6" };
	public static String[] work_year = { "应届生", "1年", "2年", "3年", "4年", "5年", "6年", "7年", "8年", "9年", "10年以上" };
	public static String[] work_year_value = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

	private Activity activity;
	private Dialog dialog;
	private View view;

	public BottomView(Activity activity, final String[] names, final String[] values, String title, String current,
			final TextView target) {
		init(activity, title);
		ListView list = (ListView) view.findViewById(R.id.util_bottom_list);
		list.setVisibility(View.VISIBLE);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, names));
		// current is matched against the display names, not the values; no match leaves nothing
		// checked.
		int index = Arrays.asList(names).indexOf(current);
		if (index >= 0) {
			list.setItemChecked(index, true);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				target.setText(names[position]);
				target.setTag(values[position]);
				dialog.dismiss();
			}
		});
	}

	public BottomView(Activity activity, String start, String end, final TextView target) {
		init(activity, "起止时间");
		Calendar now = Calendar.getInstance();
		// One entry per month from 1980.01 through December of the fourth year after the current
		// one.
		final String[] months = new String[(now.get(Calendar.YEAR) + 5 - 1980) * 12];
		for (int i = 0; i < months.length; i++) {
			int m = i % 12 + 1;
			// Index i maps to year 1980 + i/12 and month i%12+1, zero-padded: index 8 gives
			// 1980.09, index 9 gives 1980.10.
			months[i] = (1980 + i / 12) + (m < 10 ? ".0" : ".") + m;
		}
		// Calendar.MONTH is zero-based, so this is exactly the index of the current month's label
		// and serves as the default for both wheels.
		int today = (now.get(Calendar.YEAR) - 1980) * 12 + now.get(Calendar.MONTH);
		final NumberPicker from = picker(R.id.util_bottom_start, months, start, today);
		final NumberPicker to = picker(R.id.util_bottom_end, months, end, today);
		view.findViewById(R.id.util_bottom_time).setVisibility(View.VISIBLE);
		View ok = view.findViewById(R.id.util_bottom_ok);
		ok.setVisibility(View.VISIBLE);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Labels are in time order, so comparing indices compares months, and an equal
				// start and end is accepted.
				if (from.getValue() > to.getValue()) {
					ToastDialog.showToast(BottomView.this.activity, "开始时间不能晚于结束时间");
					return;
				}
				target.setText(months[from.getValue()] + "-" + months[to.getValue()]);
				dialog.dismiss();
			}
		});
	}

	/** 工作年限ID转名称："-1"、"0" 为应届生，"10" 为十年以上 */
	public static String IdToName(String workYearId) {
		if ("-1".equals(workYearId)) {
			return work_year[0];
		}
		// An id not in work_year_value, including null, gives an empty string.
		int index = Arrays.asList(work_year_value).indexOf(workYearId);
		return index >= 0 ? work_year[index] : "";
	}

	public void show() {
		dialog.show();
	}

	private void init(Activity activity, String title) {
		this.activity = activity;
		view = View.inflate(activity, R.layout.util_bottom_view, null);
		((TextView) view.findViewById(R.id.util_bottom_title)).setText(title);
		dialog = bottomDialog(activity, view);
		view.findViewById(R.id.util_bottom_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private NumberPicker picker(int id, String[] months, String current, int def) {
		NumberPicker picker = (NumberPicker) view.findViewById(id);
		picker.setDisplayedValues(months);
		picker.setMinValue(0);
		picker.setMaxValue(months.length - 1);
		picker.setWrapSelectorWheel(false);
		// Keeps the picker's inner text field from taking focus, so values change only by
		// scrolling.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		int index = Arrays.asList(months).indexOf(current);
		// A start or end that is not an exact label falls back to the current month.
		picker.setValue(index >= 0 ? index : def);
		return picker;
	}

	/** 从底部升起的对话框，ShareUtil 也用它 */
	static Dialog bottomDialog(Activity activity, View view) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Transparent window background, bottom gravity and full width make the view itself look
		// like a sheet rising from the bottom edge.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_up_in));
		return dialog;
	}
}
