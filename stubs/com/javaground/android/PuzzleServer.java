package com.javaground.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Stand-in, on this machine, for the two servers a download reaches, at the URLs app.properties
 * gives: the operator's billing check (ValidateURL), which answers "NOK", unpaid, unless a test's
 * own call to setPaid says otherwise; and the game's puzzle server (DownloadURL), which serves the
 * shipped levels of tools/packs/raw.
 */
public final class PuzzleServer {
    private static HttpServer server;
    private static volatile boolean paid;
    /** The query of the last request to the billing check; null before one. */
    public static volatile String lastValidateQuery;
    /** What the puzzle server answers in place of the shipped levels; null for those. Only a test's own call sets it. */
    public static volatile String puzzleText;

    /** Starts serving, unpaid; a server still running is stopped first. */
    public static synchronized void start() {
        stop();
        paid = false;
        lastValidateQuery = null;
        puzzleText = null;
        try {
            Properties settings = new Properties();
            try (FileInputStream in = new FileInputStream("src/main/res/raw/app.properties")) {
                settings.load(in);
            }
            URL validate = new URL(settings.getProperty("ValidateURL"));
            server = HttpServer.create(new InetSocketAddress(validate.getHost(), validate.getPort()), 0);
            server.createContext(validate.getPath(), exchange -> {
                lastValidateQuery = exchange.getRequestURI().getQuery();
                answer(exchange, paid ? "OK" : "NOK");
            });
            server.createContext(new URL(settings.getProperty("DownloadURL")).getPath(),
                    exchange -> answer(exchange, puzzleText != null ? puzzleText : puzzles(exchange.getRequestURI().getQuery())));
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.ISO_8859_1);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int parameter(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return Integer.parseInt(pair.substring(name.length() + 1));
            }
        }
        throw new IllegalArgumentException("no " + name + " in " + query);
    }

    /**
     * Ten puzzles of puzzletype from puzzleno on (0 the first), one a line: the 100 grid letters
     * comma-separated, '$', then the counted solution list.
     */
    static String puzzles(String query) throws IOException {
        int type = parameter(query, "puzzletype"), first = parameter(query, "puzzleno");
        String[] grids = new String(Files.readAllBytes(Paths.get("tools/packs/raw/" + (63488 + type) + ".txt")),
                StandardCharsets.ISO_8859_1).split("\\$");
        String[] solutions = new String(Files.readAllBytes(Paths.get("tools/packs/raw/" + (63491 + type) + ".txt")),
                StandardCharsets.ISO_8859_1).split("\n");
        StringBuilder text = new StringBuilder();
        for (int i = first; i < first + 10 && i < solutions.length; i++) {
            text.append(grids[i + 1].replace("~", "").trim().replace('\n', ',')).append('$').append(solutions[i]).append('\n');
        }
        return text.length() == 0 ? "Puzzles not available" : text.toString();
    }
}
