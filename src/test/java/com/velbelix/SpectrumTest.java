/*
 * Plays a song through the player screen, feeds the SpectrumView's visualizer a fixed capture
 * through Robolectric's shadow, and paints the view into a bitmap to see which regions are lit.
 * Touches built by Phone's touch open the settings screen on a double tap and the full screen on a
 * single tap, where further taps play and pause and a fling seeks. The last test builds a
 * SpectrumView by hand and draws one ring on its own canvas. Native graphics mode makes drawing
 * produce real pixels that getPixel can read.
 */
package com.velbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.player.application.PlayerApplication;
import com.player.smartplayerf.FullScreenSpectrumActivity;
import com.player.smartplayerf.PlayerActivity;
import com.player.utility.PlayerUtility;
import com.smart.player.Phone;
import com.smart.player.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/** The spectrum: its visuals from the visualizer, its settings and its full screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpectrumTest extends Phone {

	/** The visualizer hands over a loud tone: every FFT bin at 100, every sample at 192. */
	private static void capture(SpectrumView spectrum) {
		// Reads the view's private visualizer by reflection and takes the Robolectric shadow
		// behind it, whose source supplies the bytes of the next capture.
		Visualizer visualizer = ReflectionHelpers.getField(spectrum, "visualizer");
		ShadowVisualizer device = Shadow.extract(visualizer);
		device.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				// Cast to byte, 192 is stored as -64; against the 128 that the last test uses for
				// silence, it is a sample 64 above the middle.
				Arrays.fill(waveform, (byte) 192);
				return Visualizer.SUCCESS;
			}

			@Override
			public int getFft(byte[] fft) {
				Arrays.fill(fft, (byte) 100);
				return Visualizer.SUCCESS;
			}
		});
		// Hands the source's bytes to the view's capture listener, so the draw that follows in the
		// test can use them.
		device.triggerDataCapture();
	}

	private static Bitmap draw(View view) {
		// Sized from the view, so the view must already be laid out; createBitmap throws on a zero
		// width or height.
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(frame));
		return frame;
	}

	private static boolean lit(Bitmap frame, int x, int y) {
		// The mask drops alpha, so any pixel with non-zero red, green or blue counts as lit, and
		// black, opaque or transparent, does not.
		return (frame.getPixel(x, y) & 0xFFFFFF) != 0;
	}

	private PlayerActivity playAudio() throws Exception {
		// A ten-minute song keeps playback on for the whole test; runService runs the service the
		// play click started.
		song("a.mp3", 600000);
		PlayerActivity player = launch().get();
		player.findViewById(R.id.playButton).performClick();
		runService();
		return player;
	}

	@Test
	public void visualsAreDrawnFromTheCaptureAndTheBackgroundWhenTheVisualizerIsOff() throws Exception {
		SpectrumView spectrum = (SpectrumView) playAudio().findViewById(R.id.spectrumImgView);
		int width = spectrum.getWidth(), height = spectrum.getHeight();
		Bitmap silence = draw(spectrum);
		// Before any capture the bottom-left corner is dark.
		assertFalse(lit(silence, 3, height - 3));

		capture(spectrum);
		Bitmap frame = draw(spectrum);
		// Each probe sits where one visual draws: bottom-left for lower bars, top-left for upper
		// bars, the right edge three quarters down for the line, and below the centre by a quarter
		// of the shorter side plus 30 for circular bars; the right edge at mid height stays dark.
		assertTrue("lower bars", lit(frame, 3, height - 3));
		assertTrue("upper bars", lit(frame, 3, 3));
		assertTrue("line", lit(frame, width - 2, height * 3 / 4));
		assertTrue("circular bars", lit(frame, width / 2, height / 2 + Math.min(width, height) / 4 + 30));
		assertFalse(lit(frame, width - 2, height / 2));

		// With the flag off and no new capture, the next draw leaves the centre in the opaque
		// background colour checked below.
		PlayerApplication.isVisualizerOn = false;
		assertEquals(0xFF2A1046, draw(spectrum).getPixel(width / 2, height / 2));
	}

	@Test
	public void doubleTapOpensTheVisualsSettingsWhichTakeEffectTheNextTime() throws Exception {
		song("a.mp3", 600000);
		PlayerActivity player = launch().get();
		View spectrum = player.findViewById(R.id.spectrumImgView);
		// Two taps at one point, stamped 100 ms apart, with no move between down and up, form a
		// double tap that starts SpectrumsPreference.
		touch(spectrum, 50, 50, 0);
		touch(spectrum, 50, 50, 100);
		Intent intent = shadowOf(player).getNextStartedActivity();
		assertEquals(SpectrumsPreference.class.getName(), intent.getComponent().getClassName());

		PreferenceActivity settings = Robolectric.buildActivity(SpectrumsPreference.class, intent).setup().get();
		// Clicks the settings row at list position 4; the change appears in the view's Spectrums
		// only after setVisEnabled, when the line flag alone of the four reads false.
		settings.getPreferenceScreen().onItemClick(settings.getListView(), null, 4, 4);
		((SpectrumView) spectrum).setVisEnabled();
		Spectrums spectrums = ReflectionHelpers.getField(spectrum, "spectrums");
		assertFalse(spectrums.isLineEnabled);
		assertTrue(spectrums.isLowerBarEnabled && spectrums.isCircularBarEnabled && spectrums.isCircleEnabled);
	}

	@Test
	public void tapOpensTheFullScreenWhereTapsPlayAndPauseAndAFlingSeeks() throws Exception {
		song("a.mp3", 600000);
		PlayerActivity player = launch().get();
		// The 400 ms idle lets a pending single-tap action run before the started activity is
		// read.
		touch(player.findViewById(R.id.spectrumImgView), 50, 50, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Intent intent = shadowOf(player).getNextStartedActivity();
		assertEquals(FullScreenSpectrumActivity.class.getName(), intent.getComponent().getClassName());

		Activity fullScreen = Robolectric.buildActivity(FullScreenSpectrumActivity.class, intent).setup().get();
		View spectrum = fullScreen.findViewById(R.id.fullScreenSpect);
		// A tap in the full screen starts the service; once it runs, the song plays and the icon
		// comes from R.drawable.play.
		touch(spectrum, 50, 50, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		runService();
		assertTrue(PlayerUtility.getInstance().isPlaying());
		ImageView icon = (ImageView) fullScreen.findViewById(R.id.playPauseImgView);
		assertEquals(R.drawable.play, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// A fast move from x 10 to x 300 seeks forward by 5 s, the same as the 5000 ms rewindTime
		// that Phone sets after each test.
		touch(spectrum, 10, 300, 0);
		idle();
		TextView seekTime = (TextView) fullScreen.findViewById(R.id.seekTimeTxtView);
		assertEquals("00:00:05", seekTime.getText().toString());
		assertTrue(PlayerUtility.getInstance().getCurrentPos() >= 5000);

		// This tap is stamped 1000 ms ahead, apart from the fling's events; after the 400 ms idle
		// the song is paused and the icon comes from R.drawable.pause.
		touch(spectrum, 50, 50, 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(PlayerUtility.getInstance().isPlaying());
		assertEquals(R.drawable.pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void fullScreenOpensWithoutASong() throws Exception {
		// No song is written, so the player starts with an empty list, yet the full screen still
		// shows its spectrum view.
		PlayerActivity player = launch().get();
		touch(player.findViewById(R.id.spectrumImgView), 50, 50, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Activity fullScreen = Robolectric.buildActivity(FullScreenSpectrumActivity.class,
				shadowOf(player).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, fullScreen.findViewById(R.id.fullScreenSpect).getVisibility());
	}

	@Test
	public void aVisualTakesItsColourAndWidthBeforeItsFirstFrame() {
		// Built from the application context, with canvas, rect and wave bytes set by hand, the
		// view lets a single visual draw into a 100 by 100 bitmap with no layout or capture.
		SpectrumView view = new SpectrumView(app);
		Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.canvas = new Canvas(frame);
		view.rect.set(0, 0, 100, 100);
		view.waveBytes = new byte[64];
		Arrays.fill(view.waveBytes, (byte) 128);
		LowerBarSpectrum lowerBars = new LowerBarSpectrum();
		lowerBars.setColor(Color.RED);
		lowerBars.setStrokeWidth(9);
		UpperBarSpectrum upperBars = new UpperBarSpectrum();
		upperBars.setBarColor(Color.RED);
		upperBars.setBarWidth(9);
		CircularSpectrum ring = new CircularSpectrum();
		// With colour cycling off, the pixel checked below comes out exactly red.
		ring.setCycleColor(false);
		ring.setColor(Color.RED);
		ring.setStrokeWidth(9);
		// Row 23 lies 27 px above the centre at (50, 50), so the check falls on the stroke just
		// outside the ring's radius.
		ring.showSpectrum(view);
		// Silence gives a ring of radius 22.8 round the centre; a 9 px stroke reaches 3 px outside it.
		assertEquals(Color.RED, frame.getPixel(50, 23));
	}
}
