package com.SylaNia.NavRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Saved settings are read on a later launch, which goes straight to the remote screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = CShadowSurfaceView.class)
public class CSettingsTest {

	@Test
	public void LaterLaunchReadsSavedQualityAndSkipsInstruction() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CDataManager earlier = new CDataManager(false, app);
		assertTrue(earlier.LoadSetting());
		earlier.SetTcpServer((byte) 127, (byte) 0, (byte) 0, (byte) 1, 0x7F000001);
		earlier.SetTcpServerCurrent(0, false);
		earlier.UpdateQuality(eQuality.kQuality_High, false);
		File cnf = new File(app.getFilesDir(), "nav_remote.cnf");
		List<String> lines = Files.readAllLines(cnf.toPath());
		assertEquals(String.valueOf(eQuality.kQuality_High.ordinal()), lines.get(22));
		assertEquals("127.0.0.1", lines.get(24));

		RemoteActivity remote = CRemoteLauncher.Launch().get();
		assertNull(shadowOf(remote).getNextStartedActivity());
		assertNotNull(remote.findViewById(R.id.disp_view));
		CDataManager dm = ((DataViewInterface) app).getmDataManager();
		assertEquals(eQuality.kQuality_High, dm.GetQuality());
		assertEquals(R.drawable.high_quality,
				shadowOf(remote.findViewById(R.id.quality_button).getBackground()).getCreatedFromResId());
		// the saved server is not known yet at start: the current one stays the first, and reading
		// the file saved nothing over it
		assertEquals(0, dm.GetTcpServerCurrent());
		assertEquals(lines, Files.readAllLines(cnf.toPath()));
	}
}
