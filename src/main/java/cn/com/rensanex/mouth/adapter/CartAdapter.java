/*
 * Renders cart lines and turns taps into messages for the cart screen's handler. Lowering a
 * quantity happens at once. Raising first checks any promotion limit, then asks S_StockLevel for
 * the agency's stock. Either change writes the new quantity into the line, records the previous
 * quantity and the direction in oldNumber and raising, and posts message 5. update saves it with
 * N_UpdateCart and writes the recorded quantity back on failure. So update must follow the change
 * it belongs to, before another change overwrites those fields.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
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
import cn.com.rensanex.mouth.model.StockInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cart lines. Posts to the cart screen's handler: 0 image tapped (obj line), 1/2 quantity lowered/raised
 * (obj Double unit price), 4 stock short, 5 new quantity to save (obj line), 7 purchase limit reached.
 */
public class CartAdapter extends BaseListAdapter<AddCartInfo> {
	/**
	 * Shared with the caller: membership here drives the selection mark and decides which lines
	 * count toward the total.
	 */
	private ArrayList<AddCartInfo> listSelect;
	private Handler handler;
	/** The pending change: the line's quantity before it and whether it raises it. */
	private int oldNumber;
	private boolean raising;

	public CartAdapter(Context context, ArrayList<AddCartInfo> listSelect, Handler handler) {
		super(context);
		this.listSelect = listSelect;
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_cart, null);
			holder = new ViewHolder();
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.goodsImage);
			holder.tvGoodName = (TextView) convertView.findViewById(R.id.tvGoodName);
			holder.tvShopPrice = (TextView) convertView.findViewById(R.id.tvShopPrice);
			holder.tvzeng = (TextView) convertView.findViewById(R.id.tvzeng);
			holder.tvGoodNumber = (TextView) convertView.findViewById(R.id.tvGoodNumber);
			holder.down_product = (Button) convertView.findViewById(R.id.down_product);
			holder.add_product = (Button) convertView.findViewById(R.id.add_product);
			holder.selected = (ImageView) convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AddCartInfo info = mList.get(position);
		holder.tvGoodName.setText(info.getGoods_name());
		holder.tvShopPrice.setText("￥" + info.getGoods_price());
		holder.tvGoodNumber.setText(String.valueOf(info.getGoods_number()));
		// Gift lines show the gift mark, and both quantity buttons ignore them.
		holder.tvzeng.setVisibility(info.getIs_gift() != 0 ? View.VISIBLE : View.GONE);
		// The cart screen reads the mark's visibility and tag to toggle the selection.
		if (listSelect.contains(info)) {
			holder.selected.setVisibility(View.VISIBLE);
			holder.selected.setTag(position);
		} else {
			holder.selected.setVisibility(View.GONE);
			holder.selected.setTag(null);
		}
		// The thumbnail is preferred; a null or empty one falls back to the full image.
		String img = info.getGoods_thumb() != null && info.getGoods_thumb().length() > 0
				? info.getGoods_thumb() : info.getGoods_img();
		application.bitmapUtils.display(holder.goodsImage, Constant.IMAGE_URL + img);
		holder.goodsImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(0, info).sendToTarget();
			}
		});
		holder.add_product.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info.getIs_gift() == 0) {
					raise(info);
				}
			}
		});
		holder.down_product.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button never takes the quantity below 1: 2 becomes 1, but 1 stays 1.
				if (info.getIs_gift() == 0 && info.getGoods_number() > 1) {
					oldNumber = info.getGoods_number();
					raising = false;
					info.setGoods_number(oldNumber - 1);
					handler.obtainMessage(5, info).sendToTarget();
				}
			}
		});
		return convertView;
	}

	/** Checks the purchase limit and the stock of the line's agency before adding one. */
	private void raise(final AddCartInfo info) {
		final int number = info.getGoods_number() + 1;
		// The limit applies only while the promotion is active, strictly between its start and end
		// times, and has a positive promote_num. For example, promote_num 3 with 3 in the cart
		// gives number 4 > 3, which posts 7 without asking for stock.
		if (info.getIs_promote() == 1 && info.getPresenttime() > info.getPromote_start_date()
				&& info.getPresenttime() < info.getPromote_end_date()
				&& info.getPromote_num() > 0 && number > info.getPromote_num()) {
			handler.obtainMessage(7, info).sendToTarget();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Goods_ID", info.getGoods_id());
		// The agency id must be a decimal integer string, or parseInt throws before any request is
		// sent.
		params.put("Agency_ID", Integer.parseInt(info.getAgencyid()));
		WebServiceUtils.callWebService(Constant.S_StockLevel, params,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						if (result == null) {
							application.showToast(R.string.error_internet);
							return;
						}
						Bean bean = JSON.parseObject(result.toString(), Bean.class);
						// A state other than 1 leaves stock at 0, so the raise is refused as stock
						// short.
						int stock = 0;
						if (bean.getState() == 1) {
							stock = JSON.parseObject(bean.getData(), StockInfo.class).getGoods_number();
						}
						// The quantity changes only once stock covers it: stock 5 allows raising 4
						// to 5 but refuses 5 to 6.
						if (stock < number) {
							handler.obtainMessage(4, info).sendToTarget();
						} else {
							oldNumber = info.getGoods_number();
							raising = true;
							info.setGoods_number(number);
							handler.obtainMessage(5, info).sendToTarget();
						}
					}
				});
	}

	/** Saves the new quantity of line rec_id; on success reports the unit price to the total. */
	public void update(int goods_id, int goods_number, final double price, String agencyid,
			final int rec_id, int is_gift) {
		// Copied now so that a later change rewriting raising or oldNumber cannot alter how this
		// request's result is handled.
		final boolean up = raising;
		final int old = oldNumber;
		int userId = application.getUserInfo().getUser_id();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("RecId", rec_id);
		params.put("GoodsNumber", goods_number);
		params.put("SessionId", application.DEVICE_ID);
		params.put("UserId", userId);
		// UserRank is 0 for a user id of 0 and 1 otherwise.
		params.put("UserRank", userId == 0 ? 0 : 1);
		params.put("AgencyId", agencyid);
		WebServiceUtils.callWebService(Constant.N_UpdateCart, params,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						Bean bean = result == null ? null : JSON.parseObject(result.toString(), Bean.class);
						if (bean != null && bean.getState() == 1) {
							notifyDataSetChanged();
							// The total counts the selected lines, or all when none is selected.
							boolean counts = listSelect.isEmpty();
							for (AddCartInfo line : listSelect) {
								counts |= line.getRec_id() == rec_id;
							}
							handler.obtainMessage(up ? 2 : 1, Double.valueOf(counts ? price : 0)).sendToTarget();
							return;
						}
						// On failure every line with this rec_id gets its recorded quantity back
						// before the list refreshes.
						for (AddCartInfo line : mList) {
							if (line.getRec_id() == rec_id) {
								line.setGoods_number(old);
							}
						}
						notifyDataSetChanged();
						if (bean == null) {
							application.showToast(R.string.error_internet);
						} else {
							application.showToast(bean.getMsg());
						}
					}
				});
	}

	static class ViewHolder {
		ImageView goodsImage, selected;
		TextView tvGoodName, tvShopPrice, tvzeng, tvGoodNumber;
		Button down_product, add_product;
	}
}
