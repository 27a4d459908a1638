/*
 * Loads looping background music and one-shot sounds from music/ assets into tables keyed by file
 * name, then plays them by name while honouring an on/off state. turnMusic switches tracks by
 * pausing all music first. setState resumes the last track turnMusic actually started. load must
 * come before any play call, since the tables start empty and unknown names do nothing.
 */
package com.solvato.porio.scene;

import java.io.IOException;
import java.util.Hashtable;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.ui.activity.BaseGameActivity;

public class PorioMusic implements IPorioMusic, IGameConstants {
	private String currentMusic;
	private int state = MUSICON;
	private final Hashtable<String, Music> musics = new Hashtable<String, Music>();
	private final Hashtable<String, Sound> sounds = new Hashtable<String, Sound>();

	public void load(BaseGameActivity mBaseGameActivity) {
		Music music;

		MusicFactory.setAssetBasePath("music/");

		String[] musiclist = { THEMEMUSIC, BONNIEMUSIC, BOSSMUSIC };

		// One try surrounds the whole music loop, so an exception on one name skips the names
		// after it; each sound below has its own try.
		try
		{
			for(String musicName : musiclist){
				music = MusicFactory.createMusicFromAsset(mBaseGameActivity.getMusicManager(), mBaseGameActivity, musicName);
				musics.put(musicName, music);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}

		for (Music musicEach : this.musics.values()) {
			musicEach.setLooping(true);
		}

		SoundFactory.setAssetBasePath("music/");

		String[] SoundList = { BOSSFIRESOUND,BREAKSOUND, FIRESOUND, COINSOUND, HAMMERSOUND,
								JUMPSOUND, KICKSOUND, UPSOUND, POWERUPSOUND ,
								DIESOUND ,STAGECLEAR, PIPEDOWNSOUND, TIMEOUTSOUND, MUSHROOMUPSOUND, POWERUPAPPEARSOUND, FIREWORKSOUND, BUBBLESOUND};

		for (String soundname : SoundList) {
			try {
				Sound sound = SoundFactory.createSoundFromAsset(
						mBaseGameActivity.getSoundManager(), mBaseGameActivity,
						soundname);
				sounds.put(soundname, sound);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
	}

	@Override
	public void release(BaseGameActivity mBaseGameActivity) {
		// releaseAll frees everything held by the activity's music and sound managers, while the
		// tables here keep their references.
		mBaseGameActivity.getMusicManager().releaseAll();
		mBaseGameActivity.getSoundManager().releaseAll();
	}

	public void turnMusic(String music) {
		// Pausing keeps each track's position, so playing a paused track again continues it.
		for (Music each : musics.values()) {
			if (each.isPlaying())
				each.pause();
		}

		if (music != null) {
			Music pMusic = musics.get(music);
			// currentMusic changes only when a track starts, so a request made under MUSICOFF is
			// not remembered; switching back on resumes the earlier track.
			if (pMusic != null && this.state == MUSICON) {
				pMusic.play();
				this.currentMusic = music;
			}
		}
	}
	
	public void turnSound(String sound) {
		Sound pSound = sounds.get(sound);
		if (pSound != null && this.state == MUSICON) {
			pSound.play();
		}
	}

	@Override
	public void turnOffMusic() {
		for (Music each : musics.values()) {
			if (each.isPlaying()) {
				each.pause();
			}
		}
	}

	@Override
	public void setState(int state) {
		this.state = state;

		// Any value other than MUSICOFF takes the resume path, but turnMusic plays only when the
		// state equals MUSICON, so other values leave music paused.
		if (state == MUSICOFF)
			turnOffMusic();
		else
			turnMusic(currentMusic);
	}

	@Override
	public int getState() {
		return this.state;
	}
}
