package com.SylaNia.NavRemote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pcserver.CPcServer;

/** What the app's tests share: the stand-in PC, touches, and what the remote screen shows. */
final class CTestApp {

	private CTestApp() {}

	static CPcServer StartPc(String nickname, int screens) throws IOException {
		CPcServer pc = new CPcServer("127.0.0.1", nickname, screens, "127.0.0.1");
		pc.Start();
		return pc;
	}

	/** A packet as the PC sends it: command, status and data length, then the data ints and bytes. */
	static byte[] Packet(int cmd, int status, int[] ints, byte[] bytes) {
		ByteBuffer b = ByteBuffer.allocate(12 + 4 * ints.length + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(cmd).putInt(status).putInt(4 * ints.length + bytes.length);
		for (int i : ints) b.putInt(i);
		return b.put(bytes).array();
	}

	/** Sends one touch event to the activity; xy holds x, y for each pointer. */
	static boolean Touch(Activity activity, int action, long downTime, long eventTime, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		MotionEvent e = MotionEvent.obtain(downTime, eventTime, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		boolean taken = activity.dispatchTouchEvent(e);
		e.recycle();
		return taken;
	}

	/** Two fingers about x 640, y 332, from half-span from to half-span to, in steps of 50. */
	static void Pinch(Activity remote, long t, int from, int to) {
		int step = to > from ? 50 : -50;
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		Touch(remote, MotionEvent.ACTION_DOWN, t, t, 640 - from, 332);
		Touch(remote, second, t, t + 10, 640 - from, 332, 640 + from, 332);
		int span = from;
		for (int i = 1; span != to; i++) {
			span += step;
			Touch(remote, MotionEvent.ACTION_MOVE, t, t + 10 + 20 * i, 640 - span, 332, 640 + span, 332);
		}
		int up = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		Touch(remote, up, t, t + 200, 640 - to, 332, 640 + to, 332);
		Touch(remote, MotionEvent.ACTION_UP, t, t + 210, 640 - to, 332);
	}

	/**
	 * Taps the view as a finger does once it is shown: a touch down and up at its middle, sent to
	 * its window (the activity or dialog), then the click that the up posts.
	 */
	static void Tap(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The red status line's text, or null while it is hidden. */
	static String Status(Activity remote) {
		TextView message = remote.findViewById(R.id.message);
		return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
	}

	/** Runs the main looper until the remote screen has drawn an image; false if none came in ms. */
	static boolean WaitForImage(Activity remote, long ms) throws InterruptedException {
		return CRemoteLauncher.RunLooper(ms, () -> CRemoteLauncher.Holder(remote).GetLastImage() != null);
	}
}
