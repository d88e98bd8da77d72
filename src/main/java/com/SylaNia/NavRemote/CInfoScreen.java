/*
 * Builds a 28-byte screen packet whose 16-byte payload holds X, Y, W and H at offsets 12, 16, 20
 * and 24. The getters and setters read and write those packet bytes directly, so the packet is the
 * only store of the values. The send flag starts false.
 */
package com.SylaNia.NavRemote;

import java.util.Arrays;

class CInfoScreen extends CInfoBase {

	final static int CMD_SCREEN_LEN = 16;

	/**
	 * Package-visible, so callers can set it without SetSendRequest.
	 */
	boolean mSendRequest;

	public CInfoScreen() {

		mCmdNumber = kScreen;

		mCmdStatus = kPUSH;

		mCmdDatLen = CMD_SCREEN_LEN;

		mPacketLen = CMD_HDR_LEN + CMD_SCREEN_LEN;

		mpPacketRaw = new byte[mPacketLen];
		
		Arrays.fill(mpPacketRaw, (byte)0);

		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 0, mCmdNumber);
		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 4, mCmdStatus);
		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 8, mCmdDatLen);

		mSendRequest = false;
	}

	/**
	 * The base copy gives this instance its own array, so setters on the copy leave the source
	 * packet alone.
	 */
	public CInfoScreen(CInfoScreen src) {

		super(src);

		mSendRequest = src.mSendRequest;
	}

	int GetX() {

		return CBitConverter.ConvertInt32(mpPacketRaw, 12, mpPacketRaw.length);
	}

	int GetY() {

		return CBitConverter.ConvertInt32(mpPacketRaw, 16, mpPacketRaw.length);
	}

	int GetW() {

		return CBitConverter.ConvertInt32(mpPacketRaw, 20, mpPacketRaw.length);
	}

	int GetH() {

		return CBitConverter.ConvertInt32(mpPacketRaw, 24, mpPacketRaw.length);
	}

	void SetX(int lX) {

		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 12, lX);
	}

	void SetY(int lY) {

		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 16, lY);
	}

	void SetW(int lW) {

		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 20, lW);
	}

	void SetH(int lH) {

		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 24, lH);
	}

	boolean IsSendRequest() {

		return mSendRequest;
	}

	void SetSendRequest(boolean sendRequest) {

		mSendRequest = sendRequest;
	}
}
