/*
 * Holds fixed printer command byte sequences as public static constants, with no behaviour of its
 * own; the values are read directly from these fields.
 */
package com.elvania.pos.common.starprintsdk.domiposprinter;

public class DomiPosPrinterCommand {

    public static final byte[] a12 = {0x0D, 0x0A};
    public static final byte[] a14 = {0x1C, 0x26};
    public static final byte[] a15 = {0x1C, 0x2E};

    public static final byte[] a17 = {0x1B, 0x40};
    /**
     * initialize refers to the very same array object as a17, not a copy, so both names always
     * yield identical bytes.
     */
    public static final byte[] initialize = a17;
    public static final byte[] a18 = {0x1B, 0x34};
    public static final byte[] a19 = {0x1B, 0x35};
    public static final byte[] a20 = {0x1B, 0x45};
    public static final byte[] a21 = {0x1B, 0x46};
    public static final byte[] a22 = {0x1B, 0x47};
    public static final byte[] a23 = {0x1B, 0x48};
    /**
     * a24, a25 and a26 share their first seven bytes and differ only in the last one, which is 01,
     * 05 and 00 respectively.
     */
    public static final byte[] a24 = {0x1B, 0x28, 0x2D, 0x03, 0x00, 0x01, 0x01, 0x01};
    public static final byte[] a25 = {0x1B, 0x28, 0x2D, 0x03, 0x00, 0x01, 0x01, 0x05};
    public static final byte[] a26 = {0x1B, 0x28, 0x2D, 0x03, 0x00, 0x01, 0x01, 0x00};

    /**
     * Each on/off pair here and below differs only in its final byte, 01 versus 00.
     */
    public static final byte[] a27 = {0x1B, 0x57, 0x01};
    public static final byte[] a28 = {0x1B, 0x57, 0x00};

    public static final byte[] a29 = {0x1C, 0x57, 0x01};
    public static final byte[] a30 = {0x1C, 0x57, 0x00};

    public static final byte[] a31 = {0x1C, 0x21, 0x08};
    public static final byte[] a32 = {0x1C, 0x21, 0x00};

    public static final byte[] a33 = {0x0C};

    public static final byte[] a35 = {0x1C, 0x76, 0x01};
    public static final byte[] a36 = {0x1C, 0x76, 0x00};

    /**
     * b2 holds the same bytes as a31 and b11 the same as a32, though each is a separate array; the
     * third byte steps through 00, 04, 08, 0C after 1C 21 and through 00, 10, 20, 30 after 1B 21.
     */
    public static final byte[] b1 = {0x1C, 0x21, 0x04};
    public static final byte[] b2 = {0x1C, 0x21, 0x08};
    public static final byte[] b3 = {0x1C, 0x21, 0x0C};
    public static final byte[] b11 = {0x1C, 0x21, 0x00};
    public static final byte[] b4 = {0x1B, 0x21, 0x20};
    public static final byte[] b5 = {0x1B, 0x21, 0x10};
    public static final byte[] b6 = {0x1B, 0x21, 0x30};
    public static final byte[] b12 = {0x1B, 0x21, 0x00};

}
