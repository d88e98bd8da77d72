package com.SylaNia.NavRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmap;

import pcserver.CPcServer;

/**
 * The mode button switches to image mode, where a pinch zooms and a drag pans locally, and
 * the mode stays after the server list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = CShadowSurfaceView.class)
public class CImageModeTest {

	@Test
	public void ImageModeZoomsAndPansWithoutSendingOperations() throws Exception {
		CPcServer pc = CTestApp.StartPc("PC", 1);
		ActivityController<RemoteActivity> controller = CRemoteLauncher.Launch();
		RemoteActivity remote = controller.get();
		assertTrue(CTestApp.WaitForImage(remote, 10000));
		View mode = remote.findViewById(R.id.mode_button);
		CTestApp.Tap(mode);
		assertEquals(R.drawable.btn_mode_cl_00, shadowOf(mode.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, remote.findViewById(R.id.home_button).getVisibility());
		assertEquals(View.GONE, remote.findViewById(R.id.confirm_button).getVisibility());

		// two fingers spread from 200 to 400 apart: the first move only records the span (300), so
		// the zoom is 4/3 and the middle 960 of the texture's 1280 columns are shown
		long t = SystemClock.uptimeMillis();
		CTestApp.Pinch(remote, t, 100, 200);
		assertEquals(960, Shown(remote).getCreatedFromWidth());
		assertEquals(160, Shown(remote).getCreatedFromX());
		// a drag 100 px to the left, well after the pinch, moves the shown part to the right
		t += 2000;
		CTestApp.Touch(remote, MotionEvent.ACTION_DOWN, t, t, 640, 332);
		CTestApp.Touch(remote, MotionEvent.ACTION_MOVE, t, t + 600, 540, 332);
		CTestApp.Touch(remote, MotionEvent.ACTION_UP, t, t + 700, 540, 332);
		assertEquals(250, Shown(remote).getCreatedFromX());
		// pinching in by more than the zoom shows the whole texture, never less of it
		CTestApp.Pinch(remote, t + 2000, 300, 150);
		assertEquals(1280, Shown(remote).getCreatedFromWidth());
		// the server list's back brings the app back through onRestart, still in image mode (a
		// second after the mode click, which would otherwise be taken for its bounce)
		Thread.sleep(1100);
		CTestApp.Tap(remote.findViewById(R.id.network_button));
		CRemoteLauncher.ShowNext(controller, R.id.server_back_button);
		mode = remote.findViewById(R.id.mode_button);
		assertEquals(R.drawable.btn_mode_cl_00, shadowOf(mode.getBackground()).getCreatedFromResId());
		CTestApp.Pinch(remote, t + 4000, 100, 200);
		// none of this reached the PC
		assertNull(pc.WaitForLine("operation", 1000));
	}

	private static ShadowBitmap Shown(RemoteActivity remote) {
		return shadowOf(CRemoteLauncher.Holder(remote).GetLastImage());
	}
}
