/*
 * Wraps a native library, loaded on each construction, behind instance methods that pass a stored
 * long value to the native calls. setLicence must run first: it Base64-decodes its string, hands
 * the bytes to haha and keeps the result in me, which each wrapper then passes on; before that
 * they pass 0.
 */
package com.priberio.mit2jni;

import android.util.Base64;

public class Mit2JNI {


    public Mit2JNI() {
        System.loadLibrary("mit2jni");
    }

    private long me = 0;

    public void setLicence(String s) {
        me = haha(Base64.decode(s, Base64.DEFAULT));
    }

    public native long haha(byte[] s);

    public String waveToData(short[] wave, int length) {
        // A fresh 70-byte buffer is allocated for each call and handed to the native method along
        // with the samples.
        byte[] b = new byte[70];
        return waveToData(me, wave, b);
    }

    public String waveToData(double[] dwave) {
        byte[] b = new byte[70];
        return waveToData2(me, dwave, b);
    }

    public native String waveToData(long me, short[] wave, byte[] data);

    public native String waveToData2(long me, double[] dwave, byte[] data);

    public native String getHead(long me);

    public String getHead() {
        return getHead(me);
    }

    public native String getRtype(long me);

    public String getRtype() {
        return getRtype(me);
    }

    public native short[] MasakaDataToWave(long me, byte[] data);

    public short[] MasakaDataToWave(byte[] data) {
        return MasakaDataToWave(me, data);
    }

    public native byte[] MasakaWaveToData(long me, short[] data);

    public byte[] MasakaWaveToData(short[] data) {
        return MasakaWaveToData(me, data);
    }

}
