package com.elvania.pos.common.starprintsdk;

/**
 * Callers should treat every value other than Success as a failure; each error constant names the
 * stage it belongs to.
 */
public class PrinterCommunication {
    /** Result of communication */
    public enum Result {
        /** Succeeded */
        Success,
        /** An unknown error  */
        ErrorUnknown,
        /** An error when opening port */
        ErrorOpenPort,
        /** An error when beginning the checked block */
        ErrorBeginCheckedBlock,
        /** An error when ending the checked block */
        ErrorEndCheckedBlock,
        /** An error when writing port */
        ErrorWritePort,
        /** An error when reading port */
        ErrorReadPort;
    }
}
