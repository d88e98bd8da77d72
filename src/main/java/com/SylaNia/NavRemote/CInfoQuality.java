/*
 * Builds a 16-byte quality packet whose 4-byte payload at offset 12 is the ordinal of the chosen
 * eQuality, so reordering that enum changes the value sent; it starts at kQuality_Mid with the
 * send flag set.
 */
package com.SylaNia.NavRemote;

import java.util.Arrays;

class CInfoQuality extends CInfoBase {

	final static int CMD_QUALITY_LEN = 4;

	private eQuality mpQuality;

	private boolean mSendRequest;

	CInfoQuality() {

		mCmdNumber = kQuality;

		mCmdStatus = kPUSH;

		mCmdDatLen = CMD_QUALITY_LEN;

		mPacketLen = CMD_HDR_LEN + CMD_QUALITY_LEN;

		mpPacketRaw = new byte[mPacketLen];

		Arrays.fill(mpPacketRaw, (byte)0);

		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 0, mCmdNumber);
		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 4, mCmdStatus);
		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 8, mCmdDatLen);
		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 12, eQuality.kQuality_Mid.ordinal());

		mpQuality = eQuality.kQuality_Mid;

		mSendRequest = true;
	}

	public CInfoQuality(CInfoQuality src) {

		super(src);

		mpQuality = src.mpQuality;

		// Rewrites the payload from the source's quality; a null quality here throws
		// NullPointerException.
		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 12, mpQuality.ordinal());
		mSendRequest = src.mSendRequest;
	}

	eQuality GetQuality() {

		return mpQuality;
	}

	void SetQuality(eQuality lquality) {

		mpQuality = lquality;
		
		// A null quality is stored, but the packet keeps the previous ordinal.
		if(mpQuality != null){
		
		    CBitConverter.ConvertInt32TOByte(mpPacketRaw, 12, mpQuality.ordinal());
		}
	}

	boolean IsSendRequest() {

		return mSendRequest;
	}

	void SetSendRequest(boolean sendRequest) {

		mSendRequest = sendRequest;
	}
};
