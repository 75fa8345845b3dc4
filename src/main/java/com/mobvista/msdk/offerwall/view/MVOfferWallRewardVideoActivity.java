/*
 * Plays a campaign's reward video full screen, shows a countdown, and once playback passes 80%
 * marks the campaign as rewarded, reports the reward and notifies the offer wall page. onCreate
 * either reads the launch intent or restores a saved Bundle, then startPlayback prepares the
 * PlayerView and, at the same time, loads the campaign's end-screen page into a hidden web view.
 * The player calls back into this activity as a VideoFeedsPlayerListener: progress ticks drive the
 * countdown and the reward steps, while completion or errors either reveal the end screen or
 * finish the activity. The isReadyPlayFinish flag, shared by the progress callback, the close
 * button and the back key, decides whether leaving first shows a confirmation dialog.
 * onSaveInstanceState writes its state under the same keys that restoreState reads back.
 */
package com.mobvista.msdk.offerwall.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobvista.msdk.base.common.net.CommonRequestParams;
import com.mobvista.msdk.base.common.report.net.ReportResponseHandler;
import com.mobvista.msdk.base.controller.MVSDKContext;
import com.mobvista.msdk.base.db.CommonSDKDBHelper;
import com.mobvista.msdk.base.db.ReportErrorDao;
import com.mobvista.msdk.base.entity.CampaignEx;
import com.mobvista.msdk.base.entity.ReportData;
import com.mobvista.msdk.base.utils.CommonBase64Util;
import com.mobvista.msdk.base.utils.CommonLogUtil;
import com.mobvista.msdk.base.utils.ResourceUtil;
import com.mobvista.msdk.base.utils.StringUtils;
import com.mobvista.msdk.click.CommonClickControl;
import com.mobvista.msdk.mvjscommon.windvane.IWebViewListener;
import com.mobvista.msdk.mvjscommon.windvane.WindVaneCallJs;
import com.mobvista.msdk.mvjscommon.windvane.WindVaneWebView;
import com.mobvista.msdk.offerwall.net.CipherMath;
import com.mobvista.msdk.offerwall.jscommon.OfferWall;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.NativeListener;
import com.mobvista.msdk.playercommon.PlayerView;
import com.mobvista.msdk.playercommon.VideoFeedsPlayerListener;
import com.mobvista.msdk.setting.SettingManager;
import com.mobvista.msdk.setting.UnitSetting;

import org.json.JSONObject;

public class MVOfferWallRewardVideoActivity extends Activity implements VideoFeedsPlayerListener {

    private PlayerView playerView;
    private TextView countdownText;

    public CampaignEx mCamapign;
    private WindVaneWebView webView;
    private ProgressBar progressBar;
    private int cbType;
    private UnitSetting unitSetting;

    /**
     * Values for CURRENT_VIEW and the saved "current_view" entry; restoreState switches on them to
     * resume either the video or the end screen.
     */
    public static final int VIDEO_VIEW = 99;
    public static final int END_SCREEN = 100;

    public static final String INTENT_IS_OPEN_DIALOG = "isOpenDialog";
    public static final String INTENT_STOP_TEXT = "close_text";
    public static final String INTENT_RESUME_TEXT = "cancel_text";
    public static final String INTENT_WARN_MSG = "warn_msg";
    public static final String INTENT_CAMPAIGN = "campaign";
    public static final String INTENT_UNIT_ID = "unitId";
    public static final String INTENT_USERID = "user_id";
    public String mDialog_resume_text;
    public String mDialog_stop_text;
    public String mDialog_WanrMsg;
    public boolean isOpenDialog;
    public String mUserId;
    public String mUnitid;
    private SoundImageView soundImage;
    private RelativeLayout progressLayout;
    /**
     * Only assigned by restoreState; on a fresh start it keeps VIDEO_VIEW.
     */
    public int CURRENT_VIEW = VIDEO_VIEW;
    /**
     * Set by showEndScreen when the campaign has both an end-screen URL and an image URL;
     * onPlayCompleted and onPlayError use it to choose between revealing the web view and
     * finishing.
     */
    private boolean hasEndScreen;
    /**
     * Becomes true once the end-screen page finishes loading or tries to navigate; if it is still
     * false when the video completes, the activity finishes instead of showing a half-loaded page.
     */
    private boolean endScreenLoaded;
    private com.mobvista.msdk.offerwall.manager.RewardCampaignManager rewardHelper;
    private CommonClickControl clickControl;
    /**
     * Playback start position passed to the player; 0 on a fresh start, the saved position after a
     * restore.
     */
    private int exitPlayProgress;
    /**
     * True once playback has passed 80% and the reward steps ran, or after they threw; while false
     * and isOpenDialog is set, close and back show the exit dialog instead of finishing.
     */
    public boolean isReadyPlayFinish = false;
    private Dialog exitDialog;
    private RelativeLayout closeLayout;

    /**
     * load parmas
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                mUnitid = intent.getStringExtra(INTENT_UNIT_ID);
                if (!TextUtils.isEmpty(mUnitid)) {
                    // Settings are looked up by the app id plus this unit id; when absent, the
                    // default offer wall setting below is used, so unitSetting is non-null before
                    // cbType is read.
                    unitSetting = SettingManager.getInstance().getUnitSetting(
                            MVSDKContext.getInstance().getAppId(), mUnitid);
                }
                mUserId = intent.getStringExtra(INTENT_USERID);
                isOpenDialog = intent.getBooleanExtra(INTENT_IS_OPEN_DIALOG, false);
                mDialog_stop_text = intent.getStringExtra(INTENT_STOP_TEXT);
                mDialog_resume_text = intent.getStringExtra(INTENT_RESUME_TEXT);
                mDialog_WanrMsg = intent.getStringExtra(INTENT_WARN_MSG);
                mCamapign = (CampaignEx) intent.getSerializableExtra(INTENT_CAMPAIGN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when the intent is null or reading it threw, so cbType always comes from some
        // setting.
        if (unitSetting == null) {
            unitSetting = UnitSetting.getDefaulOfferWallUnitSetting(mUnitid);
        }

        // cbType picks which reward steps onPlayProgress runs and in what order.
        cbType = unitSetting.getCbType();
    }

    /**
     * restore params
     * @param savedInstanceState
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                mUnitid = savedInstanceState.getString(INTENT_UNIT_ID);
                if (!TextUtils.isEmpty(mUnitid)) {
                    unitSetting = SettingManager.getInstance().getUnitSetting(
                            MVSDKContext.getInstance().getAppId(), mUnitid);
                }
                if (unitSetting == null) {
                    unitSetting = UnitSetting.getDefaulOfferWallUnitSetting(mUnitid);
                }

                cbType = unitSetting.getCbType();
                // A missing key yields 0, so the video restarts from the beginning when the player
                // was not visible at save time.
                exitPlayProgress = savedInstanceState.getInt("exit_play_progress");
                mUserId = savedInstanceState.getString(INTENT_USERID);
                mCamapign = (CampaignEx) savedInstanceState.getSerializable(INTENT_CAMPAIGN);
                isOpenDialog = savedInstanceState.getBoolean(INTENT_IS_OPEN_DIALOG, false);
                mDialog_stop_text = savedInstanceState.getString(INTENT_STOP_TEXT);
                mDialog_resume_text = savedInstanceState.getString(INTENT_RESUME_TEXT);
                mDialog_WanrMsg = savedInstanceState.getString(INTENT_WARN_MSG);
                // A missing key yields 0, which matches neither case below, so nothing is
                // restarted in that case.
                CURRENT_VIEW = savedInstanceState.getInt("current_view");
                isReadyPlayFinish = savedInstanceState.getBoolean("isReadyPlayFinish");
                endScreenLoaded = savedInstanceState.getBoolean("exit_load_webview");
                switch (CURRENT_VIEW) {
                    case VIDEO_VIEW:
                        startPlayback();
                        break;
                    case END_SCREEN:
                        // The end screen is only shown again if it had finished loading before the
                        // save; otherwise the restored activity stays blank.
                        if (endScreenLoaded) {
                            if (playerView != null) {
                                playerView.setVisibility(View.GONE);
                                playerView.release();
                            }
                            progressLayout.setVisibility(View.GONE);
                            playerView.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                            // Reloads the end-screen URL, since the web view's page does not
                            // survive recreation.
                            showEndScreen();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * bind listener for user
     */
    private void bindListeners() {

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before the reward threshold is reached, a configured dialog asks the user to
                // confirm; after it, or without the option, the close button leaves at once.
                if (isOpenDialog && !isReadyPlayFinish) {
                    showExitDialog();
                } else {
                    finish();
                }
            }

        });

        soundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The icon's status doubles as the sound state: true means sound is on, so a
                    // tap mutes the player and flips the icon.
                    if (soundImage.getStatus()) {
                        soundImage.setSoundStatus(false);
                        playerView.closeSound();
                    } else {
                        soundImage.setSoundStatus(true);
                        playerView.openSound();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * find views by id
     */
    @SuppressLint("NewApi")
    private void findViews() {
        webView = (WindVaneWebView) findViewById(ResourceUtil.getRes(getApplicationContext(), "mobvista_offerwall_reward_wv", "id"));
        playerView = (PlayerView) findViewById(ResourceUtil.getRes(getApplicationContext(), "mobvista_offerwall_vfpv", "id"));
        countdownText = (TextView) findViewById(ResourceUtil.getRes(getApplicationContext(), "mobvista_offerwall_reward_tv_sound", "id"));
        progressBar = (ProgressBar) findViewById(ResourceUtil.getRes(getApplicationContext(), "mobvista_offerwall_reward_pb", "id"));
        closeLayout = (RelativeLayout) findViewById(ResourceUtil.getRes(getApplicationContext(), "mobvista_offerwall_rl_close", "id"));
        soundImage = (SoundImageView) findViewById(ResourceUtil.getRes(getApplicationContext(), "mobvista_offerwall_siv", "id"));
        // Sound starts on, matching the player's default, so the first tap mutes.
        soundImage.setSoundStatus(true);
        // The end screen stays invisible while the video plays; onPlayCompleted or onPlayError
        // reveals it.
        webView.setVisibility(View.INVISIBLE);
        progressLayout = (RelativeLayout) findViewById(ResourceUtil.getRes(getApplicationContext(), "mobvista_offerwall_reward_rl_progress", "id"));
        // Hides the navigation bar in sticky immersive mode so the video fills the screen; a swipe
        // shows the bars only briefly.
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    /**
     * play video
     */
    private void startPlayback() {

        // Playback starts only if the player accepted the video URL, but the end screen is loaded
        // either way so it can load in the background while the video plays.
        if (initVideoPlayer()) {
            playVideo();
        }

        showEndScreen();
    }

    /**
     * loads the end screen if the campaign has one
     */
    private void showEndScreen() {

        // Both the end-screen URL and the image URL must be non-empty; otherwise hasEndScreen
        // stays false and the video's end or failure closes the activity.
        if (mCamapign != null && !TextUtils.isEmpty(mCamapign.getEndScreenUrl()) && (!TextUtils.isEmpty(mCamapign.getImageUrl()))) {
            CommonLogUtil.i("OfferWallRewardVideoActivity", "=====endurl:" + mCamapign.getEndScreenUrl());
            hasEndScreen = true;
            webView.loadUrl(mCamapign.getEndScreenUrl());
            webView.setWebViewListener(new IWebViewListener() {
                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    endScreenLoaded = true;
                }

                // Any navigation attempt from the page is treated as proof it loaded, and
                // returning true keeps the web view from loading the new URL.
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    endScreenLoaded = true;
                    return true;
                }

                // An SSL or load error on the end screen closes the whole activity, not just the
                // page.
                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    finish();
                }

                @Override
                public void onReceivedError(WebView webView, int i, String s, String s1) {
                    finish();
                }

                @Override
                public void onProgressChanged(WebView webView, int i) {

                }


            });
        }
    }

    /**
     * play video
     */
    private void playVideo() {
        // Resumes from exitPlayProgress, so a restored activity continues where it was saved.
        playerView.playVideo(exitPlayProgress);
    }

    /**
     * @return whether the player accepted the campaign's video
     */
    private boolean initVideoPlayer() {
        // Returns false without touching the player when the view, the campaign or its encoded
        // video URL is missing, or when initialization throws; the same encoded URL is passed for
        // both URL arguments.
        boolean canPlay = false;
        try {
            if (playerView == null) {
                CommonLogUtil.i("OfferWallRewardVideoActivity", "playerView is null");
                return canPlay;
            }

            if (mCamapign == null) {
                CommonLogUtil.i("OfferWallRewardVideoActivity", "campaign is null");
                return canPlay;
            }

            if (TextUtils.isEmpty(mCamapign.getVideoUrlEncode())) {
                CommonLogUtil.i("OfferWallRewardVideoActivity", "url is null");
                return canPlay;
            }

            canPlay = playerView.initVFPData(mCamapign.getVideoUrlEncode(), mCamapign.getVideoUrlEncode(), this);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return canPlay;

    }

    private void resetReadyState() {
        isReadyPlayFinish = false;
    }

    /**
     * rewardItem
     */
    private void notifyRewardCallback() {
        try {
            // Listeners are held per unit id in a static map on the controller; the reward is
            // delivered only if one is registered for this unit, using the campaign's reward name
            // and amount.
            if (com.mobvista.msdk.offerwall.controller.OfferWallController.rewardListeners != null && com.mobvista.msdk.offerwall.controller.OfferWallController.rewardListeners.containsKey(mUnitid)) {

                if (com.mobvista.msdk.offerwall.controller.OfferWallController.rewardListeners.get(mUnitid) != null) {
                    com.mobvista.msdk.offerwall.controller.OfferWallController.rewardListeners.get(mUnitid).onRewarded(mCamapign.getRewardName(), mCamapign.getRewardAmount());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportReward() {
        // The server report is sent only with a non-empty user id, a campaign whose offer type is
        // 1 and a non-empty host.
        if (!TextUtils.isEmpty(mUserId) && null != mCamapign && mCamapign.getOfferType() == 1) {
            if (!TextUtils.isEmpty(mCamapign.getHost())) {
                try {
                    CipherMath cipherMath = new CipherMath(this);
                    final CommonRequestParams requestParams = new CommonRequestParams();
                    // The user id is Base64-encoded before sending; the other values go as plain
                    // text, with cbType and amount turned into strings.
                    requestParams.add("user_id", CommonBase64Util.newBase64Encode(mUserId));
                    requestParams.add("cb_type", "" + cbType);
                    requestParams.add("reward_name", mCamapign.getRewardName());
                    requestParams.add("reward_amount", "" + mCamapign.getRewardAmount());
                    requestParams.add("unit_id", mUnitid);
                    requestParams.add("click_id", mCamapign.getRequestId());
                    CommonLogUtil.e("OfferWallRewardVideoActivity", "" + requestParams.getParamString());

                    cipherMath.get(mCamapign.getHost() + "/addReward?", requestParams,
                            new ReportResponseHandler() {
                                @Override
                                public void onSuccess(String t) {
                                    CommonLogUtil.e("OfferWallRewardVideoActivity", "addReward Success");
                                }

                                @Override
                                public void onFailed(String msg) {
                                    // On failure the full GET URL with its query string is stored
                                    // in the report-error table under this unit id, so the request
                                    // is kept rather than lost.
                                    ReportErrorDao reportErrorDao = ReportErrorDao
                                            .getInstance(CommonSDKDBHelper
                                                    .getInstance(MVOfferWallRewardVideoActivity.this));
                                    reportErrorDao.insertData(new ReportData(mCamapign.getHost() + "/addReward?" + requestParams.getParamString(), "GET", null, mUnitid));

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyH5PlayComplete() {
        try {
            CommonLogUtil.i("OfferWallRewardVideoActivity", "notifyH5PlayComplete");
            if (mCamapign == null) {
                CommonLogUtil.i("OfferWallRewardVideoActivity", "campaing is null return");
                return;
            }
            if (TextUtils.isEmpty(mCamapign.getId())) {
                CommonLogUtil.i("OfferWallRewardVideoActivity", "campId is null return");
                return;
            }

            // The page receives the campaign id as a JSON object, for example {"id":"123"},
            // Base64-encoded without line wraps.
            JSONObject object = new JSONObject();
            object.put("id", mCamapign.getId());
            String campIdJson = object.toString();
            if (TextUtils.isEmpty(campIdJson)) {
                CommonLogUtil.i("OfferWallRewardVideoActivity", "campIdJson is null return");
                return;
            }
            // The bridge object is a static held by OfferWall; without it there is no page to
            // notify, so the method returns quietly.
            if (OfferWall.windVaneObject == null) {
                CommonLogUtil.i("OfferWallRewardVideoActivity", "object ==null return");
                return;
            }

            CommonLogUtil.i("OfferWallRewardVideoActivity", "campIdJson:" + campIdJson);
            String encodeJson = Base64.encodeToString(campIdJson.getBytes(), Base64.NO_WRAP);
            CommonLogUtil.i("OfferWallRewardVideoActivity", "encodeJson:" + encodeJson);
            WindVaneCallJs.getInstance().callSuccess(OfferWall.windVaneObject, encodeJson);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One Dialog instance is reused across shows, but its content view is inflated fresh each
     * time, and the stop, resume and warning texts from the intent replace the layout defaults
     * only when non-empty.
     */
    private void showExitDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (exitDialog == null) {
                exitDialog = new Dialog(this, ResourceUtil.getRes(getApplicationContext(), "reward_warn_dialog", "style"));
            }
            View view = inflater.inflate(ResourceUtil.getRes(getApplicationContext(), "mobvista_offerwall_reward_exit_dialog", "layout"), null);
            TextView descText = (TextView) view.findViewById(ResourceUtil.getRes(getApplicationContext(), "mobvista_offerwall_tv_desc", "id"));
            TextView stopText = (TextView) view.findViewById(ResourceUtil.getRes(getApplicationContext(), "mobvista_offerwall_reward_dialog_stop_text", "id"));
            TextView resumeText = (TextView) view.findViewById(ResourceUtil.getRes(getApplicationContext(), "mobvista_offerwall_reward_dialog_resume_text", "id"));

            if (!TextUtils.isEmpty(mDialog_WanrMsg)) {
                descText.setText(mDialog_WanrMsg);
            }

            if (!TextUtils.isEmpty(mDialog_stop_text)) {
                stopText.setText(mDialog_stop_text);
            }
            if (!TextUtils.isEmpty(mDialog_resume_text)) {
                resumeText.setText(mDialog_resume_text);
            }

            stopText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping leaves the activity before the reward threshold, so no reward steps
                    // run.
                    finish();
                }
            });

            resumeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });


            exitDialog.setContentView(view);
            // Touches outside do not dismiss it, so the user must pick stop or resume.
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            int layoutId = ResourceUtil.getRes(getApplicationContext(), "mobvista_offerwall_reward_activity", "layout");
            // one activity one layout
            if (layoutId != -1) {
                setContentView(layoutId);
                findViews();
                rewardHelper = com.mobvista.msdk.offerwall.manager.RewardCampaignManager.getInstance();
                // A null Bundle means a fresh launch, read from the intent; otherwise restoreState
                // rebuilds the state and restarts the right view.
                if (savedInstanceState == null) {
                    loadIntentData();
                    startPlayback();
                } else {
                    restoreState(savedInstanceState);
                }

                // Listeners are bound after start-up so the close and sound buttons see the loaded
                // isOpenDialog and player state.
                bindListeners();

            } else {
                finish();
                CommonLogUtil.e("OfferWallRewardVideoActivity", "not found resource");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            CommonLogUtil.e("OfferWallRewardVideoActivity", "onDestroy");
            if (playerView != null) {
                playerView.release();
            }
            // Clears the threshold flag so no later check sees this playback as finished.
            resetReadyState();
            // clickControl exists only after clickTracking ran; switching jumping off here is
            // skipped otherwise.
            if (clickControl != null) {
                clickControl.setJump(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first press of back is intercepted, and only while the reward is still pending
        // and the dialog option is on; every other key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
                && !isReadyPlayFinish && isOpenDialog) {
            showExitDialog();
            handled = true;
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            CommonLogUtil.i("OfferWallRewardVideoActivity", "onPause");
            if (playerView != null) {
                playerView.onPause();
            }
            // The dialog is dismissed on pause so it does not outlive the visible activity.
            if (exitDialog != null) {
                exitDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPlayCompleted() {
        try {

            if (playerView != null) {
                playerView.release();
            }
            CommonLogUtil.i("OfferWallRewardVideoActivity", "onPlayCompleted");

            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            // With an end screen the web view is revealed; without one the activity finishes.
            if (hasEndScreen) {
                webView.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
            // A not-yet-loaded end screen also closes the activity, so the user never sees a blank
            // page.
            if (!endScreenLoaded) {
                finish();
            }

            progressLayout.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            soundImage.setVisibility(View.GONE);
            if (playerView != null) {
                playerView.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void OnBufferingStar(String string) {
        CommonLogUtil.i("OfferWallRewardVideoActivity", "onBufferTimeOut:" + string);

    }

    @Override
    public void OnBufferingEnd() {

    }

    @Override
    public void onPlaySetDataSourceError(String string) {
        CommonLogUtil.e("OfferWallRewardVideoActivity", "onPlaySetDataSourceError");
    }

    @Override
    public void onPlayError(String string) {
        CommonLogUtil.e("OfferWallRewardVideoActivity", "onPlayError" + string);
        // A failed video falls back to the end screen when there is one, so the user still sees
        // the campaign; otherwise the activity closes.
        if (hasEndScreen) {

            if (playerView != null) {
                playerView.setVisibility(View.GONE);
                playerView.release();
            }
            webView.setVisibility(View.VISIBLE);
        } else {
            finish();
        }

    }

    @Override
    public void onPlayStarted(int allDuration) {
        CommonLogUtil.i("OfferWallRewardVideoActivity", "onPlayStarted allDuration:" + allDuration);

        progressLayout.setVisibility(View.VISIBLE);
        soundImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayProgress(final int curPlayPosition, final int allDuration) {
        try {
            CommonLogUtil.i("OfferWallRewardVideoActivity", "onPlayProgress curPlayPosition：" + curPlayPosition + " allDuration:" + allDuration);
            // Remaining time is total minus current position, for example 30 - 25 = 5; negative
            // values are not shown.
            int count_down_value = allDuration - curPlayPosition;
            if (count_down_value >= 0) {
                progressLayout.setVisibility(View.VISIBLE);
                countdownText.setText("" + (count_down_value));

            }

            // The reward threshold is strictly above 80% of the total: with a total of 30,
            // positions up to 24 wait and 25 triggers the reward steps.
            if (curPlayPosition > allDuration * 0.8) {
                // Once the steps ran, later ticks above the threshold return here, so each
                // crossing rewards once.
                if (isReadyPlayFinish) {
                    return;
                }
                // Marks the campaign as played to the reward point and passes it with the unit id
                // to the reward campaign manager.
                mCamapign.setRewardPlayStatus(1);

                rewardHelper.updateRewardCampaign(mCamapign, mUnitid);

                if (mCamapign == null || TextUtils.isEmpty(mUnitid)) {
                    return;
                }
                // cbType 1 only reports to the server, 2 calls the app listener then reports, 3
                // reports then calls the listener; any other value skips both.
                switch (cbType) {
                    case 1:
                        reportReward();
                        break;
                    case 2:
                        notifyRewardCallback();
                        reportReward();
                        break;
                    case 3:
                        reportReward();
                        notifyRewardCallback();
                        break;
                    default:
                        break;
                }

                isReadyPlayFinish = true;
                notifyH5PlayComplete();
            } else {
                // A tick at or below the threshold clears the flag again, so crossing the
                // threshold once more repeats the reward steps.
                isReadyPlayFinish = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during the reward steps still counts as finished, so close and back
            // stop asking for confirmation.
            isReadyPlayFinish = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            CommonLogUtil.i("OfferWallRewardVideoActivity", "onResume");
            if (playerView != null) {
                playerView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted through runOnUiThread so redirection callbacks can call it from any thread.
     */
    public void hideLoading() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        CommonLogUtil.i("OfferWallRewardVideoActivity", "hideLoading");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        CommonLogUtil.i("OfferWallRewardVideoActivity", "showloading");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickTracking() {
        try {
            // Click handling needs a unit id; without one nothing is tracked and clickControl
            // stays null.
            if (!StringUtils.isNull(mUnitid)) {
                clickControl = new CommonClickControl(getApplicationContext(), mUnitid);
                clickControl.addTackingListener(new NativeListener.NativeTrackingListener() {
                    @Override
                    public void onStartRedirection(Campaign campaign, String url) {
                        try {
                            CommonLogUtil.e("OfferWallRewardVideoActivity", "=====showloading");
                            showLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinishRedirection(Campaign campaign, String url) {
                        try {
                            hideLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRedirectionFailed(Campaign campaign, String url) {
                        hideLoading();
                    }

                    @Override
                    public void onDownloadStart(Campaign campaign) {
                    }

                    @Override
                    public void onDownloadFinish(Campaign campaign) {
                    }

                    @Override
                    public void onDownloadProgress(int progress) {
                    }

                    @Override
                    public void onShowLoading(Campaign campaign) {
                    }

                    @Override
                    public void onDismissLoading(Campaign campaign) {
                    }

                    @Override
                    public boolean onInterceptDefaultLoadingDialog() {
                        return false;
                    }
                });

                clickControl.click(mCamapign);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        //保存到Bundle
        if (playerView != null) {
            // The video position is saved only while the player is visible, for playVideo to
            // resume from.
            if (playerView.getVisibility() == View.VISIBLE) {
                int exit_play_progress = playerView.getCurPosition();
                outState.putInt("current_view", VIDEO_VIEW);
                outState.putInt("exit_play_progress", exit_play_progress);
            }
        }
        if (webView != null) {
            // Written after the video entry, so if both views are visible the end screen wins.
            if (webView.getVisibility() == View.VISIBLE) {
                outState.putInt("current_view", END_SCREEN);
                outState.putBoolean("exit_load_webview", endScreenLoaded);
            }
        }
        outState.putString(INTENT_UNIT_ID, mUnitid);
        outState.putSerializable(INTENT_CAMPAIGN, mCamapign);
        outState.putBoolean(INTENT_IS_OPEN_DIALOG, isOpenDialog);
        outState.putString(INTENT_RESUME_TEXT, mDialog_resume_text);
        outState.putString(INTENT_USERID, mUserId);
        outState.putString(INTENT_STOP_TEXT, mDialog_stop_text);
        outState.putString(INTENT_WARN_MSG, mDialog_WanrMsg);
        outState.putBoolean("isReadyPlayFinish", isReadyPlayFinish);

    }

    public int getCbType() {
        // Falls back to 3, report then listener, when no unit setting is loaded or reading it
        // throws.
        int result = 3;
        try {

            if (unitSetting != null) {
                result = unitSetting.getCbType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
