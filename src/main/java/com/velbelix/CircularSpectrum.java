/*
 * Draws the waveform as a closed ring of segments on the view's offscreen canvas: each sample's
 * height sets a radius around the center, and the ring pulses as modulation grows per frame.
 * showSpectrum maps sample pairs through toPolar into wavePoints and draws them with a lazily
 * built Paint, recolored first when cycling is on.
 */
package com.velbelix;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class CircularSpectrum {

	private Paint paint;
	private float strokeWidth = 3f;
	private int color = Color.argb(200,181, 111, 233);
	/**
	 * Four floats per segment; grown when too small, else reused, so only the first (n-1)*4
	 * entries are current.
	 */
	private float[] wavePoints;
	private boolean isCycleColor = true;
	float modulation = 0.0f;
	float aggresive = 0.33f;
	private float colorCounter = 0;

	/**
	 * Creates a circular spectrum visual.
	 */
	public CircularSpectrum() {
		strokeWidth = 3f;
		color = Color.argb(200, 181, 111, 233);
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
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
			paint.setColor(color);
		}

		// Needs the Paint built above, and overrides any color from setColor.
		if (isCycleColor)
			cycleColor();

		for (int i = 0; i < spectView.waveBytes.length - 1; i++) {
			// Adding 128 and casting back to byte flips the sign bit, so unsigned midline 128
			// becomes 0; with height 400, a value of 64 gives 200 + 64*200/128 = 300 in integer
			// math.
			float[] cartPoint = {
					(float) i / (spectView.waveBytes.length - 1),
					(spectView.rect.height() / 2
							+ ((((byte) (spectView.waveBytes[i] + 128)) * (spectView.rect
									.height() / 2)) / 128)) };
			float[] polarPoint = toPolar(cartPoint, spectView.rect);
			wavePoints[i * 4] = polarPoint[0];
			wavePoints[i * 4 + 1] = polarPoint[1];

			cartPoint = new float[] {
					(float) (i + 1) / (spectView.waveBytes.length - 1),
					(spectView.rect.height() / 2
							+ ((((byte) (spectView.waveBytes[i + 1] + 128)) * (spectView.rect
									.height() / 2)) / 128)) };
			polarPoint = toPolar(cartPoint, spectView.rect);
			wavePoints[i * 4 + 2] = polarPoint[0];
			wavePoints[i * 4 + 3] = polarPoint[1];
		}

		spectView.canvas.drawLines(wavePoints, 0, (spectView.waveBytes.length - 1) * 4, paint);

		this.modulation += 0.04;
	}

	/**
	 * When cycleColor is true the color cycles on every drawn frame.
	 * 
	 * @param b
	 *            Whether the color cycles.
	 */
	public void setCycleColor(boolean b) {
		isCycleColor = b;
	}

	/**
	 * Set the color of the line.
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
	 * Set the stroke width.
	 * 
	 * @param w
	 *            The strokeWidth to set.
	 */
	public void setStrokeWidth(float w) {
		strokeWidth = w;
		if (paint != null)
			paint.setStrokeWidth(w);
	}

	/**
	 * Angle spans one turn over x 0..1, with angle 0 below the center. With width 400, aggresive
	 * 0.33, y 300 and modulation 0, radius is (134 + 49.5) * 1.2 / 2.2, about 100.
	 */
	private float[] toPolar(float[] cartesian, Rect rect) {
		double cX = rect.width() / 2;
		double cY = rect.height() / 2;

		double angle = cartesian[0] * (2 * Math.PI);
		double radius = (rect.width() / 2 * (1.0f - aggresive) + aggresive
				* cartesian[1] / 2)
				* (1.2 + Math.sin(modulation)) / 2.2;

		return new float[] { (float) (Math.sin(angle) * radius + cX),
				(float) (Math.cos(angle) * radius + cY) };
	}

	private void cycleColor() {
		// Phases 0, 2 and 4 radians keep red, green and blue apart as the counter grows.
		int r = (int) Math.floor(Math.sin(colorCounter + 0) * 128.0 + 128.0);
		int g = (int) Math.floor(Math.sin(colorCounter + 2) * 128.0 + 128.0);
		int b = (int) Math.floor(Math.sin(colorCounter + 4) * 128.0 + 128.0);

		paint.setColor(Color
				.argb(128, r, g, b));
		colorCounter += 0.03;

	}
}
