/*
 * Opens ExampleEditorHost with the two extras a host editor passes and taps the ToonPic icon
 * through ToonPicEditorModule. It then checks that ToonPicActivity starts with both extras copied
 * and that the host finishes.
 */
package com.zaldevia.toonpicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaldevia.toonpicmodule.activity.ToonPicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToonPicEditorModuleTest {

    @Test
    public void iconOpensTheCartoonizerWithTheHostsExtrasAndClosesTheHost() {
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), ExampleEditorHost.class)
                .putExtra("from_collage", true)
                .putExtra("from_edit_image_activity", true);
        // setup takes the host through create, start and resume, so it is a live activity when the
        // module acts on it.
        ExampleEditorHost host = Robolectric.buildActivity(ExampleEditorHost.class, opened).setup().get();
        host.onToonPicIconTapped();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ToonPicActivity.class.getName(), next.getComponent().getClassName());
        // Both extras must arrive as true; the false defaults would make a missing extra fail.
        assertTrue(next.getBooleanExtra("from_collage", false));
        assertTrue(next.getBooleanExtra("from_edit_image_activity", false));
        assertTrue(host.isFinishing());
    }
}
