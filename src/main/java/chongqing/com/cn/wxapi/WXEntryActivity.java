/*
 * Handles WeChat SDK callbacks: the intent that starts or reuses this activity goes to the
 * application's shared api, which calls back onReq or onResp on this instance. A successful share
 * shows a toast and starts a share-count task. Depending on stored preference keys 28 and 5, it
 * then starts a resume or position share task with "1" or "2". Other result codes only show a
 * toast, and every callback ends by closing the activity.
 */
package chongqing.com.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import chongqing.com.cn.WuerbaApplication;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.task.ShareCountTask;
import chongqing.com.cn.task.SharePosTask;
import chongqing.com.cn.task.ShareResumeTask;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
    private void handleIntent(Intent intent) {
        WuerbaApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        handleIntent(getIntent());
    }

    @Override
    public void onReq(BaseReq req) {
    	// Incoming requests are not processed; the activity just closes.
    	finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one, not the launching
        // intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            showMsg("分享成功");
            new ShareCountTask(WXEntryActivity.this).execute();
            // key 28 holds the kind of item that was shared ("resume" or "position")
            if("resume".equals(SharedPreferencesKeeper.readInfomation(WXEntryActivity.this, 28))){
            	// A key 5 value of "1" passes "1"; any other value, including a missing one,
            	// passes "2". The literal-first equals keeps a null read from throwing.
            	if("1".equals(SharedPreferencesKeeper.readInfomation(WXEntryActivity.this, 5))){
	            	new ShareResumeTask(WXEntryActivity.this,"1").execute();
            	}else{
            		new ShareResumeTask(WXEntryActivity.this,"2").execute();
            	}
            	
            }else if("position".equals(SharedPreferencesKeeper.readInfomation(WXEntryActivity.this, 28))){
            	if("1".equals(SharedPreferencesKeeper.readInfomation(WXEntryActivity.this, 5))){
	            	new SharePosTask(WXEntryActivity.this,"1").execute();
            	}else{
            		new SharePosTask(WXEntryActivity.this,"2").execute();
            	}
            }
            
            
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            showMsg("分享取消");
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            showMsg("分享被拒绝");
            break;
        default:
            showMsg("分享失败");
            break;
    }
    // Reached after every result code, including unknown ones via default.
    finish();
	
    }

    protected void showMsg(String msg)  {
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
