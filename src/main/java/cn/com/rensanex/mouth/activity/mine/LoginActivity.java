/*
 * Implements the login screen for three routes: account and password, QQ, and Weibo, all ending in
 * a web-service call that stores the returned user on the application object. The password route
 * posts "S_Login" directly. The QQ route runs SDK login, then a user-info query, then ThreeLogin.
 * The Weibo route runs authorization, then the handler, then sinaDetail, then the handler again,
 * then ThreeLogin. Every successful login calls getdefAddress and then finishes the activity. The
 * "user_info" preferences are shared between initView, the SlipButton callback and the login
 * callback, with "isCheck" deciding whether the password is kept.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.setting.SettingActivity;
import cn.com.rensanex.mouth.model.AddressInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CascadeInfo;
import cn.com.rensanex.mouth.model.SinaInfo;
import cn.com.rensanex.mouth.push.Utils;
import cn.com.rensanex.mouth.utils.AbStrUtil;
import cn.com.rensanex.mouth.utils.Util;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.utils.WeiboUtils;
import cn.com.rensanex.mouth.utils.api.UsersAPI;
import cn.com.rensanex.mouth.view.SlipButton;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity registers itself as the SlipButton listener, so toggling "remember password" is
 * written to preferences at once rather than when the user logs in.
 */
public class LoginActivity extends BaseActivity implements SlipButton.OnChangedListener {
    @ViewInject(R.id.edUserName)
    private EditText edUserName;//姓名
    @ViewInject(R.id.edUserPassword)
    private EditText edPassword;//密码
    @ViewInject(R.id.loginBtns)
    private Button loginBtn;
    @ViewInject(R.id.right_button)
    private Button right_button;
    @ViewInject(R.id.qq_login)
    private TextView qq_login;
    @ViewInject(R.id.sina_login)
    private TextView sina_login;
    @ViewInject(R.id.slipButton)
    private SlipButton slipButton;
    @ViewInject(R.id.reset_password)
    private TextView reset_password;
    /**
     * Backed by the "user_info" file: holds User_Name, User_Pwd and the "isCheck" flag, and is
     * read again when a login succeeds.
     */
    private SharedPreferences sp;


    /**
     * Both are read once from the "push" preferences in initView, defaulting to empty, and are
     * sent with both the password and the third-party login requests.
     */
    String user_id, channel_id;

    /**
     * StatService failures are caught and printed so that analytics can never stop the lifecycle
     * callback; onPause reports before calling super for the same pairing.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(this, R.layout.activity_login);
        setTitle("登录");
        // The instance is static and is rebuilt on every onCreate, so the last created
        // LoginActivity owns the one that onClickLogin checks.
        mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
        initView();
    }

    /**
     * Runs after the layout is set, because the injected views must already exist before text and
     * listeners are applied.
     */
    public void initView() {
        right_button.setVisibility(View.VISIBLE);
        right_button.setBackgroundResource(R.drawable.icon_setting);
        sharedPreferences = getSharedPreferences("push", Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", "");
        channel_id = sharedPreferences.getString("channel_id", "");
        sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String User_Name = sp.getString("User_Name", "");
        String User_Pwd = sp.getString("User_Pwd", "");
        edUserName.setText(User_Name);
        // The saved password is shown only when isCheck is exactly "1"; a missing key gives "" and
        // falls into the else branch.
        if ("1".equals(sp.getString("isCheck", ""))) {
            slipButton.setChecked(true);
            edPassword.setText(User_Pwd);
        } else {
            // When remembering is off, any stored password is wiped at startup, so a value left
            // from an earlier checked session does not stay on disk.
            sp.edit().putString("User_Pwd", "").commit();
            slipButton.setChecked(false);
        }
        // The listener is attached after setChecked so that restoring the saved state does not
        // fire onChange and rewrite isCheck.
        slipButton.setOnChangedListener(this);
    }

    @OnClick(R.id.right_button)
    public void settingClick(View v) {
        startActivity(new Intent(mContext, SettingActivity.class));
    }

    @OnClick(R.id.reset_password)
    public void resetpasswordClick(View v) {
        startActivity(new Intent(mContext, RegisterActivity.class));
    }

    @OnClick(R.id.qq_login)
    public void qqloginClick(View v) {
        onClickLogin();
    }

    @OnClick(R.id.sina_login)
    public void sinaloginClick(View v) {
        sinalogin();
    }

    @OnClick(R.id.loginBtns)
    public void loginClick(View v) {
        login();
    }

    /**
     * Validates the trimmed fields in order, name first, so only one error toast is shown and
     * focus goes to the first empty field.
     */
    public void login() {
        final String name = edUserName.getText().toString().trim();
        final String password = edPassword.getText().toString().trim();
        if (AbStrUtil.isEmpty(name)) {
            showToast(R.string.error_user_name);
            edUserName.setFocusable(true);
            edUserName.requestFocus();
        } else if (AbStrUtil.isEmpty(password)) {
            showToast(R.string.error_pwd);
            edPassword.setFocusable(true);
            edPassword.requestFocus();
        } else {
            // The request also carries Device_Type 3 and the push ids; ThreeLogin sends the same
            // three keys.
            HashMap<String, Object> map = new HashMap<>();
            map.put("UserName", name);
            map.put("PassWord", password);
            map.put("Device_Type", 3);
            map.put("User_ID", user_id);
            map.put("Channel_ID", channel_id);
            showProgress("正在登录...");
            // The callback receives the server reply, or null; a null result only dismisses the
            // progress dialog and shows nothing else.
            WebServiceUtils.callWebService("S_Login", map, new WebServiceUtils.WebServiceCallBack() {

                // 回调内部类：回调方法：当客户端接收到服务端传过来的值时来响应此方法。
                @Override
                public void callBack(Object result) {
                    // The dialog is dismissed only if still showing, which guards against a second
                    // dismiss when the dialog was already closed.
                    if (myProgressDialog.isShowing()) {
                        dismissProgress();
                    }
                    Log.i("info", String.valueOf(result));
                    if (result != null) {
                        Bean bean = JSON.parseObject(result.toString(), Bean.class);
                        // Only state 1 (success) and state 0 (failure toast) are handled; any
                        // other state leaves the screen unchanged without a message.
                        switch (bean.getState()) {
                            case 1:
                                cn.com.rensanex.mouth.model.UserInfo user = JSON.parseObject(bean.getData(), cn.com.rensanex.mouth.model.UserInfo.class);
                                application.setUser(user);
                                // Fired before finish and not awaited; its callback runs later,
                                // after the activity has already been closed.
                                getdefAddress();
                                Log.e("tag", application.getUserInfo() + "===========mjmm");
                                // isCheck is read at reply time, so toggling the switch while the
                                // request is in flight changes what gets saved. The name is always
                                // saved, and the password is saved only when the flag is "1".
                                if ("1".equals(sp.getString("isCheck", ""))) {

                                    SharedPreferences.Editor editor = sp.edit();
                                    //存入数据
                                    editor.putString("User_Name", name);
                                    editor.putString("User_Pwd", password);
                                    //提交修改
                                    editor.commit();
                                } else {

                                    SharedPreferences.Editor editor = sp.edit();
                                    //存入数据
                                    editor.putString("User_Name", name);
                                    editor.putString("User_Pwd", "");
                                    //提交修改
                                    editor.commit();
                                }
                                // Closing the activity returns the user to the previous screen
                                // once the user object is set.
                                finish();
                                break;
                            case 0:
                                showToast("登录失败！");
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Public and static, so other classes can reach the QQ token without holding this activity.
     */
    public static QQAuth mQQAuth;

    /**
     * If a QQ session is already valid, the tap only logs out and returns, so a second tap is
     * needed to start a fresh login.
     */
    private void onClickLogin() {
        if (!mQQAuth.isSessionValid()) {
            IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(Object values) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(values.toString());
                        JSONObject obj = (JSONObject) jsonParser.nextValue();
                        // If parsing fails the exception is swallowed and openId keeps its
                        // previous value, which updateUserInfo still passes on.
                        openId = obj.getString("openid");
                    } catch (Exception e) {

                    }
                    // Only runs after BaseUiListener.onComplete has shown the success toast, so
                    // the profile request follows the SDK login.
                    updateUserInfo();
                }
            };
            // Scope "all" asks for every permission, and the listener receives the JSON holding
            // openid.
            mTencent.login(this, "all", listener);
        } else {
            mTencent.logout(this);
            return;
        }
    }

    /**
     * Does nothing unless mTencent has a valid session, so an unfinished login never reaches
     * ThreeLogin.
     */
    private void updateUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {
                    // The QQ profile gives the avatar and nickname, but the account key is built
                    // from openId, for example "qq" followed by the openid string.
                    SinaInfo info = WeiboUtils.getQQDetails(response.toString());
                    Log.e("info", info.toString());
                    ThreeLogin(info.getHead(), info.getName(), "qq" + openId);
                }

                @Override
                public void onCancel() {
                }
            };
            // The profile query uses the token held by the static mQQAuth, not by mTencent.
            mInfo = new UserInfo(this, mQQAuth.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }

    private UserInfo mInfo;
    /**
     * QQ 登录返回的 openid
     */
    String openId;

    /**
     * Set in AuthDialogListener.onComplete and read by sinaDetail, so Weibo authorization must
     * finish before any profile request.
     */
    private Oauth2AccessToken oauth2;

    /**
     * Starts the Weibo authorization dialog; all later steps are driven by AuthDialogListener and
     * the handler.
     */
    public void sinalogin() {
        Weibo weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.app.example/", "all");
        weibo.anthorize(this, new AuthDialogListener());
    }

    /**
     * Turns the authorization result into a stored token plus a what=1 message carrying the uid.
     */
    class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onCancel() {
            application.showToast("取消认证");

        }

        @Override
        public void onComplete(Bundle values) {
            String code = values.getString("code");
            Log.e("", "tag======================" + code);
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            String uid = values.getString("uid");
            // The token and expiry strings from the result bundle are stored for the UsersAPI call
            // made in sinaDetail.
            oauth2 = new Oauth2AccessToken(token, expires_in);
            // The uid is handed to the handler rather than used here, so sinaDetail runs on the
            // thread that owns the handler.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = uid;
            handler.sendMessage(msg);
        }

        @Override
        public void onError(WeiboDialogError e) {
            application.showToast("认证失败");
            Log.e("info", "WeiboDialogError=============" + e.toString());

        }

        @Override
        public void onWeiboException(WeiboException e) {
            application.showToast("认证失败");
            Log.e("info", "WeiboException=============" + e.toString());
        }

    }

    /**
     * The handler is created as the activity is built, so it runs on the activity's thread. what=1
     * starts the profile fetch, and what=2 carries the fetched SinaInfo into ThreeLogin.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String uid = (String) msg.obj;
                    Log.e("", "tag    uid===" + uid);
                    sinaDetail(uid);
                    break;
                case 2:
                    SinaInfo info = (SinaInfo) msg.obj;
                    Log.e("", "tag    SinaInfo===" + info.toString());
                    // Unlike the QQ route, the Weibo id is passed as the user pin with no prefix.
                    ThreeLogin(info.getHead(), info.getName(), info.getId());
                    break;
            }
        }
    };

    /**
     * Requires oauth2 to be set already. IO errors, API errors and binary replies are all ignored,
     * so a failed fetch simply ends the flow without a message.
     */
    public void sinaDetail(String uid) {
        UsersAPI uApi = new UsersAPI(oauth2);
        uApi.show(uid, new RequestListener() {

            @Override
            public void onIOException(IOException e) {

            }

            @Override
            public void onError(WeiboException e) {

            }

            @Override
            public void onComplete4binary(ByteArrayOutputStream response) {

            }

            @Override
            public void onComplete(String response) {
                // The parsed profile goes back through the handler as what=2, keeping ThreeLogin
                // off the callback thread.
                SinaInfo info = WeiboUtils.getSinaDetails(response);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = info;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Shared end point of both third-party routes: the user pin becomes UserName and the nickname
     * is sent as MajorKey, with the same device and push fields as the password login.
     */
    public void ThreeLogin(String PhotoUrl, final String nickName, final String userpin) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("UserName", userpin);
        map.put("MajorKey", nickName);
        map.put("Device_Type", 3);
        map.put("User_ID", user_id);
        map.put("Channel_ID", channel_id);
        map.put("PhotoUrl", PhotoUrl);
        Log.e("info", nickName);
        showProgress("正在登录");
        Log.e("", "tag  map=" + map.toString());
        WebServiceUtils.callWebService("S_ThirdPartyLogin", map, new WebServiceUtils.WebServiceCallBack() {

            @Override
            public void callBack(Object result) {
                // Unlike login, this dismisses without checking isShowing, and treats a null reply
                // as a timeout.
                dismissProgress();
                Log.e("info", "S_ThirdPartyLogin==" + result);
                if (result != null) {
                    Bean bean = JSON.parseObject(result.toString(), Bean.class);
                    // Any state other than 1 is shown as a failure; on success the same user setup
                    // as the password login runs, but no credentials are written to preferences.
                    if (bean.getState() == 1) {
                        cn.com.rensanex.mouth.model.UserInfo user = JSON.parseObject(bean.getData(), cn.com.rensanex.mouth.model.UserInfo.class);
                        application.setUser(user);
                        getdefAddress();
                        finish();
                    } else {
                        application.showToast("登录失败");
                    }
                } else {
                    showToast("登录超时..");
                    Log.e("", "tag   ===================登录超时");
                }
            }
        });
    }

    /**
     * Shows the success toast first and then hands the response to doComplete, which the anonymous
     * subclass in onClickLogin overrides. Errors and cancels show a toast and dismiss the Util
     * dialog.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            application.showToast("登录成功");
            doComplete(response);
        }

        protected void doComplete(Object values) {

        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage(LoginActivity.this, "onError: " + e.errorDetail);
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Util.toastMessage(LoginActivity.this, "onCancel: ");
            Util.dismissDialog();
        }
    }

    /**
     * Stores "1" or "0" immediately; initView and the login callback both compare only against
     * "1".
     */
    @Override
    public void onChange(boolean CheckState) {
        SharedPreferences.Editor editor = sp.edit();
        if (CheckState) {
            editor.putString("isCheck", "1").commit();
            Log.i("info", "选中");
        } else {
            editor.putString("isCheck", "0").commit();
            Log.i("info", "没选中");
        }

    }


    /**
     * Looks up the logged-in user's shipping addresses and, for the one matching the user's
     * default address id, records its city name and rebuilds the local CascadeInfo table with
     * exactly two rows.
     */
    public void getdefAddress() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("UserID", application.getUserInfo().getUser_id());
            WebServiceUtils.callWebService("S_ShippingAddressList", map, new WebServiceUtils.WebServiceCallBack() {
                @Override
                public void callBack(Object result) {
                    // A null reply is ignored without a message, and states other than 1 fall
                    // through the switch untouched.
                    if (result == null) return;
                    Bean bean = JSON.parseObject(result.toString(), Bean.class);
                    switch (bean.getState()) {
                        case 1:
                            try {
                                List<AddressInfo> list2 = JSON.parseArray(bean.getData(), AddressInfo.class);
                                if (list2.size() != 0) {
                                    for (int i = 0; i < list2.size(); i++) {
                                        String region_name2 = list2.get(i).getDinstrictName();
                                        String id = list2.get(i).getDistrict();
                                        String cityName = list2.get(i).getCityName();
                                        String city = list2.get(i).getCity();
                                        String addressid = String.valueOf(list2.get(i).getAddress_id());
                                        // Ids are compared as strings, so the numeric default
                                        // address id and each entry's id only match when their
                                        // string forms are equal.
                                        if (addressid.equals(String.valueOf(application.getUserInfo().getAddress_id()))) {
                                            Utils.setDataFromLocalSharedPrefenrese(mContext, cityName);
                                            // A failed drop is caught on its own, so the two saves
                                            // below are still attempted, for example when the
                                            // table does not yet exist.
                                            try {
                                                DbUtils.create(mActivity, "cangkuSqlb").dropTable(CascadeInfo.class);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // City row at level "2", built from district id, city,
                                            // city and city name; the second row below is the
                                            // district at level "3" with the city as its parent.
                                            CascadeInfo caInfo1 = new CascadeInfo(Integer.parseInt(id), Integer.parseInt(city), Integer.parseInt(city), cityName, "2", "", 0);
                                            CascadeInfo caInfo2 = new CascadeInfo(Integer.parseInt(id), Integer.parseInt(id), Integer.parseInt(city), region_name2, "3", "", 0);
                                            DbUtils.create(mActivity, "cangkuSqlb").save(caInfo1);
                                            DbUtils.create(mActivity, "cangkuSqlb").save(caInfo2);
                                            // Leaves the for loop after the first match, so at
                                            // most one address is written.
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Catches parse errors, including Integer.parseInt on a
                                // non-numeric district or city, and reports them as a data parsing
                                // failure.
                                Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
