/*
 * Fills one item_zp_company row per ZpCompanyEntity, reusing inflated rows through a ViewHolder
 * stored in the view tag. Each row prefers one value and falls back to another: the short company
 * name, else the long name; the head photo, else the user photo. The picture is loaded through
 * CommPosAdapter.loadImage with user_default passed as the default picture.
 */
package chongqing.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import chongqing.com.cn.R;
import chongqing.com.cn.user.entity.ZpCompanyEntity;

import static chongqing.com.cn.user.adapter.CommPosAdapter.text;

/**
 * 招聘会参展公司列表适配器
 */
public class ZpCompanyListAdapter extends BaseAdapter {
	private List<ZpCompanyEntity> list;
	private Context context;

	public ZpCompanyListAdapter(List<ZpCompanyEntity> list, Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zp_company, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_zp_img);
			holder.name = (TextView) convertView.findViewById(R.id.item_zp_name);
			holder.calling = (TextView) convertView.findViewById(R.id.item_zp_calling);
			holder.hot = (TextView) convertView.findViewById(R.id.item_zp_hot);
			holder.user = (TextView) convertView.findViewById(R.id.item_zp_user);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZpCompanyEntity entity = list.get(position);
		String name = text(entity.getCompanyShortName());
		// The fallback tests the text() result against the empty string, so a short name that
		// comes back as "" shows the long name instead.
		holder.name.setText("".equals(name) ? text(entity.getCompanyLongName()) : name);
		holder.calling.setText(text(entity.getCallingName()));
		String hot = text(entity.getHotPosName());
		// An empty hot-position name leaves the line blank rather than showing a bare prefix;
		// "Java开发" becomes "热招：Java开发".
		holder.hot.setText("".equals(hot) ? "" : "热招：" + hot);
		holder.user.setText(text(entity.getUserName()));
		String img = text(entity.getHeadPhoto());
		// The user photo is passed exactly as the entity returns it, without going through text().
		CommPosAdapter.loadImage(context, "".equals(img) ? entity.getUserPhoto() : img, holder.img, R.drawable.user_default);
		return convertView;
	}

	static class ViewHolder {
		TextView name, calling, hot, user;
		ImageView img;
	}
}
