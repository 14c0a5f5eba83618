/*
 * Opens the cartoon photo screen when the editor's icon for this module is clicked; the close and
 * accept callbacks are deliberately left doing nothing.
 */
package com.zaldevia.toonpicmodule;

import com.zaldevia.toonpicmodule.activity.ToonPicActivity;

import lorrolin.com.editormodulecommon.IEditorMainPhoto;
import lorrolin.com.editormodulecommon.IEditorModule;

public class ToonPicEditorModule implements IEditorModule {
  @Override
  public void onIconClick(IEditorMainPhoto activity) {
    ToonPicActivity.launchFromEditor(activity);
  }

  @Override
  public void onCloseClick(IEditorMainPhoto activity) {

  }

  @Override
  public void onAcceptClick(IEditorMainPhoto activity) {

  }
}
