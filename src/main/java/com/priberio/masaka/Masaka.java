/*
 * Listens on the microphone and hands rolling two-second windows of samples to the Mit2JNI modem
 * to decode text; in the other direction it turns text into a wave and plays it in a loop through
 * an AudioTrack. The recorder, the player, the modem and the newest instance are static, so every
 * Masaka object shares them. Constructing a new instance interrupts the receive and send of the
 * previous one. The available semaphore serialises constructors. interrecv is held for a whole
 * receive, so interruptReceive and the constructor wait on it until recording has stopped. With
 * encryption on and isSwipyPayment off, text goes through encData on send and decData on receive.
 */
package com.priberio.masaka;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.priberio.mit2jni.Mit2JNI;
import com.priberio.settings.Static_Var;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.Semaphore;

public class Masaka {
	// these are masaka parameters.

	public final static int inputChannelConfig = AudioFormat.CHANNEL_IN_MONO;
	public final static int outputChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
	public final static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private static int BITS_PER_SECOND = 500;
	private static int SAMPLE_RATE = 48000;
	/**
	 * Samples per bit: 48000 / 500 = 96.
	 */
	private static int DATA_SIZE = SAMPLE_RATE / BITS_PER_SECOND;
	public static boolean USE_FLIPPING = true;
	/**
	 * Set by interruptReceive and checked between the steps of the receive loop; receive clears it
	 * on entry.
	 */
	private volatile boolean interruptFlag;
	/**
	 * The only way out of the endless write loop in send.
	 */
	private volatile boolean interruptFlagS;
	
	private static int SHIFT_PHASES = 8;
	/**
	 * Shift per phase in samples is 96 / 8 = 12, so eight phases step the decode window through
	 * one whole bit period.
	 */
	private static int Flip = DATA_SIZE / SHIFT_PHASES;
	/**
	 * With these values valid_data_size is 96000 samples (two seconds) and read_buffer_size is
	 * 12000. buffer_size is 96096, leaving room for the window to start up to 8 * 12 = 96 samples
	 * in, and remain_buffer_size is 84000.
	 */
	private static int valid_data_size = SAMPLE_RATE *2;
	private static int read_buffer_size = valid_data_size / SHIFT_PHASES;
	private static int buffer_size = valid_data_size + SHIFT_PHASES * Flip;
	private static int remain_buffer_size = valid_data_size - read_buffer_size;
	
	//ライセンス
	private String SWIPYKEY_MASAKA = "YOUR_SWIPY_MASAKA_LICENCE_KEY";
	private String KEY_MASAKA = "YOUR_MASAKA_LICENCE_KEY";

	static Mit2JNI modem = null;
	static AudioRecord recordUnit = null; 
	static Masaka preInstance = null;
  static AudioTrack playback = null;
  
	/**
	 * Serialises constructors, so only one at a time swaps preInstance and the shared units.
	 */
	private static final Semaphore available = new Semaphore(1, true);
	/**
	 * Held by receive until it returns; others acquire and release it to wait for a receive to
	 * finish.
	 */
	public static Semaphore interrecv;
	
	// constructor. create AudioTrack if needed and arrange AudioRecord instance.
	public Masaka() {
		try {
			available.acquire();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		// Stops the previous instance's receive, which blocks until its loop lets go of interrecv,
		// and stops its playback.
		if (preInstance != null) {
			preInstance.interruptReceive();
			preInstance.interruptSend();
		}
		if(interrecv == null){
			interrecv = new Semaphore(1, true);
		}
		try {
			// Waits for any receive still holding the semaphore before the shared recorder is
			// touched.
			interrecv.acquire();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// The player buffer is valid_data_size bytes, so 96000 bytes or 48000 16-bit samples.
		if(playback == null){
			//保険でインスタンスなかったら生成
			playback = new AudioTrack(AudioManager.STREAM_RING,
					SAMPLE_RATE, outputChannelConfig, audioFormat,
					valid_data_size, AudioTrack.MODE_STREAM);
		}

		preInstance = this;
		
		arrangeRecordUnit();

		available.release();
		interrecv.release();
	}

	// receive masaka wave
	public String receive() {
		//停止ボタンが押されていても解除
		this.interruptFlag = false;
		if(this.interruptFlag){
			return null;
		}
    //パッケージ名チェック
		if(Static_Var.isPackageNameCheck) {
      // A true result from checkPackageName counts as failure, as does a null or empty appID; this
      // runs before interrecv is taken, so nothing needs releasing.
      if ((Static_Var.appID == null) || (Static_Var.appID.length() == 0) ||
							(Static_Var.checkPackageName(Static_Var.appID))) {
        return "Error in PackageName";
      }
    }

		try {
			interrecv.acquire();
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
	
		
		// Each receive replaces the shared static modem with a new one, licensed by the key
		// isSwipyPayment selects.
		modem = new Mit2JNI();
		if(Static_Var.isSwipyPayment){
			modem.setLicence(SWIPYKEY_MASAKA);
		}else {
			modem.setLicence(KEY_MASAKA);
		}
		
		int phase = 0;
		byte[] result = null;
		String resultdata = null;
		
		// buffer holds the decode window plus shift room; smallbuffer takes one quarter-second
		// read of 12000 samples.
		short[] buffer = new short[buffer_size];
		short[] smallbuffer = new short[read_buffer_size];
		
		if(this.interruptFlag){
			interrecv.release();
			return null;
		}
		
		arrangeRecordUnit();
	
		recordUnit.startRecording();

		
		if(this.interruptFlag){
			recordUnit.stop();
			interrecv.release();
			return null;
		}
		
		// 読み取れない場合は録音ユニットを作り直す
		if (recordUnit.read(buffer, 0, 10) ==0){
			arrangeRecordUnit(true);
			recordUnit.startRecording();
		}
		// Holds the start time here; once receive returns it holds the elapsed milliseconds.
		lastJobTime = System.currentTimeMillis();
		while (!this.interruptFlag){
			
			// Each pass moves the window start from lastflip to thisflip, one Flip further on,
			// wrapping after eight phases; with flipping off both stay 0.
			int thisflip = 0, lastflip = 0;
			if (USE_FLIPPING) {
				lastflip = phase * Flip;
				phase = (phase + 1) % SHIFT_PHASES;
				thisflip = phase * Flip;
			}
			// Keeps the newest 84000 samples of the old window at the new start. For example,
			// phase 0 to 1 copies [12000, 96000) to [12, 84012), and the new read then lands at
			// [84012, 96012).
			System.arraycopy(buffer, read_buffer_size + lastflip, buffer, thisflip, remain_buffer_size);

			recordUnit.read(smallbuffer, 0, read_buffer_size);
			System.arraycopy(smallbuffer, 0, buffer, remain_buffer_size + thisflip, read_buffer_size);
			
			if(this.interruptFlag){
				break;
			}
			// Zeroes everything outside the 96000-sample window so samples left from an earlier
			// offset never reach the decoder; in the example that is [96012, 96096) and [0, 12).
			if (valid_data_size + thisflip != buffer_size)
				Arrays.fill(buffer, valid_data_size + thisflip, buffer_size, (short) 0);
			if (thisflip > 0)
				Arrays.fill(buffer, 0, thisflip, (short) 0);

			// A null result means no message in this window yet, so the loop records again.
			result = modem.MasakaWaveToData(buffer);
			if(this.interruptFlag) {
				break;
			}
			if (result != null) {
				try {
					resultdata = new String(result, "UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					break;
				}
				if(this.interruptFlag){
					break;
				}
				//Swipy決済以外で暗号化が有効なら復号化
				if(!Static_Var.isSwipyPayment && Static_Var.isEnc){
					// If decData rejects the text it returns null, and listening goes on.
					resultdata = decData.DataDec(resultdata);
				}
				if(resultdata != null){
					recordUnit.stop();
					lastJobTime = System.currentTimeMillis() - lastJobTime;
					interrecv.release();
					return resultdata;
				}
				if(this.interruptFlag){
					break;
				}
			}

			// timeout is in seconds and 0 or less disables it; with timeout 5 the loop ends once
			// more than 5000 ms have passed since the start.
			if (timeout > 0 && timeout * 1000d < System.currentTimeMillis() - lastJobTime)
				break;
		}
		recordUnit.stop();
		lastJobTime = System.currentTimeMillis() - lastJobTime;
		interrecv.release();
		this.interruptFlag = true;
		return null;
	}

	
	// send masaka wave
	public void send(String datastring) {
		//停止フラグを解除
		this.interruptFlagS = false;
    //パッケージ名チェック
		if(Static_Var.isPackageNameCheck) {
			if ((Static_Var.appID == null) || (Static_Var.appID.length() == 0) ||
							(Static_Var.checkPackageName(Static_Var.appID))) {
				Log.i("ErrorMessage", "Error in PackageName");
				return;
			}
		}
		
		if(datastring.length() == 0){
			Log.i("ErrorMessage", "data is zero");
			return;
		}
		
		modem = new Mit2JNI();
		if(Static_Var.isSwipyPayment){
			modem.setLicence(SWIPYKEY_MASAKA);
		}else {
			modem.setLicence(KEY_MASAKA);
		}
		
		byte[] data = null;
		//Swipy決済以外で暗号化が有効な場合だけ暗号化
		if(!Static_Var.isSwipyPayment && Static_Var.isEnc){
			datastring = encData.DataEnc(datastring);
		}
		if(datastring == null){
			Log.i("ErrorMessage", "data is null");
			return;
		}
		try {
			data = datastring.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		
		short[] buffer = modem.MasakaDataToWave(data);
		//波形が生成されないときの処理
		if (buffer == null){
			Log.i("ErrorMessage", "Error in License");
			return ;
		}
		
		// Writes the same wave over and over until interruptSend sets interruptFlagS, so send
		// blocks its thread until then.
		playback.play();		
		while (!this.interruptFlagS) {
				playback.write(buffer, 0, buffer.length);
				playback.flush();
		}
		playback.stop();
		return;
	}

/*
	interruption methods.
 */
	public void interruptReceive(){
		// Raises the flag, then waits on interrecv until a running receive has stopped the
		// recorder and released it, and hands it straight back.
		this.interruptFlag = true; 
		try {
			interrecv.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
		interrecv.release();
	}
	
	/**
	 * Relies on playback existing, which the constructor ensures.
	 */
	public void interruptSend(){
		this.interruptFlagS = true;
		playback.stop();
	}

	/**
	 * Stops receives on this and the previous instance, then frees the shared recorder so the next
	 * arrangeRecordUnit builds a new one; the player is kept.
	 */
	public void closeAndRelease(){
		this.interruptReceive();
		if(preInstance != null){
			preInstance.interruptReceive();
			preInstance = null;
		}

		if(recordUnit != null){
			recordUnit.stop();
			recordUnit.release();
			recordUnit = null;
		}

		//playbackは不要
	}
	
	/**
	 * Byte size the shared recorder was built with, used to spot a recorder of the wrong size.
	 */
	static int recordUnitBufferSize = 0;

	private void arrangeRecordUnit(){
		arrangeRecordUnit(false);
	}

	/**
	 * Rebuilds the shared recorder when forced or when its size differs from read_buffer_size * 2.
	 * That is 24000 bytes, one 12000-sample read. Otherwise the existing recorder is reused.
	 */
	private void arrangeRecordUnit(Boolean forceRenew){
		if(forceRenew || (recordUnit!=null && recordUnitBufferSize != read_buffer_size * 2)){
			recordUnit.stop();
			recordUnit.release();
			recordUnit = null;
		}

		if (recordUnit == null) {
			recordUnit = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, inputChannelConfig, audioFormat, read_buffer_size * 2);
			recordUnitBufferSize = read_buffer_size * 2;
		}
	}

	private void setPowerModeNormal(){
	}

	private void setPowerModeFull(){
	}

	private void setPowerModeSlow(){
	}

	public double lastJobTime;
	public double timeout = 0;
	public short[] sr;
}
