package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;

public class PhotoPreviewTest extends AppTestCase {

	@Test
	public void opensAtPosAndTitleFollowsThePage() {
		Intent in = new Intent(app, PhotoPreview.class).putExtra("pos", 1)
				.putStringArrayListExtra("pathList", new ArrayList<String>(Arrays.asList("/x/a.jpg", "/x/b.jpg", "/x/c.jpg")));
		PhotoPreview p = launch(PhotoPreview.class, in);
		TextView title = (TextView) p.findViewById(R.id.comm_top_bar_mid_text);
		ViewPager pager = (ViewPager) p.findViewById(R.id.photo_pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", title.getText().toString());
		pager.setCurrentItem(2);
		assertEquals("3/3", title.getText().toString());
	}
}
