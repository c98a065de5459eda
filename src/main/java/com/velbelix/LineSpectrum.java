package com.velbelix;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the waveform as a connected line across the view.
 */
public class LineSpectrum {

	private Paint paint;
	private float strokeWidth = 2f;
	private int color = Color.argb(200, 120, 230, 120);

	private float[] wavePoints;

	public LineSpectrum() {
		strokeWidth = 2f;
		color = Color.argb(200, 120, 230, 120);
	}

	public void showSpectrum(SpectrumView spectView) {
		if (spectView.waveBytes == null)
			return;

		if (wavePoints == null
				|| wavePoints.length < spectView.waveBytes.length * 4) {
			wavePoints = new float[spectView.waveBytes.length * 4];
		}

		if (paint == null) {
			paint = new Paint();
			paint.setStrokeWidth(strokeWidth);
			paint.setAntiAlias(true);
			paint.setColor(color);
		}

		// Each segment joins sample i to sample i + 1. The unsigned samples are recentred on zero
		// as in CircularSpectrum, so silence is a line across the middle.
		for (int i = 0; i < spectView.waveBytes.length - 1; i++) {
			wavePoints[i * 4] = spectView.rect.width() * i
					/ (spectView.waveBytes.length - 1);
			wavePoints[i * 4 + 1] = spectView.rect.height() / 2
					+ ((byte) (spectView.waveBytes[i] + 128))
					* (spectView.rect.height() / 2) / 128;
			wavePoints[i * 4 + 2] = spectView.rect.width() * (i + 1)
					/ (spectView.waveBytes.length - 1);
			wavePoints[i * 4 + 3] = spectView.rect.height() / 2
					+ ((byte) (spectView.waveBytes[i + 1] + 128))
					* (spectView.rect.height() / 2) / 128;
		}

		spectView.canvas.drawLines(wavePoints, 0, (spectView.waveBytes.length - 1) * 4, paint);
	}
}
