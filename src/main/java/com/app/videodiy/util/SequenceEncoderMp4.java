package com.app.videodiy.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.jcodec.api.android.SequenceEncoder;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.NIOUtils;
import org.jcodec.common.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.Brand;
import org.jcodec.containers.mp4.MP4Packet;
import org.jcodec.containers.mp4.TrackType;
import org.jcodec.containers.mp4.muxer.FramesMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

public class SequenceEncoderMp4 extends SequenceEncoder {

    private ArrayList<ByteBuffer> spsList;
    private ArrayList<ByteBuffer> ppsList;
    private H264Encoder encoder;
    private Transform transform;

    // 临时缓冲区，用于临时保存一帧编码后的数据
    private ByteBuffer _out;

    private int frameNo;
    private MP4Muxer muxer;
    private FramesMP4MuxerTrack outTrack;
    private SeekableByteChannel ch;
    private Picture toEncode;
    // 帧频（帧 / 秒）
    private int timeScale = 1;
    
    private final static String TAG=SequenceEncoderMp4.class.getName();

    public SequenceEncoderMp4(File out) throws IOException {
        super(out);
        this.ch = NIOUtils.writableFileChannel(out);

        // Muxer that will store the encoded frames
        muxer = new MP4Muxer(ch, Brand.MP4);

        // Add video track to muxer
        outTrack = muxer.addTrack(TrackType.VIDEO, timeScale);

        /*
            视频帧（encoded frames）将保存在缓冲区 _out 中.
            假设当前视频的分辨率为 1920x1080，
            压缩方式为 RGB_444 或 YUV_444，
            则每个像素占 3 个字节，
            这里预留了 2 帧的空间.
         */
        _out = ByteBuffer.allocate(1920 * 1080 * 3 * 2);

        // H264 Encoder
        encoder = new H264Encoder();

        // Transform to convert between RGB and YUV
        /*
            颜色格式转换，将图片格式转换为 encoder 所要求的格式
            这里假设图片转码前的颜色空间为 RGB,转码后的颜色空间和 encoder 的颜色空间一致
         */
        transform = ColorUtil.getTransform(ColorSpace.RGB, encoder.getSupportedColorSpaces()[0]);

        spsList = new ArrayList<ByteBuffer>();
        ppsList = new ArrayList<ByteBuffer>();
    }


    @Override
    public void encodeNativeFrame(Picture picture) throws IOException {
        // The target picture is sized from the first frame only, so every later frame must have
        // the same width and height.
        if (toEncode == null) {
            toEncode = Picture.create(picture.getWidth(), picture.getHeight(), encoder.getSupportedColorSpaces()[0]);
        }
        // Perform conversion
        transform.transform(picture, toEncode);
        Log.i(TAG, "宽度： "+picture.getWidth()+"---高度："+picture.getHeight());
        // Encode image into H.264 frame, the result is stored in '_out' buffer
        _out.clear();
        ByteBuffer result = encoder.encodeFrame(toEncode, _out);

        // Based on the frame above form correct MP4 packet
        spsList.clear();
        ppsList.clear();
        // wipePS moves the SPS/PPS units out of the frame into the lists, and encodeMOVPacket then
        // turns start codes into 4-byte length prefixes, which must match the 4 passed in finish.
        H264Utils.wipePS(result, spsList, ppsList);
        H264Utils.encodeMOVPacket(result);

        // Add packet to video track
        outTrack.addFrame(new MP4Packet(result, frameNo, timeScale, 1, frameNo, true, null, frameNo, 0));

        frameNo++;
    }

    @Override
    public void finish() throws IOException {
        // Push saved SPS/PPS to a special storage in MP4
        outTrack.addSampleEntry(H264Utils.createMOVSampleEntry(spsList, ppsList, 4));

        // Write MP4 header and finalize recording
        muxer.writeHeader();
        NIOUtils.closeQuietly(ch);
    }
}
