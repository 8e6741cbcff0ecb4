// Stand-in for Firebase Realtime Database's DatabaseReference, at the database root. Each
// addValueEventListener call reads the JSON file named by the JVM system property
// "firebase.database" and posts on the main looper either onDataChange with the parsed root
// (objects become HashMap<String, Object>, arrays ArrayList, integers Long, other numbers Double,
// JSON null Java null) or, when the property is unset or the file cannot be read or parsed,
// onCancelled. The file is read once per call; later edits are not pushed. A listener removed
// with removeEventListener before that post runs gets nothing.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatabaseReference {

    static final String FILE_PROPERTY = "firebase.database";

    private final Set<ValueEventListener> listeners = new HashSet<ValueEventListener>();

    DatabaseReference() {
    }

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull final ValueEventListener listener) {
        Object root = null;
        DatabaseError error = null;
        try {
            // The file is read on the calling thread before the post, so a large file blocks the
            // caller. The real SDK never reads on the caller's thread.
            root = readRoot();
        } catch (Exception e) {
            error = DatabaseError.fromException(e);
        }
        final Object value = root;
        final DatabaseError failure = error;
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                if (failure != null) {
                    listener.onCancelled(failure);
                } else {
                    listener.onDataChange(new DataSnapshot(value));
                }
            }
        });
        return listener;
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        // Listeners are kept per instance, and FirebaseDatabase.getReference returns a new
        // instance on each call. Removal therefore works only on the instance that added the
        // listener, whereas the real SDK removes by path.
        listeners.remove(listener);
    }

    private static Object readRoot() throws IOException, JSONException {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            throw new IOException("System property " + FILE_PROPERTY + " is not set");
        }
        InputStream in = new FileInputStream(path);
        String text;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            text = out.toString("UTF-8");
        } finally {
            in.close();
        }
        JSONTokener tokener = new JSONTokener(text);
        Object parsed = tokener.nextValue();
        if (tokener.nextClean() != 0) {
            throw new JSONException("Unexpected text after the JSON value in " + path);
        }
        return toJava(parsed);
    }

    private static Object toJava(Object json) throws JSONException {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        if (json instanceof Integer || json instanceof Long || json instanceof Short
                || json instanceof Byte) {
            return ((Number) json).longValue();
        }
        if (json instanceof Number) {
            return ((Number) json).doubleValue();
        }
        if (json instanceof String || json instanceof Boolean) {
            return json;
        }
        throw new JSONException("Unsupported JSON value: " + json);
    }
}
