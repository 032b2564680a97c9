package com.skin.loader;

import android.content.Context;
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
 * loaded skin file (format in SkinManager). A name the skin lacks falls back to the app's own
 * resource of that name; -1 or null only when neither has it.
 */
public class SkinResources {
    private final Context context;
    private final Map<String, Integer> colors = new HashMap<>();
    private final Map<String, String> strings = new HashMap<>();
    private final Map<String, byte[]> drawables = new HashMap<>();

    SkinResources(Context context) {
        this.context = context;
    }

    static SkinResources load(Context context, File file) throws IOException {
        SkinResources skin = new SkinResources(context);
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

    /** The skin's colour, else the app's, or -1 when neither has it. */
    public int getColor(String name) {
        Integer color = colors.get(name);
        if (color != null) {
            return color;
        }
        int id = appResource(name, "color");
        return id == 0 ? -1 : context.getResources().getColor(id);
    }

    /** A new drawable from the skin's PNG, else the app's, or null when neither has it. */
    public Drawable getDrawable(String name) {
        byte[] png = drawables.get(name);
        if (png != null) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(png, 0, png.length));
        }
        int id = appResource(name, "drawable");
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    /** The skin's string, else the app's, or null when neither has it. */
    public String getString(String name) {
        String string = strings.get(name);
        if (string != null) {
            return string;
        }
        int id = appResource(name, "string");
        return id == 0 ? null : context.getString(id);
    }

    private int appResource(String name, String type) {
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
