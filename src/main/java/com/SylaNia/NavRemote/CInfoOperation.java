/*
 * Builds a 32-byte packet: the 12-byte header, then lType, lX, lY, lWheendelta and lZDelta as five
 * 4-byte values at offsets 12 to 28.
 */
package com.SylaNia.NavRemote;

import java.util.Arrays;

public class CInfoOperation extends CInfoBase {

	private static final int CMD_OPERATE_LEN = 20;

	CInfoOperation() {

		mCmdNumber = kOperation;

		mCmdStatus = kPUSH;

		mCmdDatLen = CMD_OPERATE_LEN;

		mPacketLen = CMD_HDR_LEN + CMD_OPERATE_LEN;

		mpPacketRaw = new byte[mPacketLen];

		Arrays.fill(mpPacketRaw, (byte)0);

		// header fields, least significant byte first
		for (int i = 0; i < 4; i++) {

			// Shifting by 0, 8, 16 and 24 puts byte i of each word at offset i of its 4-byte slot,
			// so 21 becomes 21, 0, 0, 0.
			mpPacketRaw[i] = (byte) ((mCmdNumber >>> (i * 8)) & 0xff);
			mpPacketRaw[i + 4] = (byte) ((mCmdStatus >>> (i * 8)) & 0xff);
			mpPacketRaw[i + 8] = (byte) ((mCmdDatLen >>> (i * 8)) & 0xff);
		}
	}

	CInfoOperation(CInfoOperation lSrc) {

		super(lSrc);
	}

	static CInfoOperation CreateOperation(int lType, int lX, int lY, int lWheendelta, int lZDelta) {

		CInfoOperation op = new CInfoOperation();
		 
		 CBitConverter.ConvertInt32TOByte(op.mpPacketRaw, 12, lType);
		 CBitConverter.ConvertInt32TOByte(op.mpPacketRaw, 16, lX);
		 CBitConverter.ConvertInt32TOByte(op.mpPacketRaw, 20, lY);
		 CBitConverter.ConvertInt32TOByte(op.mpPacketRaw, 24, lWheendelta);
		 CBitConverter.ConvertInt32TOByte(op.mpPacketRaw, 28, lZDelta);

		return op;
	}
}
