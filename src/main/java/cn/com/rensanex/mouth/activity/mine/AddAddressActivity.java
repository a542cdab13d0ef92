/*
 * Form for creating or editing a shipping address; in edit mode onCreate copies the passed
 * AddressInfo into the fields and keeps its id. The two region fields are filled through pick,
 * which asks S_Cascade for the children of a region and lists them in a dialog. Choosing a
 * district clears the place and opens the place list right away, so the pair stays consistent.
 * saveClick checks the fields in a fixed order and stops at the first gap; otherwise it sends an
 * update or a new address and finishes on success.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.adapter.CascadeAdapter;
import cn.com.rensanex.mouth.model.AddressInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CascadeInfo;
import cn.com.rensanex.mouth.utils.AbStrUtil;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 新增 / 编辑收货地址 ("tag" "2" = edit the "info" address)
 */
public class AddAddressActivity extends BaseActivity {
	/** 郑州: the only city, its districts are S_Cascade(11, 2), their places S_Cascade(district, 3). */
	private static final int CITY_ID = 11;

	@ViewInject(R.id.consignee)
	private EditText consignee;
	@ViewInject(R.id.tel)
	private EditText tel;
	@ViewInject(R.id.address)
	private EditText address;
	@ViewInject(R.id.district)
	private TextView district;
	@ViewInject(R.id.place)
	private TextView place;
	@ViewInject(R.id.save_shipping_address)
	private Button save;

	/**
	 * True only when tag is "2" and an AddressInfo really came with it; it picks the service name
	 * and decides whether Address_ID is sent.
	 */
	private boolean isEdit;
	/**
	 * Sent only when isEdit is true; it stays 0 for a new address.
	 */
	private int addressId;
	/**
	 * Region ids are kept as strings, with "" meaning not chosen; districtId must be numeric
	 * because placeClick parses it.
	 */
	private String districtId = "";
	private String placeId = "";
	/**
	 * Replaced by each pick call; the item listener dismisses whichever dialog was created last.
	 */
	private Dialog dialog;
	/**
	 * The list behind the current dialog; a tapped row is looked up in it by position.
	 */
	private List<CascadeInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_addaddress);
		isEdit = "2".equals(getIntent().getStringExtra("tag"));
		setTitle(isEdit ? "编辑收货地址" : "新增收货地址");
		if (isEdit) {
			Serializable info = getIntent().getSerializableExtra("info");
			if (info instanceof AddressInfo) {
				AddressInfo a = (AddressInfo) info;
				// The address's city fields fill what this screen calls the district, and its
				// district fields fill the place, matching saveClick, which sends them back as
				// City and District.
				fill(a.getAddress_id(), a.getConsignee(), a.getTel(), a.getAddress(),
						a.getCity(), a.getCityName(), a.getDistrict(), a.getDinstrictName());
			} else {
				// Without an AddressInfo the screen falls back to adding a new address instead of
				// updating id 0.
				isEdit = false;
			}
		}
	}

	private void fill(int id, String name, String mobile, String addr, String districtId,
			String districtName, String placeId, String placeName) {
		addressId = id;
		consignee.setText(name);
		tel.setText(mobile);
		address.setText(addr);
		// Null ids become "" so the isEmpty checks treat them as not chosen.
		this.districtId = districtId == null ? "" : districtId;
		district.setText(districtName);
		this.placeId = placeId == null ? "" : placeId;
		place.setText(placeName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			StatService.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		try {
			StatService.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@OnClick(R.id.district)
	public void districtClick(View v) {
		pick(CITY_ID, 2);
	}

	@OnClick(R.id.place)
	public void placeClick(View v) {
		// A place list needs its district's id, so it stays blocked until a district is picked.
		if (AbStrUtil.isEmpty(districtId)) {
			showToast("请选择区域");
		} else {
			pick(Integer.parseInt(districtId), 3);
		}
	}

	/** Lists the regions of type under parent; a district picked here then asks for its place. */
	private void pick(int parentId, final int type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Parent_ID", parentId);
		map.put("Region_Type", type);
		showProgress("正在获取");
		WebServiceUtils.callWebService("S_Cascade", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				// With no result the progress is already gone and no dialog opens.
				if (result == null) {
					return;
				}
				Bean bean = JSON.parseObject(result.toString(), Bean.class);
				// Any state other than 1 shows the server's message instead of a list.
				if (bean.getState() != 1) {
					showToast(bean.getMsg());
					return;
				}
				list = JSON.parseArray(bean.getData(), CascadeInfo.class);
				// A fresh dialog for every request; back or an outside tap closes it without
				// changing the selection.
				dialog = new Dialog(mContext, R.style.dialog);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(R.layout.dialog_city);
				ListView mListView = (ListView) dialog.findViewById(R.id.cityListView);
				CascadeAdapter mAdapter = new CascadeAdapter(mContext);
				mAdapter.setList(list);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						CascadeInfo info = list.get(position);
						dialog.dismiss();
						// A place pick ends here; a district pick falls through to the steps
						// below.
						if (type == 3) {
							place.setText(info.getRegion_name());
							placeId = String.valueOf(info.getRegion_id());
							return;
						}
						district.setText(info.getRegion_name());
						districtId = String.valueOf(info.getRegion_id());
						// The old place belonged to the previous district, so it is cleared before
						// the chained place lookup; picking region 5, for example, then requests
						// S_Cascade with parent 5 and type 3.
						place.setText("");
						placeId = "";
						pick(info.getRegion_id(), 3);
					}
				});
				dialog.show();
			}
		});
	}

	@OnClick(R.id.save_shipping_address)
	public void saveClick(View v) {
		String name = consignee.getText().toString().trim();
		String mobile = tel.getText().toString().trim();
		String addr = address.getText().toString().trim();
		// Checks run in order: name, phone, phone format, district, place, detail address. Only
		// the first failure is shown, and the text fields among them get focus.
		if (AbStrUtil.isEmpty(name)) {
			showToast(R.string.receiver_name);
			consignee.requestFocus();
		} else if (AbStrUtil.isEmpty(mobile)) {
			showToast(R.string.receiver_mobile);
			tel.requestFocus();
		} else if (!AbStrUtil.isMobileNo(mobile)) {
			showToast(R.string.error_phone_expr);
			tel.requestFocus();
		} else if (AbStrUtil.isEmpty(districtId)) {
			showToast("请选择区域");
		} else if (AbStrUtil.isEmpty(placeId)) {
			showToast("请选择地点");
		} else if (AbStrUtil.isEmpty(addr)) {
			showToast("请输入详细地址");
			address.requestFocus();
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (isEdit) {
				map.put("Address_ID", addressId);
			}
			map.put("UserID", application.getUserInfo().getUser_id());
			map.put("Consignee", name);
			map.put("Tel", mobile);
			map.put("City", districtId);
			map.put("District", placeId);
			map.put("Address", addr);
			showProgress("正在保存");
			WebServiceUtils.callWebService(isEdit ? "S_UpdateShippingAddress" : "S_ShippingAddress",
					map, new WebServiceUtils.WebServiceCallBack() {
						@Override
						public void callBack(Object result) {
							dismissProgress();
							// Logs the raw reply, or "null" when there was none.
							Log.i("info", String.valueOf(result));
							if (result != null) {
								Bean bean = JSON.parseObject(result.toString(), Bean.class);
								if (bean.getState() == 1) {
									showToast("保存成功");
									// The form closes only on success. AddressActivity reloads on
									// its next resume only if its index was reset to 0 before this
									// screen opened.
									finish();
								} else {
									showToast(bean.getMsg());
								}
							}
						}
					});
		}
	}
}
