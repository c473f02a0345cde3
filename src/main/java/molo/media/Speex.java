package molo.media;

public class Speex {
    /**
     * encodedFrames is indexed by a目前壓縮品質, so only qualities 0 to 6 have a buffer here. Each
     * buffer's length matches encodedSizes at the same index; quality 6 gives 28 bytes.
     */
    public static final int[] encodedSizes = new int[] { 6, 10, 15, 20,
            20, 28, 28, 38, 38, 46, 62 };
    /**
     * Holds one 160-sample frame and is static, so every call to 壓縮 reuses it.
     */
    private static short[] workBuffer = new short[160];
    private static byte[][] encodedFrames = new byte[][] { new byte[6],
            new byte[10], new byte[15], new byte[20], new byte[20],
            new byte[28], new byte[28] };
    static int cc, c偵測旗標;
    public static byte a目前壓縮品質 = 6;

    static {
        // The library must load before open() and changeQuality() make their native calls.
        System.loadLibrary("speex");
        open();
        changeQuality(a目前壓縮品質);
    }

    static double c降音 = 0.65;
    public static byte[] 壓縮(final byte[] src) {
        for (cc = 0; cc < 160; cc++) {
            // Little-endian PCM: bytes 0x34, 0x12 give 0x1234. src needs at least 320 bytes for
            // 160 samples.
            workBuffer[cc] = (short) (((src[cc * 2 + 1] & 0xff) << 8 | (src[cc * 2] & 0xff) << 0));
            // The compound assignment narrows back to short, so 1000 becomes 650.
            workBuffer[cc] *= c降音;
        }

        c偵測旗標 = preprocess(workBuffer);
        // a result of 0 means no voice was detected
        if (c偵測旗標 == 0)
            return null;

        encode(workBuffer, encodedFrames[a目前壓縮品質]);
        // The returned array is the shared static buffer, and the next call overwrites it.
        return encodedFrames[a目前壓縮品質];
    }

    public static void 解壓縮(final byte[] src, final short[] dst) {
        decode(src, src.length, dst);
    }

    public static void open() {
        openEncoder(0);
        openDecoder();
        setDenoise(true, -30);
        initialEchoCancellation();
        setAutomaticGainControl(true, 8000);        
        setVoiceActivityDetector(true, 40, 50);        
    }

    public static void close() {
    	closeEncoder();
        closeDecoder();
        closePreProcessor();
    }

    public static void changeQuality(int quality) {
        openEncoder(quality);
    }

    private native static void openEncoder(int quality);

    private native static void closeEncoder();

    private native static void openDecoder();

    private native static void closeDecoder();

    private native static void closePreProcessor();
    /**
     * Enables or disables Automatic Gain Control (AGC) in the resulting audio
     * stream.
     */
    public native static void setAutomaticGainControl(boolean enabled,
            int maxIncrement);

    /**
     * Enables or disables noise suppression in the resulting audio stream.
     */
    public native static void setDenoise(boolean enabled, int supression);


    /**
     * sets the sample for echo cancellation
     */
    public native static void setEchoSample(short[] echoSample);

    private native static void initialEchoCancellation();
    /**
     * perform echo cancellation on a frame captured from the recording device.
     */
    public native static void echoCancellation(short[] in, short[] out);

    /**
     * Enables or disables voice activity detection (VAD) in the resulting audio
     * stream, with the given start and continuation thresholds.
     */
    public native static void setVoiceActivityDetector(boolean enabled,
            int vadProbStart, int vadProbContinue);

    public native static int encode(short[] lin, byte[] encoded);

    public native static int decode(byte[] encoded, int size, short[] lin);
    /**
     * Runs the speex preprocessor on a frame; returns 0 when no voice is
     * detected.
     */
    public native static int preprocess(short[] lin);

}
