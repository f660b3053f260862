/*
 * Launches the app from its manifest launcher intent under Robolectric, with native graphics and a
 * local test server whose address goes into the chongqing.server system property. It then follows
 * each activity the app starts in turn. It stops when a screen starts nothing new within the wait,
 * or after ten screens.
 */
package chongqing.com.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import chongqing.server.MockServer;

/**
 * 启动应用：起本机服务端替身，在 Robolectric 里打开清单的启动界面，跟随应用打开的每个界面，
 * 打印界面类名和可见文字，并把截图存到 target/screens/。运行：mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the server pick a free port, and url() reports the port it chose.
		MockServer server = MockServer.start(0);
		System.setProperty("chongqing.server", server.url());
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		int n = 0;
		// The cap of 10 ends the walk if screens keep starting one another.
		while (intent != null && n < 10) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			// Cleared so that the inner loop can tell when this screen starts another activity.
			intent = null;
			// Up to 80 rounds, each a 50 ms real sleep for background threads plus 100 ms of
			// looper time. That gives a screen about 4 s of wall clock and 8 s of main-thread time
			// to start the next activity.
			for (int i = 0; i < 80 && intent == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				intent = shadowOf(app).getNextStartedActivity();
			}
			n++;
			// Texts and the screenshot are taken after the wait, so content loaded in the
			// background is included.
			View root = activity.getWindow().getDecorView();
			StringBuilder texts = new StringBuilder();
			collectTexts(root, texts);
			System.out.println("界面 " + n + ": " + cls.getName() + texts);
			save(root, new File(dir, n + "_" + cls.getSimpleName() + ".png"));
		}
		server.stop();
	}

	private static void collectTexts(View v, StringBuilder out) {
		// A view that is not shown is skipped together with its whole subtree.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static void save(View root, File file) throws Exception {
		// A decor view that was never laid out has width 0, and createBitmap rejects a zero size.
		// It is therefore measured and laid out at 480×800 first.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
