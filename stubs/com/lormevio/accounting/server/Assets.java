package com.lormevio.accounting.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's server. Files the server makes at start and serves from its data folder: sign-in tree images, the home
 * header background, skin files in the skin stand-in's format (a zip with colors.properties,
 * strings.properties and drawable/NAME.png, see com.skin.loader.SkinManager) with their preview
 * images, and banner images and pages.
 */
final class Assets {
    private Assets() {
    }

    static final int TREE_LEVELS = 5;

    /** id, name, file key, main colour, description, app_name the skin sets (or null). */
    private static final Object[][] SKINS = {
            {1, "天空蓝", "sky", 0x4A90E2, "蓝天白云，清爽记账。", "skinSky"},
            {2, "薄荷绿", "mint", 0x3CB371, "清新的薄荷绿，让记账更轻松。", null},
            {3, "樱花粉", "sakura", 0xF06292, "樱花飘落，温柔陪伴每一笔。", null},
    };

    private static final String[][] BANNERS = {
            {"换个皮肤，换个心情", "sky"},
            {"每天签到，养一棵记账树", "tree"},
    };

    static void build(File dir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        for (int level = 1; level <= TREE_LEVELS; level++) {
            writePng(tree(level), new File(dir, "image/tree/tree_" + level + ".png"));
        }
        File gif = new File(dir, "image/tree/watering.gif");
        gif.getParentFile().mkdirs();
        ImageIO.write(watering(), "gif", gif);
        writePng(banner("记账", 0x4A90E2, 720, 240), new File(dir, "image/home/header_bg.png"));
        for (Object[] s : SKINS) {
            String key = (String) s[2];
            int rgb = (Integer) s[3];
            writePng(banner((String) s[1], rgb, 480, 800), new File(dir, "image/skin/" + key + "_img.png"));
            writePng(banner((String) s[1], rgb, 160, 160), new File(dir, "image/skin/" + key + "_thumb.png"));
            for (int i = 1; i <= 3; i++) {
                writePng(banner((String) s[1] + " " + i, rgb, 480, 800), new File(dir, "image/skin/" + key + "_preview_" + i + ".png"));
            }
            writeSkin(new File(dir, "skin/" + key + ".skin"), rgb, (String) s[5]);
        }
        for (int i = 0; i < BANNERS.length; i++) {
            writePng(banner(BANNERS[i][0], 0xFF9800 - i * 0x3000, 720, 240), new File(dir, "image/banner/banner_" + (i + 1) + ".png"));
            File page = new File(dir, "h5/banner_" + (i + 1) + ".html");
            page.getParentFile().mkdirs();
            Files.write(page.toPath(), ("<html><head><meta charset=\"utf-8\"><title>" + BANNERS[i][0]
                    + "</title></head><body><h3>" + BANNERS[i][0] + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** SkinDetailData list for user/themes.go; ANDROIDHREF is the skin file's URL. */
    static JsonArray themes(String base, File dir) {
        JsonArray list = new JsonArray();
        for (Object[] s : SKINS) {
            String key = (String) s[2];
            JsonObject o = new JsonObject();
            o.addProperty("id", (Integer) s[0]);
            o.addProperty("name", (String) s[1]);
            o.addProperty("size", String.format(Locale.US, "%.2fM", new File(dir, "skin/" + key + ".skin").length() / 1048576.0));
            o.addProperty("ANDROIDHREF", base + "/skin/" + key + ".skin");
            o.addProperty("desc", (String) s[4]);
            o.addProperty("imgUrl", base + "/image/skin/" + key + "_img.png");
            o.addProperty("thumbUrl", base + "/image/skin/" + key + "_thumb.png");
            JsonArray imgs = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                JsonObject img = new JsonObject();
                img.addProperty("name", s[1] + " " + i);
                img.addProperty("imgUrl", base + "/image/skin/" + key + "_preview_" + i + ".png");
                imgs.add(img);
            }
            o.add("imgs", imgs);
            list.add(o);
        }
        return list;
    }

    /** BannerData list for app/banner.json. */
    static JsonArray banners(String base) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < BANNERS.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("title", BANNERS[i][0]);
            o.addProperty("image", base + "/image/banner/banner_" + (i + 1) + ".png");
            o.addProperty("url", base + "/h5/banner_" + (i + 1) + ".html");
            list.add(o);
        }
        return list;
    }

    private static void writeSkin(File file, int rgb, String appName) throws IOException {
        file.getParentFile().mkdirs();
        Color main = new Color(rgb);
        StringBuilder colors = new StringBuilder();
        colors.append("skin_color_def_bg=").append(hex(mix(main, Color.WHITE, 0.9f))).append('\n');
        colors.append("skin_color_divider=").append(hex(mix(main, Color.WHITE, 0.75f))).append('\n');
        colors.append("skin_color_text_blue=").append(hex(main)).append('\n');
        colors.append("skin_color_text_primary=").append(hex(mix(main, Color.BLACK, 0.7f))).append('\n');
        colors.append("skin_color_text_second=").append(hex(mix(main, Color.GRAY, 0.8f))).append('\n');
        colors.append("skin_color_text_third=").append(hex(mix(main, Color.LIGHT_GRAY, 0.8f))).append('\n');
        colors.append("skin_color_form_curve_view_in_color=").append(hex(main)).append('\n');
        colors.append("skin_color_form_curve_view_out_color=").append(hex(mix(main, Color.ORANGE, 0.3f))).append('\n');
        colors.append("skin_color_home_tab_normal=").append(hex(mix(main, Color.GRAY, 0.7f))).append('\n');
        colors.append("skin_color_home_tab_active=").append(hex(main)).append('\n');
        colors.append("skin_color_toolbar_title=").append(hex(mix(main, Color.BLACK, 0.5f))).append('\n');
        colors.append("skin_color_toolbar_back_arrow=").append(hex(mix(main, Color.BLACK, 0.5f))).append('\n');
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "colors.properties", colors.toString().getBytes(StandardCharsets.UTF_8));
            if (appName != null) {
                put(zip, "strings.properties", ("app_name=" + appName + "\n").getBytes(StandardCharsets.UTF_8));
            }
            put(zip, "drawable/skin_bg_activity.png", png(banner("", rgb, 360, 640)));
            put(zip, "drawable/skin_bg_add_account.png", png(banner("", mix(main, Color.WHITE, 0.3f).getRGB(), 360, 120)));
            put(zip, "drawable/skin_bg_calendar_day_picked.png", png(dot(main, 64)));
            put(zip, "drawable/skin_drawable_form_qiqiu.png", png(dot(mix(main, Color.WHITE, 0.2f), 96)));
            for (String tab : new String[] {"account", "form", "funds", "mine"}) {
                put(zip, "drawable/skin_tab_" + tab + "_nor.png", png(dot(mix(main, Color.GRAY, 0.7f), 48)));
                put(zip, "drawable/skin_tab_" + tab + "_sel.png", png(dot(main, 48)));
            }
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static String hex(Color c) {
        return String.format("#FF%06X", c.getRGB() & 0xFFFFFF);
    }

    private static Color mix(Color a, Color b, float t) {
        return new Color(Math.round(a.getRed() * (1 - t) + b.getRed() * t),
                Math.round(a.getGreen() * (1 - t) + b.getGreen() * t),
                Math.round(a.getBlue() * (1 - t) + b.getBlue() * t));
    }

    private static Graphics2D paint(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }

    private static BufferedImage banner(String text, int rgb, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = paint(img);
        Color c = new Color(rgb & 0xFFFFFF);
        g.setPaint(new GradientPaint(0, 0, c, w, h, mix(c, Color.WHITE, 0.5f)));
        g.fillRect(0, 0, w, h);
        // No text is drawn (a headless machine may have no fonts); a circle sized by a hash of the text
        // tells the images apart.
        if (!text.isEmpty()) {
            g.setColor(new Color(255, 255, 255, 160));
            int r = Math.min(w, h) / 4 + (text.hashCode() & 0xFFFF) % (Math.min(w, h) / 4);
            g.fillOval(w / 2 - r, h / 2 - r, 2 * r, 2 * r);
        }
        g.dispose();
        return img;
    }

    private static BufferedImage dot(Color c, int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = paint(img);
        g.setColor(c);
        g.fillOval(0, 0, size - 1, size - 1);
        g.dispose();
        return img;
    }

    /** The account tree at a growth level: the crown grows with the level. */
    private static BufferedImage tree(int level) {
        BufferedImage img = new BufferedImage(200, 240, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = paint(img);
        g.setColor(new Color(0x8D6E63));
        g.fillRect(92, 150, 16, 80);
        g.setColor(new Color(0x43A047));
        int r = 20 + level * 14;
        g.fillOval(100 - r, 150 - r * 3 / 2, r * 2, r * 2);
        g.dispose();
        return img;
    }

    private static BufferedImage watering() {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = paint(img);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 120);
        g.setColor(new Color(0x29B6F6));
        g.setStroke(new BasicStroke(4));
        for (int i = 0; i < 4; i++) {
            g.drawLine(30 + i * 20, 20, 25 + i * 20, 90);
        }
        g.dispose();
        return img;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void writePng(BufferedImage img, File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png(img));
    }
}
