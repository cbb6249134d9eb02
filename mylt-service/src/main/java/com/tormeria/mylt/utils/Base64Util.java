/*
 * Converts between bytes and standard Base64 text, including reading a whole file into memory and
 * encoding it.
 */
package com.tormeria.mylt.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Base64;

public class Base64Util {


    public static String convertFile(File file){
        byte[] buffer=null;
        try (FileInputStream fis = new FileInputStream(file)) {
            // The buffer is sized from the file length, so the whole file is held in memory at
            // once. A read error becomes a RuntimeException.
            int len=(int)file.length();
            //byte数组用于存放图片字节数据
            buffer =new byte[len];
            fis.read(buffer);
        } catch(IOException e) {
            throw new RuntimeException(e);
        }
        Base64.Encoder encoder = Base64.getEncoder();
        return encoder.encodeToString(buffer);
    }

    /**
     * 解码
     */
    public static byte[] decodeBase64(String b64) {
        return Base64.getDecoder().decode(b64);
    }
    public static String encodeBase64(byte[] bs) {
        return Base64.getEncoder().encodeToString(bs);
    }
}
