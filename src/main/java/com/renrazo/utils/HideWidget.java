/*
 * Static helpers that show or hide groups of views by setting each one to View.VISIBLE or
 * View.GONE, with a matching show and hide method for each group: player buttons, seek bar, video
 * title, header, content text and full-screen button. Hidden views use GONE rather than INVISIBLE,
 * so they give up their layout space and the rest of the layout closes the gap. changePlayButton
 * swaps the play button's background between two drawables. No state is kept; every call acts only
 * on the views passed in.
 */
package com.renrazo.utils;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrodex.tpocourse.aa.R;

/**
 * 隐藏应用中的小部件
 */
public class HideWidget {

	/**
	 * Holds no fields, so creating an instance is not needed to use the static methods.
	 */
	public HideWidget() {}	

	/**
	 * 隐藏播放器的播放按钮
	 */
	public static void hideButton(ImageView play,ImageButton next,ImageButton previous){
     
		// Each passed view must be non-null; a null argument throws as soon as it is reached, and
		// views before it are already hidden.
		play.setVisibility(View.GONE);
		next.setVisibility(View.GONE);
		previous.setVisibility(View.GONE);
		
	}
	/**
	 * 显示播放器的播放按钮
	 */
	public static void showButton(ImageView play,ImageButton next,ImageButton previous){
	          play.setVisibility(View.VISIBLE);
              next.setVisibility(View.VISIBLE);
              previous.setVisibility(View.VISIBLE);			
	}
	/**
	 * 隐藏播放器的进度条部件
	 */
	public static void hideSeekBar(SeekBar sek,TextView start,TextView stop,LinearLayout lil){
		// The LinearLayout is hidden along with the bar and both time labels, so the whole
		// progress row disappears together.
		sek.setVisibility(View.GONE);
		start.setVisibility(View.GONE);
		stop.setVisibility(View.GONE);
		lil.setVisibility(View.GONE);
	}
	public static void showSeekBar(SeekBar sek,TextView start,TextView stop,LinearLayout lil){
	    sek.setVisibility(View.VISIBLE);
		start.setVisibility(View.VISIBLE);
		stop.setVisibility(View.VISIBLE);
		lil.setVisibility(View.VISIBLE);				
	}
	/**
	 * 视频播放详情时隐藏 头部返回和title标题
	 */
	public static void hideVTitle(ImageButton vback,TextView title){
			// Used while a video is shown in detail so the back button and title give their space
			// to the player.
			vback.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
	}
	public static void showVTitle(ImageButton vback,TextView title){
		vback.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示应用的header中的所有部件
	 */
	public static void showWidget(ImageButton back,TextView title,TextView left,TextView middle,
			TextView right, ImageButton collection){
		
		// The left, middle and right views are TextViews here but ImageButtons in hideWidget, so
		// the same header cannot be passed to both unless those views are typed to fit each.
		left.setVisibility(View.VISIBLE);
		middle.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		collection.setVisibility(View.VISIBLE);	
	}
	/**
	 * 隐藏应用的header中的所有部件
	 */
	public static void hideWidget(ImageButton back,TextView title, ImageButton left, 
			ImageButton middle, ImageButton right,ImageButton collection){
		
		// Hides all six header views; calling showWidget brings back the same set.
		left.setVisibility(View.GONE);
		middle.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
		title.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
		collection.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏应用的原文情况下的内容部分
	 */
	public static void hideContent(TextView teacher,TextView label,TextView categroy,
			TextView introduce, TextView upload){
		// These five labels are hidden and shown as one group; showContent lists the same five in
		// the same order.
		teacher.setVisibility(View.GONE);
		label.setVisibility(View.GONE);
		categroy.setVisibility(View.GONE);
		introduce.setVisibility(View.GONE);
		upload.setVisibility(View.GONE);
	}
	
	/**
	 * 显示应用的原文情况下的内容部分
	 */
	public static void showContent(TextView teacher,TextView label,TextView categroy,
			TextView introduce, TextView upload){
		teacher.setVisibility(View.VISIBLE);
		label.setVisibility(View.VISIBLE);
		categroy.setVisibility(View.VISIBLE);
		introduce.setVisibility(View.VISIBLE);
		upload.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 当视频播放时，显示播放器的时间、进度条、全屏按钮
	 */
	public static void showVideoSeek(TextView start,TextView stop,SeekBar seekbar,ImageButton playright){
		// Only shows views; there is no matching method here that hides this group, so it is
		// hidden through hideSeekBar or single calls.
		start.setVisibility(View.VISIBLE);
		stop.setVisibility(View.VISIBLE);
    	seekbar.setVisibility(View.VISIBLE);
    	playright.setVisibility(View.VISIBLE);				
	}
	
	/**
	 * 隐藏播放器的全屏部件
	 */
	public static void hideFull(ImageButton full){
		full.setVisibility(View.GONE);		
	}
	
	/**
	 * 显示播放器的全屏部件
	 */
	public static void showFull(ImageButton full){
		// Single-view counterpart of hideFull for the full-screen button.
		full.setVisibility(View.VISIBLE);		
	}	
	
	/**
	 * bo is a boxed Boolean, so passing null throws NullPointerException when it is unboxed in the
	 * if.
	 */
	public static void changePlayButton(Boolean bo, ImageView play){
		if(bo){
			// true shows the pause_button drawable, the same one PlayingWork sets on each progress
			// tick while audio plays.
			play.setBackgroundResource(R.drawable.pause_button);
		}else{
			play.setBackgroundResource(R.drawable.pause_play_button);	
		}
	}
	
}
