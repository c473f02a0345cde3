// Part of the game-script stand-in: the camera check, video player, codec queries, voice recorder
// and Speex calls, each on input made here (a camera, a decoder, recorded samples).
package com.britera.glo.game;

import static com.britera.glo.game.GameScript.print;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.unity3d.player.UnityPlayer;
import com.zenbevo.ZenbevoCamera;
import com.zenbevo.ZenbevoPlayer;

import molo.media.IVoiceRecorderCallback;
import molo.media.Speex;
import molo.media.VoiceRecorder2;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaCodecList;

public class DeviceNativeScript {
    static void play() {
        camera();
        player();
        codecs();
        try {
            voice();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        speex();
    }

    static void camera() {
        CameraCharacteristics full = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(full).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        CameraManager manager = (CameraManager) UnityPlayer.currentActivity.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", full);
        print("ZenbevoCamera.checkCameraHardwareSupport() [camera 0: FULL]", ZenbevoCamera.checkCameraHardwareSupport());
    }

    static void player() {
        String engine = UnityPlayer.currentActivity.getFilesDir() + "/zenbevo";
        ZenbevoPlayer player = new ZenbevoPlayer();
        print("createNativePlayer(\"intro\", engine)", player.createNativePlayer("intro", engine));
        print("createNativePlayer(\"intro\", engine, 7)", player.createNativePlayer("intro", engine, 7));
        player.release();
        print("release()", "done");
    }

    /** A 1920x1088 AVC decoder that measured 30-60 fps at 1280x720. */
    static void addAvcDecoder() {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1920, 1088);
        format.setString("size-range", "16x16-1920x1088");
        format.setString("block-size", "16x16");
        format.setString("block-count-range", "1-8160");
        format.setString("blocks-per-second-range", "1-489600");
        format.setString("frame-rate-range", "1-120");
        format.setString("measured-frame-rate-1280x720-range", "30-60");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("robo.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {avcHigh51()})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    static MediaCodecInfo.CodecProfileLevel avcHigh51() {
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        return level;
    }

    static void codecs() {
        print("getCodecName(\"video/hevc\") [no decoder]", "\"" + ZenbevoPlayer.getCodecName("video/hevc") + "\"");
        print("queryCodecMaxFPS(\"video/hevc\", 1280, 720) [no decoder]", ZenbevoPlayer.queryCodecMaxFPS("video/hevc", 1280, 720));
        // MediaCodecList keeps the (empty) list it read: reset it so that it reads the decoder added
        ShadowMediaCodecList.reset();
        addAvcDecoder();
        print("getCodecName(\"video/avc\")", ZenbevoPlayer.getCodecName("video/avc"));
        print("queryCodecMaxFPS(\"video/avc\", 1280, 720)", ZenbevoPlayer.queryCodecMaxFPS("video/avc", 1280, 720));
        print("queryCodecMaxWidth(\"robo.avc.decoder\", 1080)", ZenbevoPlayer.queryCodecMaxWidth("robo.avc.decoder", 1080));
        print("queryCodecMaxHeight(\"video/avc\", 0)", ZenbevoPlayer.queryCodecMaxHeight("video/avc", 0));
    }

    static void voice() throws InterruptedException {
        ToneSource mic = new ToneSource();
        ShadowAudioRecord.setSource(mic);
        VoiceRecorder2 recorder = new VoiceRecorder2(new IVoiceRecorderCallback() {
            public void start() { print("voice start()", "recording"); }
            public void progress(long time, double ratio) { print("voice progress(" + time + ", " + ratio + ")", ""); }
            public void done(byte[] data) { print("voice done(" + data.length + " bytes), peak", peak(data)); }
            public void abort() { print("voice abort()", ""); }
            public void error(int code) { print("voice error(" + code + ")", ""); }
        });
        mic.feed(60);
        recorder.start();
        mic.drain();
        recorder.suspend();
        while (recorder.getRecordTime() == 0) Thread.sleep(5);
        print("voice suspend(), recorded ms", recorder.getRecordTime());
        mic.feed(50);
        recorder.start();
        mic.drain();
        print("voice stop() after 2.2 s", recorder.stop().length + " bytes");
        mic.feed(10);
        recorder.start();
        mic.drain();
        print("voice stop() of a second 0.2 s recording", recorder.stop().length + " bytes");
    }

    static int peak(byte[] pcm) {
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff))));
        }
        return peak;
    }

    /** A microphone that hands out the 20 ms frames fed to it of a 4000-peak tone, then nothing. */
    static class ToneSource implements ShadowAudioRecord.AudioRecordSource {
        private int left, sample;

        synchronized void feed(int frames) { left += frames; }

        void drain() throws InterruptedException {
            while (true) {
                synchronized (this) { if (left == 0) return; }
                Thread.sleep(5);
            }
        }

        @Override
        public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            if (left == 0) {
                try { wait(1); } catch (InterruptedException e) { }
                return 0;
            }
            left--;
            for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                short s = (short) (4000 * Math.sin(2 * Math.PI * 200 * sample / 8000.0));
                data[i] = (byte) s;
                data[i + 1] = (byte) (s >> 8);
            }
            return size;
        }
    }

    /** 1 s of a two-tone voice, then 0.4 s of silence, in 320-byte frames. */
    static void speex() {
        byte[] pcm = new byte[320];
        short[] decoded = new short[160];
        int voiced = 0, skipped = 0, size = 0;
        double in = 0, out = 0;
        for (int frame = 0, n = 0; frame < 70; frame++) {
            double amplitude = frame < 50 ? 1 : 0;
            for (int i = 0; i < 160; i++, n++) {
                short v = (short) (amplitude * (6000 * Math.sin(2 * Math.PI * 180 * n / 8000.0)
                        + 3000 * Math.sin(2 * Math.PI * 540 * n / 8000.0)));
                pcm[i * 2] = (byte) v;
                pcm[i * 2 + 1] = (byte) (v >> 8);
                if (frame >= 25 && frame < 50) in += v * v;
            }
            byte[] compressed = Speex.壓縮(pcm);
            if (compressed == null) { skipped++; continue; }
            voiced++;
            size = compressed.length;
            Speex.解壓縮(compressed, decoded);
            if (frame >= 25 && frame < 50) for (short v : decoded) out += v * v;
        }
        print("Speex 壓縮/解壓縮 of 70 frames (50 voiced, 20 silent)", voiced + " compressed to " + size
                + " bytes each, " + skipped + " skipped as no voice; RMS of frames 25-49 in/decoded "
                + Math.round(Math.sqrt(in / 4000)) + "/" + Math.round(Math.sqrt(out / 4000)));
    }
}
