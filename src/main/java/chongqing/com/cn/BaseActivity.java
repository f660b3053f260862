/*
 * Base for the app's activities: registers each instance with AppManager for its lifetime and
 * offers a toast helper and one reusable progress dialog.
 */
package chongqing.com.cn;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import chongqing.com.cn.common.util.ToastDialog;

public class BaseActivity extends FragmentActivity {
	protected Context mBaseContext;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseContext = this;
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the activity is torn down so the dialog does not outlive its window.
		hideProgressDialog();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	public void showToastMsg(String msg) {
		ToastDialog.showToast(this, msg);
	}

	public void showProgressDialog(Context context, String msg) {
		if (progressDialog == null) {
			// The dialog is created once with the first context given; later calls reuse it and
			// only change the message.
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
