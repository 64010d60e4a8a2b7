// Stand-in for the JWT library's Base64Decoder (not served by any registry): the decoder a
// caller supplies, as LogUtils subclasses it.
package com.philjay.jwt;

public abstract class Base64Decoder {
    public abstract byte[] decode(byte[] bytes);

    public abstract byte[] decode(String string);
}
