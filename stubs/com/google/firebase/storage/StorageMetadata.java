package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's file metadata (see FirebaseStorage); kept with the upload.
 */
public class StorageMetadata {
    private final String mContentType;

    private StorageMetadata(String contentType) {
        mContentType = contentType;
    }

    public static class Builder {
        private String mContentType;

        public Builder setContentType(String contentType) {
            mContentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(mContentType);
        }
    }
}
