/*
 * Edits one text value. The caller passes a title, a starting value and a length cap in extras.
 * The field is limited to that cap and shows a live "count/max" counter. Save returns the text as
 * the "name" extra with RESULT_OK, while the back button finishes with no result set.
 */
package chongqing.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;

/**
 * 文字输入 extras: mid_txt, value, max, type; 保存返回 "name"
 */
public class EditInputActivity extends BaseActivity implements View.OnClickListener {
	private EditText edit_input;
	private TextView text_num;
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_input_activity);
		// Without a "max" extra the cap is 500; the same value feeds both the length filter and
		// the counter text.
		max = getIntent().getIntExtra("max", 500);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(getIntent().getStringExtra("mid_txt"));
		Button right = (Button) findViewById(R.id.comm_top_bar_right_btn);
		right.setVisibility(View.VISIBLE);
		right.setText("保存");
		right.setOnClickListener(this);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		text_num = (TextView) findViewById(R.id.text_num);
		edit_input = (EditText) findViewById(R.id.edit_input);
		edit_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
		// The watcher is attached before the starting value is set, so the counter shows that
		// value's length at once; for example, "abc" under the default cap shows "3/500".
		edit_input.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				text_num.setText(s.length() + "/" + max);
			}
		});
		edit_input.setText(getIntent().getStringExtra("value"));
	}

	@Override
	public void onClick(View v) {
		// Only Save sets a result; every other click just finishes.
		if (v.getId() == R.id.comm_top_bar_right_btn) {
			Intent intent = new Intent();
			intent.putExtra("name", edit_input.getText().toString());
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
