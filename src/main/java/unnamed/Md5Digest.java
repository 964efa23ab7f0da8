/*
 * Computes the MD5 digest of a string's bytes as 32 lowercase hex characters. hash creates a fresh
 * instance, feeds each full 64-byte block of input through transform, then pads the last block
 * with 0x80, zeros and the 64-bit little-endian bit length and transforms again. transform reads
 * the shared buffer and adds its result into state; applyRound is a single step of it. The four
 * state words are then written out little-endian and hex-encoded. Because buffer and state are
 * instance fields mutated in place, one instance serves exactly one hash call.
 */
package unnamed;

/**
 * A minimal MD5 digest implementation operating on a fixed-size buffer,
 * producing a lowercase hex representation of the hash of an input string.
 */
public final class Md5Digest {

    // Selectors for the auxiliary function used in each of the four rounds.
    public final ArrayUtils round1 = new ArrayUtils(0);
    public final ArrayUtils round2 = new ArrayUtils(1);
    public final ArrayUtils round3 = new ArrayUtils(2);
    public final ArrayUtils round4 = new ArrayUtils(3);

    // Chaining state (registers A-D) and total message length in bits
    public final int[] state = new int[4];
    /**
     * Set once from the whole input length before any block is processed; the padding step derives
     * the final block offset from it.
     */
    public long bitLength;

    // Input buffer for transform block processing
    public final byte[] buffer = new byte[64];

    public final int[] words = new int[16];

    /**
     * These are the standard MD5 starting register values and must be in place before the first
     * transform.
     */
    public Md5Digest() {

        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
        bitLength = 0L;
    }

    /**
     * Applies one step of the MD5 compression: a = b + rotl(a + F(b,c,d) + M[i] + K[i], s).
     */
    public static int applyRound(ArrayUtils roundType, int a, int b, int c, int d, int x, int shift) {
        int f;
        // Variants 0 to 3 select the four MD5 auxiliary functions; variant 0, for example, takes
        // each bit from c where b has a 1 and from d where b has a 0.
        switch (roundType.variant) {
            case 0:
                f = ((c ^ d) & b) ^ d;
                break;
            case 1:
                f = (b ^ c) & d ^ c;
                break;
            case 2:
                f = b ^ c ^ d;
                break;
            case 3:
            default:
                f = c ^ (b | ~d);
                break;
        }
        int temp = f + x + a;
        // Rotates left by shift; the unsigned >>> keeps sign bits from leaking into the wrapped
        // bits, and every call passes a shift between 4 and 23, so 32 - shift stays in range.
        return (temp << shift | temp >>> (32 - shift)) + b;
    }

    // Writes a 32-bit integer into out[offset..offset+3] in little-endian byte order.
    public static void writeLittleEndian(int offset, int value, byte[] out) {
        // Little-endian means the least significant byte comes first, so 0x12345678 is written as
        // 78 56 34 12.
        out[offset] = (byte) (value & 0xff);
        out[offset + 1] = (byte) ((value >> 8) & 0xff);
        out[offset + 2] = (byte) ((value >> 16) & 0xff);
        out[offset + 3] = (byte) ((value >> 24) & 0xff);
    }

    /**
     * Computes the MD5 digest of the given input string and returns it as a lowercase
     * hexadecimal string (32 characters).
     */
    public static String hash(String input) {
        // String.getBytes uses the platform default charset, so non-ASCII input can hash
        // differently across platforms.
        byte[] inputBytes = input.getBytes();
        Md5Digest digest = new Md5Digest();

        byte[] result = new byte[16];
        int totalLen = inputBytes.length;
        // The byte count times 8; for example, "abc" gives 24.
        digest.bitLength = totalLen << 3;
        // a fresh digest has no bytes buffered yet
        int bufIdx = 0;
        byte[] buffer = digest.buffer;

        int offset = 0;
        copy:
        {
            if (bufIdx != 0) {
                int available = 64 - bufIdx;
                if (totalLen < available) {
                    System.arraycopy(inputBytes, offset, buffer, bufIdx, totalLen);
                    break copy;
                }
                System.arraycopy(inputBytes, offset, buffer, bufIdx, available);
                digest.transform();
                offset += available;
                totalLen -= available;
            }

            // Each full block is copied and transformed in turn; a 130-byte input runs transform
            // twice and leaves 2 bytes.
            while (totalLen >= 64) {
                System.arraycopy(inputBytes, offset, buffer, 0, 64);
                digest.transform();
                offset += 64;
                totalLen -= 64;
            }
            // The tail of fewer than 64 bytes goes to the start of the buffer and is only
            // transformed later, together with the padding.
            System.arraycopy(inputBytes, offset, buffer, 0, totalLen);
        }

        // Recovers the tail length as the byte count modulo 64; 130 bytes give 2, and 64 bytes
        // give 0 and a fresh block.
        int idx = (int) (digest.bitLength >>> 3) & 0x3f;
        buffer[idx++] = (byte) 0x80;
        int remaining = 64 - idx;
        // The length needs the last 8 bytes of a block; with a 60-byte tail the 0x80 lands at 60,
        // only 3 bytes remain, so that block is zero-filled and transformed and a new all-zero
        // block up to byte 55 carries the length.
        if (remaining < 8) {
            zeroFill(idx, remaining, buffer);
            digest.transform();
            zeroFill(0, 56, buffer);
        } else {
            // With room left, zeros run from after the 0x80 up to byte 55; for "abc" that is bytes
            // 4 to 55.
            zeroFill(idx, 64 - 8 - idx, buffer);
        }

        long bits = digest.bitLength;
        // The low 32 bits of the bit length fill bytes 56 to 59 and the high 32 bits fill bytes 60
        // to 63.
        writeLittleEndian(56, (int) bits, buffer);
        writeLittleEndian(60, (int) (bits >>> 32), buffer);
        digest.transform();

        int[] a = digest.state;
        // The digest is the four registers in order A, B, C, D, each written as four little-endian
        // bytes.
        writeLittleEndian(0, a[0], result);
        writeLittleEndian(4,  a[1], result);
        writeLittleEndian(8,  a[2], result);
        writeLittleEndian(12, a[3], result);
        // The buffer, registers and length are cleared after the digest has been copied into
        // result.
        zeroFill(0, digest.buffer.length, digest.buffer);
        for (int i = 0, n = a.length; i < n; i++) {
            a[i] = 0;
        }

        digest.bitLength = 0L;
        int[] ints = digest.words;
        int i = 0;
        for (int n = ints.length; i < n; i++) {
            ints[i] = 0;
        }

        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < 16; ) {
            // Emits the high nibble first and the low nibble second, so the byte 0xA5 becomes
            // "a5"; the & 0x0f mask removes the sign extension of negative bytes.
            int v1 = (result[j] >>> 4) & 0x0f;
            for (int i2 = 0; i2 < 2; i2++) {
                if (v1 >= 0 && v1 <= 9) {
                    sb.append((char) (48 + v1));
                } else {
                    // Nibble values 10 to 15 map to 'a' to 'f' by adding 97, the code of 'a';
                    // values 0 to 9 add 48, the code of '0'.
                    sb.append((char) ((v1 - 10) + 97));
                }
                v1 = result[j] & 0x0f;
            }
            j++;
        }
        return sb.toString();
    }

    // Fills buffer[offset..offset+length-1] with zero bytes
    public static void zeroFill(int offset, int length, byte[] buffer) {
        for (int i = offset, end = offset + length; i < end; i++) {
            buffer[i] = 0;
        }
    }

    // Processes one 64-byte block through the four MD5 rounds.
    public final void transform() {
        // block words decoded little-endian from the buffer
        int[] words = new int[16];
        // Reassembles each of the 16 block words from four little-endian buffer bytes, so bytes 01
        // 02 03 04 give 0x04030201.
        for (int w = 0; w < 16; w++) {
            int idx = w * 4;
            byte[] buf = this.buffer;
            int b0 = buf[idx] & 0xff;
            words[w] = (buf[idx + 1] & 0xff) << 8 | b0 | (buf[idx + 2] & 0xff) << 16 | (buf[idx + 3] & 0xff) << 24;
        }

        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];

        // Round 1
        int a1 = applyRound(round1, a, b, c, d, words[0]  - 680876936, 7);
        // Each step's result becomes the b argument of the next step, and the register roles
        // rotate (a, b, c, d) to (d, a, b, c); each block word arrives with its round constant
        // already added, as x.
        int a2 = applyRound(round1, d, a1, b, c, words[1]  - 389564586, 12);
        int a3 = applyRound(round1, c, a2, a1, b, words[2]  + 606105819, 17);
        int a4 = applyRound(round1, b, a3, a2, a1, words[3]  - 1044525330, 22);
        int a5 = applyRound(round1, a1, a4, a3, a2, words[4]  - 176418897, 7);
        int a6 = applyRound(round1, a2, a5, a4, a3, words[5]  + 1200080426, 12);
        int a7 = applyRound(round1, a3, a6, a5, a4, words[6]  - 1473231341, 17);
        int a8 = applyRound(round1, a4, a7, a6, a5, words[7]  - 45705983, 22);
        int a9 = applyRound(round1, a5, a8, a7, a6, words[8]  + 1770035416, 7);
        int a10 = applyRound(round1, a6, a9, a8, a7, words[9]  - 1958414417, 12);
        int a11 = applyRound(round1, a7, a10, a9, a8, words[10] - 42063, 17);
        int a12 = applyRound(round1, a8, a11, a10, a9, words[11] - 1990404162, 22);
        int a13 = applyRound(round1, a9, a12, a11, a10, words[12] + 1804603682, 7);
        int a14 = applyRound(round1, a10, a13, a12, a11, words[13] - 40341101, 12);
        int a15 = applyRound(round1, a11, a14, a13, a12, words[14] - 1502002290, 17);
        int a16 = applyRound(round1, a12, a15, a14, a13, words[15] + 1236535329, 22);

        // Round 2
        int a17 = applyRound(round2, a13, a16, a15, a14, words[1]  - 165796510, 5);
        // Round 2 reads words at (1 + 5i) mod 16, giving the order 1, 6, 11, 0, 5 and onward.
        int a18 = applyRound(round2, a14, a17, a16, a15, words[6]  - 1069501632, 9);
        int a19 = applyRound(round2, a15, a18, a17, a16, words[11] + 643717713, 14);
        int a20 = applyRound(round2, a16, a19, a18, a17, words[0]  - 373897302, 20);
        int a21 = applyRound(round2, a17, a20, a19, a18, words[5]  - 701558691, 5);
        int a22 = applyRound(round2, a18, a21, a20, a19, words[10] + 38016083, 9);
        int a23 = applyRound(round2, a19, a22, a21, a20, words[15] - 660478335, 14);
        int a24 = applyRound(round2, a20, a23, a22, a21, words[4]  - 405537848, 20);
        int a25 = applyRound(round2, a21, a24, a23, a22, words[9]  + 568446438, 5);
        int a26 = applyRound(round2, a22, a25, a24, a23, words[14] - 1019803690, 9);
        int a27 = applyRound(round2, a23, a26, a25, a24, words[3]  - 187363961, 14);
        int a28 = applyRound(round2, a24, a27, a26, a25, words[8]  + 1163531501, 20);
        int a29 = applyRound(round2, a25, a28, a27, a26, words[13] - 1444681467, 5);
        int a30 = applyRound(round2, a26, a29, a28, a27, words[2]  - 51403784, 9);
        int a31 = applyRound(round2, a27, a30, a29, a28, words[7]  + 1735328473, 14);
        int a32 = applyRound(round2, a28, a31, a30, a29, words[12] - 1926607734, 20);

        // Round 3
        int a33 = applyRound(round3, a29, a32, a31, a30, words[5]  - 378558, 4);
        // Round 3 reads words at (5 + 3i) mod 16, giving the order 5, 8, 11, 14, 1 and onward.
        int a34 = applyRound(round3, a30, a33, a32, a31, words[8]  - 2022574463, 11);
        int a35 = applyRound(round3, a31, a34, a33, a32, words[11] + 1839030562, 16);
        int a36 = applyRound(round3, a32, a35, a34, a33, words[14] - 35309556, 23);
        int a37 = applyRound(round3, a33, a36, a35, a34, words[1]  - 1530992060, 4);
        int a38 = applyRound(round3, a34, a37, a36, a35, words[4]  + 1272893353, 11);
        int a39 = applyRound(round3, a35, a38, a37, a36, words[7]  - 155497632, 16);
        int a40 = applyRound(round3, a36, a39, a38, a37, words[10] - 1094730640, 23);
        int a41 = applyRound(round3, a37, a40, a39, a38, words[13] + 681279174, 4);
        int a42 = applyRound(round3, a38, a41, a40, a39, words[0]  - 358537222, 11);
        int a43 = applyRound(round3, a39, a42, a41, a40, words[3]  - 722521979, 16);
        int a44 = applyRound(round3, a40, a43, a42, a41, words[6]  + 76029189, 23);
        int a45 = applyRound(round3, a41, a44, a43, a42, words[9]  - 640364487, 4);
        int a46 = applyRound(round3, a42, a45, a44, a43,  words[12] - 421815835, 11);
        int a47 = applyRound(round3, a43, a46, a45, a44, words[15] + 530742520, 16);
        int a48 = applyRound(round3, a44, a47, a46, a45, words[2]  - 995338651, 23);

        // Round 4
        int a49 = applyRound(round4, a45, a48, a47, a46, words[0]  - 198630844, 6);
        // Round 4 reads words at 7i mod 16, giving the order 0, 7, 14, 5, 12 and onward.
        int a50 = applyRound(round4, a46, a49, a48, a47, words[7]  + 1126891415, 10);
        int a51 = applyRound(round4, a47, a50, a49, a48, words[14] - 1416354905, 15);
        int a52 = applyRound(round4, a48, a51, a50, a49, words[5]  - 57434055, 21);
        int a53 = applyRound(round4, a49, a52, a51, a50, words[12] + 1700485571, 6);
        int a54 = applyRound(round4, a50, a53, a52, a51, words[3]  - 1894986606, 10);
        int a55 = applyRound(round4, a51, a54, a53, a52, words[10] - 1051523, 15);
        int a56 = applyRound(round4, a52, a55, a54, a53, words[1]  - 2054922799, 21);
        int a57 = applyRound(round4, a53, a56, a55, a54, words[8]  + 1873313359, 6);
        int a58 = applyRound(round4, a54, a57, a56, a55, words[15] - 30611744, 10);
        int a59 = applyRound(round4, a55, a58, a57, a56, words[6]  - 1560198380, 15);
        int a60 = applyRound(round4, a56, a59, a58, a57, words[13] + 1309151649, 21);
        int a61 = applyRound(round4, a57, a60, a59, a58, words[4]  - 145523070, 6);
        int a62 = applyRound(round4, a58, a61, a60, a59,    words[11] - 1120210379, 10);
        int a63 = applyRound(round4, a59, a62, a61, a60, words[2]  + 718787259, 15);
        int a64 = applyRound(round4, a60, a63, a62, a61, words[9]  - 343485551, 21);

        // The last step to write each register supplies its value here: a61 for A, a64 for B, a63
        // for C and a62 for D, added into the chaining state.
        state[0] += a61;
        state[1] += a64;
        state[2] += a63;
        state[3] += a62;
    }

}
