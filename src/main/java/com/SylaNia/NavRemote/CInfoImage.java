/*
 * Parses an image packet into a capture rectangle, image and screen sizes, quality and encoded
 * image bytes, then decodes those bytes into a Bitmap. UpdateData must succeed before
 * UpdateTexture has bytes to decode, and UpdateTexture and GetTexture share the instance lock.
 */
package com.SylaNia.NavRemote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Arrays;

public class CInfoImage extends CInfoBase {

	final int CMD_HDR_LEN = 12;
	final int PACKET_MIN_LEN = CMD_HDR_LEN + 24;
	final int OFFSET_IMAGE = CMD_HDR_LEN + 28;

	private int m_CaptureX;
	private int m_CaptureY;
	private int m_CaptureW;
	private int m_CaptureH;
	private int m_ImageW;
	private int m_ImageH;
	private int m_ScreenW;
	private int m_ScreenH;
	private int m_Quality;
	private int m_ImageLen;

	private byte[] m_ImageBuff;
	private Bitmap mpTex;
	BitmapFactory.Options mTexOption;

	CInfoImage() {

		m_CaptureX = 0;
		m_CaptureY = 0;
		m_CaptureW = 0;
		m_CaptureH = 0;
		m_ImageW = 0;
		m_ImageH = 0;
		m_ScreenW = 0;
		m_ScreenH = 0;
		m_Quality = 0;
		m_ImageLen = 0;
		mTexOption = new BitmapFactory.Options();
	}

	boolean UpdateData(byte[] lpPacketRaw, int lPacketLen) {

		// Requires at least 48 bytes (12 + 24 + 12) before any field is read.
		if (lPacketLen < CMD_HDR_LEN + 24 + CMD_HDR_LEN) {
			return false;
		}

		if (mPacketLen == 0 || mpPacketRaw == null) {

			mPacketLen = lPacketLen;
			mpPacketRaw = lpPacketRaw;
			analyzeCmdHeader();
		}

		// Nine fields follow the header at 4-byte steps: capture X, Y, W, H at 12 to 24, image W,
		// H at 28 and 32, screen W, H at 36 and 40, quality at 44.
		m_CaptureX = CBitConverter.ConvertInt32(lpPacketRaw, CMD_HDR_LEN, lPacketLen - CMD_HDR_LEN);
		m_CaptureY = CBitConverter.ConvertInt32(lpPacketRaw, CMD_HDR_LEN + 4, lPacketLen - CMD_HDR_LEN - 4);
		m_CaptureW = CBitConverter.ConvertInt32(lpPacketRaw, CMD_HDR_LEN + 8, lPacketLen - CMD_HDR_LEN - 8);
		m_CaptureH = CBitConverter.ConvertInt32(lpPacketRaw, CMD_HDR_LEN + 12, lPacketLen - CMD_HDR_LEN - 12);
		m_ImageW = CBitConverter.ConvertInt32(lpPacketRaw, CMD_HDR_LEN + 16, lPacketLen - CMD_HDR_LEN - 16);
		m_ImageH = CBitConverter.ConvertInt32(lpPacketRaw, CMD_HDR_LEN + 20, lPacketLen - CMD_HDR_LEN - 20);
		m_ScreenW = CBitConverter.ConvertInt32(lpPacketRaw, CMD_HDR_LEN + 24, lPacketLen - CMD_HDR_LEN - 24);
		m_ScreenH = CBitConverter.ConvertInt32(lpPacketRaw, CMD_HDR_LEN + 28, lPacketLen - CMD_HDR_LEN - 28);
		m_Quality = CBitConverter.ConvertInt32(lpPacketRaw, CMD_HDR_LEN + 32, lPacketLen - CMD_HDR_LEN - 32);

		// The encoded length sits at offset 48 and the image bytes start at 52.
		m_ImageLen = CBitConverter.ConvertInt32(lpPacketRaw, CMD_HDR_LEN+24+CMD_HDR_LEN, lPacketLen - CMD_HDR_LEN-24-CMD_HDR_LEN);

		// Bounds the length by both claimed and real size: a 152-byte packet leaves 100 bytes, so
		// 101 or a negative length fails, after the fields above were set, keeping the old image.
		int lImageAvailable = Math.min(lPacketLen, lpPacketRaw.length) - (CMD_HDR_LEN+24+CMD_HDR_LEN+4);
		if (m_ImageLen < 0 || m_ImageLen > lImageAvailable) {
			return false;
		}

		m_ImageBuff = Arrays.copyOfRange(lpPacketRaw, CMD_HDR_LEN+24+CMD_HDR_LEN+4, CMD_HDR_LEN+24+CMD_HDR_LEN+4+m_ImageLen);
		
		
		return true;
	}

	synchronized void UpdateTexture() {

		mTexOption.outHeight = m_ImageH;
		mTexOption.outWidth = m_ImageW;
		
		mTexOption.inPurgeable=true;
		
		
		if(m_ImageBuff != null){
			mpTex = BitmapFactory.decodeByteArray(m_ImageBuff, 0, m_ImageBuff.length, mTexOption);
		}
	}

	Rect GetCaptureRect() {

		Rect rt = new Rect();

		rt.left = m_CaptureX;
		// Width and height become the right and bottom edges: X 10, Y 20, W 100, H 50 gives left
		// 10, top 20, right 110, bottom 70.
		rt.bottom = m_CaptureY + m_CaptureH;
		rt.right = m_CaptureX + m_CaptureW;
		rt.top = m_CaptureY;

		return rt;
	}

	synchronized Bitmap GetTexture() {

		return mpTex;
	}

	void ClearInfo() {

		m_CaptureX = 0;
		m_CaptureY = 0;
		m_CaptureW = 0;
		m_CaptureH = 0;
		m_ImageW = 0;
		m_ImageH = 0;
		m_ScreenW = 0;
		m_ScreenH = 0;
		m_Quality = 0;
		m_ImageLen = 0;

		m_ImageBuff = null;
		 mpTex = null;
	}

	Point  GetScreenSize() {

		return new Point(m_ScreenW, m_ScreenH);
	}
};
