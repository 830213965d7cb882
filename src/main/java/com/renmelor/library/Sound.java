/*
 * Plays music and short effects for a native engine. One MediaPlayer holds a single music track,
 * and one SoundPool plays effects held in 256 numbered slots, at most four at once. Init must run
 * first: it resets the slot arrays, creates both players and the pending map. Effects are either
 * loaded at once by LoadEffect and played on demand, or registered by path with
 * LoadDirectEffect(String) and loaded on their first PlayEffect; the load-complete listener then
 * starts them. Volumes are stored separately and multiplied by _masterVolume whenever applied.
 * Pause and Resume act on every live effect stream and the music together.
 */
package com.renmelor.library;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import com.callalin.mv.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;

public class Sound
{
	/**
	 * Slot type tags kept in _effectType: EFFECT slots are played only by PlayEffect, while
	 * DIRECT_EFFECT slots are started by the load-complete listener once their deferred load
	 * finishes.
	 */
	public static final int EFFECT = 1;
	public static final int DIRECT_EFFECT = 2;
    public static final int soundPoolCount = 4;
	/**
	 * Slot ids returned by LoadEffect and LoadDirectEffect index these arrays, so ids run from 0
	 * to 255.
	 */
	public static final int _effectCount = 256;	//max effect count
	
	/**
	 * SoundPool sample id per slot; Init sets every entry to -1 until a load fills it.
	 */
	private int[] _effectID = new int[_effectCount];
	/**
	 * Last stream id returned by play for each slot, with 0 meaning no stream; the stop, pause,
	 * resume and volume loops treat any value above 0 as live.
	 */
	private int[] _effectStreamID = new int[_effectCount];
	/**
	 * Holds EFFECT or DIRECT_EFFECT for each slot; slots never loaded stay 0 and match neither.
	 */
	private int[] _effectType = new int[_effectCount];

	/**
	 * Applied volume is the product with _masterVolume; for example, master 0.5 and effect 0.8
	 * play at 0.4.
	 */
	public float _masterVolume = 1.0f;
	public float _musicVolume = 1.0f;
	public float _effectVolume = 1.0f;
	private SoundPool sounds;
	private MediaPlayer music;
	/**
	 * Set only by PauseMusic and cleared by ResumeMusic, so resuming restarts only music this
	 * class paused.
	 */
	public boolean _pauseMusic = false;
	/**
	 * Next free slot, shared by LoadEffect and LoadDirectEffect(String), so both kinds of effect
	 * draw from one sequence.
	 */
	public int _currentEffectIndex = 0;
	public Context _context;
	
	private AudioManager _audioManager;
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void Init(Context context)
	{	
		_context = context;
	
		_audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		nativeSoundCallBack();
		
		//initialize effect id and sound pool
		for(int i = 0 ; i < _effectCount ; i++)
		{
			_effectID[i] = -1;
		}
		
		for(int i = 0 ; i < _effectCount ; i++)
		{
			_effectStreamID[i] = 0;
		}
		
		// At most four effect streams sound at once, on the music audio stream with default
		// quality 0.
		sounds = new SoundPool(soundPoolCount, AudioManager.STREAM_MUSIC, 0);
		music = new MediaPlayer();
		
		// The listener reads _soundMap, which is only created below; this works because no load is
		// requested until Init has returned.
		sounds.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() 
		{
            @Override
 	       	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) 
            {
                // normal effects are played on demand, not on load
                for(int i = 0; i < _effectCount; i++)
                {
                	if(_effectID[i] == sampleId && _effectType[i] == EFFECT)
                		return;
                }
                
                // Finds the pending slot whose sample just loaded. It plays the sample with the
                // loop count PlayEffect stored and records the stream id so stop, pause and volume
                // calls reach it.
                Iterator<Integer> iter = _soundMap.keySet().iterator();
                
                int slot = 0;
            	while( iter.hasNext() )
            	{
            		slot = iter.next().intValue();
                
	                if(sampleId == _effectID[slot])
	                {
	                	_effectStreamID[slot] = sounds.play(sampleId, _effectVolume * _masterVolume, _effectVolume * _masterVolume, 1, _soundMap.get(slot)._loop, 1f);
	                	
	                	// After its entry is removed, the slot is no longer pending, so later
	                	// PlayEffect calls play straight from _effectID. The break that follows
	                	// keeps the iterator from advancing over the modified HashMap, which would
	                	// throw ConcurrentModificationException.
	                	_soundMap.remove(slot);
	                	break;
	                }
            	}
            }
        });
		
		
		_soundMap = new HashMap<Integer, EffectInfo>();
		_soundMap.clear();
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void LoadMusic(String filename)
	{
		// Only one track is held at a time; the previous player is released before the new one is
		// built.
		if(music != null)
		{
			music.release();
			music = null;
		}
		
		try
		{
			music = new MediaPlayer();
			
			// An "assets" prefix means an asset inside the package. substring(7) drops the prefix
			// and one separator, so "assets/bgm/title.ogg" opens "bgm/title.ogg"; any other name
			// is a filesystem path.
			if(filename.startsWith("assets"))
			{
				String path = filename.substring(7,filename.length());
				AssetFileDescriptor afd = _context.getAssets().openFd(path);
				
				music.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			}
			else
			{
				FileInputStream fs = new FileInputStream(new File(filename));
				
				try
				{
					music.setDataSource(fs.getFD());
				}
				finally
				{
					// The stream is closed right after setDataSource, since MediaPlayer does not
					// need the caller's descriptor once that call returns.
					fs.close();
				}
			}
			
			// Prepares synchronously so PlayMusic can start at once. On any failure the error is
			// only logged and the fresh player stays unprepared.
			music.prepare();
		}
		catch(Exception e)
		{
			Debug.Log("LoadMusic error : "+filename+", "+e.getMessage());
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void PlayMusic(int loop)
	{
		if(music == null)
			return;
		
		// A call while music is playing does nothing, so a different loop value has no effect
		// until the track stops.
		if( music.isPlaying() != true) 
		{
			final float musicVolume = _masterVolume * _musicVolume;
			
			music.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
			{				
				@Override
				public void onPrepared(MediaPlayer mp) 
				{
					System.out.println("I'm Ready to Play music");
				}
			});
			
			// Always restarts from the beginning. Paused music is not playing, so it restarts here
			// rather than continuing, and _pauseMusic stays set.
			music.seekTo(0);
			music.setVolume(musicVolume, musicVolume);
			// The end of the track is reported to native code through MusicPlayEndCallback; a
			// looping player does not signal completion.
			music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{
				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					MusicPlayEndCallback();					
				}
			});
			
			// 0 plays once, and any other value loops the track indefinitely.
			if(loop == 0)
				music.setLooping(false);
			else
				music.setLooping(true);
			
			music.start();            
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void StopMusic()
	{
		if(music == null)
			return;
		
		// A stopped player is prepared again, so the next PlayMusic can seek and start it.
		if(music.isPlaying())
		{
			music.stop();
			
			try
			{
				music.prepare();
			}
			catch(Exception e)
			{
				Debug.Log("StopMusic error : "+e.getMessage());
			}
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void PauseMusic()
	{
		if(music == null)
			return;
		
		// The flag stops a second pause from being recorded and keeps ResumeMusic from starting
		// music that was merely stopped.
		if(music.isPlaying() && _pauseMusic == false)
		{
			_pauseMusic = true;
			music.pause();
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void ResumeMusic()
	{
		if(music == null)
			return;
		
		if(music.isPlaying() == false && _pauseMusic == true)
		{
			music.start();
			_pauseMusic = false;
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void MusicPlayEndCallback()
	{
		nativeSoundMusicEndCallBack();
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void SetMasterVolume(float vol)
	{
		// Reapplies both channel volumes so the new master takes effect on whatever is currently
		// sounding.
		_masterVolume = vol;
		
		SetMusicVolume(_musicVolume);
		SetEffectVolume( _effectVolume);
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void SetMusicVolume(float vol)
	{
		_musicVolume = vol;
		
		if(music == null)
			return;
		
		// When nothing is playing, only the stored value changes; PlayMusic applies it on the next
		// start.
		if(music.isPlaying())
		{
			music.setVolume(_musicVolume * _masterVolume, _musicVolume * _masterVolume);
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void SetEffectVolume(float vol)
	{
		_effectVolume = vol;
			
		for(int i = 0 ; i < _effectCount ; i++)
		{
			// Only slots holding a stream id are updated; slots never played keep 0 and are
			// skipped.
			if(_effectStreamID[i] > 0)
				sounds.setVolume(_effectStreamID[i], _effectVolume * _masterVolume, _effectVolume * _masterVolume);
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public int LoadEffect(String name)
	{
		// If opening the asset fails, the slot index is not advanced and the return is the
		// previous slot. For example, with _currentEffectIndex at 3 a failure returns 2, or -1
		// when no slot was used yet.
		if(name.startsWith("assets"))
		{
			try
			{
				String path = name.substring(7,name.length());
				AssetFileDescriptor afd = _context.getAssets().openFd(path);
				
				// Marked EFFECT so the load-complete listener does not play it when loading
				// finishes.
				_effectID[_currentEffectIndex] = sounds.load(afd, 1);
				_effectType[_currentEffectIndex] = EFFECT;
				_currentEffectIndex++;
			}
			catch(Exception e)
			{
				Debug.Log("LoadEffect error : "+e.getMessage());
			}
		}
		else
		{
			_effectID[_currentEffectIndex] = sounds.load(name, 1);
			_effectType[_currentEffectIndex] = EFFECT;
			_currentEffectIndex++;
		}
		
		return _currentEffectIndex-1;
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void LoadDirectEffect(String name, int id)
	{
		// Fills the sample id of a slot that LoadDirectEffect(String) already reserved. Neither
		// the slot type nor _currentEffectIndex is changed; PlayEffect calls this on first play.
		if(name.startsWith("assets"))
		{
			try
			{
				String path = name.substring(7,name.length());
				AssetFileDescriptor afd = _context.getAssets().openFd(path);
				
				_effectID[id] = sounds.load(afd, 1);
			}
			catch(Exception e)
			{
				Debug.Log("LoadEffect error : "+e.getMessage());
			}
		}
		else
		{
			_effectID[id] = sounds.load(name, 1);
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public int LoadDirectEffect(String name)
	{
		// Reserves a slot and records only the path, with _loading false meaning no load requested
		// yet; the sample is loaded on the slot's first PlayEffect.
		EffectInfo info = new EffectInfo();
		info._path = name;
		info._loading = false;
		_soundMap.put(_currentEffectIndex, info);
		_effectType[_currentEffectIndex] = DIRECT_EFFECT;
		_currentEffectIndex++;
		return _currentEffectIndex-1;
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void PlayEffect( int id, int loop)
	{
		// With loop -1 and a stream already in the slot, the existing stream is resumed instead of
		// starting a second endless loop.
		if(loop == -1 && _effectStreamID[id] > 0)	
		{
			Debug.Log("already play effect");
			sounds.resume(_effectStreamID[id]);
			return;
		}
		
		// Looks for the slot among pending direct effects.
		Iterator<Integer> iter = _soundMap.keySet().iterator();
    	
    	int slot = 0; 
    	EffectInfo info = new EffectInfo();
		while( iter.hasNext() )
		{
			slot = iter.next().intValue();
			info = _soundMap.get(slot);
			
			if(slot != id)
				continue;
				
        	// A load is requested only once, and the call returns without playing; the listener
        	// starts playback with the stored loop count when loading completes. If the load is
        	// already in flight, the loop ends and the play below runs with the slot's current
        	// sample id.
        	if(info._loading == false)
        	{
        		LoadDirectEffect(info._path, slot);
        		info._loading = true;
        		info._loop = loop;
        		return;
        	}
		}
		
		// Replaces the slot's stored stream id with the new stream, so later stop, pause and
		// volume calls affect only this latest play.
		_effectStreamID[id] = sounds.play(_effectID[id], _effectVolume * _masterVolume, _effectVolume * _masterVolume, 1, loop, 1f);
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void StopEffect( int id )
	{
		// Stopped and cleared, so Resume does not restart it and the next PlayEffect starts a new
		// stream.
		if(_effectStreamID[id] > 0)
		{
			sounds.stop(_effectStreamID[id]);
			_effectStreamID[id] = 0;
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void StopAllEffect()
	{
		// Every one of the 256 slots is checked; slots without a stream are skipped inside
		// StopEffect.
		for(int i = 0 ; i < _effectCount; i++)
			StopEffect(i);
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void release()
	{
		// Effects are stopped before their pool is released, and music is stopped before its
		// player is released; both fields are nulled so the null guards in other methods turn
		// later calls into no-ops.
		if (sounds != null) 
		{
			StopAllEffect();
			sounds.release();
			sounds = null;
		}
		
		if (music != null) 
		{
			StopMusic();
			
			music.release();
			music = null;
		}
		
		// Pending direct effects are dropped, so their paths are gone even if the slots are reused
		// later.
		_soundMap.clear();
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void Pause() 
	{
		if (sounds != null) 
		{
			// Every slot with a live stream id is paused; streams cleared by StopEffect are
			// skipped.
			for (int i = 0; i < _effectCount; i++) 
			{
				if (_effectStreamID[i] > 0) 
					sounds.pause(_effectStreamID[i]);
			}
		}
		
		PauseMusic();
    }
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void Resume() 
	{
		// Mirrors Pause; only slots still holding a stream id are resumed.
		if (sounds != null) 
		{
			for (int i = 0; i < _effectCount; i++) 
			{
				if (_effectStreamID[i] > 0)
					sounds.resume(_effectStreamID[i]);
			}
		}
		
		ResumeMusic();
    }
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------
	public void Vibration()
	{
		// Vibrates once for 200 milliseconds; the app needs the VIBRATE permission for this call.
		Vibrator vib = (Vibrator)_context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(200);
	}
	//-----------------------------------------------------------------------------------------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------	
	private native void nativeSoundCallBack();
	private native void nativeSoundMusicEndCallBack();
	
	/**
	 * Pending state for a direct effect: the asset or file path, whether its load was requested,
	 * and the loop count to pass to play when loading completes.
	 */
	private class EffectInfo
	{
		private String _path;
		private boolean _loading;
		private int _loop;
	};
	/**
	 * Keyed by slot id. It holds direct effects until their sample finishes loading; the
	 * load-complete listener then removes them.
	 */
	HashMap<Integer, EffectInfo> _soundMap;		
}
