package com.lormevio.accounting.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's server: the server's copy of each user's synced tables, kept as the JSON records the app sends
 * (SyncJsonObject's bk_* lists), merged by record key and iversion.
 */
final class SyncStore {
    static final String[] TABLES = {"bk_user", "bk_bill_type", "bk_user_bill", "bk_user_charge", "bk_fund_info",
            "bk_charge_period_config", "bk_user_budget", "bk_books_type", "bk_member", "bk_member_charge"};
    /** The key fields of each table, as the db classes serialize them. */
    private static final String[][] KEYS = {{"cuserid"}, {"id"}, {"cbillid", "cuserid"}, {"ichargeid"}, {"cfundid"},
            {"iconfigid"}, {"ibid"}, {"cbooksid"}, {"cmemberid"}, {"ichargeid", "cmemberid"}};

    /** operatortype 2 marks a deleted record. */
    private static final int DELETED = 2;

    private static final class UserData {
        long version;
        final Map<String, Map<String, JsonObject>> tables = new HashMap<>();
    }

    private final Map<String, UserData> users = new HashMap<>();

    private UserData data(String userId) {
        UserData d = users.get(userId);
        if (d == null) {
            d = new UserData();
            for (String t : TABLES) {
                d.tables.put(t, new LinkedHashMap<String, JsonObject>());
            }
            users.put(userId, d);
        }
        return d;
    }

    /**
     * Merges the uploaded sync objects into the user's copy: a record whose iversion is newer
     * than the stored one (or that is new) replaces it and takes the new sync version. Answers a
     * SyncJsonObject with that version and every record changed after the client's version that
     * the client did not just send.
     */
    synchronized JsonObject sync(String userId, List<JsonObject> uploads, long clientVersion) {
        UserData d = data(userId);
        long version = Math.max(d.version + 1, System.currentTimeMillis());
        d.version = version;
        Set<String> taken = new HashSet<>();
        for (JsonObject upload : uploads) {
            for (int i = 0; i < TABLES.length; i++) {
                JsonElement list = upload.get(TABLES[i]);
                if (list == null || !list.isJsonArray()) {
                    continue;
                }
                Map<String, JsonObject> table = d.tables.get(TABLES[i]);
                for (JsonElement e : list.getAsJsonArray()) {
                    if (!e.isJsonObject()) {
                        continue;
                    }
                    JsonObject record = e.getAsJsonObject();
                    String key = key(i, record);
                    JsonObject old = table.get(key);
                    if (old == null || num(record, "iversion") > num(old, "iversion")) {
                        JsonObject copy = record.deepCopy();
                        copy.addProperty("iversion", version);
                        table.put(key, copy);
                        taken.add(TABLES[i] + "\n" + key);
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("desc", "");
        answer.addProperty("syncversion", version);
        for (int i = 0; i < TABLES.length; i++) {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonObject> e : d.tables.get(TABLES[i]).entrySet()) {
                if (num(e.getValue(), "iversion") > clientVersion && !taken.contains(TABLES[i] + "\n" + e.getKey())) {
                    out.add(e.getValue());
                }
            }
            answer.add(TABLES[i], out);
        }
        return answer;
    }

    /** The user's records of a table that are not deleted, as stored. */
    synchronized JsonArray live(String userId, String table) {
        JsonArray out = new JsonArray();
        UserData d = users.get(userId);
        if (d != null) {
            for (JsonObject o : d.tables.get(table).values()) {
                if (num(o, "operatortype") != DELETED) {
                    out.add(o.deepCopy());
                }
            }
        }
        return out;
    }

    /** The user's bk_user record, or null before the user has synced one. */
    synchronized JsonObject user(String userId) {
        UserData d = users.get(userId);
        JsonObject o = d == null ? null : d.tables.get("bk_user").get(userId);
        return o == null ? null : o.deepCopy();
    }

    /** Whether the user has synced with this server. */
    synchronized boolean knows(String userId) {
        return users.containsKey(userId);
    }

    synchronized void drop(String userId) {
        users.remove(userId);
    }

    /** Looks up a field of the user's record with the given key field value, e.g. a fund name. */
    synchronized String lookup(String userId, String table, String keyField, String key, String field) {
        UserData d = users.get(userId);
        if (d != null && key != null) {
            Collection<JsonObject> records = d.tables.get(table).values();
            for (JsonObject o : records) {
                if (key.equals(str(o, keyField))) {
                    return str(o, field);
                }
            }
        }
        return key;
    }

    /** The user's live charges with cbilldate (yyyy-MM-dd) in [begin, end], by date. */
    synchronized List<JsonObject> charges(String userId, String begin, String end) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : live(userId, "bk_user_charge")) {
            String date = str(e.getAsJsonObject(), "cbilldate");
            if (date != null && date.compareTo(begin) >= 0 && date.substring(0, Math.min(10, date.length())).compareTo(end) <= 0) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort((a, b) -> str(a, "cbilldate").compareTo(str(b, "cbilldate")));
        return out;
    }

    private static String key(int table, JsonObject record) {
        StringBuilder sb = new StringBuilder(String.valueOf(str(record, KEYS[table][0])));
        for (int i = 1; i < KEYS[table].length; i++) {
            sb.append('|').append(str(record, KEYS[table][i]));
        }
        return sb.toString();
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static long num(JsonObject o, String field) {
        try {
            String s = str(o, field);
            return s == null ? 0 : s.matches("-?\\d+") ? Long.parseLong(s) : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
