package com.velbelix;

import android.graphics.Color;
import android.graphics.Paint;

public class LowerBarSpectrum {

	private Paint paint;
	private float strokeWidth = 14f;
	private int color = Color.argb(200,56, 138, 252);

	private float[] fFTPoints;

	/**
	 * 画柱体波形
	 */
	public LowerBarSpectrum() {
		strokeWidth = 14f;
		color = Color.argb(200, 56, 138, 252);
	}

	public void showSpectrum(SpectrumView spectView) {
		if (spectView.fftBytes == null)
			return;

		if (fFTPoints == null
				|| fFTPoints.length < spectView.fftBytes.length * 4) {
			fFTPoints = new float[spectView.fftBytes.length * 4];
		}

		if (paint == null) {
			paint = new Paint();
			paint.setStrokeWidth(strokeWidth);
			paint.setAntiAlias(true);
			paint.setColor(color);
		}

		byte rfk, ifk;
		int dbValue;
		// Visualizer FFT bytes hold real/imaginary pairs. Stepping by 4 takes every other bin, and
		// the bars are drawn 16 px apart.
		for (int i = 0; i < (spectView.fftBytes.length / 4); i++) {
			fFTPoints[i * 4] = i * 4 * 4;
			fFTPoints[i * 4 + 2] = i * 4 * 4;
			rfk = spectView.fftBytes[i * 4];
			ifk = spectView.fftBytes[i * 4 + 1];
			// Power in decibels. Re 10 and im 0 give 20 dB, which becomes a 30 px bar rising from
			// the bottom edge.
			dbValue = (int) ((10 * Math.log10((float) (rfk * rfk + ifk * ifk))));

			fFTPoints[i * 4 + 1] = spectView.rect.height();

			fFTPoints[i * 4 + 3] = spectView.rect.height()
					- (dbValue * 2 - 10);

		}

		spectView.canvas.drawLines(fFTPoints, 0, spectView.fftBytes.length / 4 * 4, paint);
	}

	/**
	 * Set the color of the bars.
	 * 
	 * @param c
	 *            The color to set.
	 */
	public void setColor(int c) {
		// paint exists only after the first showSpectrum call, which then takes this color.
		color = c;
		if (paint != null)
			paint.setColor(c);
	}

	/**
	 * set the Bar Width
	 * 
	 * @param w
	 *            The barWidth to set.
	 */
	public void setStrokeWidth(float w) {
		strokeWidth = w;
		if (paint != null)
			paint.setStrokeWidth(w);
	}
}
