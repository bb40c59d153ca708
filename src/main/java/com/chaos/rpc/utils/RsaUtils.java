package com.chaos.rpc.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA with PKCS#1 padding, for the password fields: the server's X.509 public key encrypts, Base64 carries. */
public class RsaUtils {

    public static PublicKey getPublicKey(byte[] key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
    }

    public static String encryptDataStr(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64Utils.encode(cipher.doFinal(data));
    }
}
