package com.zaldevia.toonpicmodule;

import androidx.appcompat.app.AppCompatActivity;

import lorrolin.com.editormodulecommon.IEditorMainPhoto;

/** A host editor's main activity, as another app would have it: the one that loads the module. */
public class ExampleEditorHost extends AppCompatActivity implements IEditorMainPhoto {

    public void onToonPicIconTapped() {
        new ToonPicEditorModule().onIconClick(this);
    }
}
