/*
 * Runs eighty 160-sample frames, forty of a two-tone signal and then forty of silence, through
 * Speex.壓縮, and decodes frames 20 to 39 with Speex.解壓縮 to check that sound comes back.
 */
package molo.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpeexTest {
    @Test
    public void compressesVoiceFramesAndSkipsSilence() {
        byte[] pcm = new byte[320];
        short[] decoded = new short[160];
        double energy = 0;
        byte[] compressed = null;
        for (int frame = 0, n = 0; frame < 80; frame++) {
            double amplitude = frame < 40 ? 1 : 0;
            for (int i = 0; i < 160; i++, n++) {
                // Tones of 180 Hz and 540 Hz at 8000 samples per second, peaking under 9000,
                // stored as little-endian 16-bit PCM.
                short v = (short) (amplitude * (6000 * Math.sin(2 * Math.PI * 180 * n / 8000.0)
                        + 3000 * Math.sin(2 * Math.PI * 540 * n / 8000.0)));
                pcm[i * 2] = (byte) v;
                pcm[i * 2 + 1] = (byte) (v >> 8);
            }
            compressed = Speex.壓縮(pcm);
            // Each of these voiced frames must compress to exactly 28 bytes.
            if (frame >= 20 && frame < 40) {
                assertEquals(28, compressed.length);
                Speex.解壓縮(compressed, decoded);
                for (short v : decoded) energy += v * v;
            }
        }
        // Only the last frame's result is checked here; that frame is silent and must give null.
        assertNull(compressed);
        // 3200 is 20 frames × 160 samples, so this is the RMS of the decoded audio, which must
        // exceed 200.
        assertTrue(Math.sqrt(energy / 3200) > 200);
    }
}
