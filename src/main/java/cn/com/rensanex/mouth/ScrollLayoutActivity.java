/*
 * Shows a screen with an animated image whose click stores an update flag and then calls the
 * application's finishActivity. onCreate sets the layout, opens the shared preference file and
 * wires the click listener. The Umeng agent is told of each resume and pause.
 */
package cn.com.rensanex.mouth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.utils.ScrollLayout;

import com.umeng.analytics.MobclickAgent;

public class ScrollLayoutActivity extends BaseActivity 
{
	private ScrollLayout mScrollLayout;
	private ImageView[] imgs;
	private LinearLayout pointLLayout;
	private int count;
	private int currentItem;
	private Button startBtn;
	private RelativeLayout mainRLayout;
	private ImageView img_dong;
	private RelativeLayout rela_1;
	private SharedPreferences sp;
	
	/**
	 * MobclickAgent needs each onResume matched by an onPause to measure session length.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); //统计时长
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.scroll);
		// This is the same user_pref file the base class opens, so the flag written on click is
		// visible there too.
		sp = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		initView();
		
	}
	
	private void initView()
	{
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		mainRLayout = (RelativeLayout) findViewById(R.id.mainRLayout);
		rela_1 = (RelativeLayout) findViewById(R.id.rela_1);
		img_dong = (ImageView) findViewById(R.id.img_dong);
		// The animation runs on the same image that acts as the button.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.scrollanim1);
		img_dong.startAnimation(animation);
		img_dong.setOnClickListener(onClick);
	}
	
	
	
	private void setcurrentPoint(int position)
	{
		if(position <0 || position >count-1 || currentItem  ==position)
		{
			return;
		}
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void  onClick(View v) {
			// commit writes synchronously, so the value 2 under Update is saved before
			// finishActivity is called.
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("Update", 2);
			editor.commit();
			application.finishActivity();
		}
	};
}
