package com.player.smartplayerf;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.smart.player.Phone;
import com.smart.player.R;

import org.junit.Test;

public class PlayerActivityTest extends Phone {

	@Test
	public void startShowsTheFirstSong() throws Exception {
		song("b.mp3", 61000);
		song("a.mp3", 3725000);
		song("c.mp4", 5000);
		PlayerActivity activity = launch().get();
		assertEquals("1/3", ((TextView) activity.findViewById(R.id.songNumberTxtView)).getText().toString());
		assertEquals("a.mp3", ((TextView) activity.findViewById(R.id.songNameTxtView)).getText().toString());
		assertEquals("01:02:05", ((TextView) activity.findViewById(R.id.totalSeekTimeTxtView)).getText().toString());
		assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.seekTimeTxtView)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.playButton).getVisibility());
	}
}
