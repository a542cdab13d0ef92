/*
 * Base fragment that gives fragments the same helpers as BaseActivity. On attach it keeps the host
 * activity. On create it takes the application's database for a DBUtils helper and builds two
 * separate progress dialogs. The second dialog has its own show and dismiss methods, so two
 * loading states can be shown and cleared independently.
 */
package cn.com.rensanex.mouth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.db.DBUtils;
import cn.com.rensanex.mouth.view.MyProgressDialog;

public class BaseFragment extends Fragment
{
	public BaseActivity mAct;
	public SharedPreferences sharedPreferences = null;
	
	protected ZFApplication application;
	protected SQLiteDatabase db;
	protected DBUtils dbUtils;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a BaseActivity; any other activity throws
		// ClassCastException.
		mAct = (BaseActivity)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (ZFApplication) getActivity().getApplication();
		// mContext must be set before init, which builds both dialogs from it.
		mContext = getActivity();
		db = application.getDb();
		dbUtils = new DBUtils(db);
		init();
	}
	
	protected MyProgressDialog myProgressDialog;
	protected MyProgressDialog myProgressDialog2;
	protected Context mContext;
	
	private void init() {
		myProgressDialog = new MyProgressDialog(mContext);
		myProgressDialog.setMyCancelable(true);
		myProgressDialog.setMyTouchOutside(false);
		
		myProgressDialog2 = new MyProgressDialog(mContext);
		myProgressDialog2.setMyCancelable(true);
		myProgressDialog2.setMyTouchOutside(false);

	}
	
	public void showProgress(String msg) {
		myProgressDialog.setMyMessage(msg);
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
	
	public void showProgress2(String msg) {
		myProgressDialog2.setMyMessage(msg);
		myProgressDialog2.myShow();
	}
	
	public void showDefaultProgress() {
		myProgressDialog.setMyMessage("数据加载中");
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
	
	public void dismissProgress2() {
		if (myProgressDialog2 != null) {
			myProgressDialog2.mydismiss();
		}
	}
	
	/**
	 * Reports only the first dialog; myProgressDialog2 is not checked.
	 */
	public boolean isShow(){
		return myProgressDialog.isShowing();
	}
	
	public void showToast(String msg){
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * msg is a string resource id, resolved against the fragment's resources.
	 */
	public void showToast(int msg){
		Toast.makeText(mContext, getResources().getText(msg), Toast.LENGTH_SHORT).show();
	}
}
