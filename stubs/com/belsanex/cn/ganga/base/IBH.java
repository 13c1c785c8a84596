// Stand-in for the aggregator SDK's byte helpers: XOR of every byte with the given key.
package com.belsanex.cn.ganga.base;

public class IBH {
    public static byte[] decodeXorVB1(byte[] data, int key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key);
        }
        return out;
    }
}
