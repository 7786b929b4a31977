package nl.zaltevo.divisiongame.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.io.IOException;
import java.util.HashMap;

/**
 * Static sound pool keyed by the SND/KIDS constants. All state is static, and the instance only
 * matters for ready() and the instance methods.
 */
public class SoundManager {

  private static SoundManager _instance;
  private static SoundPool mSoundPool;
  private static HashMap<Integer, Integer> mSoundPoolMap;
  private static AudioManager  mAudioManager;
  private static Context mContext;
  private static boolean mLoaded = false;

    public static final int SNDGOOD1 = 1;
    public static final int SNDGOOD2 = 2;
    public static final int SNDGOOD3 = 3;
    public static final int SNDGOOD4 = 4;
    public static final int SNDFALSE1 = 5;
    public static final int SNDFALSE2 = 6;
    public static final int SNDFALSE3 = 7;
    public static final int SNDFALSE4 = 8;
    public static final int KIDSAAAH = 9;
    public static final int KIDSYEAH = 10;
    /**
     * Index of a sound requested before any load completed. It is played from the load-complete
     * listener.
     */
    private static int inBackOrder = -1;


    private SoundManager(){

    }

  /**
   * Requests the instance of the Sound Manager and creates it
   * if it does not exist.
   *
   * @return Returns the single instance of the SoundManager
   */
  public static synchronized SoundManager getInstance()
  {
    if (_instance == null)
      _instance = new SoundManager();
    return _instance;
  }

  /**
   * Initialises the storage for the sounds
   *
   * @param theContext The Application context
   */
  public static void initSounds(Context theContext) {

      mContext = theContext;

    // API 21+ uses the builder with game attributes. Older versions use the constructor with 5
    // streams on the music stream.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        mSoundPool = createNewSoundPool();
    } else {
        mSoundPool = createOldSoundPool();
    }

    mSoundPoolMap = new HashMap<>();
    mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

    // Reset so playSound defers playback until a load completes.
    mLoaded = false;
    loadSounds( theContext );
  }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected static SoundPool createNewSoundPool(){
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        //Create Soundpool
        return new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();
    }

    protected static SoundPool createOldSoundPool(){
        return new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    public static boolean ready(){
        // initSounds must run first, since mSoundPoolMap is dereferenced here. Returns true once
        // loads are requested, not once they finish.
        return ((_instance != null)&&(!mSoundPoolMap.isEmpty()));
    }


  /**
   * Add a new Sound to the SoundPool
   *
   * @param Index - The Sound Index for Retrieval
   * @param SoundID - The Android ID for the Sound asset.
   */

  public static void addSound(int Index,int SoundID)
  {
    // Stores the pool's sample id under Index, not the resource id.
    mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
  }


  /**
   * Loads the various sound assets
   * Currently hardcoded.
   *
   * @param theContext <BR>
   * The Application context to load sounds from
   */



  private static void loadSounds( Context theContext )
  {
    // Registered before the load calls so no completion is missed. mLoaded turns true on the first
    // completion of any sample, whatever its status.
    mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

            mLoaded = true;

            if (inBackOrder > 0){
                playSound(inBackOrder,1f);
                inBackOrder = -1;
            }
        }
    });


    AssetManager am = theContext.getAssets();
      // One failing asset stops the remaining loads. Sounds mapped before it stay usable.
      try {
          mSoundPoolMap.put(SNDGOOD1, mSoundPool.load(am.openFd("mfx/good01.ogg"), 1));
          mSoundPoolMap.put(SNDGOOD2, mSoundPool.load(am.openFd("mfx/good02.ogg"), 1));
          mSoundPoolMap.put(SNDGOOD3, mSoundPool.load(am.openFd("mfx/piep_short2.ogg"), 1));
          mSoundPoolMap.put(SNDGOOD4, mSoundPool.load(am.openFd("mfx/piep_multi4.ogg"), 1));
          mSoundPoolMap.put(SNDFALSE1, mSoundPool.load(am.openFd("mfx/false01.ogg"), 1));
          mSoundPoolMap.put(SNDFALSE2, mSoundPool.load(am.openFd("mfx/false02.ogg"), 1));
          mSoundPoolMap.put(SNDFALSE3, mSoundPool.load(am.openFd("mfx/false03.ogg"), 1));
          mSoundPoolMap.put(SNDFALSE4, mSoundPool.load(am.openFd("mfx/piep_down.ogg"), 1));
          mSoundPoolMap.put(KIDSAAAH, mSoundPool.load(am.openFd("mfx/kidsaaah.ogg"), 1));
          mSoundPoolMap.put(KIDSYEAH, mSoundPool.load(am.openFd("mfx/kidsyeah.ogg"), 1));
      } catch (IOException e) {
          e.printStackTrace();
      }
  }

  /**
   * Plays a sound from the sound pool at normal speed
   *
   * @param index - The index of the sound to be played
   * @param speed - Not applied; playback always uses rate 1f
   */
  public static void playSound(int index, float speed)
  {
      if (mLoaded) {
          try {
              // Scales playback by the music stream level, for example 6 of 15 gives 0.4. The
              // float variable makes the division non-integer.
              float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
              streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


              // Priority 1, no loop, normal rate. Failures such as an unmapped index are printed
              // and ignored.
              mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }else{
          // Only the most recent deferred request is kept.
          inBackOrder = index;
      }

  }

  /**
   * Plays a sound from the sound pool
   *
   * @param index - The index of the sound to be played
   * @param volume_left - The left volume of the sound Max 1f, Min 0f
   * @param volume_right - The right volume of the sound Max 1f, Min 0f
   */
  public void playSound(int index, float volume_left, float volume_right)
  {
    float speed = 1.f;
      try {
          float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
          streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

          // Priority 10, above the static playSound's 1, and this path plays without waiting for
          // loading.
          mSoundPool.play(mSoundPoolMap.get(index), streamVolume * volume_left, streamVolume * volume_right, 10, 0, speed);
      }catch(Exception e){
          e.printStackTrace();
      }
  }

  /**
   * Stops a Sound
   * @param index - index of the sound to be stopped
   */
  public void stopSound(int index)
  {
    mSoundPool.stop( mSoundPoolMap.get(index) );
  }

    /**
     * Deallocates the resources and instance of SoundManager
     */
    public static void cleanup()
    {
        mSoundPool.release();
        mSoundPool = null;
        mSoundPoolMap.clear();
        mAudioManager.unloadSoundEffects();
        _instance = null;

    }
}
