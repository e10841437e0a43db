/*
 * Plays the game's music and sound effects through Mobile Media API players kept in static arrays,
 * and vibrates the device. loadAll() reads each tune and effect from the application's /sound/
 * resources and builds one player per file, and releaseAll() stops and frees them. Playback tracks
 * a single current sound in currentType, currentIndex and currentState, so starting a new sound
 * first stops the previous one, and resumeMidi() can restart looping music. Sound and vibration
 * follow the Game flags.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import mwnw.duke2.Duke2;

public final class SoundManager {                
//0 no audio
//1 midi
//2 sfx
    // manages all sound in the game.
    
    // MUSIC State Settings
    public static byte STATE_NONE   = 0;
    /**
     * These values are stored in currentType; 0 means no sound is current.
     */
    public static byte STATE_MIDI = 1;
    public static byte STATE_SFX   = 2;
    
    // Sound effect ids
    public static byte SFX_PFIRE             = 0;
    public static byte SFX_PFIRE4            = 2;
    public static byte SFX_ITEM              = 3;
    public static byte SFX_PIG_DY            = 4;
    public static byte SFX_DDIE1             = 5;
    
    public static byte SFX_FLAME_THROWER     = 6;
    public static byte SFX_HAIL              = 7;
    public static byte SFX_WAITIN            = 8;
    
    // MIDI File Indices
    // -> Music tunes
    public static byte MIDI_COUNT                  = 2;    // Number of midi tunes
    
    /**
     * Both counts size the data and player arrays and bound every loop, so they must match the
     * name lists below: sfxFiles has 11 names and midiFiles has 2.
     */
    public static byte SFX_COUNT              = 11;   // Number of sound effects
                                                                                    
    // MIDI files
    private static String[] midiFiles = new String[]{
                                "intro.mid",
                                "briefing.mid",};
    
    // SFX files
    private static String[] sfxFiles = new String[]{
                                "pfire.amr",
                                "pfire3.amr",
                                "pfire4.amr",
                                "item.amr",
                                "pig_dy.amr",

                                "ddie1.amr",
                                "flame_thrower.amr",
                                "hail01.amr",
                                "waitin03.amr",
                                "letgod01.amr",
                                "sukit01.amr", };
    
    /**
     * Filled by loadAll(); the player at index i is built from the bytes in midiData[i] or
     * sfxData[i].
     */
    private static Player[] midiPlayers = null;//音乐
    
   
    private static Player[] sfxPlayers = null;    //音效
                
    private static byte[][] midiData = new byte[MIDI_COUNT][];
    
    
    private static byte[][] sfxData = new byte[SFX_COUNT][];
    
    /**
     * Holds one of the state values, which tells stopCurrent() which array currentIndex points
     * into.
     */
    public static int currentType   = STATE_NONE;
    
    /**
     * A music index is stored as is and an effect index plus MIDI_COUNT, so one field can name
     * either kind; with two tunes, effect 3 is stored as 5, and -1 means none.
     */
    public static int currentIndex  = -1;
    
    /**
     * -1 marks looping music started by playMidi(), 1 an effect and 0 nothing; resumeMidi()
     * restarts only on -1.
     */
    public static int currentState  = 0;      // Used for resuming the player from previous position 	
 
    /**
     * Time of the last effect start, used to drop effects requested within 100 ms of it.
     */
    private static long lastSfxTime = 0;
    public static boolean isMuted()
    {
        return false;
    }
    
    /* 
     * Method Name: loadAll 
     */ 
    public static boolean loadAll() 
    { 
        // Stays true only if every file loads; a failure is logged and the loop moves on, so one
        // bad file leaves the rest playable. A missing file gives null data, createPlayer() then
        // throws in its finally block on the null stream, and that lands in this method's catch.
        boolean tfLoaded = true;

        //Load Music            
        midiPlayers = new Player[MIDI_COUNT]; 
        for (int i=0;i<MIDI_COUNT;i++) 
        { 
            try 
            { 
                midiData[  i] = readResource("/sound/" + midiFiles[  i]); 
                createPlayer(i,STATE_MIDI);
            } 
            catch(Exception e) 
            { 
                e.printStackTrace(); 
                tfLoaded = false; 
            } 
        }

        //Load Effects 
        sfxPlayers = new Player[SFX_COUNT]; 
        for (int i=0;i<SFX_COUNT;i++) 
        { 
            try 
            { 
                sfxData[  i] = readResource("/sound/" + sfxFiles[  i]); 
                createPlayer(i,STATE_SFX);
            } 
            catch(Exception e)
            { 
                e.printStackTrace(); 
                tfLoaded = false; 
            } 
        }
        
        return tfLoaded; 
    } 
	
    /* 
     * Method Name: createPlayer 
     */ 
    private static void createPlayer(int sndNum,byte sndType) 
    { 
        // Wraps the stored bytes for sound sndNum in a stream and asks Manager for a player of the
        // matching content type, MIDI for music and AMR for effects; errors from Manager are
        // logged rather than thrown, leaving that slot null.
        ByteArrayInputStream bais = null;
        try 
        { 
            if(sndType==STATE_MIDI)
            { 					
                bais = new ByteArrayInputStream(midiData[sndNum]); 
                midiPlayers[sndNum] = Manager.createPlayer(bais,"audio/midi"); 
            }
            else if(sndType == STATE_SFX)
            { 
                bais = new ByteArrayInputStream(sfxData  [sndNum]); 
                sfxPlayers[sndNum] = Manager.createPlayer(bais,"audio/amr"); 

            } 
        } 
        catch(IOException ioe) 
        { 
            ioe.printStackTrace(); 
        } 
        catch(Exception e) 
        { 
            e.printStackTrace(); 
        } 
        finally 
        { 
            // Closing a ByteArrayInputStream has no effect, so the player can still read from it.
            try { bais.close();} 
            catch (IOException ioe) {} 
        } 
    } 
    
    /* 
     * Method Name: readResource 
     */ 
    private static byte[] readResource(String fileName) 
    { 
        // Reads a whole resource into a byte array in 1 KB chunks, stopping at the first read that
        // returns 0 or less; returns null when the resource is not found or a read fails.
        byte[] music = null; 
        // Resolved against the Thread class, so the names built in loadAll() start with a slash to
        // be found from the root.
        InputStream is = Thread.currentThread().getClass().getResourceAsStream(fileName);
        if(is!=null) 
        { 
                try 
                { 
                    byte[] buff = new byte[1024]; 
                    ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
                    int bytesread; 
                    while((bytesread = is.read(buff)) > 0) 
                    { 
                        bos.write(buff,0,bytesread); 
                    } 							
                    music = bos.toByteArray(); 							
                    bos.close(); 
                } 
                catch(IOException ioe) 
                { 
                    ioe.printStackTrace(); 
                } 
                finally
                {
                    try { is.close(); }
                    catch (IOException ioe) {}
                }
        } 
        return music; 
    } 
    
    /* 
     * Method Name: releaseAll 
     */ 
    public static void releaseAll() 
    { 
        // Stops and closes every player, logging and skipping any failure, then drops both arrays;
        // later playback calls throw inside their own try blocks and do nothing.
        if (midiPlayers!=null) 
        { 
            for (int i=0;i<MIDI_COUNT;i++) 
            { 
                try 
                { 
                    midiPlayers[i].stop();	
                    midiPlayers[i].close();
                } 
                catch(Exception e) 
                { 
                    e.printStackTrace(); 
                } 
                midiPlayers[i] = null; 
            } 

            midiPlayers = null; 
        } 
        if (sfxPlayers!=null) 
        { 
            for (int i=0;i<SFX_COUNT;i++) 
            { 
                try 
                { 
                    sfxPlayers [i].stop();	
                    sfxPlayers [i].close();
                } 
                catch(Exception e) 
                { 
                    e.printStackTrace(); 
                } 

                sfxPlayers[i] = null; 
            } 
            sfxPlayers = null; 
        } 
    } 

    /**
     * The second argument is ignored.
     */
    public static void playSfx(int sfxIndex,int unused)
    {
        SoundManager.playSfx(sfxIndex);
    }
    	
    /* 
     * Method Name: playMidi 
     */ 
    public static void playMidi(int midiIndex) 
    {
        // Restarts the tune if it is already the current sound; otherwise it stops whatever is
        // current and starts this one looping forever. Does nothing while sound is off.
        if(Game.soundEnabled)
        {
            if(SoundManager.currentType==STATE_MIDI&&midiIndex==SoundManager.currentIndex)
            {
                try
                {
                    // setLoopCount is not allowed on a started player, so the player is stopped
                    // before the count is set.
                    SoundManager.midiPlayers[midiIndex].stop(); 
                    SoundManager.midiPlayers[midiIndex].setLoopCount(-1); 
                    SoundManager.midiPlayers[midiIndex].start();
                } 
                catch(Exception e)
                {
                    stopCurrent();
                }
            }
            else
            {
                // The state fields change only after start() succeeds, so a failed start leaves
                // them naming the sound just stopped.
                stopCurrent();
                try
                {
                    SoundManager.midiPlayers[midiIndex].prefetch(); 
                    SoundManager.midiPlayers[midiIndex].setLoopCount(-1); 
                    SoundManager.midiPlayers[midiIndex].start();
                    SoundManager.currentType = STATE_MIDI;
                    SoundManager.currentIndex = midiIndex;
                    SoundManager.currentState = -1;
                }
                catch(Exception e) { }
            }
        }
    }     
 
    /* 
     * Method Name: playSfx 
     */ 
    public static void playSfx(int sfxIndex) 
    { 	
        // Starts the effect once, first stopping any other current sound; does nothing while sound
        // is off or within 100 ms of the last effect.
        if(Game.soundEnabled)
        {
            long systime =System.currentTimeMillis();
            long delta = systime-lastSfxTime;
            // Any effect within 100 ms of the last one is dropped, whichever it is: an effect at
            // 1000 ms blocks a call at 1050, while one at 1100 plays because the gap is not below
            // 100.
            if(delta<100)
                return;
            lastSfxTime=systime;

            try
            {
                // The same effect again is only stopped before its loop count is reset, skipping
                // the prefetch.
                if(sfxIndex + MIDI_COUNT == SoundManager.currentIndex)
                {
                   SoundManager.sfxPlayers[sfxIndex].stop();
                }
                else
                {
                   SoundManager.stopCurrent();
                   SoundManager.sfxPlayers[sfxIndex].prefetch();
                }
                SoundManager.sfxPlayers[sfxIndex].setLoopCount(1);
                SoundManager.sfxPlayers[sfxIndex].start();
                SoundManager.currentType = STATE_SFX;
                SoundManager.currentIndex = sfxIndex + MIDI_COUNT;
                SoundManager.currentState = 1;
            }
            catch(Exception e)
            {
                // Any failure clears the state, so the next sound does not try to stop this one.
                e.printStackTrace();
                SoundManager.currentType = STATE_NONE;
                SoundManager.currentIndex = -1;
                SoundManager.currentState = 0;
            }
       
        }
    } 
    
    public static void vibrate(int ms)
    {
        // Uses the Display of the application's MIDlet and does nothing while vibration is off.
        if(Game.vibrationEnabled)
            Display.getDisplay(Duke2.dukeMidlet).vibrate(ms);
    }
    public static void stopCurrent() 
    { 
        try
        {
            // Only stops the player; the state fields still name it, which lets playMidi() and
            // resumeMidi() tell what was last current.
            if(SoundManager.currentIndex != -1)
            {
                // For an effect, MIDI_COUNT is subtracted again, matching how playSfx() stored the
                // index.
                if(SoundManager.currentType == STATE_MIDI)
                    SoundManager.midiPlayers[ SoundManager.currentIndex].stop(); 	
                 else if(SoundManager.currentType == STATE_SFX)
                    SoundManager.sfxPlayers[ SoundManager.currentIndex-MIDI_COUNT].stop();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    } 
    public static void resumeMidi()
    {
        if(Game.soundEnabled)
        {
            // Restarts only when the last current sound was music from playMidi(); with that index
            // still current, playMidi() takes its restart path.
            if(SoundManager.currentIndex >= 0)
                if(SoundManager.currentState == -1)
                {
                    playMidi(currentIndex);
                }
        }
    }
    
}
