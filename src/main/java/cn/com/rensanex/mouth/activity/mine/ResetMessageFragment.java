/*
 * Resets a password through a code sent to a phone. The first button checks the number, starts a
 * 120-second countdown on itself and calls "S_GetBackPassword" with Type "mobile". A state-2
 * response stores the user id and the expected code in fields. The second button compares the
 * typed code with that stored code on the device and, if the passwords agree, sends
 * "S_ChangePassword" for the stored user id. The code request must therefore have returned state 2
 * before a password change can get through.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class ResetMessageFragment extends BaseFragment {

    @ViewInject(R.id.edPhone)
    private EditText mEtPhone;

    @ViewInject(R.id.edCheckNumber)
    private EditText mEtCheckCode;

    @ViewInject(R.id.edPasswords)
    private EditText edPasswords;
    @ViewInject(R.id.edsurePassword)
    private EditText edsurePassword;

    @ViewInject(R.id.btn_get_check_code)
    private Button mBtnGetCheckCode;

    @ViewInject(R.id.btn_find_pwd)
    private Button mBtnFindPwd;

    private String userId;
    /**
     * userId and verificationcode are null until a state-2 response arrives; a later state-2
     * response overwrites both.
     */
    private String verificationcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        try {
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
        View view = inflater.inflate(R.layout.fragment_reset_message, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    /**
     * Created on the first code request and reused for every later one.
     */
    private MyCount mycount;

    @OnClick(R.id.btn_get_check_code)
    public void onGetCheckCodeClick(final View v) {
        // The number is trimmed before both checks and before it is sent as User_Name.
        final String phone = mEtPhone.getText().toString().trim();
        if (AbStrUtil.isEmpty(phone)) {
            showToast(R.string.error_phone);
            mEtPhone.setFocusable(true);
            mEtPhone.requestFocus();
        } else if (!AbStrUtil.isMobileNo(phone)) {
            showToast(R.string.error_phone_expr);
            mEtPhone.setFocusable(true);
            mEtPhone.requestFocus();
        } else {

            HashMap<String, Object> params = new HashMap<>();
            params.put("User_Name", phone);
            params.put("Type", "mobile");

            // The countdown starts before the request is sent and whatever the request's outcome.
            // Its ticks disable the button, and the button is enabled again only when the
            // countdown finishes.
            showToast("正在获取验证码");
            if (mycount == null) {
                // 120000 ms in 1000 ms ticks gives a two-minute wait with the label updated once a
                // second.
                mycount = new MyCount(120000, 1000);
            }
            mycount.start();

            WebServiceUtils.callWebService("S_GetBackPassword", params, new WebServiceUtils.WebServiceCallBack() {
                @Override
                public void callBack(Object result) {
                    dismissProgress();
                    if (result == null) return;
                    Bean bean = JSON.parseObject(result.toString(), Bean.class);
                    int state = bean.getState();
                    // Only state 2 is handled. Any other state leaves userId and verificationcode
                    // as they were, which is null if no state-2 response has arrived yet.
                    switch (state) {
                        case 2:
                            // Both values come from the same JSON string in data, parsed once for
                            // each key.
                            userId = JSON.parseObject(bean.getData()).getString("user_id");
                            verificationcode = JSON.parseObject(bean.getData()).getString("verificationcode");
                            break;
                    }
                }
            });
        }
    }

    @OnClick(R.id.btn_find_pwd)
    public void onFindPwdClick(View v) {
        updatePassword();
    }

    public void updatePassword() {
        String pass = edPasswords.getText().toString().trim();
        String pass2 = edsurePassword.getText().toString().trim();
        String checkCode = mEtCheckCode.getText().toString().trim();

        // The checks run in order: password empty, confirmation empty, the two differ, code empty,
        // code differs from the stored one. The first failure shows its message, and the request
        // is sent only when all pass.
        if ("".equals(pass)) {
            application.showToast("请输入密码");
        } else if ("".equals(pass2)) {
            application.showToast("请输入确认密码");
        } else if (!pass.equals(pass2)) {
            application.showToast("两次输入的密码不一致");
        } else if (!pass.equals(pass2)) {
            application.showToast("两次输入的密码不一致");
        } else if (AbStrUtil.isEmpty(checkCode)) {
            showToast(R.string.error_check_code);
            mEtCheckCode.setFocusable(true);
            mEtCheckCode.requestFocus();
        } else if (!checkCode.equals(verificationcode)) {
            showToast(R.string.error_check_code_match);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("User_ID", userId);
            // pass2 is trimmed and by this point equals pass, so sending either gives the same
            // password.
            params.put("Password", pass2);

            showProgress("正在修改密码");
            WebServiceUtils.callWebService("S_ChangePassword", params, new WebServiceUtils.WebServiceCallBack() {
                @Override
                public void callBack(Object result) {
                    dismissProgress();
                    Log.i("info", "" + result);
                    if (result != null) {
                        Bean bean = JSON.parseObject(result.toString(), Bean.class);
                        // State 1 means the change succeeded and the host activity closes; any
                        // other state shows a failure toast, and a null result shows nothing.
                        if (bean.getState() == 1) {
                            application.showToast("修改密码成功");
                            getActivity().finish();
                        } else {
                            application.showToast("修改密码失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * Countdown that keeps the get-code button disabled and shows the seconds left until a new
     * code may be requested.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 计时结束，恢复按钮
            mBtnGetCheckCode.setEnabled(true);
            mBtnGetCheckCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 禁用按钮
            mBtnGetCheckCode.setEnabled(false);
            // Integer division drops the fraction, so 119400 ms left shows as 119 seconds.
            mBtnGetCheckCode.setText("重新获取(" + millisUntilFinished / 1000 + ")秒");
        }
    }
}
