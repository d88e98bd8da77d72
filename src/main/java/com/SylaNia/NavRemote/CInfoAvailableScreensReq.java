/*
 * Builds the header-only request for the available screens and carries a waiting flag that callers
 * set and read.
 */
package com.SylaNia.NavRemote;

public class CInfoAvailableScreensReq extends CInfoBase {

	private static final int CMD_IMAGE_REQ_LEN = 0;
	private boolean mIsWaiting;

	CInfoAvailableScreensReq() {

		mCmdNumber = kRequestAvailableScreens;

		mCmdStatus = kPUSH;

		 mCmdDatLen = CMD_IMAGE_REQ_LEN;

		// Just the 12-byte header, with data length 0.
		mPacketLen = CMD_HDR_LEN + CMD_IMAGE_REQ_LEN;

		mpPacketRaw = new byte[mPacketLen];

		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 0, mCmdNumber);
		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 4, mCmdStatus);
		CBitConverter.ConvertInt32TOByte(mpPacketRaw, 8, mCmdDatLen);

		mIsWaiting = false;
	}

	CInfoAvailableScreensReq(byte[] lpPacketRaw, int lPacketLen) {

		// The implicit base constructor leaves the length 0 and the array null, so this branch
		// always runs and copies lPacketLen bytes.
		if (mPacketLen == 0 || mpPacketRaw == null) {

			mPacketLen = lPacketLen;

			mpPacketRaw = new byte[mPacketLen];
			System.arraycopy(lpPacketRaw, 0, mpPacketRaw, 0, mPacketLen);

			analyzeCmdHeader();
		}
	}

	CInfoAvailableScreensReq(CInfoAvailableScreensReq lSrc) {

		super(lSrc);
		mIsWaiting = lSrc.mIsWaiting;
	}

	boolean IsWaiting() {

		return mIsWaiting;
	}

	void SetWaiting(boolean isWaiting) {

		mIsWaiting = isWaiting;
	}

};
