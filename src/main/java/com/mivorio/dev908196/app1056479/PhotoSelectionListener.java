package com.mivorio.dev908196.app1056479;

/**
 * A callback taking the position of the photo that was selected.
 */
public interface PhotoSelectionListener {
    void onPhotoSelected(int position);
}
