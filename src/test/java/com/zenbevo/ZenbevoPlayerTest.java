/*
 * Robolectric tests of ZenbevoPlayer: native player creation, and the static codec queries against
 * the decoder list that ShadowMediaCodecList holds. One AVC decoder is registered with a 16x16 to
 * 1920x1088 size range and a 30-60 fps measurement at 1280x720. Its queries must find it by MIME
 * type or by codec name. A type with no decoder must give an empty name and -1 for every limit.
 */
package com.zenbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class ZenbevoPlayerTest {
    @Test
    public void createsNativePlayersWithAndWithoutATexture() {
        ZenbevoPlayer player = new ZenbevoPlayer();
        // Both overloads, with and without the extra texture argument, must return a non-zero
        // value; the player is released afterwards.
        assertNotEquals(0, player.createNativePlayer("intro", "/engine"));
        assertNotEquals(0, player.createNativePlayer("intro", "/engine", 7));
        player.release();
    }

    @Test
    public void queriesADecoderByTypeOrName() {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1920, 1088);
        format.setString("size-range", "16x16-1920x1088");
        format.setString("measured-frame-rate-1280x720-range", "30-60");
        CodecProfileLevel level = new CodecProfileLevel();
        level.profile = CodecProfileLevel.AVCProfileHigh;
        level.level = CodecProfileLevel.AVCLevel51;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setProfileLevels(new CodecProfileLevel[] {level})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());

        assertEquals("avc.decoder", ZenbevoPlayer.getCodecName("video/avc"));
        // The expected maximum is the top of the measured 30-60 range at 1280x720, and the delta
        // of 0 demands exactly 60.
        assertEquals(60, ZenbevoPlayer.queryCodecMaxFPS("video/avc", 1280, 720), 0);
        // For a height of 1080 the widest width is the range's 1920. Asking for the height with 0
        // must give the range's full 1088.
        assertEquals(1920, ZenbevoPlayer.queryCodecMaxWidth("avc.decoder", 1080));
        assertEquals(1088, ZenbevoPlayer.queryCodecMaxHeight("video/avc", 0));
        // a height above the range
        assertEquals(-1, ZenbevoPlayer.queryCodecMaxWidth("video/avc", 2000));
    }

    @Test
    public void aTypeWithoutDecoderGivesNoNameAndNoLimits() {
        assertEquals("", ZenbevoPlayer.getCodecName("video/hevc"));
        assertEquals(-1, ZenbevoPlayer.queryCodecMaxFPS("video/hevc", 1280, 720), 0);
        assertEquals(-1, ZenbevoPlayer.queryCodecMaxWidth("video/hevc", 0));
        assertEquals(-1, ZenbevoPlayer.queryCodecMaxHeight("video/hevc", 0));
    }
}
