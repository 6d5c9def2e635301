/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import cn.org.bjca.tcp.bean.MessageEntity;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Group K: symmetric encryption and MAC. 14/15 (PKCS#5) and 141/151 (no padding) are ECB, SM4 for
 * a 16-byte key and 3DES for a 24-byte one; 142-145 encrypt and 152-155 decrypt in CBC with the
 * caller's IV: 3DES with PKCS#5 (142), 3DES unpadded (143), SM4 with PKCS#5 (144), SM4 unpadded
 * (145). 1401/1501 (PKCS#5) and 1402/1502 (PKCS#5 or not, with an IV) take an algorithm id: 400
 * SM4-CBC, 401 SM4-ECB, 1022 3DES-CBC; another id answers 30003. Unpadded encryption fills the
 * last block with zeros; unpadded decryption keeps them. 120018956 is the CBC-MAC (zero padding,
 * the caller's IV or zeros, a whole block long) of the block cipher of the algorithm id.
 */
final class SymmetricCommands {

    private static final Map<Integer, String> ALGORITHMS = new HashMap<Integer, String>();

    static {
        ALGORITHMS.put(400, "SM4/CBC");
        ALGORITHMS.put(401, "SM4/ECB");
        ALGORITHMS.put(1022, "DESede/CBC");
    }

    private SymmetricCommands() {
    }

    static void register(SigningServer server) {
        server.on(14, r -> ecb(r, true, true));
        server.on(15, r -> ecb(r, false, true));
        server.on(141, r -> ecb(r, true, false));
        server.on(151, r -> ecb(r, false, false));
        for (int code : new int[]{142, 143, 144, 145}) {
            String cipher = code < 144 ? "DESede/CBC" : "SM4/CBC";
            boolean pkcs5 = code % 2 == 0;
            server.on(code, r -> Reply.ok(crypt(true, cipher, pkcs5, r.bytes(0), r.bytes(1), r.bytes(2))));
            server.on(code + 10, r -> Reply.ok(crypt(false, cipher, pkcs5, r.bytes(0), r.bytes(1), r.bytes(2))));
        }
        server.on(1401, r -> byId(r, true, new byte[0], true));
        server.on(1501, r -> byId(r, false, new byte[0], true));
        server.on(1402, r -> byId(r, true, r.bytes(3), r.bool(4)));
        server.on(1502, r -> byId(r, false, r.bytes(3), r.bool(4)));
        server.on(120018956, r -> {
            String cipher = ALGORITHMS.get(r.integer(0));
            if (cipher == null) {
                return Reply.error(Reply.UNSUPPORTED, "unsupported algorithm id " + r.integer(0));
            }
            BlockCipher engine = cipher.startsWith("SM4") ? new SM4Engine() : new DESedeEngine();
            Mac mac = new CBCBlockCipherMac(engine, engine.getBlockSize() * 8);
            byte[] iv = r.bytes(2);
            mac.init(iv == null || iv.length == 0 ? new KeyParameter(r.bytes(1)) : new ParametersWithIV(new KeyParameter(r.bytes(1)), iv));
            mac.update(r.bytes(3), 0, r.bytes(3).length);
            byte[] out = new byte[mac.getMacSize()];
            mac.doFinal(out, 0);
            return Reply.ok(out);
        });
    }

    /**
     * Encrypts or decrypts with cipher ("SM4/CBC", "DESede/ECB", ...), PKCS#5 padding or none
     * (encryption then fills the last block with zeros); the IV is unused in ECB.
     */
    static byte[] crypt(boolean encrypt, String cipher, boolean pkcs5, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance(cipher + (pkcs5 ? "/PKCS5Padding" : "/NoPadding"), Keys.BC);
        SecretKeySpec k = new SecretKeySpec(key, cipher.substring(0, cipher.indexOf('/')));
        int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        if (cipher.endsWith("ECB")) {
            c.init(mode, k);
        } else {
            c.init(mode, k, new IvParameterSpec(iv));
        }
        int block = c.getBlockSize();
        return c.doFinal(encrypt && !pkcs5 ? Arrays.copyOf(data, (data.length + block - 1) / block * block) : data);
    }

    private static MessageEntity ecb(Request r, boolean encrypt, boolean pkcs5) throws Exception {
        return Reply.ok(crypt(encrypt, r.bytes(0).length == 16 ? "SM4/ECB" : "DESede/ECB", pkcs5, r.bytes(0), null, r.bytes(1)));
    }

    private static MessageEntity byId(Request r, boolean encrypt, byte[] iv, boolean pkcs5) throws Exception {
        String cipher = ALGORITHMS.get(r.integer(2));
        return cipher == null ? Reply.error(Reply.UNSUPPORTED, "unsupported algorithm id " + r.integer(2))
                : Reply.ok(crypt(encrypt, cipher, pkcs5, r.bytes(0), iv, r.bytes(1)));
    }
}
