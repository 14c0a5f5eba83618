/*
 * Package-visible data holder; the two lists start empty, while the other fields keep Java
 * defaults until set.
 */
package lorrolin.com.editormodulecommon.gallerylib;

import java.util.ArrayList;
import java.util.List;

public class Album {
    String name;
    long imageIdForThumb;
    List<GridViewItem> gridItems;
    int bucketId;
    List<Long> imageIdList=new ArrayList<>();
    List<Integer> orientationList=new ArrayList<>();

}
