package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Storage: an uploaded file is copied to a folder on this machine (the
 * app's files dir, firebase-storage/<path>), and its download URL is the file:// URI of that copy
 * with the upload's own token, so that each upload to a path has a new URL, as the server gives;
 * Picasso loads it like any file.
 */
public class FirebaseStorage {
    private static FirebaseStorage sInstance;
    /** path -> token of its latest upload */
    private static Map<String, String> sTokens;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseStorage();
        }
        return sInstance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    static File file(String path) {
        return new File(new File(context().getFilesDir(), "firebase-storage"), path);
    }

    static synchronized void keep(Uri uri, String path) throws IOException {
        File target = file(path);
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        InputStream in = context().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        if (sTokens == null) {
            sTokens = new HashMap<>();
        }
        sTokens.put(path, UUID.randomUUID().toString());
    }

    /** The token of the latest upload to the path in this run, or null for a file kept before it. */
    static synchronized String token(String path) {
        return sTokens == null ? null : sTokens.get(path);
    }

    /** The app's context, as the real client gets it at start-up; the callers hand it none. */
    private static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
    }
}
