/*
 * Hosts three child activities as switchable tabs on one screen: an audio page, a player page and
 * a right-hand video page. All three are started at creation through the LocalActivityManager and
 * kept as decor views in pageViews, indexed by the tab constants. onCreate reads the item id from
 * the launching Intent and forwards it to every child before the player page is shown. Tab clicks
 * restyle the header labels, pause media on the page being left, record currentTabIndex and swap
 * the chosen view into the content container. That index also routes configuration changes and the
 * collection button to the visible child.
 */
package com.renrazo.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrazo.utils.PlayingWork;
import com.renrazo.utils.SendAction;
import com.renrazo.utils.StaticData;
import com.jalrodex.tpocourse.aa.R;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class AudioAndVideoActivity extends ActivityGroup {
    private TextView video_rg1;
    private TextView video_rg2;
    private TextView video_rg3;
    private TextView contenttitle;
    private ImageButton video_contentback;
    private ImageButton video_audiocollection;
    private LinearLayout topall;
    private ViewGroup contentViewLayout;
    private LocalActivityManager activityManager;
    /**
     * Set in initView and returned by getInstantce so the embedded children can reach this host
     * and its header views; it holds the most recently created instance.
     */
    private static AudioAndVideoActivity instantce;
    /**
     * The tab ids double as positions in pageViews, because initPageViews adds the three views to
     * an empty list in exactly this order: 0, 1, 2.
     */
    private final int audioLeft = 0;
    private final int videoPlayerDemo = 1;
    private final int videoRightActivity = 2;
    private ArrayList<View> pageViews;

    /**
     * Read from the launching Intent and forwarded to each child; it is 0 when the extra is
     * absent.
     */
    private int tpoItemId;
    private String tpoItemName;
    private String tpoItemPicture;
    // 当前点击的是哪一个Activity
    private int currentTabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("mine", "onCreate()");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.audio_and_video_layout);

        // Must be assigned before initPageViews, which starts every child through it.
        activityManager = this.getLocalActivityManager();
        // The tab that initPageViews shows first, so this must match.
        currentTabIndex = videoPlayerDemo;
        initView();
        // Runs before initPageViews so that tpoItemId has already been read when the child Intents
        // are built.
        receiveMessage();
        initPageViews();
        onClickListener();
    }

    @Override
    protected void onResume() {
        Log.d("mine", "onResume()");
        super.onResume();
    }

    private void initView() {
        instantce = this;
        topall = (LinearLayout) findViewById(R.id.topall);
        video_rg1 = (TextView) findViewById(R.id.rg1);
        video_rg2 = (TextView) findViewById(R.id.rg2);
        video_rg3 = (TextView) findViewById(R.id.rg3);
        contenttitle = (TextView) findViewById(R.id.contenttitle);
        // The shared title replaces the layout's text only when it is non-null and non-empty.
        if (StaticData.title != null && StaticData.title.length() != 0) {
    		contenttitle.setText(StaticData.title);
    	}
        video_contentback = (ImageButton) findViewById(R.id.contentback);
        video_audiocollection = (ImageButton) findViewById(R.id.audiocollection);
        contentViewLayout = (ViewGroup) findViewById(R.id.td_audio_video_fl_content);
    }

    private void receiveMessage() {
        Intent intent = this.getIntent();
        tpoItemId = intent.getIntExtra(StaticData.tpoItemId, 0);
        tpoItemName = intent.getStringExtra(StaticData.tpoItemName);
        tpoItemPicture = intent.getStringExtra(StaticData.tpoItemPicture);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the player page and the right video page receive the new configuration; the audio
        // page does not.
        if (currentTabIndex == videoPlayerDemo) {
            CCMePlayerActivity.getInstance().onConfigurationChanged(newConfig);
        }
        if (currentTabIndex == videoRightActivity) {
            VideoRightActivity.getInstance().onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    public void setTitle(String title) {
        this.contenttitle.setText(title);
    }

    public ImageButton getContentBack() {
        return video_contentback;
    }

    public ImageButton getAudioCollection() {
        return video_audiocollection;
    }

    public TextView getAudioTab() {
        return this.video_rg1;
    }

    public TextView getCoursewareTab() {
        return this.video_rg2;
    }

    public TextView getVideoTab() {
        return this.video_rg3;
    }

    public LinearLayout getTopall() {
        return topall;
    }

    public static AudioAndVideoActivity getInstantce() {
        return instantce;
    }

    @Override
    public Activity getCurrentActivity() {
        return activityManager.getCurrentActivity();// 获取当前Activity
    }

    private View initAudioLeft() {
        Intent intentAudioLeft = new Intent(this, AudioLeft.class);
        intentAudioLeft.putExtra(StaticData.tpoItemId, tpoItemId);
        // Starts the child, or reuses the running one, under its class name as the id, and returns
        // its window's decor view so it can be embedded here.
        return activityManager.startActivity(AudioLeft.class.getName(), intentAudioLeft).getDecorView();
    }

    private View initCCPlayerDemo() {
        Intent intentCCPlayerDemo = new Intent(this, CCMePlayerActivity.class);
        intentCCPlayerDemo.putExtra(StaticData.tpoItemId, tpoItemId);
        return activityManager.startActivity(CCMePlayerActivity.class.getName(), intentCCPlayerDemo).getDecorView();
    }

    private View initVideoRightActivity() {
        Intent intentRightAct = new Intent(this, VideoRightActivity.class);
        intentRightAct.putExtra(StaticData.tpoItemId, tpoItemId);
        return activityManager.startActivity(VideoRightActivity.class.getName(), intentRightAct).getDecorView();
    }

    private void initPageViews() {
        pageViews = new ArrayList<View>();
        pageViews.add(audioLeft, initAudioLeft());
        pageViews.add(videoPlayerDemo, initCCPlayerDemo());
        pageViews.add(videoRightActivity, initVideoRightActivity());
        // Shows the player page first, which matches the initial currentTabIndex set in onCreate.
        changeTab(videoPlayerDemo);
    }

    /**
     * Public so that a child can switch the host back. Unlike the tab clicks, it leaves
     * currentTabIndex and the header styling unchanged.
     */
    public void returnAudioLeft() {
        changeTab(audioLeft);
    }

    public void returnVideoPlayerDemo() {
        changeTab(videoPlayerDemo);
    }

    /**
     * Looks up the cached page and, when the view already exists, runs that child's refresh hook.
     * It then replaces whatever the container shows with that page. Any exception is printed and
     * swallowed; if it is thrown before removeAllViews, the container keeps its current view.
     */
    private void changeTab(int tabIndex) {
        try {
            View view = pageViews.get(tabIndex);
            switch (tabIndex) {
                case audioLeft:
                    if (view == null) {
                        view = initAudioLeft();
                        pageViews.add(audioLeft, view);
                    } else {
                    	// Re-entering the audio page posts a message through SendAction and sets
                    	// the shared ccPlayerDemo flag in StaticData.
                    	SendAction.message1(getApplicationContext(), "听音频");
                    	StaticData.ccPlayerDemo = "ccplayerJump";
                    }
                    break;
                case videoPlayerDemo:
                    if (view == null) {
                        view = initCCPlayerDemo();
                        pageViews.add(videoPlayerDemo, view);
                    } else {
                        // Returning to the player page asks it to run its courseware step again.
                        CCMePlayerActivity.getInstance().executeCourseware();
                    }
                    break;
                case videoRightActivity:
                    if (view == null) {
                        view = initVideoRightActivity();
                        pageViews.add(videoRightActivity, view);
                    } else {
                        // Returning to the right page asks it to run its video step again.
                        VideoRightActivity.getInstance().executeVideoRight();
                    }
                    break;

                default:
                    break;
            }
            // Only one page is attached at a time; the other children stay alive and keep their
            // views in pageViews.
            contentViewLayout.removeAllViews();
            contentViewLayout.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClickListener() {
        video_rg1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A highlighted background and white text mark the selected tab, while the other
                // two tabs get normal backgrounds and the same fixed color value.
                video_rg1.setBackgroundResource(R.drawable.listen_audio_highlighted);
                video_rg3.setBackgroundResource(R.drawable.look_video_normal);
                video_rg2.setBackgroundResource(R.drawable.look_courseware_normal);
                video_rg1.setTextColor(Color.WHITE);
                video_rg2.setTextColor(-11812398);
                video_rg3.setTextColor(-11812398);

                // Recorded before changeTab so that a later click knows which page's media to
                // pause and where to route the collection button.
                currentTabIndex = audioLeft;
                // Switching to the audio page does not pause the player page or the right video
                // page.
                changeTab(audioLeft);
            }
        });
        video_rg2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                video_rg1.setBackgroundResource(R.drawable.listen_audio_normal);
                video_rg3.setBackgroundResource(R.drawable.look_video_normal);
                video_rg2.setBackgroundResource(R.drawable.look_courseware_highlighted);
                video_rg1.setTextColor(-11812398);
                video_rg2.setTextColor(Color.WHITE);
                video_rg3.setTextColor(-11812398);
                // Leaving the audio page pauses PlayingWork.mp if it is playing, and leaving the
                // right video page pauses that page's player.
                if (currentTabIndex == audioLeft && PlayingWork.mp.isPlaying()) {
                    PlayingWork.mp.pause();
                }
                if (currentTabIndex == videoRightActivity) {
                    if (VideoRightActivity.getInstance().getVideoPlayer().isPlaying()) {
                        VideoRightActivity.getInstance().getVideoPlayer().pause();
                    }
                }
                currentTabIndex = videoPlayerDemo;
                changeTab(videoPlayerDemo);
            }
        });
        video_rg3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                video_rg1.setBackgroundResource(R.drawable.listen_audio_normal);
                video_rg3.setBackgroundResource(R.drawable.look_video_highlighted);
                video_rg2.setBackgroundResource(R.drawable.look_courseware_normal);
                video_rg1.setTextColor(-11812398);
                video_rg2.setTextColor(-11812398);
                video_rg3.setTextColor(Color.WHITE);
                // Leaving the audio page pauses PlayingWork.mp, and leaving the player page pauses
                // its CC player, before the right video page is shown.
                if (currentTabIndex == audioLeft && PlayingWork.mp.isPlaying()) {
                    PlayingWork.mp.pause();
                }
                if (currentTabIndex == videoPlayerDemo) {
                    if (CCMePlayerActivity.getInstance().getCCPlayer().isPlaying()) {
                        CCMePlayerActivity.getInstance().getCCPlayer().pause();
                    }
                }
                currentTabIndex = videoRightActivity;
                changeTab(videoRightActivity);
            }
        });

        video_contentback.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Log.d("mine", "onkeydown");
                // Resets the shared StaticData state before finishing this host screen.
                StaticData.resetData();
                AudioAndVideoActivity.this.finish();
            }
        });

        video_audiocollection.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Forwards the favorite action to the child behind the current tab, and each child
                // handles it with its own method.
                if (currentTabIndex == audioLeft) {
                    AudioLeft.getInstance().exeuteFav();
                }
                if (currentTabIndex == videoPlayerDemo) {
                    CCMePlayerActivity.getInstance().exectuVideoFav();
                }
                if (currentTabIndex == videoRightActivity) {
                    VideoRightActivity.getInstance().execFav();
                }

            }
        });
    }

}
