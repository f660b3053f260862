/*
 * Adapts a list of PersonEntity to item_user rows and reuses recycled rows through a ViewHolder
 * kept in each row's tag. Text fields go through CommPosAdapter.text or join, so null or "null"
 * values show as blank. Photos load through CommPosAdapter.loadImage, with the default user image
 * as fallback.
 */
package chongqing.com.cn.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import chongqing.com.cn.R;
import chongqing.com.cn.user.adapter.CommPosAdapter;
import chongqing.com.cn.user.entity.PersonEntity;

import static chongqing.com.cn.user.adapter.CommPosAdapter.join;
import static chongqing.com.cn.user.adapter.CommPosAdapter.text;

/**
 * 简历列表适配器（首页、联系人、收藏共用同一行样式，type区分来源）
 */
public class CommUserAdapter extends BaseAdapter {
	private List<PersonEntity> list;
	private Context context;

	public CommUserAdapter(List<PersonEntity> list, Context context, int type) {
		// The list is kept by reference, not copied, so later changes to it show once the adapter
		// is refreshed.
		this.list = list;
		this.context = context;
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
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its children; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user, parent, false);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.item_user_photo);
			holder.name = (TextView) convertView.findViewById(R.id.item_user_name);
			holder.salary = (TextView) convertView.findViewById(R.id.item_user_salary);
			holder.info = (TextView) convertView.findViewById(R.id.item_user_info);
			holder.job = (TextView) convertView.findViewById(R.id.item_user_job);
			holder.desc = (TextView) convertView.findViewById(R.id.item_user_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonEntity entity = list.get(position);
		holder.name.setText(text(entity.getUserName()));
		holder.salary.setText(text(entity.getSalary()));
		// join drops empty parts, so a person with no degree gets "sex · years · city" without a
		// doubled separator.
		holder.info.setText(join(" · ", entity.getSex(), entity.getWork_year(), entity.getDegree(), entity.getCityName()));
		String job = text(entity.getUserWantJob());
		// The label is added only when a wanted job exists, so an empty field leaves the line
		// blank instead of showing a bare label.
		holder.job.setText("".equals(job) ? "" : "期望职位：" + job);
		holder.desc.setText(text(entity.getSelf_desc()));
		CommPosAdapter.loadImage(context, entity.getUserPhoto(), holder.photo, R.drawable.user_default);
		return convertView;
	}

	static class ViewHolder {
		TextView name, salary, info, job, desc;
		ImageView photo;
	}
}
