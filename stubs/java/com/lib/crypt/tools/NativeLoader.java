// Stand-in for the com.lib.crypt native codec, not that library (no native code is loaded): a
// request is framed as the 4-byte big-endian type, the 4-byte body length and the body; a reply
// body is handed back as it is.
package com.lib.crypt.tools;

import java.nio.ByteBuffer;

public class NativeLoader {

    public static byte[] native_setBuffer(byte[] body, int type) {
        return ByteBuffer.allocate(8 + body.length).putInt(type).putInt(body.length).put(body).array();
    }

    public static byte[] native_getBuffer(byte[] reply) {
        return reply;
    }
}
