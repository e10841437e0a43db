// Stand-in for the game's content server (the real one can't be reached): it serves the level and
// sound packages that SaveStore downloads in the download builds, built from the files under DIR.
// Run: java stubs/ContentServer.java PORT DIR   (listens on 127.0.0.1 only)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
    private static final Pattern LEVEL = Pattern.compile(".*/levels(\\d+)\\.dat");

    public static void main(String[] args) throws IOException {
        File dir = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> answer(exchange, dir));
        server.start();
        System.out.println("content server on http://127.0.0.1:" + args[0] + "/ serving " + dir);
    }

    private static void answer(HttpExchange exchange, File dir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<String> names = new ArrayList<>();
        Matcher level = LEVEL.matcher(path);
        if (level.matches()) {
            if (new File(dir, "levels/" + level.group(1) + ".txt").isFile())
                names.add("/levels/" + level.group(1) + ".txt");
            names.addAll(list(dir, "chars"));
            names.addAll(list(dir, "tiles"));
        } else if (path.endsWith("/sounds.dat")) {
            names.addAll(list(dir, "sound"));
        }
        byte[] body = names.isEmpty() ? new byte[0] : pack(dir, names);
        System.out.println(exchange.getRequestMethod() + " " + path + " -> " + names.size() + " entries");
        exchange.sendResponseHeaders(names.isEmpty() ? 404 : 200, names.isEmpty() ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static List<String> list(File dir, String folder) {
        List<String> names = new ArrayList<>();
        String[] files = new File(dir, folder).list();
        if (files != null) {
            Arrays.sort(files);
            for (String file : files)
                names.add("/" + folder + "/" + file);
        }
        return names;
    }

    // the package: an int count, then per entry an int length, a 32-byte zero-padded name, the data
    private static byte[] pack(File dir, List<String> names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(names.size());
        for (String name : names) {
            byte[] data = Files.readAllBytes(new File(dir, name.substring(1)).toPath());
            out.writeInt(data.length);
            out.write(Arrays.copyOf(name.getBytes("US-ASCII"), 32));
            out.write(data);
        }
        return bytes.toByteArray();
    }
}
