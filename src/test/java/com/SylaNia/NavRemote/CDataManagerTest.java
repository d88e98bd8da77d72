/*
 * Tests CDataManager and CInfoImage directly, with no activity and no sockets. Each test gets a
 * fresh manager from SetUp, and packets are built with CTestApp.Packet. Packets are read back with
 * Int, which takes a 32-bit value at a byte offset; offset 0 holds the packet kind each assertion
 * checks, and the payload ints start at offset 12. The socket-connected flag is static and so
 * shared by every manager, and the test that sets it clears it again at its end.
 */
package com.SylaNia.NavRemote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The data manager's rules: what is sent when, the link's state, and the PC's packets. */
@RunWith(RobolectricTestRunner.class)
public class CDataManagerTest {

	private CDataManager mDm;

	@Before
	public void SetUp() {
		// Built anew before each test so that queued packets and link state never carry over from
		// one test to the next.
		mDm = new CDataManager(false, RuntimeEnvironment.getApplication());
	}

	/**
	 * The whole array length is passed as the bound, so any offset up to four bytes before the end
	 * can be read.
	 */
	private static int Int(byte[] raw, int at) {
		return CBitConverter.ConvertInt32(raw, at, raw.length);
	}

	/** An image packet whose data holds 100 image bytes and names imageLength of them. */
	private static byte[] Image(int imageLength) {
		// The ten ints give the capture rect as x, y, width and height (10, 20, 300, 200), two
		// more values, the screen size 1920x1080, another value and, last, the named image length.
		// Only 100 image bytes follow them, so a length of 101 overruns the packet.
		return CTestApp.Packet(10, 0, new int[] {10, 20, 300, 200, 300, 200, 1920, 1080, 1, imageLength}, new byte[100]);
	}

	@Test
	public void SendDataGoesInPriorityOrderAndHoldsWhileAnImageIsAwaited() {
		mDm.UpdateScreenPos(1, 2, 3, 4);
		mDm.AddOperation(10, 20, BaseActivity.EVENT_MOUSE, BaseActivity.MOUSEEVENTF_LEFTDOWN, 0);
		mDm.AddOperation(0, 0, BaseActivity.EVENT_KEYBD, BaseActivity.KEY_DEF_HOME, 1);
		// The screen position goes first as kind 22, the two operations both go as 21, and 20 is
		// the request that only an arriving image releases.
		int[] order = {22, 25, 23, 21, 21, 24, 20};
		CInfoBase[] sent = new CInfoBase[order.length];
		for (int i = 0; i < order.length; i++) {
			sent[i] = mDm.GetSendData();
			assertEquals(order[i], Int(sent[i].GetPacketRaw(), 0));
		}
		assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(Int(sent[0].GetPacketRaw(), 12),
				Int(sent[0].GetPacketRaw(), 16), Int(sent[0].GetPacketRaw(), 20), Int(sent[0].GetPacketRaw(), 24)));
		// an operation's ints go event type, x, y, flags, data, in the order they were queued
		int[] ops = new int[10];
		// The packets at indexes 3 and 4 are the two operations, five ints each from offset 12;
		// for example, i=7 reads sent[4] at offset 20.
		for (int i = 0; i < 10; i++) ops[i] = Int(sent[3 + i / 5].GetPacketRaw(), 12 + 4 * (i % 5));
		// The first five values are the mouse press at 10,20, and the last five are the home key
		// with flag 1, in the order they were queued.
		assertArrayEquals(new int[] {1, 10, 20, 2, 0, 0, 0, 0, 1, 1}, ops);
		// while the image is awaited nothing more goes; an image that comes lets the next request go
		assertNull(mDm.GetSendData());
		byte[] image = Image(100);
		mDm.QueryData(image, image.length);
		assertEquals(20, Int(mDm.GetSendData().GetPacketRaw(), 0));
		// One image lets exactly one request out, so the next call again finds nothing to send.
		assertNull(mDm.GetSendData());
	}

	@Test
	public void ImagePacketIsRefusedWhenShortOrItsImageOverrunsIt() {
		CInfoImage info = new CInfoImage();
		byte[] image = Image(101);
		// A 47-byte length is refused as too short, and the full packet is refused because it
		// names 101 image bytes when only 100 follow.
		assertFalse(info.UpdateData(image, 47));
		assertFalse(info.UpdateData(image, image.length));
		image = Image(100);
		assertTrue(info.UpdateData(image, image.length));
		// The rect's right and bottom edges are the origin plus the size: 10+300=310 and
		// 20+200=220.
		assertEquals(new Rect(10, 20, 310, 220), info.GetCaptureRect());
		assertEquals(1920, info.GetScreenSize().x);
	}

	@Test
	public void TcpStatusTakesTheFirstStateThatHolds() {
		// No server has been set yet, so the manager reports that it is searching.
		assertEquals(eTcpStatus.kSearchServer, mDm.GetTcpStatus());
		mDm.SetTcpServer((byte) 127, (byte) 0, (byte) 0, (byte) 1, 0x7F000001);
		assertEquals(eTcpStatus.kDisconnect, mDm.GetTcpStatus());
		mDm.SetTryConnectWaiting(true);
		assertEquals(eTcpStatus.kConnectWait, mDm.GetTcpStatus());
		mDm.SetIsUDPValid(false);
		// An invalid UDP state outranks the connect wait and gives kConnecting.
		assertEquals(eTcpStatus.kConnecting, mDm.GetTcpStatus());
		mDm.SetTryConnect(true);
		mDm.SetIsUDPValid(true);
		assertEquals(eTcpStatus.kConnecting, mDm.GetTcpStatus());
		CDataManager.SetSocketConnectedStatus(true);
		// A connected socket still reads as connecting while the try-connect wait flag is set.
		assertEquals(eTcpStatus.kConnecting, mDm.GetTcpStatus());
		mDm.SetTryConnectWaiting(false);
		assertEquals(eTcpStatus.kConnected, mDm.GetTcpStatus());
		mDm.SetPSButtonStat(true);
		// While the screen button is pressed, a connected link reports the PS wait instead.
		assertEquals(eTcpStatus.kConnectedPSWait, mDm.GetTcpStatus());
		mDm.SetPSButtonStat(false);
		// The connected flag is static, so it is cleared here to keep later tests starting from a
		// disconnected link.
		CDataManager.SetSocketConnectedStatus(false);
	}

	@Test
	public void ScreenPosIsQueuedOnlyWhenChangedAndNotEmpty() {
		// A zero width or zero height queues nothing.
		assertFalse(mDm.UpdateScreenPos(5, 5, 0, 100));
		assertFalse(mDm.UpdateScreenPos(5, 5, 100, 0));
		assertTrue(mDm.UpdateScreenPos(5, 5, 100, 100));
		// The same position a second time is not queued again.
		assertFalse(mDm.UpdateScreenPos(5, 5, 100, 100));
		assertEquals(22, Int(mDm.GetSendData().GetPacketRaw(), 0));
		// The kind that follows 22 is 25, which shows the repeated position added no second 22.
		assertEquals(25, Int(mDm.GetSendData().GetPacketRaw(), 0));
	}

	@Test
	public void NicknameGoesOnlyToAKnownServer() {
		byte[] name = {'P', 'C', 0, 'x'};
		// A nickname sent before its server is known is dropped, so even after the server is added
		// there is none.
		mDm.SetTcpServerNickname(name, 0, 0x7F000001);
		mDm.SetTcpServer((byte) 127, (byte) 0, (byte) 0, (byte) 1, 0x7F000001);
		assertNull(mDm.GetTcpServerNickname(0));
		// A nickname for another address is ignored.
		mDm.SetTcpServerNickname(name, 0, 0x7F000002);
		assertNull(mDm.GetTcpServerNickname(0));
		mDm.SetTcpServerNickname(name, 0, 0x7F000001);
		// The nickname keeps the zero byte and drops what follows it.
		assertEquals("PC\0", mDm.GetTcpServerNickname(0));
	}

	@Test
	public void OneScreenAnswerSetsPrimaryWithNoCount() {
		mDm.SetDisplayMode(2);
		mDm.SetAvailableSecreenNum(2);
		mDm.SetPSButtonStat(true);
		// A kind-24 reply with 1 in its second field and no ints sets the primary screen and the
		// count -1.
		byte[] reply = CTestApp.Packet(24, 1, new int[0], new byte[0]);
		mDm.QueryData(reply, reply.length);
		assertEquals(1, mDm.GetDisplayMode());
		assertEquals(-1, mDm.GetAvailableSecreenNum());
		// The button state is cleared so that later tests start with it released.
		mDm.SetPSButtonStat(false);
	}
}
