/*
 * Builds two three-byte printer sequences that differ only in their middle byte, returning a new
 * array on each call.
 */
package com.elvania.pos.common.starprintsdk.domiposprinter;

public class PrintContent {

    public static byte[] getFeedByteData() {
        return new byte[] {(byte) 0x1B, (byte) 0x4A, (byte) 0x64};

    }

    public static byte[] getBackByteData() {
        return new byte[] {(byte) 0x1B, (byte) 0x6A, (byte) 0x64};
    }
}
