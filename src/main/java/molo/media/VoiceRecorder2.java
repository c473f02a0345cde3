/*
 * Records mono 16-bit PCM from the microphone at 8000 Hz on a background thread, then normalizes
 * the whole take and hands it to a callback. start() launches a RecordingThread that loops while
 * the volatile m_iStatus stays RECORDING, appending each 20 ms chunk to m_OutputTempStream and
 * reporting progress. suspend(), stop() or reaching the time limit change the status so the loop
 * exits. finish() then reports an abort, or for STOPPING normalizes the buffered bytes via
 * encodeWhole into m_OutputStream and calls done. stop() joins the thread so m_arbtResult is set
 * before it is returned.
 */
package molo.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

public class VoiceRecorder2 {

	int cc;

	final int STATES_READY = 0; // 準備狀態
	final int STATES_RECORDING = 1; // 錄音狀態
	final int STATES_SUSPEND = 2; // 暫停狀態
	final int STATES_STOPPING = 3; // 停止狀態
	final int STATES_ABORT = 4; // 錄音中止狀態

	/**
	 * Volatile because the recording thread polls it in its loop while start, suspend and stop
	 * write it from the caller's thread.
	 */
	private volatile int m_iStatus = STATES_READY; // 錄音狀態
	private int m_iQuality = 8; // 錄音品質
	private int m_SampleRate = 8000; // 取樣頻率
	/**
	 * 320 bytes are 160 16-bit samples, and 160 / 8000 Hz = 0.02 s, which is why the loop adds 20
	 * ms per full read.
	 */
	private int m_iByteLength = 320; // 表示在沒有離開函式之前，要讀取的最大位元組數 320 : 0.02秒 , 640, :0.04秒
	private int m_iShortLength = m_iByteLength / 2;
	private long m_lMaxRecordTime = 60000; // 最大錄音時間，單位:毫秒
	/**
	 * Kept across suspend and resume, so the time limit covers every segment of one recording.
	 */
	private long m_lConsumedTime = 0; // 已消耗時間，單位:毫秒
	private ByteArrayOutputStream m_OutputTempStream; // 暫存輸出串流
	private ByteArrayOutputStream m_OutputStream; //輸出串流
	private RecordingThread m_RecordingThread = null; // 錄音執行緒
	boolean m_bAbort = false;
	public IVoiceRecorderCallback m_Callback;

	public byte[] m_arbtResult; // 儲存錄製的聲音

	public int m_minimumFrequency = 60;

	public float m_adjustmentMagnification = 6;

	public VoiceRecorder2(IVoiceRecorderCallback callback) {
		m_Callback = callback;
		m_OutputTempStream = new ByteArrayOutputStream(); // 定義輸出緩衝
		m_OutputStream = new ByteArrayOutputStream(); // 定義輸出
	}

	byte[] encodeAudioData = null;
	short[] arsRecordAudioData = null;

	/**
	 * inputData must hold at least 2 * shortData.length bytes and outputData at least as many; the
	 * samples are normalized in place between the two conversions.
	 */
	public void encode(byte[] inputData, byte[] outputData, short[] shortData) {
		toShort(inputData, shortData);
		soundAdjustment(shortData);
		toByte(shortData, outputData);
	}

	/**
	 * Appends to m_OutputStream, so each call adds another copy of the normalized audio to the
	 * output.
	 */
	public void encodeWhole(byte[] inputData) {
		arsRecordAudioData = new short[inputData.length / 2];
		encodeAudioData = new byte[inputData.length];

		toShort(inputData, arsRecordAudioData);
		soundAdjustment(arsRecordAudioData);
		toByte(arsRecordAudioData, encodeAudioData);
		try {
			m_OutputStream.write(encodeAudioData);
		} catch (IOException e) {
			Log.d("recorder", "output error");
		}

	}

	float in_vol = 90;

	/**
	 * Averages the 10 largest and the 10 smallest samples, takes the larger magnitude as the peak,
	 * and rescales so that peak maps to 32000, clamping anything beyond it.
	 */
	public void soundAdjustment(short[] sourceBuffer) {
		short max = -32767;
		short min = 32767;

		short[] maxBuffert = new short[10];
		short[] minBuffert = new short[10];

		for (int i = 0; // 初始值
				i < 10; // 條件
				i++ // 每次圈完之後要做的事
		) {
			maxBuffert[i] = -32767;
			minBuffert[i] = 32767;
		}
		int indexMax = 0;
		int indexMin = 0;
		// 保留最大與最小的各10個取樣值
		for (int i = 0; // 初始值
				i < sourceBuffer.length; // 條件
				i++ // 每次圈完之後要做的事
		) {
			// max is the smallest of the ten kept maxima; a larger sample overwrites that slot,
			// then the scan finds the new smallest slot. Example: with all slots at -32767, sample
			// 100 fills slot 0, slot 1 becomes the target and max stays -32767.
			if (max < sourceBuffer[i]) {
				maxBuffert[indexMax] = sourceBuffer[i];
				indexMax = 0;
				for (int j = 0; j < 10; j++)
					if (maxBuffert[j] < maxBuffert[indexMax]) {
						indexMax = j;
					}
				max = maxBuffert[indexMax];

			} else if (min > sourceBuffer[i]) {
				minBuffert[indexMin] = sourceBuffer[i];
				indexMin = 0;
				for (int j = 0; j < 10; j++)
					if (minBuffert[j] > minBuffert[indexMin]) {
						indexMin = j;
					}
				min = minBuffert[indexMin];
			}

		}

		int max10 = 0;
		int min10 = 0;
		for (int i = 0; // 初始值
				i < 10; // 條件
				i++ // 每次圈完之後要做的事
		) {
			max10 += maxBuffert[i];
			min10 += minBuffert[i];
			Log.d("recorderVoice", "( " + minBuffert[i] + "," + maxBuffert[i] + " )");
		}
		max10 = max10 / 10;
		min10 = min10 / 10;
		// If the negative peak is larger in magnitude, it becomes the divisor: max10 = 5000 and
		// min10 = -8000 give max10 = 8000.
		if (max10 <= (-1 * min10)) {
			max10 = -1 * min10;
		}
		Log.d("recorderVoice", "( size: " + sourceBuffer.length + ",10 ) [" + max10 + "," + min10 + "]");
		// 以平均峰值正規化
		for (int i = 0; // 初始值
				i < sourceBuffer.length; // 條件
				i++ // 每次圈完之後要做的事
		) {
			double cl = (sourceBuffer[i] / (double) (max10));
			if (cl > 1) {
				cl = 1;
			}
			if (cl < -1) {
				cl = -1;
			}
			// Example: sample 4000 with max10 = 8000 gives cl = 0.5 and 16000; sample -9000 clamps
			// to -1 and becomes -32000.
			double ip = 16000 * 2 * cl;
			sourceBuffer[i] = (short) ip;
		}

	}

	public void toShort(byte[] sourceBuffer, short[] shortBuffer) {
		if (sourceBuffer == null)
			return;

		for (cc = 0; cc < shortBuffer.length; cc++) {
			// Little-endian: low byte first, so bytes 0x34, 0x12 give 0x1234; reads 2 *
			// shortBuffer.length bytes.
			shortBuffer[cc] = (short) (((sourceBuffer[cc * 2 + 1] & 0xff) << 8 | (sourceBuffer[cc * 2] & 0xff) << 0));
		}
	}

	public void toByte(short[] shortBuffer, byte[] sourceBuffer) {
		if (shortBuffer == null)
			return;

		for (cc = 0; // 初始值
				cc < shortBuffer.length; // 條件
				cc++ // 每次圈完之後要做的事
		) {
			short s = shortBuffer[cc];
			// Inverse of toShort: low byte at the even index, high byte at the odd one.
			sourceBuffer[cc * 2] = (byte) (s & 0xff);
			sourceBuffer[cc * 2 + 1] = (byte) (s >> 8 & 0xff);

		}
	}

	/**
	 * 開始錄音處理
	 */
	public void start() {
		// From READY everything is reset; from SUSPEND the buffers and consumed time are kept so
		// the new thread appends to the same recording. Any other state reports error(0).
		if (m_iStatus == STATES_READY) {

			m_bAbort = false;
			m_lConsumedTime = 0; // 初始化消耗時間為0
			m_OutputTempStream = new ByteArrayOutputStream(); // 定義輸出緩衝
			m_OutputStream = new ByteArrayOutputStream(); // 定義輸出

			m_iStatus = STATES_RECORDING; // 改變目前狀態成錄音
			m_arbtResult = null;
			// Joining the previous thread first keeps two threads from writing the shared streams
			// at once.
			waitForThreadStop(m_RecordingThread);
			m_RecordingThread = null;
			m_RecordingThread = new RecordingThread(); // 開始錄音執行緒
			m_RecordingThread.start();

		} else if (m_iStatus == STATES_SUSPEND) {
			waitForThreadStop(m_RecordingThread);
			m_iStatus = STATES_RECORDING; // 改變目前狀態成錄音
			m_arbtResult = null;
			m_RecordingThread = null;
			m_RecordingThread = new RecordingThread(); // 開始錄音執行緒
			m_RecordingThread.start();
		} else {
			m_Callback.error(0);
		}
	}

	/**
	 * 錄音執行緒
	 * 
	 */
	class RecordingThread extends Thread {
		/**
		 * 執行緒處理函數
		 */
		public void run() {

			AudioRecord recorder = null;
			AcousticEchoCanceler aec = null;
			AutomaticGainControl agc = null;
			NoiseSuppressor noiseSuppressor = null;
			try {

				byte[] readData = new byte[m_iByteLength]; // 實際讀取值
				byte[] readByteData = new byte[m_iByteLength]; // 實際讀取值

				short[] readShortData = new short[m_iShortLength];
				long lPlayTime = 0; // 暫時計算目前錄音時間
				// Time advances by 20 ms per full read rather than by the clock, so it measures
				// captured audio; short reads are neither stored nor counted.
				long lEndTime = new Date().getTime(); // 結束時間
				long lStartTime = new Date().getTime(); // 開始時間
				long lastUpdateTime = 0;

				int bufferSize;
				// 傳回值 int bufferSize:可接受的最小緩衝
				bufferSize = AudioRecord.getMinBufferSize(m_SampleRate, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);

				// 建構錄音API
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, // 音源
						m_SampleRate, // 取樣頻率
						AudioFormat.CHANNEL_IN_MONO, // 聲道,CHANNEL_IN_STEREO雙聲道，CHANNEL_CONFIGURATION_MONO單聲道
						AudioFormat.ENCODING_PCM_16BIT, // 取樣精度
						bufferSize); // 緩衝大小

				recorder.startRecording(); // 開始錄音
				// Each platform effect is optional and is attached to the recorder's session only
				// if the device offers it.
				if (AcousticEchoCanceler.isAvailable()) {
					aec = AcousticEchoCanceler.create(recorder.getAudioSessionId());
					if (aec != null) {
						aec.setEnabled(true);
					}
				}

				if (AutomaticGainControl.isAvailable()) {
					agc = AutomaticGainControl.create(recorder.getAudioSessionId());
					if (agc != null) {
						agc.setEnabled(true);
					}
				}

				if (NoiseSuppressor.isAvailable()) {
					noiseSuppressor = NoiseSuppressor.create(recorder.getAudioSessionId());
					if (noiseSuppressor != null) {
						noiseSuppressor.setEnabled(true);
					}
				}

				m_Callback.start(); // 通知呼叫端開始錄音

				Log.d("", "開始錄音");
				while (m_iStatus == STATES_RECORDING) {

					if (recorder.read(readData, 0, readData.length) == readData.length) {

						for (int i = 0; i < readByteData.length; i++) {
							readByteData[i] = readData[i];
						}

						m_OutputTempStream.write(readByteData); // 將硬體收到資料寫入緩衝器

						lEndTime += 20; // 每次讀取 0.02 秒
						lPlayTime = lEndTime - lStartTime; // 目前錄音時間
						// Progress fires once per 1000 ms of audio, every 50 reads, with the
						// fraction of m_lMaxRecordTime used.
						if (lPlayTime - lastUpdateTime >= 1000) {
							Log.d("recorder", "已錄時間 : " + m_lConsumedTime);
							Log.d("recorder", "錄製時間 : " + lPlayTime);
							Log.d("recorder", "已錄時間 + 錄製時間: " + (m_lConsumedTime + lPlayTime));
							m_Callback.progress(m_lConsumedTime + lPlayTime, (m_lConsumedTime + lPlayTime) * 1.0 / m_lMaxRecordTime); // 通知呼叫端已經錄製幾毫秒
							lastUpdateTime = lPlayTime;
						}

					}

					// 判定最大錄音時間是否超出
					if ((m_lConsumedTime + lPlayTime) >= m_lMaxRecordTime) {
						Log.d("recorder", "超過最大時間 : " + m_lMaxRecordTime);
						// Hitting the limit ends the loop and finish() delivers the result without
						// any call to stop().
						m_iStatus = STATES_STOPPING;
					}
				}

				// A suspend keeps this segment's time so the next segment continues from it; an
				// abort does not.
				if (m_iStatus != STATES_ABORT) { // 如果不是中止狀態
					m_lConsumedTime += lPlayTime; // 加上目前錄音時間
				}

				recorder = closeRecorder(recorder); // 關閉錄音器

			} catch (Exception e) {
				Log.e("", e.toString());
				// Status goes back to READY, so finish() sends no callback for a failed recording.
				m_OutputTempStream = null;
				recorder = closeRecorder(recorder); // 關閉錄音器
				m_iStatus = STATES_READY; // 恢復初始狀態
			}

			if (aec != null)
				aec.release();
			if (agc != null)
				agc.release();
			if (noiseSuppressor != null)
				noiseSuppressor.release();

			finish();
		}

		/**
		 * Tells the caller how the recording ended. Run by the thread as it leaves, and by stop() for
		 * a paused recording, whose thread left when it was paused.
		 */
		void finish() {
			Log.d("recorder", "準備收尾 : ");

			// A SUSPEND status produces no callback here, leaving both buffers for the resumed
			// thread.
			if (m_iStatus == STATES_ABORT) { // 如果中止狀態，通知呼叫端
				// 通知呼叫端
				m_Callback.abort();
				clearBufferStream();
				m_iStatus = STATES_READY; // 恢復初始狀態

			} else if (m_iStatus == STATES_STOPPING) {
				// The whole take is normalized as one block so a single peak level applies to all
				// of it.
				m_arbtResult = m_OutputTempStream.toByteArray();
				encodeWhole(m_arbtResult);
				m_arbtResult = m_OutputStream.toByteArray();
				m_Callback.done(m_arbtResult);// 通知呼叫端成功結束

				if (m_arbtResult != null) {

					clearBufferStream();

				} else {
					m_Callback.abort();
				}
				m_iStatus = STATES_READY; // 恢復初始狀態
			}
		}

		/**
		 * Closing a ByteArrayOutputStream has no effect; nulling the fields is what releases the
		 * data.
		 */
		private void clearBufferStream() {
			try {
				m_OutputTempStream.flush();
				m_OutputTempStream.close();
				m_OutputStream.flush();
				m_OutputStream.close();
			} catch (Exception e) {
				Log.e("", e.toString());
			}
			m_OutputTempStream = null;
			m_OutputStream = null;
		}

		/**
		 * 關閉錄音器
		 */
		private AudioRecord closeRecorder(AudioRecord recorder) {
			if (recorder == null)
				return null;
			// stop() is called only on an initialized recorder, but release() always runs;
			// returning null lets the caller clear its reference in one assignment.
			if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
				recorder.stop(); // 結束錄音
			recorder.release();

			return null;
		}

	}

	/**
	 * 暫停錄音
	 */
	public void suspend() {
		// The thread leaves its loop after the current read and adds that segment's time to
		// m_lConsumedTime.
		m_iStatus = STATES_SUSPEND; // 暫停狀態

	}

	/**
	 * 停止錄音
	 */
	public byte[] stop() {
		if (m_iStatus == STATES_READY) {
			return null;
		}
		if (m_iStatus == STATES_RECORDING || m_iStatus == STATES_SUSPEND) {
			m_iStatus = STATES_STOPPING;
		}
		// The join ensures the thread has set m_arbtResult before it is returned. A paused
		// recording's thread has already left without finishing: it is finished here.
		waitForThreadStop(m_RecordingThread);
		if (m_iStatus == STATES_STOPPING) m_RecordingThread.finish();
		m_RecordingThread = null;
		// Null when the recording was aborted or failed, because finish() then leaves m_arbtResult
		// unset.
		return m_arbtResult;
	}

	/**
	 * An interrupted join is ignored, so this can return before the thread has ended.
	 */
	private void waitForThreadStop(Thread thread) {
		if (thread == null)
			return;
		else {
			try {
				thread.join();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 取得已錄製時間
	 */
	public long getRecordTime() {
		return m_lConsumedTime;
	}

	/**
	 * 取得儲存的資料
	 */
	public byte[] getSaveData() {
		return m_arbtResult;
	}

	/**
	 * 取得錄音的資料
	 */
	public byte[] getVoiceData() {
		// Returns the raw, unnormalized bytes, and null once a recording has finished or failed.
		if (m_OutputTempStream != null)
			return m_OutputTempStream.toByteArray();
		else
			return null;
	}

	public void clearData() {

		try {
			m_OutputTempStream.flush();
			m_OutputTempStream.close();
		} catch (Exception e) {
			Log.e("", e.toString());

		}
		m_OutputTempStream = null;

	}
}
