/*
 * Holds two shared zero-length byte arrays as public static constants.
 */
package com.belsanex.cn.ganga.jimuta.config;

public final class EmptyBytes {

    public final static byte[] EMPTY_BYTES = new byte[] {};

    public final static byte[] EMPTY_DATA = new byte[] {};

}
