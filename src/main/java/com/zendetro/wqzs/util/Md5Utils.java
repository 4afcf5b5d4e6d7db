/*
 * Computes MD5 digests: a file is streamed through a MessageDigest and returned as 32 lowercase
 * hex characters, while strings and byte arrays are hashed in one update and returned as the raw
 * 16-byte digest.
 */
package com.zendetro.wqzs.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	
// 用来将字节转换成 16 进制表示的字符  
static char hexdigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f' };   
  
/** 
 * 获取文件的MD5值 
 * @param file 
 * @return 十六进制字符串，出错时为null
 */  
public static String getMD5(File file) {   
    // Declared outside the try so the finally block can close the stream even when reading fails;
    // any exception, such as a missing file, gives null.
    FileInputStream fis = null;   
    try {   
        MessageDigest md = MessageDigest.getInstance("MD5");   
        fis = new FileInputStream(file);   
        byte[] buffer = new byte[2048];   
        int length = -1;   
       System.currentTimeMillis();
        // Hashes only the bytes actually read, so a short last chunk adds no stale buffer data.
        while ((length = fis.read(buffer)) != -1) {   
            md.update(buffer, 0, length);   
         }   
        return byteToHexString(md.digest());   
    } catch (Exception e) {   
        e.printStackTrace();   
       return null;   
    } finally {   
        if (fis != null) {   
            try {   
                fis.close();   
            } catch (IOException e) {   
                e.printStackTrace();   
            }   
        }   
    }   
}

/** 
 * 获取字符串的MD5 值 
 * @param passwd 
 * @return 
 */  
public static byte[] getMD5(String passwd) {   
   byte[] output = null;   
    try {   
        MessageDigest md = MessageDigest.getInstance("MD5");   
        // getBytes uses the platform default charset, so the same text can hash differently where
        // defaults differ.
        md.update(passwd.getBytes());   
       output = md.digest();   
    } catch (NoSuchAlgorithmException e) {   
         }   
    return output;   
}   
  
/** 
 * 获取字节数组的MD5 值 
 * @param data 
 * @return 
 */  
public static byte[] getMD5(byte[] data) {   
    byte[] bytes = null;   
    try {   
        MessageDigest md = MessageDigest.getInstance("MD5");   
        md.update(data);   
        bytes = md.digest();   
    } catch (NoSuchAlgorithmException e) {   
    }   
    return bytes;   
}   
/** 
 * 将字节之转换为十六进制表示的字符串 
 * @param bytes 
 * @return 
 */  
private static String byteToHexString(byte[] bytes) {   
    char strs[] = new char[16*2];   
    int k = 0;   
   // Runs 16 times because an MD5 digest is 16 bytes. Byte 0xAB (-85) widens to 0xFFFFFFAB;
   // unsigned shift by 4 then mask 0xf gives 0xA, the low mask gives 0xB, producing "ab".
   for (int i = 0; i < 16; i++) {   
        byte b = bytes[i];   
       strs[k++] = hexdigits[b >>> 4 & 0xf];   
        strs[k++] = hexdigits[b & 0xf];   
    }   
    return new String(strs);   
}   
}
