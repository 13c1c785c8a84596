/*
 * Loads the channel settings once from a bundled classpath resource and caches them in a static
 * instance. readConfigBytes copies the resource stream into an IPW buffer. getInstance passes
 * those bytes through IBH.decodeXorVB1 with argument 7, checks a leading 32-bit marker through
 * IPR, and then reads appId, appKey, appSecret and gameName in that fixed order.
 */
package com.belsanex.cn.ganga.jimuta.config;

import com.belsanex.cn.ganga.base.IBH;
import com.belsanex.cn.ganga.base.IPR;
import com.belsanex.cn.ganga.base.IPW;
import com.belsanex.cn.ganga.base.IR;

import java.io.InputStream;

public class GameConfig {
    private static GameConfig instance;
    public String appId;
    public String appKey;
    public String appSecret;
    public String gameName;
    /**
     * Reads the whole resource in 1024-byte chunks until read returns -1. Any failure, including a
     * resource that cannot be found, returns null, and the stream is closed in every case.
     */
    private static IPW readConfigBytes() {
        InputStream is = null;
        try {
            is = GameConfig.class.getResourceAsStream(IR.Base() + new String(EmptyBytes.EMPTY_BYTES));
            IPW baos = new IPW();
            byte[] temp = new byte[1024];
            int read = -1;
            while (0 <= (read = is.read(temp, 0, temp.length))) {
                baos.write(temp, 0, read);
            }
            return baos;
        } catch (Throwable t) {
            return null;
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
            } catch (Throwable t) {
                
            }
        }
    }

    /**
     * This method is not synchronized, and the first call does the loading. If any step fails,
     * including a null buffer from readConfigBytes, the error is only printed. The partly filled
     * instance is still kept and returned, so later calls never retry, and fields not yet read
     * stay null.
     */
    public static GameConfig getInstance() {
        if (null == instance) {
            try {
                instance = new GameConfig();
                byte[] datas = readConfigBytes().toByteArray();
                datas = IBH.decodeXorVB1(datas,7);
                // magic number followed by four length-prefixed strings
                IPR reader = new IPR(datas);
                int magic = reader.readI32();
                // A marker that does not match stops the load before any string is read, so all
                // four fields stay null.
                if (magic != -1995896575) {
                    throw new Exception();
                }
                // The order of these reads matters, because each read moves the reader past the
                // string before it.
                instance.appId = reader.readUTF8AsStringWithLength(2);
                instance.appKey = reader.readUTF8AsStringWithLength(2);
                instance.appSecret = reader.readUTF8AsStringWithLength(2);
                instance.gameName = reader.readUTF8AsStringWithLength(2);
                
            } catch (Throwable t) {
                new Exception("don't find the necessary configuration file").printStackTrace();
               
            }
        }

        return instance;
    }

}
