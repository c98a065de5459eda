/*
 * Holds the five visual types and which are enabled, reading each flag from shared preferences
 * (default on) when built. drawSpectrum creates each enabled visual on first use and draws them in
 * a fixed order onto the view's canvas, so later ones paint over earlier ones.
 */
package com.velbelix;

public class Spectrums {

	SpectrumView spectView;

	boolean isLowerBarEnabled;
	boolean isUpperBarEnabled;
	boolean isCircularBarEnabled;
	boolean isCircleEnabled;
	boolean isLineEnabled;

	LowerBarSpectrum lowerBarSpect;
	UpperBarSpectrum upperBarSpect;
	CircularBarSpectrum circularBarSpect;
	CircularSpectrum circularSpect;
	LineSpectrum lineSpect;

	public Spectrums(SpectrumView spectView) {
		this.spectView = spectView;

		isLowerBarEnabled = spectView.sharedPrefs.getBoolean("lowerBarSpect",
				true);
		isUpperBarEnabled = spectView.sharedPrefs.getBoolean("upperBarSpect",
				true);
		isCircularBarEnabled = spectView.sharedPrefs.getBoolean(
				"circularBarSpect", true);
		isCircleEnabled = spectView
				.sharedPrefs.getBoolean("circularSpect", true);
		isLineEnabled = spectView.sharedPrefs.getBoolean("lineSpect", true);
	}

	public void drawSpectrum() {
		// Instances are kept once created, so a visual disabled and re-enabled resumes with its
		// previous state such as color and buffers.
		if (lowerBarSpect == null && isLowerBarEnabled)
			lowerBarSpect = new LowerBarSpectrum();
		if (upperBarSpect == null && isUpperBarEnabled)
			upperBarSpect = new UpperBarSpectrum();
		if (circularBarSpect == null && isCircularBarEnabled)
			circularBarSpect = new CircularBarSpectrum();
		if (circularSpect == null && isCircleEnabled)
			circularSpect = new CircularSpectrum();
		if (lineSpect == null && isLineEnabled)
			lineSpect = new LineSpectrum();

		if (lowerBarSpect != null && isLowerBarEnabled)
			lowerBarSpect.showSpectrum(spectView);
		if (upperBarSpect != null && isUpperBarEnabled)
			upperBarSpect.showSpectrum(spectView);
		if (circularBarSpect != null && isCircularBarEnabled)
			circularBarSpect.showSpectrum(spectView);
		if (circularSpect != null && isCircleEnabled)
			circularSpect.showSpectrum(spectView);
		if (lineSpect != null && isLineEnabled)
			lineSpect.showSpectrum(spectView);

	}

	/**
	 * The setters change only this object's flags; preferences are not written, so a new Spectrums
	 * reverts to the stored values.
	 */
	public void setLowerBar(boolean b) {
		isLowerBarEnabled = b;
	}

	public void setUpperBar(boolean b) {
		isUpperBarEnabled = b;
	}

	public void setCircularBar(boolean b) {
		isCircularBarEnabled = b;
	}

	public void setCircle(boolean b) {
		isCircleEnabled = b;
	}

	public void setLine(boolean b) {
		isLineEnabled = b;
	}

}
