package com.SylaNia.NavRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import pcserver.CPcServer;

/**
 * The network button lists the servers found, the current one marked; choosing another
 * drops the link and reconnects to it, back closes the list, and with no server it says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = CShadowSurfaceView.class)
public class CSelectServerTest {

	@Test
	public void ChoosingAnotherServerReconnectsToIt() throws Exception {
		// opened before the remote screen has handed over its data, the list says there is no server
		SelectServerActivity early = Robolectric.buildActivity(SelectServerActivity.class).setup().get();
		assertEquals(View.VISIBLE, early.findViewById(R.id.noservermessage).getVisibility());

		RemoteActivity remote = CRemoteLauncher.Launch().get();
		SelectServerActivity list = OpenList(remote);
		TextView none = list.findViewById(R.id.noservermessage);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("No server was found.", none.getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.server1).getVisibility());
		list.findViewById(R.id.server_back_button).performClick();
		assertTrue(list.isFinishing());

		CPcServer pc = CTestApp.StartPc("PC1", 2);
		assertTrue(CTestApp.WaitForImage(remote, 10000));
		assertNotNull(pc.WaitForLine("select screen 1", 5000));
		byte[] second = {127, 0, 0, 2, 'P', 'C', '2', 0};
		try (DatagramSocket udp = new DatagramSocket()) {
			udp.send(new DatagramPacket(second, second.length, InetAddress.getLoopbackAddress(), 10043));
		}
		CDataManager dm = ((DataViewInterface) remote.getApplication()).getmDataManager();
		assertTrue(CRemoteLauncher.RunLooper(3000, () -> dm.GetTcpServerNickname(1) != null));
		Thread.sleep(1000);

		list = OpenList(remote);
		Button first = list.findViewById(R.id.server1);
		Button other = list.findViewById(R.id.server2);
		assertEquals("PC1\0(127.0.0.1)", first.getText().toString());
		assertEquals("PC2\0(127.0.0.2)", other.getText().toString());
		assertEquals(R.drawable.btn_long_01, shadowOf(first.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_long_00, shadowOf(other.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, list.findViewById(R.id.server3).getVisibility());
		// choosing the current server again does nothing
		first.performClick();
		assertFalse(list.isFinishing());

		other.performClick();
		assertTrue(list.isFinishing());
		assertEquals(1, dm.GetTcpServerCurrent());
		// the link is made anew to 127.0.0.2, and the PC is set back to its primary screen
		assertTrue(CRemoteLauncher.RunLooper(5000, () -> dm.GetSocketConnectedStatus()));
		assertNotNull(pc.WaitForLine("client connected to /127.0.0.2:10023", 5000));
		CRemoteLauncher.RunLooper(500, () -> false);
		assertNotNull(pc.WaitForLine("select screen 1 (primary)", 5000));
	}

	private static SelectServerActivity OpenList(RemoteActivity remote) {
		CTestApp.Tap(remote.findViewById(R.id.network_button));
		Intent next = shadowOf(remote).getNextStartedActivity();
		assertEquals(SelectServerActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SelectServerActivity.class, next).setup().get();
	}
}
