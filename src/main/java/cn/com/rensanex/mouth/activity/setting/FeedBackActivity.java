/*
 * Collects a feedback title, body and email, checks them, and posts them with the current user's
 * id and name to the S_FeedBack web service. The screen closes once the reply's state is 0 or 1.
 * The activity is its own TextWatcher on the body field: it updates a character counter and cuts
 * input that goes past Constant.FEEDBACK_MAX_WORD_NUMBER. Statistics tracking is paired in
 * onResume and onPause, and any failure there is only printed.
 */
package cn.com.rensanex.mouth.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.utils.AbStrUtil;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity implements
		TextWatcher {

	@ViewInject(R.id.et_title)
	private EditText mEdtTitle;
	@ViewInject(R.id.et_content)
	private EditText mEdtContent;
	@ViewInject(R.id.et_email)
	private TextView mEdtEmail;
	@ViewInject(R.id.tv_word_number)
	private TextView mTvWordNumber;
	@ViewInject(R.id.right_button2)
	private Button right_button;


	@Override
	protected void onResume() {
		super.onResume();
		// The analytics call is wrapped so that an exception from it is printed instead of
		// breaking the lifecycle callback.
		try {
			StatService.onResume(this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		try {
			StatService.onPause(this);
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this,R.layout.activity_feedback);
		setTitle("意见反馈");
		initView();
	}

	private void initView() {
		right_button.setVisibility(View.VISIBLE);
		right_button.setText("确定");
		// Only the body field is registered, so only it is counted and trimmed; title and email
		// have no length limit here.
		mEdtContent.addTextChangedListener(this);
	}

	@OnClick(R.id.right_button2)
	public void feedback(View v) {			
		// 检查信息是否输入
		String Title = mEdtTitle.getText().toString().trim();
		String Content = mEdtContent.getText().toString().trim();
		String Email = mEdtEmail.getText().toString().trim();
		// Checks run in order: title present, content present, email present, email format. Only
		// the first failing check shows its toast and takes focus, and nothing is sent until all
		// pass.
		if (AbStrUtil.isEmpty(Title)) {
			showToast(R.string.error_title);
			mEdtTitle.setFocusable(true);
			mEdtTitle.requestFocus();
		}else if (AbStrUtil.isEmpty(Content)) {
			showToast(R.string.error_content);
			mEdtContent.setFocusable(true);
			mEdtContent.requestFocus();
		} else if (AbStrUtil.isEmpty(Email)) {
			showToast(R.string.error_email);
			mEdtEmail.setFocusable(true);
			mEdtEmail.requestFocus();
		}  else if (!AbStrUtil.isEmail(Email)) {
			showToast(R.string.error_email_expr);
			mEdtEmail.setFocusable(true);
			mEdtEmail.requestFocus();
		} else {
			// 通过验证之后，开始上传数据
			showProgress("正在提交反馈意见，请稍候！");
			// getUserInfo() is dereferenced directly, so it must return an object when the user
			// submits.
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("UserID", application.getUserInfo().getUser_id());
			properties.put("UserName", application.getUserInfo().getUser_name());
			properties.put("Email", Email);
			properties.put("Title", Title);
			properties.put("Content", Content);
			WebServiceUtils.callWebService(
					"S_FeedBack", properties,
					new WebServiceUtils.WebServiceCallBack() {

						@Override
						public void callBack(Object result) {
							// The progress dialog is closed on every reply, including a null one;
							// a null result leaves the form open with no message.
							if(myProgressDialog.isShowing()){
								dismissProgress();
							}
							if (result != null) {
								Log.d("aa", result.toString());
								Bean bean = JSON.parseObject(result.toString(), Bean.class);
								int state = bean.getState();
								// Only states 0 and 1 are handled, each with a toast and finish();
								// any other state leaves the form open.
								switch (state) {
								case 0:
									showToast("反馈失败！");
									finish();
									break;

								case 1:
									showToast("反馈成功！");
									finish();
									break;
								}
							}
						}
					});
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 用户输入时限制长度在140以内
		int len = AbStrUtil.strLength(s.toString());
		mTvWordNumber.setText(len + "/" + Constant.FEEDBACK_MAX_WORD_NUMBER);
		String temp = "";
		// Grows a prefix one char at a time until its measured length exceeds the limit, then
		// drops the last char. Example: if each char counts as one and the limit is L, a text of
		// L+3 chars stops at L+1 and keeps L.
		for (int i = 0; i < s.toString().length(); i++) {
			temp += s.toString().charAt(i);
			if (AbStrUtil.strLength(temp) > Constant.FEEDBACK_MAX_WORD_NUMBER) {
				temp = temp.substring(0, temp.length() - 1);
				break;
			}
		}
		// Deleting the tail fires afterTextChanged again with the shortened text. That pass keeps
		// the whole text, so delete(len, len) changes nothing and the re-entry ends there, also
		// refreshing the counter.
		s.delete(temp.length(), s.toString().length());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}


}
