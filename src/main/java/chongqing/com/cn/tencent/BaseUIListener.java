/*
 * Receives the QQ share result callbacks from the Tencent SDK and re-posts each one as a Message
 * to a Handler, so the toasts and follow-up tasks run in handleMessage. Once cancel() has been
 * called, all three callbacks are dropped. On success it starts a ShareCountTask. It then starts a
 * resume or position share task, with "1" or "2", depending on the values stored under preference
 * keys 28 and 5.
 */
package chongqing.com.cn.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.task.ShareCountTask;
import chongqing.com.cn.task.SharePosTask;
import chongqing.com.cn.task.ShareResumeTask;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public  class BaseUIListener implements IUiListener{
	/**
	 * 分享成功
	 */
	private static final int ON_COMPLETE = 0;

	/**
	 * 分享出错
	 */
	private static final int ON_ERROR = 1;

	/**
	 * 分享取消
	 */
	private static final int ON_CANCEL = 2;
	private String mScope;
	/**
	 * Set only by cancel() and never cleared, so cancelling is permanent for this instance.
	 */
	private boolean mIsCaneled;
	private Context mContext;
	
	public BaseUIListener(Context mContext) {
		super();
		this.mContext = mContext;
	}
	public BaseUIListener(Context mContext,String mScope) {
		super();
		this.mContext = mContext;
		this.mScope=mScope;
	}
	public void cancel() {
		this.mIsCaneled = true;
	}

	public void onComplete(Object response) {
		if (!mIsCaneled) {
			Message msg = mHandler.obtainMessage();
			msg.what = ON_COMPLETE;
			msg.obj = response;
			mHandler.sendMessage(msg);
		}
	}

	public void onError(UiError e) {
		if (!mIsCaneled) {
			Message msg = mHandler.obtainMessage();
			msg.what = ON_ERROR;
			msg.obj = e;
			mHandler.sendMessage(msg);
		}
	}
	
	public void onCancel() {
		if (!mIsCaneled) {
			Message msg = mHandler.obtainMessage();
			msg.what = ON_CANCEL;
			mHandler.sendMessage(msg);
		}
	}
	
	

	/**
	 * Handler() with no Looper binds to the Looper of the thread that constructs this listener, so
	 * handleMessage runs on that thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ON_COMPLETE:
				showMsg("QQ分享成功");
				new ShareCountTask(mContext).execute();
				// Key 28 decides between the resume and position task, and any other value starts
				// neither; key 5 equal to "1" passes "1", and any other value, including null,
				// passes "2".
				if ("resume".equals(SharedPreferencesKeeper.readInfomation(mContext, 28))) {
					if ("1".equals(SharedPreferencesKeeper.readInfomation(mContext, 5))) {
						new ShareResumeTask(mContext, "1").execute();
					} else {
						new ShareResumeTask(mContext, "2").execute();
					}
				} else if ("position".equals(SharedPreferencesKeeper.readInfomation(mContext, 28))) {
					if ("1".equals(SharedPreferencesKeeper.readInfomation(mContext, 5))) {
						new SharePosTask(mContext, "1").execute();
					} else {
						new SharePosTask(mContext, "2").execute();
					}
				}

				break;

			case ON_ERROR:
				// Safe to cast because only onError posts ON_ERROR, and it always puts the UiError
				// in obj.
				UiError e = (UiError) msg.obj;
				showMsg("errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail);
				break;

			case ON_CANCEL:
				Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
				break;
			}

		}

	};

	protected void showMsg(String string) {
		Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();

	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	
	

}
