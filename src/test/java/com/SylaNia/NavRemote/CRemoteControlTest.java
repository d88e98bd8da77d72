package com.SylaNia.NavRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pcserver.CPcServer;

/**
 * In remote control, touches on the image become mouse operations at the PC position,
 * a pinch turns the wheel, and the home and confirm buttons send their keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = CShadowSurfaceView.class)
public class CRemoteControlTest {

	@Test
	public void TouchesAndButtonsBecomeOperations() throws Exception {
		CPcServer pc = CTestApp.StartPc("PC", 1);
		RemoteActivity remote = CRemoteLauncher.Launch().get();
		assertTrue(CTestApp.WaitForImage(remote, 10000));
		View home = remote.findViewById(R.id.home_button);
		View confirm = remote.findViewById(R.id.confirm_button);
		assertEquals(View.VISIBLE, home.getVisibility());
		assertEquals(View.VISIBLE, confirm.getVisibility());

		// a touch left of the image is not taken; the image spans x 109 to 1171, y 0 to 664
		long t = SystemClock.uptimeMillis();
		assertFalse(CTestApp.Touch(remote, MotionEvent.ACTION_DOWN, t, t, 50, 332));
		// a drag from the image's centre: the PC's 1280x800 screen maps the centre to 640,400
		CTestApp.Touch(remote, MotionEvent.ACTION_DOWN, t, t, 640, 332);
		CTestApp.Touch(remote, MotionEvent.ACTION_MOVE, t, t + 600, 749, 332);
		CTestApp.Touch(remote, MotionEvent.ACTION_UP, t, t + 700, 749, 332);
		assertEquals("operation mouse x=640 y=400 LEFTDOWN", pc.WaitForLine("operation", 5000));
		assertEquals("operation mouse x=771 y=400 MOVE", pc.WaitForLine("operation", 5000));
		assertEquals("operation mouse x=771 y=400 LEFTUP", pc.WaitForLine("operation", 5000));
		// a finger that slides off the image still lets the button go, where it is lifted
		CTestApp.Touch(remote, MotionEvent.ACTION_DOWN, t + 800, t + 800, 640, 332);
		CTestApp.Touch(remote, MotionEvent.ACTION_UP, t + 800, t + 900, 50, 332);
		assertEquals("operation mouse x=640 y=400 LEFTDOWN", pc.WaitForLine("operation", 5000));
		assertEquals("operation mouse x=-70 y=400 LEFTUP", pc.WaitForLine("operation", 5000));

		// a pinch spreading two fingers turns the wheel, and the release goes where it turned
		t += 2000;
		CTestApp.Pinch(remote, t, 100, 300);
		assertEquals("operation mouse x=519 y=400 LEFTDOWN", pc.WaitForLine("operation", 5000));
		assertEquals("operation mouse x=640 y=400 WHEEL 10", pc.WaitForLine("operation", 5000));
		assertNotNull(pc.WaitForLine("operation mouse x=640 y=400 LEFTUP", 5000));

		CTestApp.Tap(home);
		assertEquals("operation keyboard key=1 (HOME) flag=1", pc.WaitForLine("operation", 5000));
		CTestApp.Tap(confirm);
		assertEquals("operation mouse x=0 y=0 MIDDLEDOWN", pc.WaitForLine("operation", 5000));
		assertEquals("operation mouse x=0 y=0 MIDDLEUP", pc.WaitForLine("operation", 5000));
	}
}
