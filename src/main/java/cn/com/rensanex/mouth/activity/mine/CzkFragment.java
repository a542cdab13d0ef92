/*
 * Redeems a prepaid recharge card. The user enters the card number and password, and getCzinfo
 * checks that both are filled in, then sends them with the user id to the "S_VCardCharge" service.
 * On success it calls updateUserinfo and then application.finishActivity. updateUserinfo logs in
 * through "S_Login" using the name and password stored in the "user_info" preferences and the push
 * channel id from the "push" preferences, then stores the returned UserInfo on the application.
 * Both preference handles are opened in onCreateView, so updateUserinfo relies on the view having
 * been created first.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.UserInfo;
import cn.com.rensanex.mouth.utils.AbStrUtil;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class CzkFragment extends BaseFragment{
	@ViewInject(R.id.czBtn) private Button czBtn;
	@ViewInject(R.id.edczkcz) private EditText edckzcz;
	@ViewInject(R.id.edczkpwd) private EditText edckzpwd;
	/**
	 * Handle on the "push" preferences. Only its channel_id is read, for the login request.
	 */
	public SharedPreferences sharedPreferences;
	/**
	 * Handle on the "user_info" preferences, which hold the User_Name and User_Pwd sent when
	 * logging in again.
	 */
	private SharedPreferences sp;
	/**
	 * Trimmed card number and password from the last button press. Each press overwrites them.
	 */
	String czkcode="";
	String czkpwd="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		try {
			// A failure in the statistics call is only printed, so the fragment still resumes.
			StatService.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		try {
			StatService.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_czkcz_addmoney, container, false);
		// Injection has to run on the inflated view before any field is used. Without it the
		// ViewInject fields and the OnClick binding stay unset.
		ViewUtils.inject(this, view);
		sp = mAct.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		sharedPreferences = mAct.getSharedPreferences("push", Context.MODE_PRIVATE);
		return view;
	}
    
	@OnClick(R.id.czBtn)
	public void czClick(View v) {
		getCzinfo();
	}

	public void getCzinfo() {
		czkcode = edckzcz.getText().toString().trim();
		czkpwd = edckzpwd.getText().toString().trim();
		// The user id is read before validation, so it is fetched even when the input is rejected.
		String user_id = String.valueOf(application.getUserInfo().getUser_id());
		// Checks run in order: an empty card number is reported and focused before the password is
		// looked at, so each press shows at most one toast.
		if (AbStrUtil.isEmpty(czkcode)) {
			showToast(R.string.error_addmoney);
			edckzcz.setFocusable(true);
			edckzcz.requestFocus();
		} else if (AbStrUtil.isEmpty(czkpwd)) {
			showToast(R.string.error_addmoneypwd);
			edckzpwd.setFocusable(true);
			edckzpwd.requestFocus();
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("User_ID", user_id);
			map.put("CardNum", czkcode);
			map.put("Password", czkpwd);
			showProgress("正在充值，请稍候！");
			WebServiceUtils.callWebService("S_VCardCharge",
					map, new WebServiceUtils.WebServiceCallBack() {
						@Override
						public void callBack(Object result) {
							// The isShowing check means a dialog that is already gone is not
							// dismissed a second time.
							if (myProgressDialog.isShowing()) {
								dismissProgress();
							}
							// A null reply ends the callback with no toast and no refresh.
							if (result == null) return;
							Bean bean = JSON.parseObject(result.toString(),Bean.class);
							int state = bean.getState();
							bean.getMsg();
							// State 0 means the card was rejected. Any state other than 0 or 1
							// gives no toast and no refresh.
							if (state == 0) {
								showToast("充值失败，请检查卡号密码是否正确");
							} else if (state == 1) {
								showToast("充值成功");
								// The balance refresh is requested before the hosting activity is
								// finished.
								updateUserinfo();
								application.finishActivity();
							}
						}
					});
		}
	}

	// Logs in again with the stored credentials to refresh the user's balance
	public void updateUserinfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserName", sp.getString("User_Name", ""));
		map.put("PassWord", sp.getString("User_Pwd", ""));
		map.put("Device_Type", 3);
		map.put("User_ID", application.getUserInfo().getUser_id());
		// If no channel id is stored, an empty string is sent rather than leaving the key out.
		map.put("Channel_ID", sharedPreferences.getString("channel_id", ""));
		showProgress("正在加载...");
		WebServiceUtils.callWebService("S_Login", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						if (myProgressDialog.isShowing()) {
							dismissProgress();
						}
						Log.i("info", String.valueOf(result));
						if (null != result) {
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							// Only a state of 1 replaces the application's user. Any other reply
							// keeps the existing UserInfo.
							if (bean.getState() == 1) {
								UserInfo user = JSON.parseObject(
										bean.getData(), UserInfo.class);
								application.setUser(user);
							}
						}
					}
				});
	}
}
