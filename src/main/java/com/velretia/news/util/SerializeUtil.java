/*
 * Converts any Serializable object to text and back so it can be stored as a SharedPreferences
 * string. encode runs Java serialization, maps each byte to one ISO-8859-1 char and URL-encodes
 * the result; decode undoes those steps in reverse order. Both return null on any failure instead
 * of throwing.
 */
package com.velretia.news.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * @Title: SerializeUtil.java
 * @Description:Serialize
 */
public class SerializeUtil {

    // 序列化对象
    public static String encode(Object object) {
        String serStr = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // 将字节流编码成URL编码的字符串
            serStr = bos.toString("ISO-8859-1");
            // URL encoding turns the control and high chars produced by the byte mapping into
            // ASCII escapes, so the stored string is plain ASCII.
            serStr = URLEncoder.encode(serStr, "UTF-8");
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return serStr;
    }

    // 反序列化对象
    public static Object decode(String serStr) {
        String redStr;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            // The charsets must match encode, UTF-8 for the URL step and ISO-8859-1 for the byte
            // step, or the bytes differ and readObject fails.
            redStr = URLDecoder.decode(serStr, "UTF-8");
            bis = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
            ois = new ObjectInputStream(bis);
            Object object = ois.readObject();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
