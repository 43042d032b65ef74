package com.uc.browser;

/**
 * Base64 encoder using the A–Z, a–z, 0–9, '+', '/' alphabet, with '=' padding.
 */
public class Base64Coder {

    private static char[] encodeTable = new char[64];
    private static byte[] decodeTable;

    static {    
        char i;
        int index = 0; 
        for ( i='A'; i<='Z'; i++ ) {
            encodeTable[index++] = i;
        }
        for ( i='a'; i<='z'; i++ ) {
            encodeTable[index++] = i;
        }
        for ( i='0'; i<='9'; i++ ) {
            encodeTable[index++] = i;
        }
        encodeTable[index++] = '+';
            encodeTable[index++] = '/';

        // Maps 7-bit character codes back to 6-bit values. 0xFF marks a character outside the
        // alphabet, and codes of 128 or more have no entry.
        decodeTable = new byte[128]; 
        for ( int j=0; j<decodeTable.length; j++ ) {
            decodeTable[j] = (byte)0xFF;
        }

        for ( int j=0; j<64; j++ ) {
            decodeTable[encodeTable[j]] = (byte)j;
        }
    }

    /** 
     * Encodes a byte array into Base64 format. No blanks or line breaks are
     * inserted.
     * @param in    an array containing the data bytes to be encoded.
     * @return A character array with the Base64-encoded data.
     */
    public static char[] encode(byte[] in) {
        // A null array throws NullPointerException at in.length.
        return encode(in, 0, in.length);
    }

    /** 
     * Encodes a byte array into Base64 format. No blanks or line breaks are
     * inserted.
     * @param in    an array containing the data bytes to be encoded.
     * @param iOff  offset of the first byte in <code>in</code> to be processed.
     * @param iLen  number of bytes to be processed in <code>in</code>,
     *              starting at <code>iOff</code>.
     * @return A character array with the Base64-encoded data.
     */
    public static char[] encode(byte[] in, int iOff, int iLen) { 
        // Example: iLen=4 gives oDataLen=(16+2)/3=6 and oLen=((4+2)/3)*4=8, so the last two
        // characters are '='. iLen=0 returns an empty array.
        int oDataLen = (iLen*4+2)/3;       // output length without padding
        int oLen = ((iLen+2)/3)*4;         // output length including padding
        char[] out = new char[oLen];
        int ip = iOff;
        int iEnd = iOff + iLen;
        int op = 0;
        while (ip<iEnd) { 
            char j, k;
            int i0 = in[ip++]&0xff;
            // Bytes missing from the final group are read as zero. The oDataLen checks below
            // replace the characters that depend only on them with '='.
            int i1 = ip<iEnd ? in[ip++]&0xff : 0;
            int i2 = ip<iEnd ? in[ip++]&0xff : 0;
            int o0 = i0>>>2;
            int o1 = ((i0&3)<<4)|(i1>>>4);
            int o2 = ((i1&15)<<2)|(i2>>>6);
            int o3 = i2&63;
            out[op++] = encodeTable[o0];
            out[op++] = encodeTable[o1];
            j = op<oDataLen ? encodeTable[o2] : '=';
            out[op++] = j;
            k = op<oDataLen ? encodeTable[o3] : '=';
            out[op++] = k;
        }
        return out;
    }

}
