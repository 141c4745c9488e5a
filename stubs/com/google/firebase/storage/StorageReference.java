package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for Firebase Storage's reference: a path under the stand-in's folder on this machine
 * (see FirebaseStorage).
 */
public class StorageReference {
    private final String mPath;

    StorageReference(String path) {
        mPath = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(mPath.isEmpty() ? path : mPath + "/" + path);
    }

    /** Copies the file here, replacing any earlier one; fails when the file cannot be read. */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        try {
            FirebaseStorage.keep(uri, mPath);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (Exception e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    /** A file:// URI of the kept copy with its upload's token; fails when nothing was uploaded here. */
    public Task<Uri> getDownloadUrl() {
        File file = FirebaseStorage.file(mPath);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + mPath));
        }
        String token = FirebaseStorage.token(mPath);
        Uri uri = Uri.fromFile(file);
        return Tasks.forResult(token == null ? uri : uri.buildUpon().appendQueryParameter("token", token).build());
    }
}
