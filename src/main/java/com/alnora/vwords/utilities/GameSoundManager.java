/*
 * Plays one background track at a time through a single MediaPlayer and reads or sets the device's
 * music stream volume through AudioManager. onGameSoundStart releases any current player before
 * creating a new one from a raw resource chosen by name, and starts it only when the mute
 * preference is off. The resume, mute and unmute methods act on the current player and do nothing
 * once it is released.
 */
package com.alnora.vwords.utilities;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.alnora.vwords.R;

public class GameSoundManager {

	private Context mContext;
	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;

	public GameSoundManager(Context ctx) {
		mContext = ctx;

		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	

	public void onGameSoundStart(String soundName,boolean looping) {
		try {
			onGameSoundStop();
			
			// Names match ignoring case; an unmatched name leaves mediaPlayer null after the stop
			// above, so setLooping throws and the catch below only prints the trace.
			if (soundName.equalsIgnoreCase("sound_registration_home")) {
				mediaPlayer = MediaPlayer.create(mContext, R.raw.across_this_land);
			} else if (soundName.equalsIgnoreCase("sound_congratulation")) {
				mediaPlayer = MediaPlayer.create(mContext, R.raw.contest_winners);
			} else if (soundName.equalsIgnoreCase("sound_welldone")) {
				mediaPlayer = MediaPlayer.create(mContext, R.raw.celebrating_you);
			}  else if (soundName.equalsIgnoreCase("sound_settings")) {
				mediaPlayer = MediaPlayer.create(mContext, R.raw.with_a_twist);
			}
			setInitialSound();
			mediaPlayer.setLooping(looping);
			// When muted, the player is created but not started; resumeMediaPlayer can
			// start it later.
			if (!PrefUtils.getPrefBoolean(mContext, "prf_is_volume_mute")) {
				
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	private void setInitialSound(){
		if (audioManager != null) {
			// Writes back the level just read, so the music stream keeps its current level; flag 0
			// asks for no volume panel.
			int volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
		}
	}
	
	//Mute media player sound 
	public void muteMediaSound(){
		if (mediaPlayer != null) {
			// Scales only this player's output, from 0.0 silent to 1.0 full, leaving the device
			// stream volume unchanged.
			mediaPlayer.setVolume(0.0f, 0.0f);
		}
	}
	
	//Unmute media player sound
	public void unMuteMediaSound(){
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(1.0f, 1.0f);
		}
	}

	//Stop Audio sound
	public void onGameSoundStop() {
		try {
			releaseMediaPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Get device audio MAX Volume
	public int onGetStreamMaxVolume(){
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	//Get device current audio volume
	public int onGetStreamCurrentVolume(){
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	//Set device current audio volume
	public void onSetStreamCurrentVolume(int currentVolume){
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		}
	}
	
	//Release media player object
	public void releaseMediaPlayer(){
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			// Clearing the field makes the null checks in the other methods skip the released
			// player.
			mediaPlayer = null;
		}
	}
	
	public void resumeMediaPlayer(){
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	
}
