/*
 * Checks CustomViewNumberPicker's Range: the hour range wraps at both ends through the minus and
 * plus buttons, and an unknown range type throws.
 */
package com.allavia.ccplanner1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomViewNumberPickerTest {

	private final CustomViewNumberPicker mPicker = new CustomViewNumberPicker(RuntimeEnvironment.getApplication());

	@Test
	public void hourPickerWrapsAroundBothEnds() throws Exception {
		mPicker.setRange(mPicker.new Range(CustomViewNumberPicker.Range.HOUR_RANGE));

		// From the starting value, minus gives "23", and plus from there gives "00".
		mPicker.findViewById(R.id.minus_button).performClick();
		assertEquals("23", mPicker.getNumber());

		mPicker.findViewById(R.id.plus_button).performClick();
		assertEquals("00", mPicker.getNumber());
	}

	@Test
	public void unknownRangeTypeIsRejected() {
		assertThrows(Exception.class, () -> mPicker.new Range(4));
	}
}
