/*
 * Bridges a native player library and queries the Android MediaCodec decoder capabilities. The
 * instance methods create the native player, optionally handing it a Surface built on a GL texture
 * that release() later frees. The static queries open a decoder either by MIME type (an argument
 * containing "/") or by codec name, read its video capabilities, and release it in a finally
 * block. Failures yield an empty string or -1 rather than an exception.
 */
package com.zenbevo;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.util.Range;
import android.view.Surface;

public class ZenbevoPlayer
{
    /**
     * Both objects are created together by createSurface and freed only through release(); they
     * are not set back to null afterwards.
     */
    private SurfaceTexture surfaceTexture = null;
    private Surface surface = null;

    static
    {
        // Runs when the class is first initialized, so the native library is loaded before any
        // native method can be called; a missing library fails class loading with
        // UnsatisfiedLinkError.
        System.loadLibrary("ZenbevoPlayer");
    }

    public native static long createZenbevoPlayer(String playerName, String ZenbevoEnginePath);
    public native static long createZenbevoPlayerWithSurface(String playerName, String ZenbevoEnginePath, Surface surface);

    public long createNativePlayer(String playerName, String ZenbevoEnginePath)
    {
        return createZenbevoPlayer(playerName, ZenbevoEnginePath);
    }

    /**
     * createSurface must run first so that the surface field is non-null when it is passed to the
     * native call.
     */
    public long createNativePlayer(String playerName, String ZenbevoEnginePath, int textureID)
    {
        createSurface(textureID);
        return createZenbevoPlayerWithSurface(playerName, ZenbevoEnginePath, surface);
    }

    /**
     * Frees only the Java-side surface objects and calls no native method.
     */
    public void release(){releaseSurface();}
    private void createSurface(int textureID){
        surfaceTexture=new SurfaceTexture(textureID);
        surface=new Surface(surfaceTexture);
        System.out.println("zenbevoPlayer surfaceTexture = " + surface.isValid());
    }
    private void releaseSurface()
    {
        // The null checks cover release() on a player made with the two-argument
        // createNativePlayer, where no surface was created.
        if(surface != null)
            surface.release();

        if(surfaceTexture != null)
            surfaceTexture.release();
    }

    // CodecName 가져오기
    static public String getCodecName(String desiredCodec) // desiredCodec == mimetype
    {
        // The empty string is the failure result, returned both when no decoder exists for the
        // type and when the lookup throws.
        String codecName = "";
        MediaCodec codec = null;
        try
        {
            // The returned name is that of whichever decoder the platform picks for this MIME
            // type.
            codec = MediaCodec.createDecoderByType(desiredCodec);

            MediaCodecInfo info = codec.getCodecInfo();
            codecName = info.getName();
        }
        catch(Exception ex)
        {
            System.out.println("ZenbevoPlayerJava : getCodecName() error : " + ex);
            codecName = "";
        }
        finally
        {
            // Errors from release are swallowed so that they cannot replace the result already
            // computed.
            try
            {
                if(null != codec)
                    codec.release();
            }
            catch(Exception e){ }
        }
        return codecName;
    }

    // 디코더 초당 프레임 구하기
    static public double queryCodecMaxFPS(String codecName, int width, int height)
    {
        // -1 marks failure, for example an unknown codec, a non-video codec, or a size the decoder
        // rejects.
        double fps = -1;
        MediaCodec codec = null;
        try
        {
            // A MIME type such as "video/avc" contains a slash and is resolved to a decoder;
            // anything else is taken as an exact codec name.
            if(codecName.contains("/"))
            {
                codec = MediaCodec.createDecoderByType(codecName);
                MediaCodecInfo info = codec.getCodecInfo();
                MediaCodecInfo.CodecCapabilities caps = null;
                caps = info.getCapabilitiesForType(codecName);
                fps = getFPS(caps, width, height);
            }
            else
            {
                codec = MediaCodec.createByCodecName(codecName);
                MediaCodecInfo info = codec.getCodecInfo();
                MediaCodecInfo.CodecCapabilities caps = null;

                // For a codec found by name, only its first supported type is consulted.
                caps = info.getCapabilitiesForType(info.getSupportedTypes()[0]);
                fps = getFPS(caps, width, height);
            }

        }
        catch(Exception ex)
        {
            System.out.println("ZenbevoPlayerJava : queryCodecMaxFPS() error : " + ex);
            fps = -1;
        }
        finally
        {
            try
            {
                if(null != codec)
                    codec.release();
            }
            catch(Exception e){ }
        }
        return fps;
    }

    // 디코더 최대 가로 사이즈 구하기
    static public int queryCodecMaxWidth(String codecName, int height)
    {
        // Follows the same MIME-or-name branching and the same -1 failure result as
        // queryCodecMaxFPS.
        int width = -1;
        MediaCodec codec = null;
        try
        {
            if(codecName.contains("/"))
            {
                codec = MediaCodec.createDecoderByType(codecName);
                MediaCodecInfo info = codec.getCodecInfo();
                MediaCodecInfo.CodecCapabilities caps = null;
                caps = info.getCapabilitiesForType(codecName);
                width = getWidth(caps, height);
            }
            else
            {
                codec = MediaCodec.createByCodecName(codecName);
                MediaCodecInfo info = codec.getCodecInfo();
                MediaCodecInfo.CodecCapabilities caps = null;

                caps = info.getCapabilitiesForType(info.getSupportedTypes()[0]);
                width = getWidth(caps, height);
            }

        }
        catch(Exception ex)
        {
            System.out.println("ZenbevoPlayerJava : queryCodecMaxWidth() error : " + ex);
            width = -1;
        }
        finally
        {
            try
            {
                if(null != codec)
                    codec.release();
            }
            catch(Exception e){ }
        }
        return width;
    }

    // 디코더 최대 세로 사이즈 구하기
    static public int queryCodecMaxHeight(String codecName, int width)
    {
        // Mirrors queryCodecMaxWidth with the roles of width and height swapped.
        int height = -1;
        MediaCodec codec = null;
        try
        {
            if(codecName.contains("/"))
            {
                codec = MediaCodec.createDecoderByType(codecName);
                MediaCodecInfo info = codec.getCodecInfo();
                MediaCodecInfo.CodecCapabilities caps = null;
                caps = info.getCapabilitiesForType(codecName);
                height = getHeight(caps, width);
            }
            else
            {
                codec = MediaCodec.createByCodecName(codecName);
                MediaCodecInfo info = codec.getCodecInfo();
                MediaCodecInfo.CodecCapabilities caps = null;

                caps = info.getCapabilitiesForType(info.getSupportedTypes()[0]);
                height = getHeight(caps, width);
            }

        }
        catch(Exception ex)
        {
            System.out.println("ZenbevoPlayerJava : queryCodecMaxHeight() error : " + ex);
            height = -1;
        }
        finally
        {
            try
            {
                if(null != codec)
                    codec.release();
            }
            catch(Exception e){ }
        }
        return height;
    }

    /**
     * Throws when the codec has no video capabilities or the size is unsupported; the callers
     * catch this and return -1.
     */
    private static double getFPS(MediaCodecInfo.CodecCapabilities caps, int width, int height) throws Exception
    {
        MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();
        Range<Double> videoCapsRange = videoCaps.getSupportedFrameRatesFor(width, height);
        Range<Double> achievableRange = videoCaps.getAchievableFrameRatesFor(width, height);
        double up1 = videoCapsRange.getUpper();
        // The achievable range may be absent, so the supported upper bound stands in for it.
        // Example: supported up to 120 and achievable up to 60 gives 60.
        double up2 = (achievableRange == null) ? up1 : achievableRange.getUpper();
        return Math.min(up1, up2);
    }

    private static int getWidth(MediaCodecInfo.CodecCapabilities caps, int height) throws Exception
    {
        MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();

        Range<Integer> videoCapsRange = null;
        // A height of zero or less means no constraint, so the overall maximum width is returned;
        // otherwise the maximum width valid for that height is returned.
        if(height <= 0)
            videoCapsRange = videoCaps.getSupportedWidths();
        else
            videoCapsRange = videoCaps.getSupportedWidthsFor(height);

        return videoCapsRange.getUpper();
    }

    private static int getHeight(MediaCodecInfo.CodecCapabilities caps, int width) throws Exception
    {
        MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();

        Range<Integer> videoCapsRange = null;
        // A width of zero or less asks for the overall maximum height instead of the height
        // allowed for that width.
        if(width <= 0)
            videoCapsRange = videoCaps.getSupportedHeights();
        else
            videoCapsRange = videoCaps.getSupportedHeightsFor(width);

        return videoCapsRange.getUpper();
    }
};
