/*
 * Drives VoiceRecorder2 through Robolectric's ShadowAudioRecord with a scripted microphone and
 * records every callback it makes. This checks start, suspend, resume and stop, and its loudness
 * normalisation. The test thread feeds the Mic a number of frames, then waits in drain until the
 * recorder's thread has read them all, so each phase records a known amount of audio.
 */
package molo.media;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorder2Test {
    /** Hands out the 20 ms frames it is fed, of a tone peaking at 1000, then nothing. */
    static class Mic implements ShadowAudioRecord.AudioRecordSource {
        /**
         * left counts the frames still to hand out, and n is the running sample index that keeps
         * the tone continuous across reads. Both are guarded by the Mic's lock.
         */
        int left, n;

        synchronized void feed(int frames) { left += frames; }

        void drain() throws InterruptedException {
            while (true) {
                synchronized (this) { if (left == 0) return; }
                Thread.sleep(5);
            }
        }

        @Override
        public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // When nothing has been fed, a read waits briefly and returns 0 bytes instead of
            // blocking, so the recorder keeps polling.
            if (left == 0) {
                try { wait(1); } catch (InterruptedException e) { }
                return 0;
            }
            left--;
            for (int i = offset; i < offset + size; i += 2, n++) {
                // A sine with a 40-sample period and a peak of 1000, written little-endian.
                short s = (short) (1000 * Math.sin(2 * Math.PI * n / 40));
                data[i] = (byte) s;
                data[i + 1] = (byte) (s >> 8);
            }
            return size;
        }
    }

    final List<String> calls = new ArrayList<>();
    final List<byte[]> clips = new ArrayList<>();
    final IVoiceRecorderCallback callback = new IVoiceRecorderCallback() {
        public void start() { calls.add("start"); }
        public void progress(long time, double ratio) { calls.add(time + "=" + ratio); }
        public void done(byte[] data) { clips.add(data); }
        public void abort() { calls.add("abort"); }
        public void error(int code) { calls.add("error" + code); }
    };

    /**
     * Finds the largest absolute value over little-endian 16-bit samples. The & 0xff stops the low
     * byte's sign from spreading into the high byte.
     */
    static int peak(byte[] pcm) {
        int peak = 0;
        for (int i = 0; i < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) (pcm[i + 1] << 8 | pcm[i] & 0xff)));
        }
        return peak;
    }

    @Test
    public void recordsSuspendsResumesAndRecordsAgain() throws Exception {
        Mic mic = new Mic();
        ShadowAudioRecord.setSource(mic);
        VoiceRecorder2 recorder = new VoiceRecorder2(callback);
        mic.feed(60);
        recorder.start();
        mic.drain();
        recorder.suspend();
        while (recorder.getRecordTime() == 0) Thread.sleep(5);
        mic.feed(60);
        recorder.start();
        mic.drain();
        byte[] clip = recorder.stop();

        // Each progress entry has the form time=ratio, where the ratio is the time divided by
        // 60000.
        assertEquals(List.of("start", "1000=" + 1000 / 60000.0, "start", "2200=" + 2200 / 60000.0), calls);
        // This is 120 frames of 320 bytes: both recording phases joined into one clip.
        assertEquals(120 * 320, clip.length);
        // assertEquals on arrays compares identity, so stop must return the very array that done
        // received.
        assertEquals(clip, clips.get(0));
        // The tone with a peak of 1000 comes back scaled to 32000.
        assertEquals(32000, peak(clip));

        // a new recording, paused and then stopped, gives what was recorded, and the recorder is ready again
        mic.feed(5);
        recorder.start();
        mic.drain();
        recorder.suspend();
        while (recorder.getRecordTime() == 0) Thread.sleep(5);
        assertEquals(5 * 320, recorder.stop().length);
        assertEquals(2, clips.size());
        recorder.start();
        recorder.stop();
        assertEquals("start", calls.get(calls.size() - 1));
    }

    @Test
    public void normalisesToTheAverageOfTheTenHighestPeaks() {
        short[] samples = new short[40];
        for (int i = 0; i < 20; i++) {
            samples[i] = (short) (i < 10 ? 1000 : 2000);
            samples[20 + i] = -500;
        }
        new VoiceRecorder2(callback).soundAdjustment(samples);
        // The ten highest absolute values are all 2000, so the gain is 32000 / 2000 = 16. That
        // turns 1000 into 16000 and -500 into -8000.
        assertEquals(16000, samples[0]);
        assertEquals(32000, samples[10]);
        assertEquals(-8000, samples[20]);
    }
}
