package com.kwad.sdk.core.log.obiwan.mmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MmapTracer that writes each chunk as AES/CBC: a 4-byte big-endian length, a 16-byte IV, then
 * the cipher text. Bytes recovered from the mapped file at start are appended as they are.
 */
public class EncryptedMmapTracer extends MmapTracer {
    /**
     * 16 ASCII bytes, so the cipher runs as AES-128.
     */
    private static final byte[] KEY = "ObiwanMmapLogKey".getBytes(StandardCharsets.US_ASCII);
    private final SecureRandom random = new SecureRandom();

    public EncryptedMmapTracer(TraceConfig config, LogModule module, String path, int size) {
        super(config, module, path, size);
    }

    @Override
    protected void writeChunk(FileOutputStream out, byte[] data, int length) throws IOException {
        try {
            byte[] iv = new byte[16];
            // A fresh random IV for each chunk, written in front of its cipher text.
            random.nextBytes(iv);
            // PKCS5 padding grows the data to the next multiple of 16; e.g. 100 bytes seal to 112.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(data, 0, length);
            // The length counts the IV plus the cipher text; e.g. 112 sealed bytes give 128.
            out.write(ByteBuffer.allocate(4).putInt(iv.length + sealed.length).array());
            out.write(iv);
            out.write(sealed);
        } catch (GeneralSecurityException e) {
            // Wrapped so that callers handle only IOException.
            throw new IOException(e);
        }
    }
}
