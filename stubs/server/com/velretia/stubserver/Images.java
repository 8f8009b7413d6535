package com.velretia.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Part of the replacement server for running the app here: the image hosts that the data's image
 * URLs name (Picasso and Volley load them). Every path answers with a small placeholder PNG of
 * one solid colour, picked from the path so that pictures differ. Also the captcha images of the
 * main and tuku hosts, which show their code (code).
 */
public class Images {

    public static void serve(HttpExchange exchange) throws IOException {
        StubServer.send(exchange, 200, "image/png", png(exchange.getRequestURI().getPath()));
    }

    public static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.45f, 0.85f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        return bytes(image);
    }

    /** A PNG that shows code in black on white, to be read as a captcha. */
    public static byte[] code(String code) throws IOException {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 20, 28);
        g.dispose();
        return bytes(image);
    }

    private static byte[] bytes(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
