/*
 * Adapts a list of PostEntity to item_pos rows and offers static helpers that the other screens
 * share. text turns null or "null" into an empty string, and join links the non-empty parts with a
 * separator. loadImage shows a default image for an empty URL or loads the URL with Picasso.
 * getView reuses rows through a tagged ViewHolder and builds the salary, info and publisher lines
 * with these helpers.
 */
package chongqing.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import chongqing.com.cn.R;
import chongqing.com.cn.user.entity.PostEntity;

/**
 * 职位列表适配器
 */
public class CommPosAdapter extends BaseAdapter {
	private List<PostEntity> list;
	private Context context;

	public CommPosAdapter(List<PostEntity> list, Context context) {
		this.list = list;
		this.context = context;
	}

	// 空字段显示为空，不显示"null"
	public static String text(String value) {
		// Only null and the exact string "null" are blanked; every other value, whitespace
		// included, passes unchanged.
		return value == null || "null".equals(value) ? "" : value;
	}

	// 用分隔符连接非空的字段
	public static String join(String separator, String... values) {
		StringBuilder sb = new StringBuilder();
		// The separator goes before each kept value except the first. For example, join(" · ",
		// "A", null, "null", "B") gives "A · B", and all-empty input gives "". Appending value
		// instead of text(value) gives the same result, since only blanked values are skipped.
		for (String value : values) {
			if (!"".equals(text(value))) {
				sb.append(sb.length() > 0 ? separator : "").append(value);
			}
		}
		return sb.toString();
	}

	// 加载图片，地址为空时显示默认图
	public static void loadImage(Context context, String url, ImageView view, int defaultRes) {
		// An empty, null or "null" URL skips Picasso and sets the default image directly.
		if ("".equals(text(url))) {
			view.setImageResource(defaultRes);
		} else {
			// The default image serves as both the placeholder while loading and the error image.
			Picasso.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(view);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its seven children; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pos, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_pos_name);
			holder.salary = (TextView) convertView.findViewById(R.id.item_pos_salary);
			holder.info = (TextView) convertView.findViewById(R.id.item_pos_info);
			holder.company = (TextView) convertView.findViewById(R.id.item_pos_company);
			holder.photo = (ImageView) convertView.findViewById(R.id.item_pos_photo);
			holder.publisher = (TextView) convertView.findViewById(R.id.item_pos_publisher);
			holder.time = (TextView) convertView.findViewById(R.id.item_pos_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PostEntity entity = list.get(position);
		holder.name.setText(text(entity.getPosName()));
		String low = text(entity.getLatestSalary()), high = text(entity.getHighestSalary());
		// An empty or zero bound on either side shows "面议"; "8" and "15" give "8k-15k".
		if ("".equals(low) || "".equals(high) || "0".equals(low) || "0".equals(high)) {
			holder.salary.setText("面议");
		} else {
			holder.salary.setText(low + "k-" + high + "k");
		}
		holder.info.setText(join(" · ", entity.getCityName(), entity.getWorkYear(), entity.getDegreeName()));
		holder.company.setText(text(entity.getCompanyName()));
		// Either part may be missing; join then shows the other alone, with no " | ".
		holder.publisher.setText(join(" | ", entity.getPublisherName(), entity.getPublisherPost()));
		holder.time.setText(text(entity.getDateDiffVal()));
		loadImage(context, entity.getPublisherPhoto(), holder.photo, R.drawable.user_default);
		return convertView;
	}

	static class ViewHolder {
		TextView name, salary, info, company, publisher, time;
		ImageView photo;
	}
}
