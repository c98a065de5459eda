package com.velbelix;

import android.graphics.Color;
import android.graphics.Paint;

public class UpperBarSpectrum {

	private Paint paint;
	private float barWidth = 14f;
	private int color = Color.argb(200,181, 111, 233);

	private float[] fFTPoints;

	/**
	 * 画柱体波形
	 */
	public UpperBarSpectrum() {
		barWidth = 14f;
		color = Color.argb(200,181, 111, 233);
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
			paint.setStrokeWidth(barWidth);
			paint.setAntiAlias(true);
			paint.setColor(color);
		}

		byte rfk, ifk;
		int dbValue ;
		// Same bin layout as the lower bars, but each bar hangs from the top edge instead.
		for (int i = 0; i < (spectView.fftBytes.length / 4); i++) {
			fFTPoints[i * 4] = i * 4 * 4;
			fFTPoints[i * 4 + 2] = i * 4 * 4;
			rfk = spectView.fftBytes[i * 4];
			ifk = spectView.fftBytes[i * 4 + 1];
			// Re 10 and im 0 give 20 dB, which becomes a bar reaching 30 px down from the top.
			dbValue = (int) ((10 * Math.log10((float) (rfk * rfk + ifk * ifk))));

			fFTPoints[i * 4 + 1] =0;

			fFTPoints[i * 4 + 3] = dbValue * 2 - 10;

		}

		spectView.canvas.drawLines(fFTPoints, 0, spectView.fftBytes.length / 4 * 4, paint);
	}

	/**
	 * Set the color of the bars.
	 * 
	 * @param c
	 *            The color to set.
	 */
	public void setBarColor(int c) {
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
	public void setBarWidth(float w) {
		barWidth = w;
		if (paint != null)
			paint.setStrokeWidth(w);
	}

}
