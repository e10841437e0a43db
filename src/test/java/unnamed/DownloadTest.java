/*
 * Serves a level package from a local HttpServer and checks that the game downloads it, caches its
 * entries and plays with them. The handler always answers with whatever array sits in body[0]. The
 * test rewrites that array or the chunked flag between plays to try four cases in turn: a chunked
 * response, a header count larger than the entries that follow, a body cut short, and a stopped
 * server. The first two must still play, and the rest must end on the menu with a "Load failed"
 * message.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@RunWith(Emulated.class)
public class DownloadTest {
    /**
     * A one-element array, so the anonymous handler reads the current package after the test swaps
     * in a new one.
     */
    private final byte[][] body = new byte[1][];
    /**
     * When true, the handler sends length 0, which makes HttpServer use chunked encoding with no
     * length header.
     */
    private boolean chunked;

    // the package as SaveStore.readEntries reads it
    private static byte[] pack(final String[] names, final byte[][] data) throws IOException {
        // The layout is an int entry count, then for each entry an int data length, the name as
        // ASCII padded with zeros or cut to exactly 32 bytes, then the data bytes.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(names.length);
        for (int i = 0; i < names.length; i++) {
            out.writeInt(data[i].length);
            out.write(Arrays.copyOf(names[i].getBytes("US-ASCII"), 32));
            out.write(data[i]);
        }
        return bytes.toByteArray();
    }

    @Test
    public void levelPackageIsDownloadedAndUsedAndFailuresShowTheirMessage() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the content URL.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(final HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, chunked ? 0 : body[0].length);
                exchange.getResponseBody().write(body[0]);
                exchange.close();
            }
        });
        server.start();
        try {
            // The game takes its download address from this property, so startup must come after
            // it is set.
            System.setProperty("content.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/pkg");
            GameMain.startup();
            GameMain.resources.variant = 9;
            final byte[] level = "5 0 127 3 0 0 1 2\n#####\n#P..#\n#####\n".getBytes("US-ASCII");
            // the package's pig sheet is the 320-pixel tanker strip
            body[0] = pack(new String[] { "/levels/1.txt", "/chars/pig.png" },
                    new byte[][] { level, GameMain.resources.loadResource("/chars/tanker.png") });
            World.play(1);
            assertEquals(GameMain.STATE_PLAY, GameMain.getState());
            assertTrue(GameMain.resources.isLoaded());
            assertEquals(2, GameMain.resources.entriesRead);
            assertArrayEquals(level, GameMain.resources.getCached("/levels/1.txt"));
            assertEquals(5, GameMain.level.wave);
            // The pig sheet is cut four columns wide, as SpriteSheetTest shows, so the 320-pixel
            // strip gives frames 320 / 4 = 80 wide. This shows that spawn type 0 really uses the
            // downloaded image.
            assertEquals(80, GameMain.enemies.getSlot(World.spawn(0, 40, 28)).sprite.frameWidth);

            // a response without a length is read to its end
            chunked = true;
            World.play(3);
            assertEquals(GameMain.STATE_PLAY, GameMain.getState());
            assertEquals(2, GameMain.resources.entriesRead);
            chunked = false;

            // a package short of the count in its header, then one cut inside an entry
            body[0][3] = 3;
            World.play(2);
            assertEquals(GameMain.STATE_MENU, GameMain.getState());
            body[0][3] = 2;
            // Dropping the last 10 bytes ends the stream inside the second entry's data.
            body[0] = Arrays.copyOf(body[0], body[0].length - 10);
            World.play(3);
            assertEquals(GameMain.STATE_MENU, GameMain.getState());
            assertTrue(Game.statusText.startsWith("Load failed"));

            // With the server gone, the connection fails, and the message names the download step.
            server.stop(0);
            World.play(1);
            assertEquals(GameMain.STATE_MENU, GameMain.getState());
            assertTrue(Game.statusText, Game.statusText.startsWith("Load failed: ResMgr.Download"));
        } finally {
            // Also runs when an assertion fails early, so the port does not stay open.
            server.stop(0);
        }
    }
}
