/*
 * Answers the speech recognizer's two hosts with JSON: an na_err post gets an empty 200; a segment
 * whose sn is nonzero is filed under the cookie's id, in and st. When the last segment arrives
 * (negative sn), it waits up to 20 s for the rest, decodes the joined Speex audio to 16 kHz PCM
 * and writes it as a temporary WAV. It then runs pocketsphinx_continuous and replies with the
 * words and their mean posterior.
 */
package com.velretia.stubserver;

import com.sohu.inputmethod.voice.encode.SpeexIMEInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Replacement for the speech recognizer's server (com.evrovan.speech), which can't be had:
 * op.speech.evrovan.com/index.cgi, where SpeechRequest posts a session's Speex segments, and the
 * error-log upload op.speech.example/index.cgi?cmd=na_err. The S-COOKIE header is read back from
 * the EncryptIMEInterface stand-in's hex. Once the last segment (negative number) and all before
 * it are in, the audio is decoded with the same Speex replacement library (16 kHz wideband) and
 * recognized with Debian's pocketsphinx (pocketsphinx_continuous, en-us model). Replies have the
 * form RecognitionResult parses: status 1 for a segment taken in, 2 with the words at the end.
 */
public class SpeechHandler implements HttpHandler {
    private static final int FRAME = 320;
    private final Map<String, TreeMap<Integer, byte[]>> sessions = new HashMap<>();

    public static void register() {
        SpeechHandler handler = new SpeechHandler();
        StubServer.host("op.speech.evrovan.com", handler);
        StubServer.host("op.speech.example", handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        if ("cmd=na_err".equals(exchange.getRequestURI().getQuery())) {
            StubServer.send(exchange, 200, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> cookie = decodeCookie(exchange.getRequestHeaders().getFirst("S-COOKIE"));
        int sn = Integer.parseInt(cookie.get("sn"));
        String reply = "{\"status\":1,\"message\":\"\",\"amount\":0}";
        if (sn != 0) {
            String key = cookie.get("id") + "&" + cookie.get("in") + "&" + cookie.get("st");
            byte[] audio = addSegment(key, sn, body);
            if (audio == null && sn < 0) {
                reply = "{\"status\":-1,\"message\":\"segments missing\",\"amount\":0}";
            } else if (audio != null) {
                reply = recognize(audio);
            }
        }
        StubServer.send(exchange, 200, "application/json; charset=GBK", reply.getBytes(StandardCharsets.US_ASCII));
    }

    /** For the last segment, waits up to 20 s for the others and returns the joined audio. */
    private synchronized byte[] addSegment(String key, int sn, byte[] data) {
        TreeMap<Integer, byte[]> segments = sessions.get(key);
        if (segments == null) {
            segments = new TreeMap<>();
            sessions.put(key, segments);
        }
        segments.put(Math.abs(sn), data);
        notifyAll();
        if (sn > 0) {
            return null;
        }
        long end = System.currentTimeMillis() + 20000;
        while (segments.size() < -sn && System.currentTimeMillis() < end) {
            try {
                wait(end - System.currentTimeMillis());
            } catch (InterruptedException e) {
                break;
            }
        }
        sessions.remove(key);
        if (segments.size() < -sn) {
            return null;
        }
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (byte[] segment : segments.values()) {
            joined.write(segment, 0, segment.length);
        }
        return joined.toByteArray();
    }

    private String recognize(byte[] speex) throws IOException {
        SpeexIMEInterface codec = new SpeexIMEInterface();
        byte[] value = new byte[64];
        codec.open(4, 0, 7, 1, value);
        short[] pcm = new short[speex.length / codec.getDestSize(false, FRAME, value) * FRAME];
        codec.decodeToRaw(speex, pcm, false, value);
        codec.close(value);

        File wav = File.createTempFile("speech", ".wav");
        try {
            writeWav(wav, pcm);
            Process process = new ProcessBuilder("pocketsphinx_continuous", "-infile", wav.getPath(), "-time", "yes")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
            process.waitFor();
            // with -time, each hypothesis line is followed by lines "word start end posterior"
            StringBuilder words = new StringBuilder();
            double posterior = 0;
            int count = 0;
            for (String line : out.split("\n")) {
                String[] parts = line.trim().split(" ");
                if (parts.length == 4 && parts[1].matches("[0-9.]+")) {
                    if (!parts[0].startsWith("<") && !parts[0].startsWith("[")) {
                        posterior += Double.parseDouble(parts[3]);
                        count++;
                    }
                } else if (!line.trim().isEmpty()) {
                    words.append(words.length() > 0 ? " " : "").append(line.trim());
                }
            }
            if (words.length() == 0) {
                return "{\"status\":1,\"message\":\"no match\",\"amount\":0}";
            }
            return "{\"status\":2,\"message\":\"\",\"amount\":1,\"content\":[\"" + words
                    + "\"],\"confidence\":[" + (count == 0 ? 0 : posterior / count) + "]}";
        } catch (InterruptedException e) {
            return "{\"status\":-1,\"message\":\"interrupted\",\"amount\":0}";
        } finally {
            wav.delete();
        }
    }

    private static void writeWav(File file, short[] pcm) throws IOException {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + pcm.length * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeInt(Integer.reverseBytes(32000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(pcm.length * 2));
            byte[] data = new byte[pcm.length * 2];
            for (int i = 0; i < pcm.length; i++) {
                data[2 * i] = (byte) pcm[i];
                data[2 * i + 1] = (byte) (pcm[i] >> 8);
            }
            out.write(data);
        }
    }

    /** The cookie is hex of "name=value&..." text. */
    private static Map<String, String> decodeCookie(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(bytes, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
