/*
 * Stores strings and Serializable objects as files under the app's cache directory, with one
 * shared instance per directory obtained through get. Each put turns the value into bytes and
 * hands them to write, which stores a header of key, type tag and expiry time before the bytes.
 * The getters call read, which checks that header and returns the remaining bytes, or null when
 * the file is missing, belongs to another key or type, or has expired. write, read and remove all
 * lock the same instance, so calls through one instance do not interleave.
 */
package cc.cybenia.android.cache;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache in the app's cache folder ("ACache"): one file per key, holding the time the
 * entry expires (0: never) and a text or a serialized object.
 */
public class ACache {
    /**
     * Keyed by absolute directory path, so every get for the same cache directory returns the one
     * instance whose lock guards its files.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();
    /**
     * Stored in each file header; read compares it, so getAsString on an object entry returns
     * null.
     */
    private static final int TYPE_STRING = 1;
    private static final int TYPE_OBJECT = 2;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    public void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        // Strings always go in with -1, so they never expire.
        write(key, TYPE_STRING, value.getBytes(StandardCharsets.UTF_8), -1);
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /** saveTime in seconds; -1 (or 0 and below) keeps the entry until it is replaced. */
    public void put(String key, Serializable value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, TYPE_OBJECT, bytes.toByteArray(), saveTime);
        } catch (IOException e) {
            // A value that cannot be serialized is not cached.
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        byte[] b = read(key, TYPE_STRING);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    public Object getAsObject(String key) {
        byte[] b = read(key, TYPE_OBJECT);
        if (b == null)
            return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        synchronized (this) {
            // Locks the instance as the synchronized write and read do; returns false when no file
            // exists.
            return file(key).delete();
        }
    }

    private File file(String key) {
        // Two keys with the same hash and length share a file name, e.g. "ab" maps to "3105_2";
        // read tells them apart by the stored key.
        return new File(dir, String.valueOf(key.hashCode()) + "_" + Integer.toHexString(key.length()));
    }

    private synchronized void write(String key, int type, byte[] value, int saveTime) {
        // Multiplying by 1000L keeps the product in long arithmetic; e.g. saveTime 60 gives now
        // plus 60000 ms, and 0 or below stores 0 for never.
        long expires = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        // Recreates the folder in case it was deleted after the constructor ran.
        dir.mkdirs();
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)));
            try {
                // The header order here must match the reads in read.
                out.writeUTF(key);
                out.writeInt(type);
                out.writeLong(expires);
                out.write(value);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized byte[] read(String key, int type) {
        File f = file(key);
        if (!f.exists())
            return null;
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            try {
                if (!key.equals(in.readUTF()) || in.readInt() != type)
                    return null;
                long expires = in.readLong();
                if (expires != 0 && expires < System.currentTimeMillis()) {
                    // Closes the stream before deleting the expired file; the second close in the
                    // finally block is harmless.
                    in.close();
                    f.delete();
                    return null;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                // Copies the rest of the file, the value bytes, until read returns -1 at end of
                // file.
                while ((n = in.read(buf)) > 0)
                    bytes.write(buf, 0, n);
                return bytes.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
