package com.SylaNia.NavRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pcserver.CPcServer;

/** With two screens on the PC, the screen button shows and switches the captured screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = CShadowSurfaceView.class)
public class CScreensTest {

	@Test
	public void ScreenButtonSwitchesBetweenTheTwoScreens() throws Exception {
		CPcServer pc = CTestApp.StartPc("PC", 2);
		RemoteActivity remote = CRemoteLauncher.Launch().get();
		View button = remote.findViewById(R.id.ps_button);
		assertTrue(CRemoteLauncher.RunLooper(10000, () -> button.getVisibility() == View.VISIBLE));
		assertEquals(R.drawable.primary, shadowOf(button.getBackground()).getCreatedFromResId());
		// the PC's answer to the start's question switches nothing while the button is not pressed
		assertNotNull(pc.WaitForLine("screens asked: 2", 5000));
		assertNull(pc.WaitForLine("select screen 2", 500));

		CTestApp.Tap(button);
		assertNotNull(pc.WaitForLine("select screen 2 (secondary)", 5000));
		// the secondary screen, 1024x768, fits the 664 high area as 885 wide
		assertTrue(CRemoteLauncher.RunLooper(5000, () -> Drawn(remote) == 885));
		assertEquals(R.drawable.secondary, shadowOf(button.getBackground()).getCreatedFromResId());

		Thread.sleep(1100);
		CTestApp.Tap(button);
		assertNotNull(pc.WaitForLine("select screen 1 (primary)", 5000));
		assertTrue(CRemoteLauncher.RunLooper(5000, () -> Drawn(remote) == 1062));
		assertEquals(R.drawable.primary, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	private static int Drawn(RemoteActivity remote) {
		CShadowSurfaceView.CBitmapHolder holder = CRemoteLauncher.Holder(remote);
		return holder.GetLastFrame().length > 1 ? holder.GetLastFrame()[1].width() : 0;
	}
}
