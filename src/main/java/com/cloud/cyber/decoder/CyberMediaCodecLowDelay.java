/*
 * Feeds H.264 ("video/avc") frames pulled from native code into an Android MediaCodec decoder that
 * renders straight to a Surface. start sends a broadcast, creates and configures the decoder, then
 * launches two threads. This Runnable fetches frames with getVideoBuf and queues them into the
 * codec. An anonymous thread dequeues decoded buffers and releases them for display. Both loop
 * until mExit is set; stop sets it, joins both threads, then releases the codec, and the
 * synchronized inject and releaseCodec keep a release from landing mid-inject.
 */
package com.cloud.cyber.decoder;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.utils.SdkLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Date;

public class CyberMediaCodecLowDelay  implements Runnable {
    private static final String TAG = "CVR:SDK:MediaCodec";
    private MediaCodec mCodec;
    private MediaFormat mFormat;
    /**
     * Volatile so both worker threads see the write made by stop without extra locking.
     */
    private volatile boolean mExit;
    private ByteBuffer[] mInputBuffers;
    private ByteBuffer[] mOutputBuffers;
    private MediaCodec.BufferInfo mBufferInfo;
    private Surface mSurface;
    private SurfaceHolder mHolder;
    private Thread mCodecInjectThread;
    private Thread mCodecReleaseThread;
    /**
     * Set when an output buffer is released for display; stop clears it.
     */
    private boolean mOutputBufferFormatChanged = false;

    /**
     * date is created once in start, so the timeUs computed from it in inject stays the same for
     * every queued frame.
     */
    private long timeUs = 0;
    private Date date = null;

    static {
        System.loadLibrary("CyberPlayer_mediacodec_lowdelay");
    }

    /**
     * Returns false if the codec is gone, the player's global exit flag is set, or no input buffer
     * frees within 1000 µs; run retries on false. Needs start to have set date and mInputBuffers,
     * and size must fit the input buffer.
     */
    private synchronized boolean inject(byte[] b, int size) {
        if (mCodec == null || CyberPlayer.sExit) {
            SdkLog.i(TAG,"Inject but Codec is null");
            return false;
        }
        // Milliseconds to microseconds, e.g. 1500 ms gives 1,500,000 µs.
        timeUs = date.getTime() * 1000;
        int inputBufferIndex = mCodec.dequeueInputBuffer(1000);
        if (inputBufferIndex >= 0) {
            mInputBuffers[inputBufferIndex].clear();
            mInputBuffers[inputBufferIndex].put(b, 0, size);
            mCodec.queueInputBuffer(inputBufferIndex, 0, size, timeUs, 0);
        }
        return inputBufferIndex >= 0;
    }

    @Override
    public void run() {
        int size;
        // One 1 MiB scratch buffer is reused for every frame; getVideoBuf fills it and returns the
        // byte count, with 0 meaning nothing is ready yet.
        byte[] b = new byte[1024 * 1024];
        SdkLog.i(TAG,"Codec Run PID:"+Thread.currentThread().getId());
        while (!mExit) {
            size = getVideoBuf(b);
            // Polls every 1 ms until a frame arrives or stop is requested.
            while (size == 0 && !mExit) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                size = getVideoBuf(b);
                // Logs any reported size that reaches the full 1048576-byte buffer length.
                if (size >= 1024 * 1024) {
                    SdkLog.i("MediaCodec","Video Size:"+size);
                }
            }
            // Retries the same frame until it is queued, so a busy codec delays the frame rather
            // than dropping it; exit skips the retry.
            while (!mExit && !inject(b, size)) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        SdkLog.i(TAG,"Thread Exit");
    }

    private native int getVideoBuf(byte[] b);

    /**
     * Needs the CyberPlayer instance and its Context to exist. On an IOException from codec
     * creation it returns before any thread starts.
     */
    public void start(Surface surface, int width, int height) {
        Intent intent = new Intent();
        intent.setAction("android.action.broadcast.omx.delay");
        intent.putExtra("param","delay");
        CyberPlayer.Cyber_getCyberPlayerInstance(null).getContext().sendBroadcast(intent);
        mBufferInfo = new MediaCodec.BufferInfo();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            date = new Date();
            mCodec = MediaCodec.createDecoderByType("video/avc");
            mFormat = MediaFormat.createVideoFormat("video/avc", width, height);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Passing the surface makes releaseOutputBuffer(res, true) render frames directly to it.
        mCodec.configure(mFormat, surface, null, 0);
        mCodec.start();
        // Input buffer array indexed by the value dequeueInputBuffer returns.
        mInputBuffers = mCodec.getInputBuffers();
        // Cleared here so that calling start again after stop runs both loops.
        mExit = false;
        mCodecInjectThread = new Thread(this);
        mCodecReleaseThread = new Thread() {
            @Override
            public void run() {
                int res;
                while (!mExit) {
                    // Negative results (timeouts and info codes) are ignored; the 1000 µs timeout
                    // keeps the loop checking mExit.
                    res = mCodec.dequeueOutputBuffer(mBufferInfo, 1000);
                    if (res >= 0)
                    {
                        mOutputBufferFormatChanged = true;
                        mCodec.releaseOutputBuffer(res,true);
                    }
                }
            } };
        mCodecInjectThread.start();
        mCodecReleaseThread.start();
    }

    /**
     * Only the first call does work. The flag is set first, and both threads are joined so neither
     * touches the codec while releaseCodec tears it down.
     */
    public void stop() {
        if (mExit) {
            return;
        }
        mExit = true;
        mOutputBufferFormatChanged = false;
        try {
            if (mCodecReleaseThread != null) {
                mCodecReleaseThread.join();
            }
            if (mCodecInjectThread != null) {
                mCodecInjectThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        releaseCodec();
    }

    /**
     * Shares the instance lock with inject, so release waits for an in-flight inject; setting
     * mCodec to null makes later inject calls return false.
     */
    private synchronized void releaseCodec() {
        if (mCodec != null) {
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        }
    }
}
