package com.SylaNia.NavRemote;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pcserver.CPcServer;

/** The socket threads sleep while the app is paused and wake when it resumes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = CShadowSurfaceView.class)
public class CPauseResumeTest {

	@Test
	public void PausedAppAsksForNothingUntilResumed() throws Exception {
		CPcServer pc = CTestApp.StartPc("PC", 1);
		ActivityController<RemoteActivity> remote = CRemoteLauncher.Launch();
		assertTrue(CTestApp.WaitForImage(remote.get(), 10000));

		remote.pause();
		// the lines of what was under way when it paused are passed over, then no packet comes
		pc.WaitForLine("no such line", 500);
		assertNull(pc.WaitForLine("", 1500));

		remote.resume();
		assertNotNull(pc.WaitForLine("image request", 5000));
	}
}
