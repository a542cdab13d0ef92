/*
 * Shows one advertisement image per grid cell, loading it through xUtils BitmapUtils from a fixed
 * image path plus the model's ad code.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.model.HomeTwoModel;

import com.lidroid.xutils.BitmapUtils;

public class HomeTwoAdapter extends BaseListAdapter<HomeTwoModel> {

	/**
	 * Owned by this adapter; its defaults are set once in the constructor, so every cell gets the
	 * same placeholder.
	 */
	BitmapUtils bitmapUtils;

	public HomeTwoAdapter(Context context) {
		super(context);
		bitmapUtils = new BitmapUtils(context);
		// The same drawable is shown while loading and after a failed load, so a cell never stays
		// blank.
		bitmapUtils.configDefaultLoadingImage(R.drawable.home_two_bg);// 默认背景图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.home_two_bg);
		// RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageview = (ImageView) mInflater.inflate(
				R.layout.item_home_gridview_two, null);
		HomeTwoModel model = mList.get(position);
		
			bitmapUtils.display(imageview,
					"http://appimg.shop.example/data/afficheimg/"+model.getAd_code());
		
		Log.e("", "tag111    =============imageview=http://appimg.shop.example/data/afficheimg/"+
				model.getAd_code());
		return imageview;
	}
}
