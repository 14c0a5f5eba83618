package lorrolin.com.editormodulecommon;

/**
 * The host editor's main activity; modules cast it to Activity.
 */
public interface IEditorMainPhoto {
}
