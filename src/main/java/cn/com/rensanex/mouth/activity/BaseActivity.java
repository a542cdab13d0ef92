/*
 * Base screen that ties each activity to the shared application object. On create it registers
 * itself with the application, takes the application's database to build a DBUtils helper, and
 * builds one progress dialog and a Tencent client. On destroy it passes itself to the
 * application's finishActivity. Subclasses call setLayout to set their content and run xUtils view
 * injection, then use the progress and toast helpers.
 */
package cn.com.rensanex.mouth.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.db.DBUtils;
import cn.com.rensanex.mouth.view.MyProgressDialog;

import com.lidroid.xutils.ViewUtils;
import com.tencent.tauth.Tencent;

public class BaseActivity extends FragmentActivity
{
	public Context mContext;
	protected BaseActivity mActivity;
	public SharedPreferences sharedPreferences = null;
	
	public ZFApplication application;
	protected SQLiteDatabase db;
	protected DBUtils dbUtils;
	protected Tencent mTencent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		application = (ZFApplication) getApplication();
		sharedPreferences = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		application.addTask(this);
		db = application.db;
		dbUtils = new DBUtils(db);
		// init must run after mContext is set, because the dialog is built from it.
		init();
		mTencent=Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
	}
	
	/**
	 * mActivity stays null until a subclass calls this; injection runs after setContentView so the
	 * annotated views already exist.
	 */
	protected void setLayout(BaseActivity context,int layout)
	{
		mActivity = context;
		setContentView(layout);
		ViewUtils.inject(mActivity);
	}
	public void onBack(View v)
	{
		finish();
	}
	/**
	 * This only works when the current layout contains base_title; otherwise findViewById returns
	 * null.
	 */
	public void setTitle(String title)
	{
		TextView title_TV = (TextView) findViewById(R.id.base_title);
		title_TV.setText(title);
	}
	
	protected MyProgressDialog myProgressDialog;
	private void init() {
		myProgressDialog = new MyProgressDialog(mContext);
		myProgressDialog.setMyCancelable(true);
		myProgressDialog.setMyTouchOutside(false);
	}
	public void showProgress(String msg) {
		myProgressDialog.setMyMessage(msg);
		myProgressDialog.myShow();
	}
	public void showDefaultProgress() {
		myProgressDialog.setMyMessage("数据加载中，请稍候！");
		myProgressDialog.myShow();
	}
	/**
	 * showProgress does not switch cancelability back after this call.
	 */
	public void showProgress3(String msg) {
		myProgressDialog.setMyMessage(msg);
		myProgressDialog.setCancelable(false);
		myProgressDialog.myShow();
	}
	public void setMessage(String msg) {
		myProgressDialog.setMyMessage(msg);
	}
	public void dismissProgress() {
		if (myProgressDialog != null) {
			myProgressDialog.mydismiss();
		}
	}
	public void showToast(String msg){
		Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	public void showToast(int msg){
		// msg is a string resource id, resolved to its text before it is shown.
		Toast.makeText(BaseActivity.this, this.getResources().getText(msg), Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.finishActivity(this);
	}
}
