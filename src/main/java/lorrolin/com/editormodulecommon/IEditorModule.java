package lorrolin.com.editormodulecommon;

/**
 * A tool that a host editor shows as an icon and hands its events to.
 */
public interface IEditorModule {
    void onIconClick(IEditorMainPhoto activity);

    void onCloseClick(IEditorMainPhoto activity);

    void onAcceptClick(IEditorMainPhoto activity);
}
