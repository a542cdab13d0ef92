/*
 * Sends a password-recovery request for an email address. onCreateView inflates the layout and
 * calls ViewUtils.inject, which fills the annotated fields and routes the button's clicks to
 * onFindPwdClick, so that handler only works once the view exists. The handler first checks the
 * address locally. It then calls "S_GetBackPassword" with Type "email", and the response's state
 * decides between showing the server's message and closing the host activity.
 */
package cn.com.rensanex.mouth.activity.mine;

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
import cn.com.rensanex.mouth.utils.AbStrUtil;
import cn.com.rensanex.mouth.utils.CheckTextBox;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class ResetEmailFragment extends BaseFragment {

    @ViewInject(R.id.et_reset_email)
    private EditText mEtResetEmail;

    @ViewInject(R.id.btn_email_pwd)
    private Button mBtnFindPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        try {
            // Statistics failures are caught and printed so the lifecycle call still reaches
            // super.onResume; onPause does the same.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_email, container, false);
        // Without this injection the annotated fields stay null and button clicks never reach
        // onFindPwdClick.
        ViewUtils.inject(this, view);
        return view;
    }

    @OnClick(R.id.btn_email_pwd)
    public void onFindPwdClick(View v) {
        Log.i("info", "找回密码");
        // The input is not trimmed, so leading or trailing spaces reach the format check and
        // usually fail it.
        final String email = mEtResetEmail.getText().toString();
        // The emptiness check comes before the format check so that each failure shows its own
        // message.
        if (AbStrUtil.isEmpty(email)) {
            showToast(R.string.error_email);
            mEtResetEmail.setFocusable(true);
            mEtResetEmail.requestFocus();
        } else if (!CheckTextBox.isEmail(email)) {
            showToast(R.string.error_email_expr);
            mEtResetEmail.setFocusable(true);
            mEtResetEmail.requestFocus();
        } else {
            showProgress("正在验证邮箱...");
            HashMap<String, Object> params = new HashMap<>();
            // The email goes under User_Name, and Type tells the same service which recovery
            // channel to use; the message fragment sends "mobile" here instead.
            params.put("User_Name", email);
            params.put("Type", "email");
            WebServiceUtils.callWebService("S_GetBackPassword", params, new WebServiceUtils.WebServiceCallBack() {
                @Override
                public void callBack(Object result) {
                    Log.i("info", String.valueOf(result));
                    dismissProgress();
                    // A null result leaves the screen as it is, with only the progress dismissed.
                    if (result == null) return;
                    Bean bean = JSON.parseObject(result.toString(), Bean.class);
                    int state = bean.getState();
                    Log.e("", "--" + bean.toString());
                    // State 0 shows the server's own message, and state 1 confirms the mail and
                    // closes the host activity. Any other state shows nothing beyond the dismissed
                    // progress.
                    switch (state) {
                        case 0:
                            showToast(bean.getMsg());
                            break;
                        case 1:
                            showToast("发送邮件成功！");
                            getActivity().finish();
                            break;
                    }
                }
            });
        }
    }
}
