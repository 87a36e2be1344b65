/*
 * Shows a full-screen logo animation as a splash screen. When the animation ends, it opens
 * TPOActivity with a custom transition and finishes itself, so Back does not return to the splash.
 */
package com.renrazo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalrodex.tpocourse.aa.R;

/**
 * 作为序列动画的载体
 *
 */

public class WelcomeActivity extends Activity {
	ImageView logo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//设置布局文件
		setContentView(R.layout.logo_main);
		
		//查找ImageView控件
		logo = (ImageView)findViewById(R.id.logo);
		
		//加载动画资源文件
		Animation logo_anim = AnimationUtils.loadAnimation(this, R.anim.logoanim);
		
		//开始执行动画
		logo.startAnimation(logo_anim);
        // The listener is set after startAnimation, but on the same UI-thread pass, so it is in
        // place before the end callback can fire.
        logo_anim.setAnimationListener(new Animation.AnimationListener() {
        	@Override
        	public void onAnimationStart(Animation animation) {
        		//动画开始时调用这个方法，如果不需要可以不写
        	}
    
        	@Override
        	public void onAnimationRepeat(Animation animation) {
        		//动画重复时也可以在这里添加业务逻辑
        	}
    
        	@Override
        	public void onAnimationEnd(Animation animation) {
        		startActivity(new Intent(WelcomeActivity.this, TPOActivity.class));
                //设置切换动画
        		overridePendingTransition(R.anim.back_in, R.anim.back_out);
        		// Finishing here removes the splash from the back stack.
        		WelcomeActivity.this.finish();            		
        	}
        });
	}
}
