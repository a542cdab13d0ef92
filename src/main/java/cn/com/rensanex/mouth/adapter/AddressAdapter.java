/*
 * List adapter for AddressInfo rows with single selection driven by each row's check image.
 * changeIndex toggles currentIndex and rebinds, and binding the selected row sends its AddressInfo
 * to the given Handler as message 1. The edit image opens AddAddressActivity with the entry and
 * resets AddressActivity.index to 0.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.mine.AddAddressActivity;
import cn.com.rensanex.mouth.activity.mine.AddressActivity;
import cn.com.rensanex.mouth.model.AddressInfo;

public class AddressAdapter extends BaseListAdapter<AddressInfo> {

	/**
	 * -1 means nothing is selected; the field is public, so callers can read or preset it.
	 */
	public int currentIndex = -1;
	private Handler handler;

	public AddressAdapter(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Views are looked up only when a row is first inflated; recycled rows take the
			// ViewHolder from their tag.
			convertView = mInflater.inflate(R.layout.listitem_address, null);
			viewHolder = new ViewHolder();
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.address);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			viewHolder.edit = (ImageView) convertView
					.findViewById(R.id.btn_edit_address);
			viewHolder.cb = (ImageView) convertView.findViewById(R.id.checkid);
			viewHolder.ib = (ImageView) convertView
					.findViewById(R.id.check_ib);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		AddressInfo info = mList.get(position);
		// Built from a fixed region prefix plus the stored city name, district name and address.
		viewHolder.address.setText("河南省郑州市" + info.getCityName()
				+ info.getDinstrictName() + info.getAddress());
		viewHolder.name.setText(info.getConsignee());
		viewHolder.mobile.setText(info.getTel());
		// The entry is kept in the edit view's tag so one shared listener can serve every row.
		viewHolder.edit.setTag(info);
		viewHolder.edit.setOnClickListener(editOnClickListener);
		// Reassigned on every bind, so a recycled row always toggles the position it currently
		// shows.
		viewHolder.ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeIndex(position);
			}
		});
		// Message 1 carries the selected AddressInfo. It is sent on every bind of that row, so the
		// handler can receive the same item more than once.
		if (position == currentIndex) {
			viewHolder.cb.setVisibility(View.VISIBLE);
			Message message = new Message();
			message.what = 1;
			message.obj = info;
			handler.sendMessage(message);
		} else {
			viewHolder.cb.setVisibility(View.GONE);
		}
		return convertView;
	}

	private View.OnClickListener editOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AddressInfo info = (AddressInfo) v.getTag();
			Intent intent = new Intent(mContext, AddAddressActivity.class);
			intent.putExtra("tag", "2");
			intent.putExtra("info", info);
			mContext.startActivity(intent);
            // The shared static AddressActivity.index is set to 0 right after the editor is
            // started.
            AddressActivity.index = 0;
		}
	};

	static class ViewHolder {
		TextView address;
		TextView name;
		TextView mobile;
		ImageView edit;
		ImageView cb;
		ImageView ib;
	}

	/**
	 * Selecting the already selected row clears it to -1; any other position becomes the
	 * selection. For example, 2 then 2 gives -1, and 2 then 4 gives 4.
	 */
	public void changeIndex(int position) {
		if (currentIndex != position) {
			currentIndex = position;
		} else {
			currentIndex = -1;
		}
		notifyDataSetChanged();
	}

}
