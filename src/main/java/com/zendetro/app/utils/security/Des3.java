/*
 * Text encryption helpers that return Base64 strings. encode and decode use triple DES in CBC mode
 * with PKCS5 padding, a key read from a system property and a fixed IV, over UTF-8 text. ws_encode
 * and ws_decode use single DES with the provider's default mode and padding and their own key
 * constant. Every call builds a fresh key and cipher, so the static constants are the only state
 * the methods share, and each decoder works only on output from its matching encoder.
 */
package com.zendetro.app.utils.security;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.IOUtils;

/**
 * 3DES（CBC）与 DES 加解密工具，密文以 Base64 编码。
 */
public class Des3 {
    // 密钥是应用与服务端共有的一项设置（系统属性 wqzs.des3.key）
    private static final String secretKey = System.getProperty("wqzs.des3.key", "");
    /**
     * An IV must be 8 bytes, the DES block size, or cipher.init throws; decode must use the same
     * IV as encode.
     */
    private static final String iv = "01234567";
    private static final String encoding = "utf-8";
    private static final String ws_secretKey = "";

    public static String encode(String plainText) throws Exception {
        // DESedeKeySpec takes the first 24 bytes of the key as the three DES keys.
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory kf = SecretKeyFactory.getInstance("desede");
        SecretKey key = kf.generateSecret(spec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());

        cipher.init(Cipher.ENCRYPT_MODE, key, ips);

        // Plain text is encoded as UTF-8 here so decode's new String(..., encoding) restores it
        // exactly.
        byte[] encryptData = cipher.doFinal(plainText.getBytes(encoding));

        return Base64.encode(encryptData);
    }

    public static String decode(String encryptText) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
        SecretKey key = keyfactory.generateSecret(spec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, key, ips);

        // Base64 text back to raw cipher bytes; with the wrong key or altered input, doFinal
        // usually throws when it checks the padding.
        byte[] cleartext = Base64.decode(encryptText);
        byte[] ciphertext = cipher.doFinal(cleartext);
        return new String(ciphertext, encoding);
    }

    /**
     * Any failure is printed and turned into a null return, whereas ws_decode lets exceptions
     * reach the caller.
     */
    public static String ws_encode(String message) throws Exception {
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(ws_secretKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            // With no mode or padding named, the provider's defaults apply, so ws_decode must use
            // the same transformation string to match.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key, sr);
            byte data[] = message.getBytes();
            byte[] encryptedData = cipher.doFinal(data);
            // The Base64 string is ASCII, so converting its bytes back as UTF-8 yields the same
            // text.
            return IOUtils.toString(Base64.encode(encryptedData)
                    .getBytes(), "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;

    }

    public static String ws_decode(String message) throws Exception {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(ws_secretKey.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key, sr);
        return IOUtils
                .toString(cipher.doFinal(Base64.decode(message)), "UTF-8");
    }

    /**
     * Encrypts a sample JSON string, decrypts it and prints each stage; it needs the key property
     * set first.
     */
    public static void main(String[] args) {
        try {
            String inputStr = "{'userTel':'10000000000','password':'123456'}";
            System.out.println("加密前内容为：" + new String(inputStr));

            String encoderByte = encode(inputStr);
            System.out.println("加密后内容为：" + new String(encoderByte));

            String decoderByte = decode(encoderByte);
            System.out.println("解密后内容为：" + new String(decoderByte));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
