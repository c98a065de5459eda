/*
 * Hosts the audio visualizer: link attaches an Android Visualizer to the player's audio session,
 * and its capture callbacks store the newest waveform and FFT bytes and request a redraw. onDraw
 * then clears or fades a bitmap-backed canvas, lets Spectrums draw every enabled visual through
 * the package-shared canvas, rect and byte fields, and copies the bitmap to the screen.
 * setVisEnabled must run before anything but the clear is drawn, since it creates the Spectrums
 * and the Visualizer. When the player is released or the visualizer is switched off, onDraw
 * releases the Visualizer and draws a background image instead.
 */
package com.velbelix;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.player.application.PlayerApplication;
import com.player.utility.PlayerUtility;
import com.smart.player.R;

/**
 * 真正意义上的频谱绘制类<br>
 * Android SDK 2.3及以上
 */
public class SpectrumView extends View {
    private static final String              TAG            = SpectrumView.class.getName();
    private Visualizer                       visualizer;
    private Spectrums                        spectrums;
    PlayerUtility                            playerUtility;

    /**
     * Replaced wholesale by each capture callback; null until the first capture, which the visuals
     * treat as nothing to draw.
     */
    byte[]                                   waveBytes;
    byte[]                                   fftBytes;

    Context                                  context;

    SharedPreferences                        sharedPrefs;

    /**
     * Offscreen canvas over canvasBitmap; it keeps its pixels between frames, which the fade
     * effect relies on.
     */
    Canvas                                   canvas;
    Bitmap                                   canvasBitmap;
    Rect                                     rect;

    int                                      canvasWidth    = 0;
    int                                      canvasHeight   = 0;

    boolean                                  fadeEffect;
    NinePatchDrawable                        bg;

    Paint                                    fadePaint;

    public SpectrumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        setClickable(true);
        rect = new Rect();

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        playerUtility = PlayerUtility.getInstance();
    }

    public SpectrumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpectrumView(Context context) {
        this(context, null, 0);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void link() {
        // A session id of 0 is taken as no player, so one is created before the Visualizer is
        // attached to its session.
        if(playerUtility.getAudioSessionId() == 0){
            Log.d(TAG,"link() : Player is null. Creating player");
            playerUtility.createPlayer();
        }
        visualizer = new Visualizer(playerUtility.getAudioSessionId());

        // Pause the visualizer while we set it up
        visualizer.setEnabled(false);

        // Use the largest supported capture size
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

        Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                waveBytes = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                fftBytes = bytes;
                invalidate();
            }
        };

        // Rate is half the maximum (Visualizer rates are in milliHertz), and both waveform and FFT
        // capture are requested.
        visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, true, true);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void releaseVisualizer() {
        // 2.3+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            return;

        if (visualizer != null) {
            try {
                if (visualizer.getEnabled()) {
                    visualizer.setEnabled(false);
                }
                visualizer.release();
                // Cleared so the next setVisEnabled links a fresh Visualizer.
                visualizer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setVisEnabled() {
        // 2.3+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            return;
        // A new Spectrums on each call rereads the visual preferences, so settings changes take
        // effect when the visualizer is enabled again.
        spectrums = new Spectrums(this);
        fadeEffect = sharedPrefs.getBoolean("fadeEffect", true);

        if (visualizer == null) {
            link();
        }
        if (visualizer != null) {
            visualizer.setEnabled(true);
        }

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setVisDisabled() {
        // 2.3+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            return;

        // Only disables; the Visualizer is kept so a later setVisEnabled skips link.
        if (visualizer != null && visualizer.getEnabled()) {
            visualizer.setEnabled(false);
        }

    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        rect.set(0, 0, getWidth(), getHeight());

        if (!playerUtility.isPlayerReleased() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && PlayerApplication.isVisualizerOn) {
            // Recreated only when missing or when the view canvas size changed; otherwise the old
            // contents carry into this frame.
            if (canvasBitmap == null || canvas == null || c.getWidth() != canvasWidth
                    || c.getHeight() != canvasHeight) {
                canvasWidth = c.getWidth();
                canvasHeight = c.getHeight();

                canvasBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(canvasBitmap);

            }

            if (fadeEffect) {
                if (fadePaint == null) {
                    fadePaint = new Paint();
                    // MULTIPLY with white at alpha 210 scales each pixel by about 210/255, so an
                    // old frame fades to about 14% after ten frames and leaves trails.
                    fadePaint.setColor(Color.argb(210, 255, 255, 255));
                    fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                }
                canvas.drawPaint(fadePaint);
            } else {
                canvas.drawColor(Color.BLACK);
            }

            if (spectrums != null)
                spectrums.drawSpectrum();

            c.drawBitmap(canvasBitmap, new Matrix(), null);

        } else {
            // Runs on every frame in this branch; after the first release the null check makes it
            // do nothing.
            releaseVisualizer();
            if (bg == null) {
                bg = (NinePatchDrawable) getResources().getDrawable(R.drawable.smart);
            }
            if (bg != null) {
                bg.setBounds(rect);
                bg.draw(c);
            }
        }
    }
}
