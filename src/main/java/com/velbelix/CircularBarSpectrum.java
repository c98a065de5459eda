package com.velbelix;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the FFT as bars standing out from a circle at the centre of the view.
 */
public class CircularBarSpectrum {

	private Paint paint;
	private float strokeWidth = 6f;
	private int color = Color.argb(200, 252, 170, 56);

	private float[] fFTPoints;

	public CircularBarSpectrum() {
		strokeWidth = 6f;
		color = Color.argb(200, 252, 170, 56);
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

		float cX = spectView.rect.width() / 2;
		float cY = spectView.rect.height() / 2;
		float radius = Math.min(cX, cY) / 2;
		int bars = spectView.fftBytes.length / 4;
		byte rfk, ifk;
		int dbValue;
		// The same bins as the lower bars, spread round a full turn. Each bar starts on the circle
		// and is as long as the lower bar of its bin is high.
		for (int i = 0; i < bars; i++) {
			rfk = spectView.fftBytes[i * 4];
			ifk = spectView.fftBytes[i * 4 + 1];
			dbValue = (int) ((10 * Math.log10((float) (rfk * rfk + ifk * ifk))));

			double angle = 2 * Math.PI * i / bars;
			float length = dbValue * 2 - 10;
			fFTPoints[i * 4] = (float) (cX + Math.sin(angle) * radius);
			fFTPoints[i * 4 + 1] = (float) (cY + Math.cos(angle) * radius);
			fFTPoints[i * 4 + 2] = (float) (cX + Math.sin(angle) * (radius + length));
			fFTPoints[i * 4 + 3] = (float) (cY + Math.cos(angle) * (radius + length));
		}

		spectView.canvas.drawLines(fFTPoints, 0, spectView.fftBytes.length / 4 * 4, paint);
	}
}
