package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's file metadata (see FirebaseStorage); the kept copy needs none of it.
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
