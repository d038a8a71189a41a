package com.Syrelix.aprilapps.easyphotopicker;

/**
 * The picker's callback types.
 */
public class EasyPicker {

    /**
     * Where a picked image came from.
     */
    public static class Source {
    }

    public interface Listener {
        void onImagePicked(Source imageFile, int source);

        void onImagePickError(Exception e, Source source, int type);
    }
}
