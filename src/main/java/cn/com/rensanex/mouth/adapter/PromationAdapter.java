/*
 * Lists goods with name, image and a price chosen per row from user and promotion state. When ad
 * is 6, logged-in users of rank 1 or higher see the member price. Otherwise a promotion price
 * applies only inside its time window, and for limited promotions only to logged-in users. Images
 * load through the application's bitmap loader, whose defaults the constructor sets.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.model.SearchInfo;

public class PromationAdapter extends BaseListAdapter<SearchInfo> {
	/** 为6时按会员价显示 */
	private int ad = 0;

	public PromationAdapter(Context context) {
		super(context);
		// These calls change the defaults on application.bitmapUtils itself, not on a loader owned
		// by this adapter.
		application.bitmapUtils.configDefaultLoadingImage(R.drawable.default_bg2);// 默认背景图片
		application.bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_bg2);
		application.bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}
	
	/**
	 * getView reads ad on every bind, so a change applies to rows bound after it.
	 */
	public void setAd(int ad){
		this.ad = ad;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_promation, null);
			viewHolder = new ViewHolder();
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.ivImageUrl = (ImageView) convertView.findViewById(R.id.ivImageUrl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SearchInfo info = mList.get(position);
		viewHolder.tvName.setText(info.getGoods_name());
		if(ad == 6){
			// A user_id of 0 counts as not logged in; that and a rank of 0 both fall back to shop
			// price.
			if(application.getUserInfo().getUser_id()== 0 || application.getUserInfo().getUser_rank()<1){
				viewHolder.tvPrice.setText("￥" + info.getShop_price());
			}else{
				viewHolder.tvPrice.setText("￥" + info.getMember_price());
			}
		}else{
			// Both bounds are strict: with start 100, end 200 and presenttime 100 the shop price
			// shows. With presenttime 150, is_promote 1, promote_num 3 and user_id 0, a guest also
			// gets the shop price.
			if (info.getPresenttime() > info.getPromote_start_date()
					&& info.getPresenttime() < info.getPromote_end_date()
					&& info.getIs_promote() == 1) {
				if (info.getPromote_num() == 0) {
					viewHolder.tvPrice.setText("￥" + info.getPromote_price());
				} else {
					if (application.getUserInfo().getUser_id() != 0) {
						viewHolder.tvPrice.setText("￥" + info.getPromote_price());
					} else {
						viewHolder.tvPrice.setText("￥" + info.getShop_price());
					}
				}
			} else {
				viewHolder.tvPrice.setText("￥" + info.getShop_price());
			}
		}
		// The goods image path is appended to a fixed host prefix.
		application.bitmapUtils.display(viewHolder.ivImageUrl, "http://appimg.shop.example/" + info.getGoods_img());
		return convertView;
	}

	static class ViewHolder {
		TextView tvName,tvPrice;
		ImageView ivImageUrl;

	}
}
