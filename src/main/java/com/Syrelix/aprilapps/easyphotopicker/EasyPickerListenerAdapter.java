package com.Syrelix.aprilapps.easyphotopicker;

/**
 * Listener base with empty implementations of these two callbacks.
 */
public abstract class EasyPickerListenerAdapter implements EasyPicker.Listener {
    /**
     * Subclasses override only the callbacks they need; the others do nothing.
     */
    @Override
    public void onImagePicked(EasyPicker.Source imageFile, int source) {

    }

    @Override
    public void onImagePickError(Exception e, EasyPicker.Source source, int type) {

    }
}
