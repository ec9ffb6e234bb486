package com.ixretra.advertiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.at.software.datacable.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
	private Context app;
	private AlarmManager alarms;

	@Before
	public void setUp() throws IOException {
		Device.start();
		PromoServer.postbacks.clear();
		app = RuntimeEnvironment.getApplication();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	private void installReferrer() {
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
				"utm_source%3Diconad%26utm_medium%3Dappredirect%26utm_term%3Dcom.other.app%26utm_content%3Dinhouse%26utm_campaign%3Dwifi"));
	}

	@Test
	public void referrerIsStoredAndPostedUntilSuccess() {
		installReferrer();
		assertTrue(Device.waitFor(() -> PromoServer.postbacks.size() == 1));
		assertEquals("wifi", ReferralReceiver.retrieveReferralParams(app).get("utm_campaign"));
		String post = PromoServer.postbacks.get(0);
		assertTrue(post, post.startsWith("package_name=com.at.software.datacable&"));
		for (String p : new String[] { "utm_source=iconad", "utm_medium=appredirect", "utm_term=com.other.app",
				"utm_content=inhouse", "utm_campaign=wifi" })
			assertTrue(post, post.contains(p));
		assertTrue(Device.waitFor(() -> !Device.running(ReferrelService.class)));
		assertEquals(null, shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void failedPostRetriesAfterFifteenMinutes() throws IOException {
		PromoServer.stop();
		try {
			installReferrer();
			assertTrue(Device.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null));
			ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
			assertEquals(15 * 60 * 1000, alarm.getIntervalMs());
			assertEquals(ReferrelService.class.getName(),
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		} finally {
			PromoServer.start();
		}
		app.startService(shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent()); // the alarm goes off
		assertTrue(Device.waitFor(() -> PromoServer.postbacks.size() == 1 && shadowOf(alarms).peekNextScheduledAlarm() == null));
	}
}
