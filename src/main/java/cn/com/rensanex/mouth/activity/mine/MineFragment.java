/*
 * Shows the signed-in user's profile tab: name, avatar, points and balance, plus links to orders,
 * favourites, messages, addresses, recharge records and red-packet records. Each link first checks
 * the network and sends a guest (user id 0) to LoginActivity. Tapping the avatar opens a bottom
 * dialog to take or pick a photo. The result arrives in onActivityResult, because onCreate
 * registers the fragment as MainActivity's OnForResultListener; it is then scaled, shown,
 * Base64-encoded and uploaded. getmoney refreshes points and balance on resume, on pause and after
 * sign-in, writing the shared fields money and jifen.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.setting.SettingActivity;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.UserInfo;
import cn.com.rensanex.mouth.utils.FileCache;
import cn.com.rensanex.mouth.utils.ImageBig;
import cn.com.rensanex.mouth.utils.ImageUtils;
import cn.com.rensanex.mouth.utils.PickPhoto;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.utils.XMLParser;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部导航个人中心界面
 * 
 */
public class MineFragment extends BaseFragment implements View.OnClickListener,
        MainActivity.OnForResultListener {

    // 缓存
    private FileCache fileCache;
    // 调用手机相册、相机
    private Dialog dialog;
    /**
     * Absolute path of the pending camera output file; it stays null until the take-photo button
     * has been pressed once.
     */
    private String OUTPUTFILEPATH; // 拍照用
    private Bitmap photo;
    /**
     * The bytes uploadHead sends; when this is null the request carries an empty ImgStr.
     */
    private byte[] mContent;// 图片字节
    /**
     * Last balance and points strings from S_GetUserInfo; both start at "0" and keep their old
     * values when a reply is not state 1 or fails to parse, so the labels then show the previous
     * figures.
     */
    private String money="0";
    private String jifen="0";
    /**
     * Snapshot taken in onResume; the upload callback writes the new photo into it and passes it
     * to application.setUser.
     */
    UserInfo userInfo;

    @ViewInject(R.id.base_title)
    private TextView base_title;
    @ViewInject(R.id.right_button)
    private Button right_button;
    @ViewInject(R.id.img_avatar)
    private ImageView img_avatar;
    @ViewInject(R.id.left_button)
    private Button left_button;
    @ViewInject(R.id.tvUserName)
    private TextView tvUserName;
    @ViewInject(R.id.tvOrder)
    private TextView tvOrder;
    @ViewInject(R.id.tvCollect)
    private TextView tvCollect;
    @ViewInject(R.id.tvMessage)
    private TextView tvMessage;
    @ViewInject(R.id.tvAddress)
    private TextView tvAddress;
    @ViewInject(R.id.tv_money)
    private TextView tvUserMoney;
    @ViewInject(R.id.txtjifen)
    private TextView txjifen;
    @ViewInject(R.id.imgbtnqiand)
    private ImageButton btnqiand;
    @ViewInject(R.id.czCollect)
    private TextView czCollect;
    @ViewInject(R.id.yhCollect)
    private TextView yhCollect;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fperson1, container, false);
        // Injection has to come before initView, which uses the injected title and buttons;
        // fileCache is only needed later, when the take-photo button is pressed.
        ViewUtils.inject(this, view);
        initView();
        fileCache = new FileCache(mContext);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        userInfo = application.getUserInfo();
        getmoney();
        // A user id of 0 means nobody is signed in, and the name and avatar views are left
        // untouched.
        if (application.getUserInfo()
                .getUser_id() != 0) {
            img_avatar.setVisibility(View.VISIBLE);
            // A null email passes the first test but fails the second, so both a null and an empty
            // email fall back to the user name.
            if (!"".equals(application.getUserInfo().getEmail())
                    && application.getUserInfo().getEmail() != null) {
                tvUserName.setText(application.getUserInfo().getEmail());
            } else {
                tvUserName.setText(application.getUserInfo().getUser_name());
                Log.e("", "====================" + application.getUserInfo().getUser_name());
            }

            // A photo value containing "http" is used as a full URL; any other value is treated as
            // a path relative to the image host and prefixed before loading.
            if (application.getUserInfo().getUser_photo().indexOf("http") != -1) {
                application.bitmapUtils.display(img_avatar, application
                        .getUserInfo().getUser_photo());
            } else {
                application.bitmapUtils.display(img_avatar, "http://img.shop.example/"
                        + application.getUserInfo().getUser_photo());
                
            }
            Log.e("", "====================" + application.getUserInfo().getUser_photo());
        }
        try {
            // The analytics call is wrapped so that any exception it throws is only printed and
            // cannot stop the resume.
            StatService.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        // The back button is hidden and the right button becomes the settings icon that
        // settingClick handles.
        left_button.setVisibility(View.GONE);
        base_title.setText("个人中心");
        right_button.setVisibility(View.VISIBLE);
        right_button.setBackgroundResource(R.drawable.icon_setting);
    }

    @OnClick(R.id.right_button)
    public void settingClick(View v) {
    	
        startActivity(new Intent(mContext, SettingActivity.class));
    }

    @OnClick(R.id.img_avatar)
    public void imgClick(View v) {
    	// Every click handler below uses this same guard: no network gives a toast, a guest goes
    	// to login, and only a signed-in user reaches the action.
    	if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id()==0){
				startActivity(new Intent(mContext,LoginActivity.class));
			}else{
				dialog();
			}
		}
    }

    @OnClick(R.id.tvOrder)
    public void orderClick(View v) {
    	if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id()==0){
				startActivity(new Intent(mContext,LoginActivity.class));
			}else{
				startActivity(new Intent(mContext, OrderActivity.class));
			}
		}
    }

    @OnClick(R.id.tvCollect)
    public void collectClick(View v) {
    	if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id()==0){
				startActivity(new Intent(mContext,LoginActivity.class));
			}else{
				startActivity(new Intent(mContext, CollectActivity.class));
			}
		}
    }

    @OnClick(R.id.tvMessage)
    public void messageClick(View v) {
    	if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id()==0){
				startActivity(new Intent(mContext,LoginActivity.class));
			}else{
				startActivity(new Intent(mContext, MessageActivity.class));
			}
		}
    }

    @OnClick(R.id.tvAddress)
    public void addressClick(View v) {
    	if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id()==0){
				startActivity(new Intent(mContext,LoginActivity.class));
				
			}else{
				Intent intent = new Intent(mContext, AddressActivity.class);
				// The "tag" value is passed on unchanged; AddressActivity decides what it means.
				intent.putExtra("tag", "2");
				startActivity(intent);
			}
			
		}
    }
    
    //充值记录
    @OnClick(R.id.czCollect)
    public void czCollectClick(View v) {
    	if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id()==0){
				startActivity(new Intent(mContext,LoginActivity.class));
				
			}else{
				
					Intent intent = new Intent(mContext, CzActivity.class);
					startActivity(intent);
				
			}
			
		}
    }
   //红包记录
    @OnClick(R.id.yhCollect)
    public void yhCollectClick(View v) {
    	if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id()==0){
				startActivity(new Intent(mContext,LoginActivity.class));
				
			}else{
				Intent intent = new Intent(mContext, RedenvoActivity.class);
				startActivity(intent);
			}
			
		}
    }
    
    public void dialog() {
        // A new dialog is built on every avatar tap; its three buttons report back to onClick in
        // this fragment.
        dialog = new Dialog(mContext, R.style.dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_photo);
        Button btn_take_photo = (Button) dialog
                .findViewById(R.id.btn_take_photo);
        Button btn_pick_photo = (Button) dialog
                .findViewById(R.id.btn_pick_photo);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_take_photo.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is 99% and height half of the display, e.g. a 1080x1920 screen gives 1069x960; the
        // attributes object taken from the window is edited in place.
        params.width = (int) (d.getWidth() * 0.99);
        params.height = (int) (d.getHeight() * 0.5);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Every case dismisses the dialog, which dialog() must already have created.
        switch (v.getId()) {
        case R.id.btn_take_photo:
            dialog.dismiss();
            try {
                // The path is kept in a field because the camera result (case CAMERA_WITH_DATA) reads it
                // later. The millisecond timestamp gives each shot a new file name.
                OUTPUTFILEPATH = fileCache.getImageCacheDir().getAbsolutePath()
                        + File.separator + System.currentTimeMillis() + ".jpg";
                // Any exception while launching, such as no camera app, is logged and shown as a
                // toast instead of crashing.
                PickPhoto.takePhoto(mAct, OUTPUTFILEPATH);
            } catch (Exception e) {
                Log.e("22", "---------------===" + e.getMessage());
                showToast("找不到相机");
            }
            break;
        case R.id.btn_pick_photo:
            dialog.dismiss();
            try {
                // Results from the gallery come back under PHOTO_PICKED_WITH_DATA in
                // onActivityResult.
                PickPhoto.pickPhoto(mAct);
            } catch (Exception e) {
                Log.e("22", "---------------===" + e.getMessage());
                showToast("找不到相册");
            }
            break;
        case R.id.btn_cancel:
            dialog.dismiss();
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results skip the switch, so the avatar and the server copy stay
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            String path = null;
            switch (requestCode) {
            // 从相册选取
            case PickPhoto.PHOTO_PICKED_WITH_DATA:
                try {
                    // Column index 1 of the first row of the query result is used as the file
                    // path; any exception here, including a null cursor or a missing column, ends
                    // in the toast asking for a gallery photo.
                    Cursor cursor = mContext
                            .getContentResolver()
                            .query(data.getData(), null, null, null, null);
                    cursor.moveToFirst();
                    // The image is scaled to fit 800x800; a null path means nothing could be
                    // produced, and the avatar is not changed.
                    path = ImageBig.scalePicture(mContext,
                            cursor.getString(1), 800, 800);
                    cursor.close();
                    if (path != null) {
                        setBitmap(path);
                    }
                } catch (Exception e) {
                    showToast("请选择图库中的照片");
                }
                break;
            // 拍照
            case PickPhoto.CAMERA_WITH_DATA:
                // Reads the path stored when the camera was launched, since the result intent is
                // not used for this case.
                path = ImageBig.scalePicture(mContext, OUTPUTFILEPATH, 800,
                        800);
                Log.d("path", "" + path);
                if (path != null) {
                    setBitmap(path);
                }
                break;
            }
        }
    }

    private void setBitmap(String path) {
        // The local file is shown at once; the image loaded from the server replaces it only after
        // a successful upload.
        img_avatar.setImageURI(Uri.parse(path));
        photo = ImageBig.getimage(path);
        mContent = ImageUtils.Bitmap2Bytes(photo);
        uploadHead();
    }

    public void uploadHead() {
        StringBuffer json = new StringBuffer();
        // The request body is a one-element JSON array written by hand; e.g. user 42 gives
        // [{"ImgStr":"<base64>","User_ID":"42"}]. NO_WRAP keeps the Base64 text free of line
        // breaks inside the JSON string.
        json.append("[{\"ImgStr\":\"").append(mContent == null ? "" : Base64.encodeToString(mContent, Base64.NO_WRAP)).append("\",");
        json.append("\"User_ID\":\"" + application.getUserInfo().getUser_id()
                + "\"}]");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("json", json.toString());
        showProgress("正在上传头像");
        WebServiceUtils.callWebService("S_UpdateHeadPortrait", map,
                new WebServiceUtils.WebServiceCallBack() {
                    @Override
                    public void callBack(Object result) {
                        dismissProgress();
                        // A null result means no reply arrived; the progress dialog has already
                        // been closed.
                        if (result == null) return;
                        Log.i("info", result.toString());
                        Bean bean = JSON.parseObject(result.toString(),
                                Bean.class);
                        if (bean.getState() == 1) {
                            application.showToast("上传头像成功");
                            // On state 1 the data field holds the new photo value; the avatar is
                            // then reloaded from application.getUserInfo() using the same
                            // full-URL-or-prefix rule as onResume.
                            userInfo.setUser_photo(bean.getData());
                            if (application.getUserInfo().getUser_photo()
                                    .indexOf("http") != -1) {
                                application.bitmapUtils.display(img_avatar,
                                        application.getUserInfo()
                                                .getUser_photo());
                            } else {
                                application.bitmapUtils.display(img_avatar,
                                        "http://img.shop.example/"
                                                + application.getUserInfo()
                                                        .getUser_photo());
                            }
                            application.setUser(userInfo);
                        } else {
                            application.showToast("上传头像失败");
                        }
                    }

                });
    }
    @OnClick(R.id.imgbtnqiand)
    public void imgqiandBtn(View v) {
    	if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id()==0){
				startActivity(new Intent(mContext,LoginActivity.class));
			}else{
				Log.e("", "-----------------------"+application.getUserInfo().getIsSignin());
					// Signing in needs both the network and a signed-in user; the logged flag does
					// not stop a repeat attempt.
					signData();
				}
			}
	}
    
	/**
	 * The server's message is toasted whatever its state, and getmoney then reloads points and
	 * balance so a successful sign-in shows up at once.
	 */
	private void signData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", application.getUserInfo().getUser_id());
		Log.e("", "====================" + application.getUserInfo().getUser_id());
		// With an answer this callback does not dismiss the progress dialog: the getmoney callback
		// it triggers closes it if it is still showing. Without one it closes the dialog itself.
		showProgress("正在加载中");
		WebServiceUtils.callWebService("S_Signin", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						if (result == null) { dismissProgress(); return; }
						Bean bean = JSON.parseObject(result.toString(),Bean.class);
						showToast(bean.getMsg());
						getmoney();
					}
				});
	}
	
	/**
	 * The request is asynchronous, so the returned money is the value from the previous refresh;
	 * no caller in this class uses it. For a guest no request is sent.
	 */
	private String getmoney(){
		if(application.getUserInfo()
                .getUser_id()!=0){
			 showProgress("正在加载中");
		        HashMap<String, Object> map = new HashMap<String, Object>();
		        map.put("UserId", application.getUserInfo()
			                .getUser_id());
		        WebServiceUtils.callWebService("S_GetUserInfo", map,
		                new WebServiceUtils.WebServiceCallBack() {
		                    @Override
		                    public void callBack(Object result) {
		                    	// The dialog is closed only if it is showing, because signData may
		                    	// have left its own dialog open for this callback to close.
		                    	if(myProgressDialog.isShowing()){
		                    		dismissProgress();
		                    	}
		                        if (result == null) return;
		                        Bean bean = JSON.parseObject(result.toString(),Bean.class);
		                        if(bean.getState()==1){
		                       try {
								// The data field is a JSON array whose first object holds the
								// figures; e.g. [{"pay_points":"120","user_money":"35.5"}] sets
								// jifen to "120", money to "35.5" and the stored user money to
								// 35.5f.
								JSONArray jason=new JSONArray(bean.getData());
								 JSONObject jasonObject = jason.getJSONObject(0);
								 jifen=jasonObject.getString("pay_points");
								 money=jasonObject.getString("user_money");
								 application.getUserInfo().setUser_money(Float.parseFloat(money));
							} catch (JSONException e) {
								e.printStackTrace();
							}
		                        }	                			                
		                    	// The labels are set even when the state is not 1, so they keep
		                    	// showing the last good figures.
		                    	txjifen.setText(jifen);
		                    	tvUserMoney.setText(money);
		                    }

		                });
		}	
		return money;
	}

    @Override
    public void onPause() {
        super.onPause();
        // The balance is reloaded on pause as well as on resume, each time opening a progress
        // dialog.
        getmoney();
        try {
            StatService.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
