/*
 * Runs the stub game with the mod as a child process for each test, typing commands and
 * coordinates into its standard input and reading its merged output until an expected text shows
 * up. One test checks that a busy port is reported, then that the page is served until /minetube
 * is typed again. The other uses a WebSocket client in place of the page and checks zone parsing
 * and the per-tick messages. After each test, closing the input must end the game.
 */
package com.example.musicmod;

import static org.junit.Assert.*;

import java.io.PrintStream;
import java.net.*;
import java.net.http.*;
import java.util.Scanner;
import java.util.concurrent.*;
import org.junit.*;

// Chaque test lance le jeu avec le mod, comme le README
public class MusicModTest {
    private final Process game = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
            "net.minecraft.client.Minecraft", "com.example.musicmod.MusicMod").redirectErrorStream(true).start();
    private final PrintStream in = new PrintStream(game.getOutputStream(), true);
    private final Scanner out = new Scanner(game.getInputStream());

    public MusicModTest() throws Exception {}

    /**
     * Lines before the matching one are discarded; if the text never appears, the read blocks
     * until the test timeout, or fails once the output ends.
     */
    private void type(String line, String text) {
        in.println(line);
        while (!out.nextLine().contains(text));
    }

    @After
    public void leavingTheWorldEndsTheGame() throws Exception {
        // End of input stops the stub's read loop, which posts ServerStoppingEvent and lets the
        // process exit.
        in.close();
        boolean ended = game.waitFor(9, TimeUnit.SECONDS);
        game.destroy();
        assertTrue(ended);
    }

    @Test(timeout = 20000)
    public void minetubeReportsABusyPortThenServesThePageUntilTypedAgain() throws Exception {
        try (ServerSocket busy = new ServerSocket(8080)) {
            type("/minetube", "[Chat] Failed to start MineTube (client): ");
        }
        type("/minetube", "launched! Click here to open web UI <http://localhost:8080>");
        URL url = new URL("http://localhost:8080");
        assertTrue(new String(url.openStream().readAllBytes()).contains("<title>MineTube</title>"));
        type("/minetube", "[Chat] MineTube (client) stopped.");
        assertThrows(ConnectException.class, url::openStream);
    }

    @Test(timeout = 20000)
    public void movesAndZonesReachThePage() throws Exception {
        BlockingQueue<String> page = new LinkedBlockingQueue<>(); // un client WebSocket tient lieu de la page
        type("/minetube", "launched!");
        Thread.sleep(500);
        WebSocket.Builder client = HttpClient.newHttpClient().newWebSocketBuilder();
        WebSocket.Listener listener = new WebSocket.Listener() {
            public CompletionStage<?> onText(WebSocket socket, CharSequence text, boolean last) {
                page.add(text.toString());
                // Without asking for the next message, the listener would receive only the first
                // one.
                socket.request(1);
                return null;
            }
        };
        // The handshake succeeds, and onOpen then closes the connection because it has no Origin
        // header.
        client.buildAsync(URI.create("ws://localhost:8081"), listener).join(); // sans Origin : refusé
        WebSocket socket = client.header("Origin", "http://localhost:8080").buildAsync(URI.create("ws://localhost:8081"), listener).join();
        socket.sendText("{", true);
        type("", "WebSocket failed");
        // Gson's lenient parsing accepts the single quotes, the bare names and the quoted numbers;
        // each corner pair is given high value first.
        socket.sendText("{name:'Hall',url:'u1',x1:'10',y1:'70',z1:'0',x2:'0',y2:'60',z2:'10'}", true);
        type("", "[MineTube][client] Zone dynamically added: Hall");
        socket.sendText("{name:'Room',x1:20,y1:60,z1:20,x2:30,y2:70,z2:30}", true);
        // Chaque tick : la position, puis les chansons ; coins inversés, bords compris
        in.println("0 60 5.5");
        String coords = page.take(), play = page.take();
        assertTrue(coords.contains("\"x\":0.0") && coords.contains("\"z\":5.5"));
        assertTrue(play.contains("\"zone\":\"Hall\"") && play.contains("\"url\":\"u1\""));
        // This point is outside Hall and on Room's edges, so the coords are followed by stop, then
        // by Room's play message.
        in.println("30 70 20");
        assertTrue(page.take().contains("coords") && page.take().contains("stop") && page.take().contains("Room"));
        // z 31 is outside Room and every other zone, so only stop follows the coords.
        in.println("30 70 31");
        assertTrue(page.take().contains("coords") && page.take().contains("stop"));
    }
}
