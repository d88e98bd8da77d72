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

import java.io.File;
import java.nio.file.Files;

import pcserver.CPcServer;

/** The quality button cycles Mid, High, Low, Mid, sending and saving each. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = CShadowSurfaceView.class)
public class CQualityTest {

	@Test
	public void QualityButtonCyclesSendsAndSaves() throws Exception {
		CPcServer pc = CTestApp.StartPc("PC", 1);
		RemoteActivity remote = CRemoteLauncher.Launch().get();
		assertTrue(CTestApp.WaitForImage(remote, 10000));
		// The starting quality, Mid, is sent once the link is up, before any tap.
		assertNotNull(pc.WaitForLine("quality Mid", 5000));
		File cnf = new File(remote.getFilesDir(), "nav_remote.cnf");
		View quality = remote.findViewById(R.id.quality_button);

		// The three arrays are matched by index: the value after tap i, its logged name and its
		// button drawable.
		eQuality[] cycle = {eQuality.kQuality_High, eQuality.kQuality_Low, eQuality.kQuality_Mid};
		String[] names = {"High", "Low", "Mid"};
		int[] looks = {R.drawable.high_quality, R.drawable.low_quality, R.drawable.middle_quality};
		for (int i = 0; i < 3; i++) {
			CTestApp.Tap(quality);
			assertEquals(looks[i], shadowOf(quality.getBackground()).getCreatedFromResId());
			assertNotNull(pc.WaitForLine("quality " + names[i], 5000));
			assertEquals(String.valueOf(cycle[i].ordinal()), Files.readAllLines(cnf.toPath()).get(22));
			if (i == 0) {
				// a second click within a second is taken for a bounce and ignored
				CTestApp.Tap(quality);
				// No quality line within 500 ms shows that the second tap sent nothing.
				assertNull(pc.WaitForLine("quality", 500));
			}
			// This waits past the one-second window so the next tap is taken as a real click.
			Thread.sleep(1100);
		}
	}
}
