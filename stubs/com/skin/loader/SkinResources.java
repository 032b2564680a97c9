package com.skin.loader;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the skin library's resources: the named colours, strings and drawables of the
 * loaded skin file (format in SkinManager). Without a skin every lookup misses: -1 or null.
 */
public class SkinResources {
    private final Resources resources;
    private final Map<String, Integer> colors = new HashMap<>();
    private final Map<String, String> strings = new HashMap<>();
    private final Map<String, byte[]> drawables = new HashMap<>();

    SkinResources(Resources resources) {
        this.resources = resources;
    }

    static SkinResources load(Resources resources, File file) throws IOException {
        SkinResources skin = new SkinResources(resources);
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                try (InputStream in = zip.getInputStream(entry)) {
                    if (name.equals("colors.properties")) {
                        Properties p = new Properties();
                        p.load(new InputStreamReader(in, "UTF-8"));
                        for (String key : p.stringPropertyNames()) {
                            skin.colors.put(key, Color.parseColor(p.getProperty(key).trim()));
                        }
                    } else if (name.equals("strings.properties")) {
                        Properties p = new Properties();
                        p.load(new InputStreamReader(in, "UTF-8"));
                        for (String key : p.stringPropertyNames()) {
                            skin.strings.put(key, p.getProperty(key));
                        }
                    } else if (name.startsWith("drawable/") && name.endsWith(".png")) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        skin.drawables.put(name.substring(9, name.length() - 4), out.toByteArray());
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            throw new IOException("bad colour in skin " + file, e);
        }
        return skin;
    }

    /** The skin's colour, or -1 when the skin has none. */
    public int getColor(String name) {
        Integer color = colors.get(name);
        return color == null ? -1 : color;
    }

    /** A new drawable from the skin's PNG, or null when the skin has none. */
    public Drawable getDrawable(String name) {
        byte[] png = drawables.get(name);
        return png == null ? null
                : new BitmapDrawable(resources, BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    /** The skin's string, or null when the skin has none. */
    public String getString(String name) {
        return strings.get(name);
    }
}
