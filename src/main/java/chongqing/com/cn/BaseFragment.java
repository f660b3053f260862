/*
 * Fragment counterpart of BaseActivity's toast and progress-dialog helpers, dismissing the dialog
 * when the fragment is destroyed.
 */
package chongqing.com.cn;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import chongqing.com.cn.common.util.ToastDialog;

public class BaseFragment extends Fragment {
	private ProgressDialog progressDialog;

	@Override
	public void onDestroy() {
		hideProgressDialog();
		super.onDestroy();
	}

	public void showToastMsg(String msg) {
		// Uses the host activity as context, so call it only while the fragment is attached.
		ToastDialog.showToast(getActivity(), msg);
	}

	public void showProgressDialog(Context context, String msg) {
		if (progressDialog == null) {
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
