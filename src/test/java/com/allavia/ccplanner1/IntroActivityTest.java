/*
 * Checks IntroActivity's start paths: a first start asks for the town hall level, and a later
 * start shows a progress dialog. Either way MainActivity starts after a two second delay and the
 * intro finishes.
 */
package com.allavia.ccplanner1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.allavia.ccplanner1.util.CCUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	/**
	 * Nothing has started at 1900 ms and MainActivity is started by 2000 ms, which pins the delay
	 * to that window.
	 */
	private static void assertMainActivityStartsAfterTwoSeconds(IntroActivity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstStartAsksTownHallLevelThenOpensMain() {
		IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.select_town_hall_level), shadowOf(dialog).getTitle().toString());

		// Items start at level 1, so index 6 stores level 7 and clears the first-start flag.
		shadowOf(dialog).clickOnItem(6);

		assertEquals(7, CCUtil.getTownhallLevel(activity));
		assertFalse(CCUtil.getIsAppFirstStart(activity));
		assertMainActivityStartsAfterTwoSeconds(activity);
	}

	@Test
	public void laterStartOpensMainWithoutAsking() {
		// With the flag set through setIsAppFirstStart, no level question is asked.
		CCUtil.setIsAppFirstStart(RuntimeEnvironment.getApplication());
		IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertMainActivityStartsAfterTwoSeconds(activity);
	}

	@Test
	public void introRecreatedDuringTheDelayOpensMainOnce() {
		CCUtil.setIsAppFirstStart(RuntimeEnvironment.getApplication());
		ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The intro is recreated at 1000 ms, then run past both instances' two second marks, and
		// exactly one MainActivity start is recorded: one pending launch fires, not two.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
