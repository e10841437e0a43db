/*
 * Checks sound and vibration against swapped-in fakes. Proxy Players record each start call by
 * index, and a J2SEDevice subclass counts vibrate calls. The tests show that playSfx starts the
 * named effect and records its index after the MIDI range, that turning sound off stops it, and
 * that a hurt vibrates only when vibration is on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDevice;

@RunWith(Emulated.class)
public class SoundTest {

    @Test
    public void playSfxStartsThePlayerOfTheNamedFileUnlessSoundIsOff() throws Exception {
        final List<Integer> started = new ArrayList<Integer>();
        final Player[] players = new Player[SoundManager.SFX_COUNT];
        for (int i = 0; i < players.length; i++) {
            final int index = i;
            // Each proxy records its own index on start and returns null from every call.
            players[i] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class },
                    new InvocationHandler() {
                        public Object invoke(final Object proxy, final Method method, final Object[] args) {
                            if (method.getName().equals("start"))
                                started.add(index);
                            return null;
                        }
                    });
        }
        final Field field = SoundManager.class.getDeclaredField("sfxPlayers");
        field.setAccessible(true);
        // Replaces the private static players so no real audio is built.
        field.set(null, players);

        SoundManager.playSfx(SoundManager.SFX_PFIRE);
        Thread.sleep(110);
        SoundManager.playSfx(SoundManager.SFX_PIG_DY);
        // SFX_PFIRE and SFX_PIG_DY start players 0 and 4. currentIndex counts effects after the
        // MIDI tracks, so it is 4 + MIDI_COUNT.
        assertEquals(Arrays.asList(0, 4), started);
        assertEquals(SoundManager.SFX_PIG_DY + SoundManager.MIDI_COUNT, SoundManager.currentIndex);

        Game.soundEnabled = false;
        Thread.sleep(110);
        SoundManager.playSfx(SoundManager.SFX_ITEM);
        // With sound off, the third call starts nothing, and the count stays at 2.
        assertEquals(2, started.size());
    }

    @Test
    public void aHurtVibratesUnlessVibrationIsOff() throws Exception {
        GameMain.startup();
        final int[] vibrations = { 0 };
        // DeviceFactory is loaded by the parent loader and shared with other test classes. So the
        // original device is put back in finally.
        final Field field = DeviceFactory.class.getDeclaredField("device");
        field.setAccessible(true);
        final Object device = field.get(null);
        field.set(null, new J2SEDevice() {
            public boolean vibrate(final int duration) {
                vibrations[0]++;
                return true;
            }
        });
        try {
            Game.vibrationEnabled = false;
            GameMain.player.changeHealth(-1);
            assertEquals(0, vibrations[0]);
            Game.vibrationEnabled = true;
            GameMain.player.changeHealth(-1);
            assertEquals(1, vibrations[0]);
        } finally {
            field.set(null, device);
        }
    }
}
