package com.smart.player;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/** The phone's visualizer: Robolectric's, with the capture range and rate a device reports. */
@Implements(Visualizer.class)
public class VisualizerDevice extends ShadowVisualizer {

	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] {128, 1024};
	}

	@Implementation
	protected static int getMaxCaptureRate() {
		return 20000;
	}
}
