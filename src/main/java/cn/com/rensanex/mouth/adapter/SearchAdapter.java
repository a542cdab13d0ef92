/*
 * Binds SearchInfo goods to list rows and passes cart actions to the owning screen through a
 * Handler. getView works out the charged price with priceOf, fills the row and wires the button to
 * post what 0. cartList queries N_GetCart asynchronously, stores the matching quantity in
 * currenCount and then posts what 1. The screen should read currenCount only after what 1 arrives,
 * because the callback resets the field and refills it.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Goods rows with an add-to-cart button. The button posts what 0 (arg1 position, obj the price
 * without "￥"); the screen then calls cartList, which posts what 1 once currenCount holds the
 * quantity of that goods already in the cart. type "1" (package goods) shows no button.
 */
public class SearchAdapter extends BaseListAdapter<SearchInfo> {
	/** Quantity of the goods last passed to cartList that the cart already holds. */
	public int currenCount;
	/**
	 * Receives both messages; each carries the row position in arg1 and the price text, without
	 * the currency sign, in obj.
	 */
	private Handler handler;
	/**
	 * Fixed at construction, so every row of one adapter takes the same button branch in getView.
	 */
	private String type;

	public SearchAdapter(Handler handler, Context context, String type) {
		super(context);
		this.handler = handler;
		this.type = type;
	}

	/** The price charged: the promotion price inside its window (for guests only when unlimited). */
	protected String priceOf(SearchInfo info) {
		// Every condition must hold for the promotion price, and the time window excludes both
		// ends. With start 100 and end 200, a presenttime of 150 gives promote_price, while 200
		// falls back to shop_price. When type is "1" the result is always shop_price.
		if (info.getHdflag() == 0 && !"1".equals(type) && info.getIs_promote() == 1
				&& info.getPresenttime() > info.getPromote_start_date()
				&& info.getPresenttime() < info.getPromote_end_date()
				&& (info.getPromote_num() == 0 || application.getUserInfo().getUser_id() != 0)) {
			// String.valueOf on a double always keeps a decimal part, so 12 becomes "12.0" and the
			// row shows "￥12.0".
			return String.valueOf(info.getPromote_price());
		}
		return String.valueOf(info.getShop_price());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none is recycled; the holder caches the view lookups so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item, null);
			holder = new ViewHolder();
			holder.ivImageUrl = (ImageView) convertView.findViewById(R.id.ivImageUrl);
			holder.tvGoods_name = (TextView) convertView.findViewById(R.id.tvGoods_name);
			holder.shop_price = (TextView) convertView.findViewById(R.id.shop_price);
			holder.market_price = (TextView) convertView.findViewById(R.id.market_price);
			holder.manzeng = (TextView) convertView.findViewById(R.id.manzeng);
			holder.manjian = (TextView) convertView.findViewById(R.id.manjian);
			holder.manzhe = (TextView) convertView.findViewById(R.id.manzhe);
			holder.dalibao = (TextView) convertView.findViewById(R.id.dalibao);
			holder.addcart = (Button) convertView.findViewById(R.id.addcart);
			// Set once at inflation; the flag stays on this TextView's paint when the row is
			// recycled.
			holder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchInfo info = mList.get(position);
		// Computed once per bind and captured by the listener, so a click posts the price that was
		// shown when the row was bound.
		final String price = priceOf(info);
		holder.tvGoods_name.setText(info.getGoods_name());
		holder.shop_price.setText("￥" + price);
		holder.market_price.setText("￥" + info.getMarket_price());
		holder.manzeng.setVisibility(info.getManzeng1() == 1 ? View.VISIBLE : View.GONE);
		holder.manjian.setVisibility(info.getManjian1() == 1 ? View.VISIBLE : View.GONE);
		holder.manzhe.setVisibility(info.getManzhe1() == 1 ? View.VISIBLE : View.GONE);
		holder.dalibao.setVisibility(info.getDalibao1() == 1 ? View.VISIBLE : View.GONE);
		// Uses the thumbnail when goods_img is null or empty.
		String img = info.getGoods_img() != null && info.getGoods_img().length() > 0
				? info.getGoods_img() : info.getGoods_thumb();
		application.bitmapUtils.display(holder.ivImageUrl, Constant.IMAGE_URL + img);
		if ("1".equals(type)) {
			holder.addcart.setVisibility(View.GONE);
		} else {
			holder.addcart.setVisibility(View.VISIBLE);
			// Each bind installs a new listener over the recycled one, so the posted position
			// matches the row now shown.
			holder.addcart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(0, position, 0, price).sendToTarget();
				}
			});
		}
		return convertView;
	}

	/** Counts the goods of info already in the cart into currenCount, then posts what 1. */
	public void cartList(final SearchInfo info) {
		// A user_id of 0 means a guest. The device id is always sent as SessionId, and UserRank is
		// 0 for a guest and 1 otherwise.
		int userId = application.getUserInfo().getUser_id();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", userId);
		map.put("SessionId", application.DEVICE_ID);
		map.put("UserRank", userId == 0 ? 0 : 1);
		WebServiceUtils.callWebService(Constant.N_GetCart, map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						// A null result means the call failed. A toast is shown, currenCount keeps
						// its previous value and no what 1 is posted.
						if (result == null) {
							application.showToast(R.string.error_internet);
							return;
						}
						// Reset before parsing, so a reply that fails to parse leaves 0 and still
						// posts what 1.
						currenCount = 0;
						try {
							Bean bean = JSON.parseObject(result.toString(), Bean.class);
							String cart = new JSONObject(bean.getData()).getString("Cart");
							List<AddCartInfo> lines = JSON.parseArray(
									new JSONObject(cart).getString("cart_item"), AddCartInfo.class);
							// Several cart lines can share a goods_id, and their goods_number
							// values are added together: lines of 2 and 3 give 5.
							for (AddCartInfo line : lines) {
								if (line.getGoods_id() == info.getGoods_id()) {
									currenCount += line.getGoods_number();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// SearchInfo does not override equals, so indexOf matches by identity. The
						// message goes out only while this same instance is still in mList, and
						// the price is recomputed at callback time.
						int position = mList.indexOf(info);
						if (position != -1) {
							handler.obtainMessage(1, position, 0, priceOf(info)).sendToTarget();
						}
					}
				});
	}

	static class ViewHolder {
		ImageView ivImageUrl;
		TextView tvGoods_name, shop_price, market_price, manzeng, manjian, manzhe, dalibao;
		Button addcart;
	}
}
