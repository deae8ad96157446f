/*
 * Declares two native int methods, backed by the SolMetaGen library loaded at class
 * initialization.
 */
package com.renvodor.utils;

public class SolMetaGen {

    static {
        System.loadLibrary("SolMetaGen");
    }

    public native int generate_sol(String path1, String path2, String codec);
    public native int support_check(String path);
}
