/*
 * Opens the reward video activity through Robolectric with a campaign and intent extras, then
 * drives it as its PlayerView would by calling its player callbacks. It checks that the reward
 * reaches OfferWallController.rewardListeners, that the sound button's colours flip with each tap,
 * and that closing works both with and without the reward.
 */
package com.mobvista.msdk.offerwall.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.mobvista.msdk.base.entity.CampaignEx;
import com.mobvista.msdk.offerwall.controller.OfferWallController;
import com.mobvista.msdk.playercommon.PlayerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MVOfferWallRewardVideoActivityTest {

    @After
    public void tearDown() {
        // rewardListeners is static, so it is emptied after each test to keep a listener from
        // leaking into the next.
        OfferWallController.rewardListeners.clear();
    }

    private MVOfferWallRewardVideoActivity open() {
        CampaignEx campaign = new CampaignEx();
        campaign.setId("c1");
        campaign.setVideoUrlEncode("https://cdn.example.com/v.mp4");
        campaign.setRewardName("coins");
        campaign.setRewardAmount(5);
        // The unit id u1 keys the reward listener, the dialog flag and the warning text drive the
        // early-close dialog, and setup runs the activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MVOfferWallRewardVideoActivity.class)
                .putExtra(MVOfferWallRewardVideoActivity.INTENT_UNIT_ID, "u1")
                .putExtra(MVOfferWallRewardVideoActivity.INTENT_IS_OPEN_DIALOG, true)
                .putExtra(MVOfferWallRewardVideoActivity.INTENT_WARN_MSG, "no reward yet")
                .putExtra(MVOfferWallRewardVideoActivity.INTENT_CAMPAIGN, campaign);
        return Robolectric.buildActivity(MVOfferWallRewardVideoActivity.class, intent).setup().get();
    }

    private View view(MVOfferWallRewardVideoActivity activity, String name) {
        // Views are looked up by resource name at run time, and getIdentifier gives 0 for an
        // unknown name.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void playingPastEightyPercentRewardsOnceAndThenCloseFinishes() {
        final List<String> rewards = new ArrayList<String>();
        OfferWallController.rewardListeners.put("u1", new OfferWallController.RewardListener() {
            @Override
            public void onRewarded(String rewardName, int rewardAmount) {
                rewards.add(rewardName + ":" + rewardAmount);
            }
        });
        MVOfferWallRewardVideoActivity activity = open();
        PlayerView player = (PlayerView) view(activity, "mobvista_offerwall_vfpv");
        // The activity is the player's listener, which is why the tests call onPlayStarted and
        // onPlayProgress on it directly.
        assertSame(activity, player.getPlayerListener());
        assertEquals(View.GONE, view(activity, "mobvista_offerwall_siv").getVisibility());

        // With a length of 30, progress 24 is exactly 80% and pays nothing; 25 crosses that mark
        // and pays once, and 26 does not pay again.
        activity.onPlayStarted(30);
        activity.onPlayProgress(24, 30);
        assertTrue(rewards.isEmpty());
        activity.onPlayProgress(25, 30);
        activity.onPlayProgress(26, 30);

        assertEquals(View.VISIBLE, view(activity, "mobvista_offerwall_siv").getVisibility());
        // The label reads 4, which matches 30 minus 26.
        assertEquals("4", ((TextView) view(activity, "mobvista_offerwall_reward_tv_sound")).getText().toString());
        assertEquals("[coins:5]", rewards.toString());
        assertEquals(1, activity.mCamapign.getRewardPlayStatus());
        // Once the reward is paid, close finishes the activity at once, with no dialog.
        view(activity, "mobvista_offerwall_rl_close").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingTheSoundButtonShowsTheOffColourAndTappingAgainTheOnColour() {
        MVOfferWallRewardVideoActivity activity = open();
        SoundImageView sound = (SoundImageView) view(activity, "mobvista_offerwall_siv");

        sound.performClick();
        // The drawable's current state is a GradientDrawable whose colour is compared with the
        // named colour resources, so the state must flip with each tap.
        assertEquals(color(activity, "mobvista_offerwall_sound_off"), ((GradientDrawable) sound.getDrawable().getCurrent()).getColor().getDefaultColor());
        sound.performClick();
        assertEquals(color(activity, "mobvista_offerwall_sound_on"), ((GradientDrawable) sound.getDrawable().getCurrent()).getColor().getDefaultColor());
    }

    private int color(MVOfferWallRewardVideoActivity activity, String name) {
        return activity.getColor(activity.getResources().getIdentifier(name, "color", activity.getPackageName()));
    }

    @Test
    public void closingBeforeTheRewardAsksFirstAndStopFinishes() {
        MVOfferWallRewardVideoActivity activity = open();
        // Progress 10 of 30 is well short of the reward, so close shows the dialog with the
        // warning text instead of finishing, and the dialog's stop text then finishes the
        // activity.
        activity.onPlayProgress(10, 30);

        view(activity, "mobvista_offerwall_rl_close").performClick();

        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("no reward yet", ((TextView) dialog.findViewById(activity.getResources().getIdentifier("mobvista_offerwall_tv_desc", "id", activity.getPackageName()))).getText().toString());
        dialog.findViewById(activity.getResources().getIdentifier("mobvista_offerwall_reward_dialog_stop_text", "id", activity.getPackageName())).performClick();
        assertTrue(activity.isFinishing());
    }
}
