/*
 * On a first launch with no settings file, RemoteActivity writes nav_remote.cnf with default
 * values and starts InstructionActivity before its own layout exists. The test then does the
 * activity stack's part by hand: it pauses and stops the remote, runs the instruction screen until
 * OK finishes it, and restarts and resumes the remote. After that, the display view exists and a
 * first frame has been drawn.
 */
package com.SylaNia.NavRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** A first launch writes the default settings, shows the instructions, then the remote screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = CShadowSurfaceView.class)
public class CFirstLaunchTest {

	@Test
	public void FirstLaunchWritesDefaultsAndShowsInstructionBeforeRemoteScreen() throws Exception {
		File cnf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "nav_remote.cnf");
		// The first-launch path depends on there being no settings file at the start.
		assertFalse(cnf.exists());

		ActivityController<RemoteActivity> remote = Robolectric.buildActivity(RemoteActivity.class).setup();
		Intent next = shadowOf(remote.get()).getNextStartedActivity();
		assertEquals(InstructionActivity.class.getName(), next.getComponent().getClassName());
		List<String> lines = Files.readAllLines(cnf.toPath());
		// The first line holds this fixed number in decimal, followed by one setting per line.
		assertEquals(String.valueOf(0x4E415652), lines.get(0));
		assertEquals(String.valueOf(eQuality.kQuality_Mid.ordinal()), lines.get(22));
		assertEquals("0", lines.get(23));
		// The remote layout is not set until the instructions have been seen.
		assertNull(remote.get().findViewById(R.id.disp_view));

		// The remote is paused and stopped before the instruction screen is built, as Android
		// would do when the new activity covers it.
		remote.pause().stop();
		ActivityController<InstructionActivity> instruction =
				Robolectric.buildActivity(InstructionActivity.class, next).setup();
		instruction.get().findViewById(R.id.instruction_OK).performClick();
		assertTrue(instruction.get().isFinishing());
		// Restart and resume are what bring the remote through onRestart, where its layout is set.
		remote.restart().resume();

		assertNotNull(remote.get().findViewById(R.id.disp_view));
		// With no image drawn yet, the last frame holds a single rect.
		assertEquals(1, CRemoteLauncher.Holder(remote.get()).GetLastFrame().length);
		// no PC runs: the status line says that servers are searched for
		assertEquals("Searching for servers", CTestApp.Status(remote.get()));
	}
}
