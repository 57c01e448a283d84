/*
 * Checks that the splash screen hands over to the main screen after two seconds and then finishes,
 * and that the main screen opens on the home title with a three-page pager and three matching
 * tabs.
 */
package com.torbero.manzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.torbero.manzhan.fragment.BenTiFragment;
import com.torbero.manzhan.fragment.DiscoverFragment;
import com.torbero.manzhan.fragment.HomePageFragment;
import com.torbero.manzhan.views.PagerSlidingTabStrip;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	@Test
	public void splashOpensTheMainScreenWithThreeTabsAfterTwoSeconds() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ManZhanApplication);
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		// Idling 1.9 s and then 0.1 s brackets the splash delay: nothing has started just before
		// two seconds, and MainActivity has started at two.
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(start.get()).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(start.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.get().isFinishing());

		// Robolectric only records the started intent, so the main screen is built from it by
		// hand.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("首页", ((TextView) main.findViewById(R.id.home_title)).getText().toString());
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
		FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
		assertEquals(3, adapter.getCount());
		assertTrue(adapter.getItem(0) instanceof HomePageFragment);
		assertTrue(adapter.getItem(1) instanceof DiscoverFragment);
		assertTrue(adapter.getItem(2) instanceof BenTiFragment);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) main.findViewById(R.id.pst_main);
		// The strip's first child holds one view per tab, so three children mean one tab for each
		// of the three pages.
		assertEquals(3, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
	}
}
