package chongqing.com.cn.wxapi;

import static org.junit.Assert.*;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import java.util.Map;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.WuerbaApplication;

public class WXEntryActivityTest extends AppTestCase {

	private void share(String userId, String role, String kind, String task) throws Exception {
		signedIn(userId, role, "100", "100");
		pref(28, kind);
		WuerbaApplication.api.sendReq(new SendMessageToWX.Req());
		assertTrue(launch(WXEntryActivity.class, nextStarted()).isFinishing());
		assertEquals("分享成功", lastToast());
		until(() -> serverField("shares").toString().contains("\"shareId\":\"" + userId + "\",\"shareType\":\"" + kind + "\"")
				&& serverField("tasks").toString().contains(task));
	}

	// 16: ERR_OK records the share, and the task by kind (key 28) and role (key 5)
	@Test
	public void okRecordsShareAndTaskByKindAndRole() throws Exception {
		share("1001", "1", "resume", "1001/task/signShareResume.do1");
		share("2001", "2", "position", "2001/task/signSharePos.do2");
		share("2001", "2", "company", "");
		assertEquals(2, ((Map<?, ?>) serverField("tasks")).size());
	}

	// 16: the other result codes only tell
	@Test
	public void otherCodesToast() {
		int[] codes = { BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_COMM };
		String[] toasts = { "分享取消", "分享被拒绝", "分享失败" };
		for (int i = 0; i < codes.length; i++) {
			WXEntryActivity a = launch(WXEntryActivity.class);
			assertFalse(a.isFinishing());
			BaseResp r = new SendMessageToWX.Resp();
			r.errCode = codes[i];
			a.onResp(r);
			assertEquals(toasts[i], lastToast());
			assertTrue(a.isFinishing());
		}
	}
}
