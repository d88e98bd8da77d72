package com.SylaNia.NavRemote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app with Robolectric as its host, the way Android would, and runs its main looper in
 * real time for navremote.seconds (30) seconds, printing what a user would see change. It does
 * the host's part only: the surface (CShadowSurfaceView) and, on a first launch, the activity
 * stack's part around InstructionActivity. RemoteActivity is never destroyed (onDestroy ends the
 * process). Started by the README's start command, beside the stand-in PC server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = CShadowSurfaceView.class)
public class CRemoteLauncher {

	@Test
	public void Run() throws Exception {
		RemoteActivity remote = Launch().get();
		String status = null;
		int servers = 0, frames = 0;
		long end = System.currentTimeMillis() + Integer.getInteger("navremote.seconds", 30) * 1000L;
		while (System.currentTimeMillis() < end) {
			TextView message = remote.findViewById(R.id.message);
			String now = message.getVisibility() == View.VISIBLE ? message.getText().toString() : "(hidden)";
			if (!now.equals(status)) System.out.println("status line: " + (status = now));
			CDataManager dm = ((DataViewInterface) remote.getApplication()).getmDataManager();
			for (; servers < dm.GetTcpServerCount(); servers++) {
				System.out.println("server found: " + dm.GetTcpServerDispname(servers));
			}
			CShadowSurfaceView.CBitmapHolder holder = Holder(remote);
			if (holder.GetFrames() > frames && holder.GetLastFrame().length > 1) {
				Rect r = holder.GetLastFrame()[1];
				System.out.println("image drawn " + r.width() + "x" + r.height() + " at " + r.left + "," + r.top);
			}
			frames = holder.GetFrames();
			RunLooper(50, () -> false);
		}
	}

	/**
	 * Launches the manifest's launcher activity; on a first launch it opens InstructionActivity,
	 * whose OK is pressed, and RemoteActivity comes back through onRestart.
	 */
	static ActivityController<RemoteActivity> Launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends RemoteActivity> main =
				Class.forName(intent.getComponent().getClassName()).asSubclass(RemoteActivity.class);
		@SuppressWarnings("unchecked")
		ActivityController<RemoteActivity> remote =
				(ActivityController<RemoteActivity>) Robolectric.buildActivity(main, intent).setup();
		if (shadowOf(remote.get()).peekNextStartedActivity() != null) ShowNext(remote, R.id.instruction_OK);
		return remote;
	}

	/**
	 * Does the activity stack's part for the activity that remote has started: remote stops, the
	 * started one is shown until its button closeId is tapped, and remote comes back through
	 * onRestart.
	 */
	static void ShowNext(ActivityController<RemoteActivity> remote, int closeId) throws Exception {
		Intent next = shadowOf(remote.get()).getNextStartedActivity();
		remote.pause().stop();
		ActivityController<? extends Activity> shown = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		CTestApp.Tap(shown.get().findViewById(closeId));
		shown.pause();
		remote.restart().resume();
		shown.stop().destroy();
	}

	/** Runs the main looper in real time until done holds or ms have passed; returns done. */
	static boolean RunLooper(long ms, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		long last = System.currentTimeMillis();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() >= end) return false;
			Thread.sleep(10);
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		}
		return true;
	}

	static CShadowSurfaceView.CBitmapHolder Holder(Activity remote) {
		CShadowSurfaceView shadow = Shadow.extract(remote.findViewById(R.id.disp_view));
		return shadow.GetBitmapHolder();
	}
}
