/*
 * Stand-in for the PC program that the app drives (that program can't be had here). It is a plain
 * server written from the app's client code: it announces itself by UDP, serves the app's TCP
 * protocol, draws its own screen from the operations that it gets and sends it as JPEG images.
 * It commands nothing on this machine. Settings (system properties): pcserver.address (the
 * address it announces, 127.0.0.1), pcserver.tablet (where it announces to, 127.0.0.1),
 * pcserver.nickname (StubPC) and pcserver.screens (2).
 * Run alone: java stubs/pcserver/CPcServer.java
 */
package pcserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class CPcServer {

	static final int UDP_PORT = 10043;
	static final int TCP_PORT = 10023;
	static final int ANNOUNCE_INTERVAL = 200;
	static final String[] QUALITY_NAMES = {"Low", "Mid", "High"};
	static final float[] JPEG_QUALITY = {0.3f, 0.6f, 0.9f};
	static final int[][] SCREEN_SIZE = {{1280, 800}, {1024, 768}};

	private final byte[] mAddress;
	private final String mNickname;
	private final int mScreens;
	private final InetAddress mTablet;
	private final List<String> mLog = new ArrayList<>();
	private int mRead = 0;

	// what the PC shows: the selected screen, the capture area, the quality and the input it got
	private int mScreen = 1;
	private int mQuality = 1;
	private final int[] mCapture = new int[4];
	private int mCursorX, mCursorY;
	private int mDownX = -1, mDownY = -1, mUpX = -1, mUpY = -1;
	private int mWheel, mMiddleClicks, mKeys;

	public CPcServer(String address, String nickname, int screens, String tablet) throws IOException {
		mAddress = InetAddress.getByName(address).getAddress();
		mNickname = nickname;
		mScreens = screens;
		mTablet = InetAddress.getByName(tablet);
	}

	public static void main(String[] args) throws Exception {
		new CPcServer(System.getProperty("pcserver.address", "127.0.0.1"),
				System.getProperty("pcserver.nickname", "StubPC"),
				Integer.getInteger("pcserver.screens", 2),
				System.getProperty("pcserver.tablet", "127.0.0.1")).Start();
		Thread.currentThread().join();
	}

	public void Start() throws IOException {
		final ServerSocket server = new ServerSocket(TCP_PORT);
		final DatagramSocket udp = new DatagramSocket();
		byte[] name = mNickname.getBytes(StandardCharsets.UTF_8);
		final byte[] announce = ByteBuffer.allocate(4 + name.length + 1).put(mAddress).put(name).array();
		startDaemon(() -> {
			while (true) {
				udp.send(new DatagramPacket(announce, announce.length, mTablet, UDP_PORT));
				Thread.sleep(ANNOUNCE_INTERVAL);
			}
		});
		startDaemon(() -> {
			while (true) {
				final Socket client = server.accept();
				Log("client connected to " + client.getLocalSocketAddress() + " from " + client.getRemoteSocketAddress());
				startDaemon(() -> serve(client));
			}
		});
		Log("announcing " + InetAddress.getByAddress(mAddress).getHostAddress() + " \"" + mNickname
				+ "\" to " + mTablet.getHostAddress() + ":" + UDP_PORT + ", serving TCP " + TCP_PORT);
	}

	interface Body { void run() throws Exception; }

	private static void startDaemon(Body body) {
		Thread t = new Thread(() -> {
			try { body.run(); } catch (Exception e) { }
		});
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Waits for a logged line that holds part, among those that no earlier call has passed over,
	 * and returns it; null when none came in time, every line then counting as passed over.
	 */
	public String WaitForLine(String part, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (mLog) {
			while (true) {
				for (; mRead < mLog.size(); mRead++) {
					if (mLog.get(mRead).contains(part)) return mLog.get(mRead++);
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) return null;
				mLog.wait(left);
			}
		}
	}

	private void Log(String line) {
		System.out.println("[pc] " + line);
		synchronized (mLog) {
			mLog.add(line);
			mLog.notifyAll();
		}
	}

	// client to server: 4-byte little-endian length, its AND check byte, then the packet
	private void serve(Socket client) throws IOException {
		try (Socket s = client) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] head = new byte[5];
			while (true) {
				in.readFully(head);
				if ((byte) (head[0] & head[1] & head[2] & head[3]) != head[4]) {
					Log("bad check byte, link closed");
					return;
				}
				byte[] packet = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt()];
				in.readFully(packet);
				handle(ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN), out);
			}
		} catch (IOException e) {
			Log("client gone");
		}
	}

	private synchronized void handle(ByteBuffer p, OutputStream out) throws IOException {
		int cmd = p.getInt();
		p.getInt();
		p.getInt();
		switch (cmd) {
			case 20:
				Log("image request");
				sendImage(out);
				break;
			case 21:
				operate(p.getInt(), p.getInt(), p.getInt(), p.getInt(), p.getInt());
				break;
			case 22:
				for (int i = 0; i < 4; i++) mCapture[i] = p.getInt();
				Log("capture area x=" + mCapture[0] + " y=" + mCapture[1] + " w=" + mCapture[2] + " h=" + mCapture[3]);
				break;
			case 23:
				mQuality = Math.max(0, Math.min(2, p.getInt()));
				Log("quality " + QUALITY_NAMES[mQuality]);
				break;
			case 24:
				Log("screens asked: " + mScreens);
				send(out, 11, 0, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(mScreens).array());
				send(out, 24, mScreens > 1 ? 0 : 1, new byte[0]);
				break;
			case 25:
				int screen = p.getInt();
				mScreen = (screen == 2 && mScreens > 1) ? 2 : 1;
				Log("select screen " + screen + (mScreen == 1 ? " (primary)" : " (secondary)"));
				break;
			default:
				Log("unknown command " + cmd);
		}
	}

	private void operate(int type, int x, int y, int flags, int data) {
		if (type == 0) {
			mKeys++;
			Log("operation keyboard key=" + flags + (flags == 1 ? " (HOME)" : "") + " flag=" + data);
			return;
		}
		int px = mCapture[0] + x;
		int py = mCapture[1] + y;
		StringBuilder what = new StringBuilder();
		if ((flags & 0x0001) != 0) what.append(" MOVE");
		if ((flags & 0x0002) != 0) { what.append(" LEFTDOWN"); mDownX = px; mDownY = py; }
		if ((flags & 0x0004) != 0) { what.append(" LEFTUP"); mUpX = px; mUpY = py; }
		if ((flags & 0x0020) != 0) what.append(" MIDDLEDOWN");
		if ((flags & 0x0040) != 0) { what.append(" MIDDLEUP"); mMiddleClicks++; }
		if ((flags & 0x0800) != 0) { what.append(" WHEEL ").append(data); mWheel += data; }
		if ((flags & 0x0007) != 0) { mCursorX = px; mCursorY = py; }
		Log("operation mouse x=" + x + " y=" + y + what);
	}

	// server to client: 4-byte little-endian length, its OR check byte, then the packet
	private void send(OutputStream out, int cmd, int status, byte[] data) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(5 + 12 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(12 + data.length);
		b.put((byte) (b.get(0) | b.get(1) | b.get(2) | b.get(3)));
		b.putInt(cmd).putInt(status).putInt(data.length).put(data);
		out.write(b.array());
		out.flush();
	}

	private void sendImage(OutputStream out) throws IOException {
		int sw = SCREEN_SIZE[mScreen - 1][0];
		int sh = SCREEN_SIZE[mScreen - 1][1];
		int cx = 0, cy = 0, cw = sw, ch = sh;
		if (mCapture[2] > 0 && mCapture[3] > 0) {
			cx = Math.max(0, Math.min(mCapture[0], sw - 1));
			cy = Math.max(0, Math.min(mCapture[1], sh - 1));
			cw = Math.min(mCapture[2], sw - cx);
			ch = Math.min(mCapture[3], sh - cy);
		}
		byte[] jpeg = encode(drawScreen(sw, sh).getSubimage(cx, cy, cw, ch));
		ByteBuffer d = ByteBuffer.allocate(40 + jpeg.length).order(ByteOrder.LITTLE_ENDIAN);
		d.putInt(cx).putInt(cy).putInt(cw).putInt(ch).putInt(cw).putInt(ch).putInt(sw).putInt(sh);
		d.putInt(mQuality).putInt(jpeg.length).put(jpeg);
		send(out, 10, 0, d.array());
	}

	private BufferedImage drawScreen(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(mScreen == 1 ? new Color(0x1A237E) : new Color(0x1B5E20));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0x546E7A));
		for (int i = 100; i < Math.max(w, h); i += 100) {
			g.drawLine(i, 0, i, h);
			g.drawLine(0, i, w, i);
		}
		g.setColor(Color.YELLOW);
		g.fillRect(0, 0, w * (mQuality + 1) / 3, 12);
		g.setColor(Color.ORANGE);
		int wheel = Math.max(-h / 2, Math.min(h / 2, mWheel * 10));
		g.fillRect(w - 16, Math.min(h / 2, h / 2 - wheel), 16, Math.abs(wheel));
		g.setColor(Color.MAGENTA);
		for (int i = 0; i < Math.min(mKeys, 20); i++) g.fillRect(10 + i * 20, 20, 14, 14);
		g.setColor(Color.CYAN);
		for (int i = 0; i < Math.min(mMiddleClicks, 20); i++) g.fillOval(10 + i * 20, 40, 14, 14);
		g.setColor(Color.RED);
		if (mDownX >= 0) g.drawOval(mDownX - 15, mDownY - 15, 30, 30);
		g.setColor(new Color(0x40C4FF));
		if (mUpX >= 0) g.drawOval(mUpX - 25, mUpY - 25, 50, 50);
		g.setColor(Color.WHITE);
		g.drawLine(mCursorX - 10, mCursorY, mCursorX + 10, mCursorY);
		g.drawLine(mCursorX, mCursorY - 10, mCursorX, mCursorY + 10);
		g.dispose();
		return img;
	}

	private byte[] encode(BufferedImage img) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(JPEG_QUALITY[mQuality]);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(bytes)) {
			writer.setOutput(stream);
			writer.write(null, new IIOImage(img, null, null), param);
		}
		writer.dispose();
		return bytes.toByteArray();
	}
}
