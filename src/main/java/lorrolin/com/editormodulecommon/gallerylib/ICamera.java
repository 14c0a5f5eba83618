package lorrolin.com.editormodulecommon.gallerylib;

/**
 * Implemented by a gallery host that can open the camera.
 */
public interface ICamera {
    void cameraClick();
}
