package com.solvavo.vmintf;

/**
 * Stand-in for the platform JS VM's data transform (the VM is not rebuilt here): mode 1 encodes,
 * mode 0 gives back what mode 1 was given, for the same kind.
 */
public final class KonyJSVM {

	public static byte[] parseData(byte[] data, int mode, int kind) {
		int shift = mode == 1 ? 31 + kind : -(31 + kind);
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] + shift);
		}
		return out;
	}
}
