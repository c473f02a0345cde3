package molo.media;

/**
 * What VoiceRecorder2 reports to its caller; the calls come from its recording thread.
 */
public interface IVoiceRecorderCallback {
	/** The recorder has started taking samples. */
	void start();

	/** About every second: milliseconds recorded so far and their share of the maximum time. */
	void progress(long recordedTime, double ratio);

	/** The recording has stopped; data is the normalised 16-bit PCM clip. */
	void done(byte[] data);

	void abort();

	/** start() was called while the recorder was neither ready nor suspended. */
	void error(int code);
}
