/*
 * Lets the user type a tag on the resume-name layout, with a live character count. The top-right
 * confirm button validates the text and returns it to the caller under the extra "addTagString"
 * with RESULT_OK. The back button finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package chongqing.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;

public class AddTagActivity extends BaseActivity implements View.OnClickListener {
	private Button comm_top_bar_left_btn;// 返回
	private TextView comm_top_bar_mid_text;
	private EditText resume_name;
	private TextView text_num;// 数字
	private Button comm_top_bar_right_btn;// 右边按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_resume_name_ui);

		initView();
	}

	private void initView() {
		// top bar
		comm_top_bar_left_btn = (Button) this.findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_right_btn = (Button) this.findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setText("确定");
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("添加标签");

		text_num = (TextView) findViewById(R.id.text_num);
		resume_name = (EditText) findViewById(R.id.resume_name);
		// The layout's own save button is hidden because the top-bar confirm button does the
		// saving here.
		findViewById(R.id.save).setVisibility(View.GONE);

		resume_name.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The count is the length of the whole current text, recomputed after every edit
				// rather than tracked from the change deltas.
				text_num.setText(resume_name.getText().toString().length() + "");
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_right_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.comm_top_bar_right_btn:
			String addTagString=resume_name.getText().toString();
			// Rejects the exact strings "+", "" and "null", and any text containing a space or a
			// comma. For example, "a b" and "x,y" are refused, while "java" is returned.
			if("+".equals(addTagString)||"".equals(addTagString)||addTagString.contains(" ")||addTagString.contains(",")||
					"null".equals(addTagString)){
				Toast.makeText(this, "不符合规范的标签", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("addTagString", addTagString);
			intent.putExtras(bundle);
			// The tag reaches the caller only through this result Intent; the activity stores
			// nothing itself.
			setResult(RESULT_OK,intent);
			finish();
			
			break;
		}
	}
}
