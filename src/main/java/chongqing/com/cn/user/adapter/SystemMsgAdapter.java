/*
 * Binds a list of TrendEntity rows into list items, choosing one of two row layouts by the type
 * given at construction: type 1 inflates item_job_fair, which has no time view, and any other
 * value inflates item_sys_msg. getView builds a ViewHolder or reuses the one cached in the view's
 * tag. It then fills the title, description, the optional time and a picture loaded through
 * CommPosAdapter.loadImage. The list is held by reference, so changes to it show once the caller
 * notifies the adapter.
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
import chongqing.com.cn.user.entity.TrendEntity;

import static chongqing.com.cn.user.adapter.CommPosAdapter.text;

/**
 * 系统通知列表适配器；type为1时是招聘会列表
 */
public class SystemMsgAdapter extends BaseAdapter {
	private List<TrendEntity> list;
	private Context context;
	private int type;

	public SystemMsgAdapter(List<TrendEntity> list, Context context) {
		// The two-argument form fixes type at 0, which selects the item_sys_msg layout.
		this(list, context, 0);
	}

	public SystemMsgAdapter(List<TrendEntity> list, Context context, int type) {
		this.list = list;
		this.context = context;
		this.type = type;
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
		// Views are recycled only among rows of this adapter, and type cannot change after
		// construction, so a reused view always carries a holder built for the same layout.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_job_fair, parent, false);
				holder.img = (ImageView) convertView.findViewById(R.id.item_fair_img);
				holder.title = (TextView) convertView.findViewById(R.id.item_fair_title);
				holder.desc = (TextView) convertView.findViewById(R.id.item_fair_desc);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_sys_msg, parent, false);
				holder.img = (ImageView) convertView.findViewById(R.id.item_msg_img);
				holder.title = (TextView) convertView.findViewById(R.id.item_msg_title);
				holder.time = (TextView) convertView.findViewById(R.id.item_msg_time);
				holder.desc = (TextView) convertView.findViewById(R.id.item_msg_desc);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TrendEntity entity = list.get(position);
		holder.title.setText(text(entity.getName()));
		holder.desc.setText(text(entity.getDesc()));
		// time stays null for type 1 because the item_job_fair branch never assigns it, so the
		// fair list shows no time.
		if (holder.time != null) {
			holder.time.setText(text(entity.getTime()));
		}
		CommPosAdapter.loadImage(context, entity.getHead_img(), holder.img, R.drawable.view_pic_default);
		return convertView;
	}

	static class ViewHolder {
		TextView title, time, desc;
		ImageView img;
	}
}
