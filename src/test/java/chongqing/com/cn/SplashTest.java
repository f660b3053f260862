package chongqing.com.cn;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SplashTest extends AppTestCase {

	@Test
	public void firstStartShowsAdThenGuide() throws Exception {
		launch(SplashActivity.class);
		until(() -> {
			android.content.Intent in = nextStarted();
			return in != null && in.getComponent().getClassName().equals(GuideActivity.class.getName());
		});
		assertEquals("false", pref(24));
	}
}
