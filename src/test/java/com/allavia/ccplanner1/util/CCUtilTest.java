/*
 * Robolectric tests for the CCUtil time and number formatting helpers and the ResourceType code
 * lookup, each checked against fixed worked values.
 */
package com.allavia.ccplanner1.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.allavia.ccplanner1.database.CCDatabaseInfo.ResourceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCUtilTest {

	@Test
	public void millisecondsSplitIntoDayHourMinuteParts() {
		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000, or 1 day, 1 hour, 1 minute and 1
		// second; the second is dropped.
		assertEquals("01/01/01", CCUtil.convertMSToDateString(90061000L));
		// 100 days keeps all three digits in the day field rather than being cut to two.
		assertEquals("100/00/00", CCUtil.convertMSToDateString(100L * 24 * 60 * 60 * 1000));
		// 1 day, 2 hours and 30 minutes is 86400000 + 7200000 + 1800000 = 95400000 ms.
		assertEquals(95400000L, CCUtil.convertDateStringToMs("1", "2", "30"));
	}

	@Test
	public void timeTextLeavesOutZeroPartsAndPicksSingularOrPlural() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("1 day 30 minutes", CCUtil.convertTimeFormatWithResource(context, "01/00/30"));
		assertEquals("2 days 1 hour 1 minute", CCUtil.convertTimeFormatWithResource(context, "02/01/01"));
		// The long overload: 36000000 ms is 10 hours, and the zero minutes are left out.
		assertEquals("10 hours", CCUtil.convertTimeFormatWithResource(context, 10L * 60 * 60 * 1000));
		// When every part is zero, nothing is printed.
		assertEquals("", CCUtil.convertTimeFormatWithResource(context, "00/00/00"));
	}

	@Test
	public void numbersAreRoundedAndGroupedByThousands() {
		assertEquals("1,234,567", CCUtil.convertToDecimalFormat("1234567"));
		// The fraction .8 rounds the last digit up.
		assertEquals("1,234,568", CCUtil.convertToDecimalFormat(1234567.8));
	}

	@Test
	public void resourceTypeCodesMapToTheNamesTheAlarmsCompare() {
		assertEquals("Gold", ResourceType.getResource(0).getString());
		assertEquals("Elixir", ResourceType.getResource(1).getString());
		assertEquals("Dark Elixir", ResourceType.getResource(2).getString());
		assertEquals(ResourceType.BUILDER, ResourceType.getResource(3));
		// Code 4 has no resource and yields null instead of throwing.
		assertNull(ResourceType.getResource(4));
	}
}
