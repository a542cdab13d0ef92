/*
 * Settings screen that shows the app version, opens the about and feedback screens, logs out,
 * clears cached data and checks for a newer build. The update check runs update() on a new thread,
 * which fetches and parses the version XML and reports to mHandler with message 1 (newer version),
 * 2 (up to date) or 3 (error). The handler runs on the main thread: it closes the progress dialog
 * and, for message 1, shows the update dialog. That dialog's buttons come back to this activity's
 * onClick, which opens the androidUrl saved by update().
 */
package cn.com.rensanex.mouth.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.utils.DataCleanManager;
import cn.com.rensanex.mouth.utils.XMLParser;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.tvUpdate)
    private RelativeLayout tvUpdate ;
    @ViewInject(R.id.tvAbout)
    private TextView tvAbout ;
    @ViewInject(R.id.tvFeedBack)
    private TextView tvFeedBack ;
    @ViewInject(R.id.loginOutBtn)
    private Button loginOutBtn ;
    @ViewInject(R.id.clear)
    private TextView clear ;

    @ViewInject(R.id.version)
    private TextView version ;

    /**
     * versionName is set in onCreate. serverCode and androidUrl are written by update() on the
     * worker thread and read on the main thread after message 1.
     */
    String versionName;
    String serverCode;
    String androidUrl;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(this, R.layout.activity_settings);
        setTitle("设置");
        // If the version name can't be read, the label keeps its layout text and the error is only
        // printed.
        try {
            versionName = XMLParser.getVersionName(mContext);
            version.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored user id of 0 hides the logout button.
        if(application.getUserInfo().getUser_id() == 0){
            loginOutBtn.setVisibility(View.GONE);
        }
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

    @OnClick(R.id.tvAbout)
    public void aboutClick(View v){
        startActivity(new Intent(mContext,AboutActivity.class));
    }

    @OnClick(R.id.tvFeedBack)
    public void feedBackClick(View v){
        startActivity(new Intent(mContext,FeedBackActivity.class));
    }

    @OnClick(R.id.loginOutBtn)
    public void loginOutClick(View v){
        // Logs out before opening the login screen; this activity is not finished and stays on the
        // back stack.
        application.logout();
        startActivity(new Intent(mContext,LoginActivity.class));
    }

    @OnClick(R.id.clear)
    public void clear(View v){
        // Besides the app cache, three home-screen cache entries in sharedPreferences are
        // overwritten with empty strings rather than removed. Each edit is committed synchronously
        // on the main thread.
        DataCleanManager.clearAppCache(SettingActivity.this);
        sharedPreferences.edit().putString("KEY_CACHE_HOME_CENTER_2", "").commit();
        sharedPreferences.edit().putString("KEY_CACHE_HOME_TOP", "").commit();
        sharedPreferences.edit().putString("KEY_CACHE_HOME_CENTER_1", "").commit();
    }

    @OnClick(R.id.tvUpdate)
    public void updateClick(View v){
        // With no network, a toast is shown and no progress dialog or thread is started.
        if(!XMLParser.isNetworkAvailable(mContext)){
            application.showToast("网络未连接");
        }else{
            showProgress("正在检查版本");
            new Thread(new updateTask()).start();
        }
    }

    /**
     * Any exception escaping update() becomes message 3, so the progress dialog opened by
     * updateClick is still closed.
     */
    private class updateTask implements Runnable {
        @Override
        public void run() {
            try {
                update();
            } catch (Exception e) {
                mHandler.sendEmptyMessage(03);
            }
        }
    }

    /**
     * The handler is built with the no-argument constructor during field setup on the main thread,
     * so messages sent from updateTask are handled there and may touch views. The literals 01, 02
     * and 03 are octal and equal 1, 2 and 3.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 01:
                    if (myProgressDialog != null) {
                        dismissProgress();
                    }
                    // Progress is closed before the update dialog opens, so the two are not shown
                    // together.
                    updateDialog();
                    break;
                case 02:
                    application.showToast("您当前的版本是最新版");
                    if (myProgressDialog != null) {
                        dismissProgress();
                    }
                    break;
                case 03:
                    application.showToast(R.string.error_internet);
                    if (myProgressDialog != null) {
                        dismissProgress();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    public void update() {
        XMLParser parser = new XMLParser();
        String xml = parser
                .getXmlFromUrl(Constant.UPDATE_VERSION_URL);
        Log.e("xml", xml);

        // Expects the keys androidversion and androidurl. A missing or non-numeric version makes
        // parseInt throw, which the catch below turns into message 3.
        HashMap<String, String> map = parser.ParseUpdateInfo(xml);
        serverCode = map.get("androidversion");
        androidUrl = map.get("androidurl");

        try {
            int versionCode = XMLParser.getVersionCode(mContext);
            // Example: server 12 against installed 11 sends 1. Server 11 or lower sends 2, so an
            // older server build never offers an update.
            if (Integer.parseInt(serverCode) > versionCode) {
                Message msg = new Message();
                msg.what = 01;
                mHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 02;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            mHandler.sendEmptyMessage(03);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.update_btn:
                // The download address is also stored in the shared static
                // Constant.SERVER_CONFIG_LOADPATH. It is then opened with ACTION_VIEW, which hands
                // it to whatever app handles that URL.
                Constant.SERVER_CONFIG_LOADPATH = androidUrl;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(Constant.SERVER_CONFIG_LOADPATH)));
                dialog.dismiss();
                break;
            case R.id.no_update_btn:
                dialog.dismiss();
                break;
        }

    }

    public void updateDialog() {
        // The dialog is built once and reused; later calls only show it again with the same
        // listeners and layout.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_update);
            Button btnUpdate = (Button) dialog.findViewById(R.id.update_btn);
            Button btnNoUpdate = (Button) dialog.findViewById(R.id.no_update_btn);
            Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
            btnUpdate.setOnClickListener(this);
            btnNoUpdate.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            // 获取Dialog布局
            WindowManager m = ((Activity) mContext).getWindowManager();
            Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
            android.view.WindowManager.LayoutParams params = dialog
                    .getWindow().getAttributes(); // 获取对话框当前的参数值
            // 设置的尺寸和位置
            params.width = (int) (d.getWidth() * 0.99); // 宽度为屏幕的0.99
            params.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
            // 设置显示位置
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();// 显示对话框
    }
}
