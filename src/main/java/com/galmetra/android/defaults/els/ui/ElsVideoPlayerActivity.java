/*
 * Plays one locally downloaded course video full screen and saves study progress whenever playback
 * pauses. onCreate binds the views, loads the sco, course and study records for the sco id passed
 * in the Intent, and wires the listeners. Start, pause, the one-second progress tick and the
 * face-timer reset are all sent as messages to PlayCtrlHandler, so they run one at a time on the
 * main thread. Every path that stops playback goes through message 33, which saves a record by
 * course standard and refreshes the static completion flag. The face timer can pause playback for
 * a face check and resume it afterwards.
 */
package com.galmetra.android.defaults.els.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.galmetra.android.defaults.app.mapper.DmSco;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.app.utils.AppCommonUtil;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.dm.repository.DmCourseLocalDataSource;
import com.galmetra.android.defaults.els.adapter.ElsWaterMarkAdapter;
import com.galmetra.android.defaults.els.model.ElsScoPlayerModel;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsCourseStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.service.ElsSyncServiceUtil;
import com.galmetra.android.defaults.els.util.ElsFaceTimerUtil;
import com.galmetra.android.defaults.els.util.ElsPlayUtil;
import com.galmetra.android.defaults.els.util.ElsSaveStudyRecordUtil;
import com.galmetra.android.defaults.els.util.countdowntimer.TimerState;
import com.galmetra.android.defaults.els.widget.IjkVideoView;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.lib.base.bean.EventFaceCompare;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * sco视频播放页面
 */
public class ElsVideoPlayerActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key for the sco id that initData uses to load the DmSco, the sco info, its
     * course and the sco study record.
     */
    public final static String SCOID = "sco_id";
    public final static String COURSEID = "course_id";
    private IjkVideoView mVideoView;
    private TextView mScoNameTextView;//sco名称
    private TextView mCtrlCenterTextView;//播放的提示文字
    private X5WebView mLectureX5WebView;//播放讲义内容
    private RelativeLayout mCtrlTopRelativeLayout;//顶部导航layout
    private RelativeLayout mCtrlBottomRelativeLayout;//底部播放控制layout
    private ImageView mPlayBtn;//播放按钮
    private TextView playTimeTextView;//播放时间
    private TextView totalTimeTextView;//总的播放时间

    private RelativeLayout mCtrlRelativeLayout;
    private SeekBar mSeekBar;//播放滑动条
    /**
     * Video length in milliseconds, set in onPrepared. It stays 0 until then, so
     * onStopTrackingTouch ignores drags made before the video is prepared.
     */
    private int duration;

    /**
     * Posts play (31), pause-and-save (33), tick (10) and timer reset (11) messages. It is created
     * in init after the listeners are set; the listeners only use it once they are triggered.
     */
    private PlayCtrlHandler mPlayCtrlHandler;
    /**
     * Static, so every instance of this screen shares it. Only findData sets it, and pauseVideo
     * calls findData, so it holds the result of the most recent pause.
     */
    private static boolean isComplete;//课程是否已学完

    /**
     * Built in initData from the course's face settings. The handler starts it on play and on
     * ticks, pauses it on pause, and resets it after a face comparison.
     */
    private ElsFaceTimerUtil mTimerUtil; //刷脸定时器

    private ElsScoInfo mElsScoInfo;//视频scoInfo信息
    private ElsCourseInfo mElsCourseInfo;
    private ElsScoStudyRecord mElsScoStudyRecord;//本地sco学习记录
    private DmSco mDmSco;
    private GridView mWaterMark;
    private LinearLayout els_video_water_mark_ll;
    /**
     * Wall-clock milliseconds when playback last started, set in onPrepared and by the play
     * button. pauseVideo clears it to 0, and 0 means there is no running interval to count.
     */
    private long playStartTime;//视频播放开始的时间
    private long playEndTime;//视频播放停止的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置防截屏
        AppCommonUtil.addWindowFlagSecure(getWindow(), "up_my_course");
        setContentView(R.layout.els_video_player);
        init();
    }

    /**
     * 布局初始化
     */
    private void init() {
        // Views must be bound before anything else. The records must be loaded before initQuitBtn
        // reads the sco name and before playVideo reads the course standard. The handler is built
        // last, and message 31 then starts the first playback.
        initViews();
        initData();
        initVideoView();
        initQuitBtn();
        initPlayBtn();
        initProgressSeekBar();
        mPlayCtrlHandler = new PlayCtrlHandler(this);
        // 开始播放
        mPlayCtrlHandler.sendEmptyMessage(31);
    }

    /**
     * 初始化播放按钮
     */
    private void initPlayBtn() {
        mPlayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Pausing goes through message 33, so the study record is saved. Resuming only
                // restarts the wall-clock interval; the next tick message restarts the face timer
                // if it is not already running.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPlayBtn.setImageResource(R.drawable.els_video_player_play_btn_icon);
                    mPlayCtrlHandler.sendEmptyMessage(33);
                } else {
                    mVideoView.start();
                    // A new interval starts here, so a pause at 70000 after a resume at 10000
                    // counts 60000 ms for time-based standards.
                    playStartTime = new Date().getTime();
                    mPlayBtn.setImageResource(R.drawable.els_video_player_pause_btn_icon);
                }
            }
        });
    }

    /**
     * 初始化退出按钮
     */
    private void initQuitBtn() {
        mScoNameTextView.setText(mElsScoInfo.getScoName());
        mScoNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause-and-save message is only queued here, and the activity finishes right
                // after. The flag checked below therefore comes from whatever earlier pause last
                // ran findData.
                mPlayCtrlHandler.sendEmptyMessage(33);
                ElsCourseStudyRecord mElsCourseStudyRecord = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(mElsScoInfo.getCourseId());
                // Coins are requested only when the stored course rate is exactly 100 but the flag
                // from the last pause was still not complete. That is the first exit after the
                // course reaches 100.
                if (mElsCourseStudyRecord != null
                        && !isComplete
                        && mElsCourseStudyRecord.getStudyRate().floatValue() == 100.0) {
                    //添加订阅课程获取积分接口
                    ElsScoPlayerModel.addCoinAmountInfo(mElsScoInfo.getCourseId());
                }
                ElsVideoPlayerActivity.this.finish();
            }
        });
    }

    /**
     * 初始化进度条
     */
    private void initProgressSeekBar() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Progress at the moment the finger touches the bar. It is compared with the release
            // position to tell a forward drag from a backward one.
            private int startProgress;

            /**
             * 点击SeekBar
             */
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startProgress = seekBar.getProgress();
            }

            /**
             * 手指离开SeekBar的监听
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress and max are both in milliseconds (see updateSeekbar), so the released
                // progress can be passed straight to seekTo.
                if (duration > 0) {
                    // 判断是否可以向前拖动
                    int progress = seekBar.getProgress();
                    // Only TWOSCREEN and THREESCREEN courses limit forward drags; backward drags
                    // and all other standards seek freely.
                    if (("TWOSCREEN".equals(mElsCourseInfo.getCourseStandard())
                            || "THREESCREEN".equals(mElsCourseInfo.getCourseStandard())) && progress > startProgress) {
                        // If the sco is not yet complete, a forward drag is capped at the saved
                        // position. For example, with 120000 saved, a drag from 60000 to 300000
                        // shows the toast and seeks to 120000. A completed sco may seek anywhere.
                        if (mElsScoStudyRecord != null && mElsScoStudyRecord.getStudyComplete() != null) {
                            if (!mElsScoStudyRecord.getStudyComplete()) {
                                int currentPosition = mElsScoStudyRecord.getCurrentPosition() == null ? 0 : mElsScoStudyRecord.getCurrentPosition();
                                if (progress > currentPosition) {
                                    ActivityUtils.showShortToast(ElsVideoPlayerActivity.this, "对不起，只能移动到曾经学习过的位置");
                                    progress = currentPosition;
                                }
                            }
                        } else {
                            // With no record or no completion value, a forward drag is refused
                            // entirely and no seek happens. The bar keeps the dragged position
                            // until the next tick message redraws it from the player.
                            ActivityUtils.showShortToast(ElsVideoPlayerActivity.this, "对不起，只能移动到曾经学习过的位置");
                            return;
                        }
                    }

                    // The seek target is written into the in-memory record too, so the next
                    // forward drag is measured against it.
                    if (mElsScoStudyRecord != null) {
                        mElsScoStudyRecord.setCurrentPosition(progress);
                    }
                    mVideoView.seekTo(progress);
                    updateSeekbar(ElsVideoPlayerActivity.this);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
    }

    /**
     * 控制VideoView
     */
    private void initVideoView() {
        mVideoView.setAspectRatio(3);
        els_video_water_mark_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlTab();
            }
        });

        //如果onTouch则不再往下传递，onclick则可以继续向下传递
        mCtrlTopRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the top and bottom control bars are consumed here, so taps on them
                // never reach the video view's toggle.
                return true;
            }
        });
        mCtrlBottomRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN toggles the controls and is consumed; other actions return
                // false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    controlTab();
                    return true;
                }
                return false;
            }
        });
        mVideoView
                .setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        // The player reports duration as a long in milliseconds, and it is
                        // narrowed to int here. Setting playStartTime here starts the wall-clock
                        // interval for the first play.
                        duration = (int) iMediaPlayer.getDuration();
                        playStartTime = new Date().getTime();
                        System.out.println("________>" + duration);
                    }
                });
        mVideoView
                .setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        // Seeking to the full duration before pausing makes message 33 save the
                        // end position, so position-based standards record the whole video.
                        mVideoView.seekTo(duration);
                        mVideoView.pause();
                        mPlayCtrlHandler.sendEmptyMessage(33);
                    }
                });

        //初始化水印控件
        if (MainApplication.isIsOpenWaterMark()) {
            // When the watermark is shown, the watermark layer covers the video, so its own click
            // listener and its grid item clicks also toggle the controls.
            mWaterMark.setVisibility(View.VISIBLE);
            els_video_water_mark_ll.setVisibility(View.VISIBLE);
            ElsWaterMarkAdapter adapter = new ElsWaterMarkAdapter(this);
            mWaterMark.setAdapter(adapter);
            //点击控制Tab
            mWaterMark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    controlTab();
                }
            });
        } else {
            mWaterMark.setVisibility(View.GONE);
            els_video_water_mark_ll.setVisibility(View.GONE);
        }

    }

    private void controlTab() {
        // Only GONE and VISIBLE swap; a layout that is INVISIBLE stays as it is.
        if (mCtrlRelativeLayout.getVisibility() == View.GONE) {
            mCtrlRelativeLayout.setVisibility(View.VISIBLE);
        } else if (mCtrlRelativeLayout.getVisibility() == View.VISIBLE) {
            mCtrlRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        final String scoId = intent.getStringExtra(SCOID);
        // All lookups use the Intent's sco id. The sco info must exist, because its course id is
        // used at once to load the course.
        mDmSco = DmCourseLocalDataSource.getDmSco(scoId);
        mElsScoInfo = ElsCourseLocalDataSource.getElsScoInfoById(scoId);
        mElsCourseInfo = ElsCourseLocalDataSource
                .getElsCourseInfoById(mElsScoInfo.getCourseId());
        mElsScoStudyRecord = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(scoId);
        // Face checks run only when the course enables them; a null setting counts as disabled.
        // The interval comes from the course's face discern time.
        mTimerUtil = ElsFaceTimerUtil.getInstance(mElsCourseInfo.getFaceDiscernTime())
                .isEnable(mElsCourseInfo.getFaceDiscernStudy() == null ? false : mElsCourseInfo.getFaceDiscernStudy())
                .setContext(ElsVideoPlayerActivity.this)
                .setListener(new ElsFaceTimerUtil.onFaceDetectorListener() {
                    @Override
                    public void onFaceDetector() {
                        // The play state is saved before message 33 pauses the video, because
                        // after the pause isPlaying is false and resuming would be skipped.
                        if (mVideoView.isPlaying()) {
                            mTimerUtil.retainPlayState(mVideoView.isPlaying());
                            mPlayCtrlHandler.sendEmptyMessage(33);
                        }
                    }

                    @Override
                    public void onFaceCompareResult(EventFaceCompare compareResult) {
                        // After a comparison the timer restarts its count, and playback resumes
                        // through message 31 only if it was playing when the check began.
                        mTimerUtil.reset();
                        if (mTimerUtil.restorePlayingState()) {
                            mPlayCtrlHandler.sendEmptyMessage(31);
                        }
                    }
                });

    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        els_video_water_mark_ll = findViewById(R.id.els_video_water_mark_ll);
        mVideoView = findViewById(R.id.els_video_player_videoview);
        mWaterMark = findViewById(R.id.els_video_water_mark);
        mCtrlRelativeLayout = findViewById(R.id.els_video_player_ctrl_rl);
        mCtrlTopRelativeLayout = findViewById(R.id.els_video_player_ctrl_top);
        mScoNameTextView = findViewById(R.id.els_video_player_sco_name);
        mCtrlCenterTextView = findViewById(R.id.els_video_player_ctrl_center);
        mLectureX5WebView = findViewById(R.id.els_video_player_lecture_content);
        mCtrlBottomRelativeLayout = findViewById(R.id.els_video_player_ctrl_bottom);
        mPlayBtn = findViewById(R.id.els_video_player_play_btn);
        playTimeTextView = findViewById(R.id.els_video_player_play_time);
        totalTimeTextView = findViewById(R.id.els_video_player_total_time);
        mSeekBar = findViewById(R.id.els_video_player_progress_seekbar);
    }

    /**
     * Static and takes the activity as a parameter, so the handler can call it with the activity
     * it gets from its weak reference.
     */
    private static void updateSeekbar(ElsVideoPlayerActivity elsVideoPlayerActivity) {
        int time = elsVideoPlayerActivity.mVideoView.getCurrentPosition();
        // 获得进度的时间文本串
        String text = ElsPlayUtil.stringForTime(time);
        elsVideoPlayerActivity.playTimeTextView.setText(text);
        int total = elsVideoPlayerActivity.mVideoView.getDuration();
        // A negative duration means the player has no length yet. The time labels and bar limits
        // are then left as they are, and only the elapsed time text is updated.
        if (total >= 0) {
            // 获得时长的时间文本串
            String duration = ElsPlayUtil.stringForTime(total);
            elsVideoPlayerActivity.totalTimeTextView.setText(duration);
            elsVideoPlayerActivity.mSeekBar
                    .setSecondaryProgress(elsVideoPlayerActivity.mVideoView.getBufferPercentage());
            elsVideoPlayerActivity.mSeekBar.setMax(total);
            elsVideoPlayerActivity.mSeekBar.setProgress(time);
        }

    }

    /**
     * 播放Sco视频
     */
    private class PlayCtrlHandler extends Handler {

        private WeakReference<ElsVideoPlayerActivity> mReference;

        public PlayCtrlHandler(ElsVideoPlayerActivity activity) {
            mReference = new WeakReference<ElsVideoPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ElsVideoPlayerActivity activity = mReference.get();
            if (activity != null) {
                switch (msg.what) {
                    //刷新进度条
                    case 10:
                        // Each tick restarts the face timer while the video plays and the timer is
                        // not in the START state, for example after a resume through the play
                        // button.
                        if (activity.mVideoView.isPlaying() && mTimerUtil.getTimerState() != TimerState.START) {
                            mTimerUtil.start();
                        }
                        ElsVideoPlayerActivity.updateSeekbar(activity);
                        // The tick reposts itself every second, and nothing shown stops it before
                        // onDestroy removes all messages. Each playVideo call posts one more
                        // message 10.
                        sendEmptyMessageDelayed(10, 1000);
                        break;
                    //开始播放
                    case 31:
                        // The face timer starts before playback is loaded, even when the video
                        // file turns out to be missing.
                        mTimerUtil.start();
                        playVideo(activity);
                        break;
                    //暂停播放
                    case 33:
                        mTimerUtil.pause();
                        pauseVideo(activity);
                        break;
                    //重置刷脸定时器
                    case 11:
                        mTimerUtil.reset();
                        break;
                }
            }
            super.handleMessage(msg);
        }

        /**
         * Plays only when the DmSco has a non-blank path to a file that exists; otherwise it just
         * shows the not-found text.
         */
        private void playVideo(ElsVideoPlayerActivity activity) {
            final ElsScoInfo mElsScoInfo = activity.mElsScoInfo;
            final ElsCourseInfo mElsCourseInfo = activity.mElsCourseInfo;
            final DmSco mDmSco = activity.mDmSco;

            // 本地视频显示
            if (mDmSco != null && !StringUtils.isBlank(mDmSco.getPath()) && new File(mDmSco.getPath()).exists()) {
                // The current player position is kept so that a restart after a pause, such as
                // after a face check, continues from the same point.
                int currentPosition = activity.mVideoView.getCurrentPosition();
                // TWOSCREEN and THREESCREEN courses resume from the saved position. All other
                // standards go on where the video stands (0 before it is first prepared). The
                // record is read again from the store instead of using mElsScoStudyRecord.
                if ("THREESCREEN".equals(mElsCourseInfo.getCourseStandard())
                        || "TWOSCREEN".equals(mElsCourseInfo.getCourseStandard())) {
                    ElsScoStudyRecord elsScoStudyRecord = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(mElsScoInfo.getScoId());
                    if (elsScoStudyRecord != null && elsScoStudyRecord.getCurrentPosition() != null
                            && elsScoStudyRecord.getCurrentPosition() > 0) {
                        currentPosition = elsScoStudyRecord.getCurrentPosition();
                    }
                }

                // Stopping first makes setVideoPath reload the file from scratch. The seek to the
                // chosen position then runs before start.
                activity.mVideoView.stopPlayback();
                if (mDmSco.getPath() != null && !mDmSco.getPath().isEmpty()) {
                    activity.mVideoView.setVideoPath(mDmSco.getPath());
                } else {
                    ActivityUtils.showShortToast(ElsVideoPlayerActivity.this, ResourcesUtils.getString(R.string.els_url_isnull));
                }
                activity.mVideoView.setKeepScreenOn(true);
                activity.mVideoView.requestFocus();
                // For example, a THREESCREEN sco saved at 45000 restarts at 45000 ms, while a
                // ONESCREEN video that has not been prepared yet starts at 0.
                activity.mVideoView.seekTo(currentPosition);
                activity.mVideoView.start();
                ElsVideoPlayerActivity.updateSeekbar(activity);
                activity.mPlayCtrlHandler.sendEmptyMessage(10);


            }
            // 本地未找到播放资源
            else {
                // Without a local file, playback is not started and no tick message is posted.
                activity.mCtrlCenterTextView.setText("未找到视频资源");
            }

        }

        private void pauseVideo(ElsVideoPlayerActivity activity) {
            // The record is saved even if the video was already paused, for example on onPause
            // after the play button paused it.
            if (activity.mVideoView.isPlaying()) {
                activity.mVideoView.pause();
            }
            ElsScoInfo elsScoInfo = activity.mElsScoInfo;
            ElsCourseInfo elsCourseInfo = activity.mElsCourseInfo;
            String scoId = elsScoInfo.getScoId();
            String courseId = elsCourseInfo.getId();
            // The completion flag is refreshed from the stored course record before the new record
            // is saved, so it reflects the state before this pause.
            findData(courseId);

            String courseStandard = elsCourseInfo.getCourseStandard();
            int currentPosition = activity.mVideoView.getCurrentPosition();
            int duration = activity.duration;
            Date date = new Date();
            // Elapsed wall-clock time since playback last started (prepare or the play button). For
            // example, 10000 then 70000 gives 60000 ms. Clearing playStartTime means a pause while
            // already paused counts nothing.
            long totalTime = activity.playStartTime > 0 ? (date.getTime() - activity.playStartTime) : 0;
            activity.playStartTime = 0;
            // Position-based standards (THREESCREEN, TWOSCREEN, SCORM12, SCORM14) save the current
            // position and duration. The time-based ones (ONESCREEN and the three online kinds)
            // save the elapsed interval. Any other standard saves nothing.
            if ("THREESCREEN".equals(courseStandard)) {
                ElsSaveStudyRecordUtil.saveThreeScreenStudyRecord(
                        scoId, courseId, currentPosition, duration);
            } else if ("TWOSCREEN".equals(elsCourseInfo
                    .getCourseStandard())) {
                ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord(
                        scoId, courseId, currentPosition, duration);
            } else if ("ONESCREEN".equals(elsCourseInfo
                    .getCourseStandard())) {
                ElsSaveStudyRecordUtil.saveOneScreenVideoStudyRecord(
                        courseId, totalTime);
            } else if ("ONLINEPACKAGE".equals(elsCourseInfo
                    .getCourseStandard())) {

                ElsSaveStudyRecordUtil.saveOnlinePackageVideoStudyRecord(
                        courseId, totalTime);
            } else if ("OLINEURL".equals(elsCourseInfo
                    .getCourseStandard())) {
                ElsSaveStudyRecordUtil.saveOnlinePackageVideoStudyRecord(
                        courseId, totalTime);
            } else if ("ONLINEDOC".equals(elsCourseInfo
                    .getCourseStandard())) {
                ElsSaveStudyRecordUtil.saveOnlinePackageVideoStudyRecord(
                        courseId, totalTime);
            }
            // SCORM1.2保存学习时间
            else if ("SCORM12".equals(elsCourseInfo
                    .getCourseStandard())) {
                ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord(
                        scoId, courseId, currentPosition, duration);
            }
            // SCORM1.4保存学习时间
            else if ("SCORM14".equals(elsCourseInfo.getCourseStandard())) {
                ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord(
                        scoId, courseId, currentPosition, duration);
            }
        }
    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void onPause() {
        // Leaving the screen for any reason queues a pause-and-save message, so progress is
        // recorded before the screen stops being visible.
        mPlayCtrlHandler.sendEmptyMessage(33);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web view is detached from its parent before it is destroyed, so the layout no longer
        // holds a destroyed view.
        if (mLectureX5WebView != null) {
            ViewParent parent = mLectureX5WebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mLectureX5WebView);
            }
            mLectureX5WebView.removeAllViews();
            mLectureX5WebView.destroy();
        }
        super.onDestroy();
        // Removing all messages stops the one-second tick loop. It also drops any play, pause or
        // reset message still waiting in the queue.
        mPlayCtrlHandler.removeCallbacksAndMessages(null);
        if (mTimerUtil != null) {
            mTimerUtil.release();
        }

    }

    /**
     * 点击返回键提交sco视频片段
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The sync service gets the course id, a single-sync marker and the completion
                // flag. The flag still comes from the previous pause, because message 33 has only
                // been queued here.
                mPlayCtrlHandler.sendEmptyMessage(33);
                Intent intent = new Intent();
                intent.putExtra("singleSync", true);
                intent.putExtra("isComplete", isComplete);
                intent.putExtra("courseId", mElsScoInfo.getCourseId());
                ElsSyncServiceUtil.startService(this, intent);
                ElsVideoPlayerActivity.this.finish();
            }
        }
        // The call still falls through to the default key handling, including for the back key
        // after finish.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sets the shared flag to true only when a course record exists and its rate is not below 100.
     * For example, 99.5 gives false and 100 gives true; a missing record gives false.
     */
    public static void findData(String courseId) {
        ElsCourseStudyRecord elsCourseStudyRecord = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(courseId);
        isComplete = elsCourseStudyRecord != null && !(elsCourseStudyRecord.getStudyRate().floatValue() < 100.0);
    }
}
