/*
 * Robolectric tests for the nine-page tutorial pager, its row of page dots and its start button.
 * Each test builds TutorialActivity, checks which dot drawable marks the current page, presses
 * start and expects IntroActivity to be launched while the tutorial finishes. The second test
 * ticks the do-not-show box on the last page and expects a fresh launch to go straight to the
 * intro.
 */
package com.allavia.ccplanner1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

	/**
	 * Ordered by page index, so DOTS[i] is page i's indicator; the nine entries match the adapter
	 * count checked below.
	 */
	private static final int[] DOTS = { R.id.pager_dot_0, R.id.pager_dot_1, R.id.pager_dot_2, R.id.pager_dot_3,
			R.id.pager_dot_4, R.id.pager_dot_5, R.id.pager_dot_6, R.id.pager_dot_7, R.id.pager_dot_8 };

	/**
	 * Reads the resource id that the dot's background drawable was inflated from, which tells the
	 * selected white dot apart from the faded one.
	 */
	private static int dotDrawable(Activity activity, int dotId) {
		return shadowOf(activity.findViewById(dotId).getBackground()).getCreatedFromResId();
	}

	private static void assertStartsIntroAndFinishes(Activity activity) {
		// getNextStartedActivity takes the intent from the shadow's queue of started activities,
		// so each call checks a different launch.
		assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchShowsPagesWithFirstDotSelectedAndStartOpensIntro() {
		TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		assertEquals(9, pager.getAdapter().getCount());
		assertEquals(R.drawable.pager_dot_white, dotDrawable(activity, DOTS[0]));
		for (int i = 1; i < DOTS.length; i++) {
			assertEquals(R.drawable.pager_dot_white_alpha, dotDrawable(activity, DOTS[i]));
		}
		// findViewById on the pager returns the first match among its attached page views, and
		// that match is expected to show guide_text entry 0.
		TextView secondPageText = (TextView) pager.findViewById(R.id.tutorial_text);
		assertEquals(activity.getResources().getStringArray(R.array.guide_text)[0], secondPageText.getText().toString());

		pager.findViewById(R.id.start_button).performClick();

		assertStartsIntroAndFinishes(activity);
	}

	@Test
	public void doNotShowOnLastPageSkipsTutorialOnNextLaunch() {
		TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// Jumping without smooth scrolling changes the page at once; the idle then lets the
		// page-change handling move the selected dot to page 8.
		pager.setCurrentItem(8, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.pager_dot_white, dotDrawable(activity, DOTS[8]));
		((CheckBox) pager.findViewById(R.id.do_not_show)).setChecked(true);
		pager.findViewById(R.id.start_button).performClick();
		assertStartsIntroAndFinishes(activity);

		// Preferences persist within one test, so the new instance sees the saved choice and must
		// hand over to the intro at once.
		Activity relaunched = Robolectric.buildActivity(TutorialActivity.class).setup().get();

		assertStartsIntroAndFinishes(relaunched);
	}
}
