/*
 * Shows the device's MediaStore images as a two-level gallery: a one-column root grid of folders
 * and a three-column grid of the photos inside one folder. loadGalleryFolders builds albumList
 * with the recent-images album first, then one album per bucket, then a final entry whose
 * gridItems are the root rows, so a root row's position equals its album index. onActivityCreated
 * and onResume load this data and bind both adapters. After that, openFolder and openRoot swap
 * which grid is visible, and isOnBucket, selectedBucketId and currentImageIndex record the current
 * view for back handling and the arrow toggle. Tapping a photo hands its content URI to
 * Utils.proccessPhoto.
 */
package lorrolin.com.editormodulecommon.gallerylib;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorrolin.common.Utils;

import java.util.ArrayList;
import java.util.List;

import lorrolin.com.editormodulecommon.R;

/**
 * Serves as the item-click listener for both grids, so onItemClick tells them apart only through
 * isOnBucket.
 */
public class GalleryFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "GalleryActivity";

    /**
     * Index into albumList of the folder last opened by openFolder; openRoot uses it for the
     * header text and onResume uses it to repoint adapter2.
     */
    int selectedBucketId;

    Context context;
    Activity activity;

    /**
     * gridView holds the root folder rows and gridView2 holds the open folder's photos; openFolder
     * and openRoot keep only one of them visible.
     */
    GridView gridView, gridView2;
    MyGridAdapter adapter;
    MyGridAdapter adapter2;
    /**
     * Scroll state of gridView, captured at the start of onResume and restored in a posted
     * runnable once the reloaded grid has been laid out.
     */
    Parcelable gridState;

    /**
     * When images exist, index 0 is the recent album, the next indices are buckets in order of
     * first appearance, and the last entry holds only the root rows. With three buckets the list
     * has five entries, and the root rows are All images plus three folders: four rows whose
     * positions 0 to 3 match album indices 0 to 3.
     */
    List<Album> albumList;

    TextView headerText;

    ImageView imageBack;

    Animation slideInLeft;


    public static int MAX_COLLAGE = 9;
    public static int MAX_SCRAPBOOK = 9;
    int COLLAGE_IMAGE_LIMIT_MAX = 9;
    int COLLAGE_IMAGE_LIMIT_MIN = 0;
    boolean collageSingleMode=false;

    boolean isOnBucket = true;//when true: we are in root now

    public boolean isScrapBook = false;

    /**
     * Selected image ids, cleared together with selectedImageOrientationList; each id's
     * selectedItemCount is kept on the first matching grid item that findItemById returns.
     */
    List<Long> selectedImageIdList = new ArrayList<>();
    List<Integer> selectedImageOrientationList = new ArrayList<>();

    LinearLayout footer;
    TextView deleteAllTv;
    TextView maxTv;
    TextView nextTv;

    TextView removeAllTv;

    boolean isShape=false;
    LinearLayout linearAdsBanner;
    ImageView upDownIcon;
    /**
     * Index 0 is shown while a folder is open and index 1 while the root is shown;
     * currentImageIndex chooses between them.
     */
    private int[] images = {R.drawable.gallery_arrow_down, R.drawable.gallery_arrow_up}; // Add more image resource IDs as needed
    private int currentImageIndex = 0;

    /**
     * Within this class only onGalleryCancel is called, from the two backtrace methods.
     */
    public interface GalleryListener {
        void onGalleryOkImageArray(long[] imageIdArray, int[] imageOrientationArray, boolean isScrapBook, boolean isShape);

        void onGalleryOkSingleImage(long imageIdArray, int imageOrientationArray, boolean isScrapBook, boolean isShape);

        void onGalleryOkImageArrayRemoveFragment(long[] imageIdArray, int[] imageOrientationArray, boolean isScrapBook, boolean isShape);

        void onGalleryCancel();
    }

    GalleryListener galleryListener;


    public void setIGalleryButton(IGalleryButton iGalleryButton) {
        this.iGalleryButton = iGalleryButton;
    }

    IGalleryButton iGalleryButton;
    /**
     * Receives the two choices offered by the bottom sheet that openBottomDialog shows.
     */
    public interface IGalleryButton {
        void googlePhoto();
        void devicePhoto();
    }


    public void setLimitMax(int max){
    }

    public int getLimitMax(){
        return this.COLLAGE_IMAGE_LIMIT_MAX;
    }

    public int getLimitMin(){
        return this.COLLAGE_IMAGE_LIMIT_MIN;
    }

    /**
     * Builds one unselected grid item per image of the album at position, pairing imageIdList[i]
     * with orientationList[i]. Both lists must be the same length; loadGalleryFolders keeps them
     * so by adding to both for every cursor row.
     */
    private List<GridViewItem> createGridItemsOnClick(int position) {
        List<GridViewItem> items = new ArrayList<>();
        Album album = albumList.get(position);
        List<Long> imageIdList = album.imageIdList;
        List<Integer> orientationList = album.orientationList;
        for (int i = 0; i < imageIdList.size(); i++) {
            items.add(new GridViewItem(activity, "", "",
                    false, imageIdList.get(i),
                    orientationList.get(i)));
        }
        return items;
    }

    /**
     * Collects up to MAX newest images by modification date into one album without a bucket id.
     * With 1500 images on the device the loop stops after 1000 rows. imageIdForThumb is
     * overwritten on each row, so it ends as the id of the last row taken, the oldest of those
     * kept.
     */
    private Album getRecentMedia() {
        int MAX = 1000, count = 0;
        final String[] projection = { MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media._ID
                ,MediaStore.Images.ImageColumns.ORIENTATION};

        final Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, MediaStore.Images.Media.DATE_MODIFIED+" DESC");
        int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int orientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
        List<GridViewItem> gridItems = new ArrayList<>();
        Album album = new Album();
        album.name = activity.getString(R.string.text_all_images);
        // count is tested after moveToNext, so the loop ends either when rows run out or once MAX
        // items have been added.
        while (cursor.moveToNext() && count < MAX) {
            count++;
            album.imageIdForThumb = cursor.getLong(idColumnIndex);
            album.imageIdList.add(album.imageIdForThumb);
            album.orientationList.add(cursor.getInt(orientationColumnIndex));
            gridItems.add(new GridViewItem(activity, "", "",
                    false, album.imageIdForThumb,
                    cursor.getInt(orientationColumnIndex)));
        }
        cursor.close();
        album.gridItems = gridItems;
        return album;
    }

    /**
     * Rebuilds albumList from scratch on every call, dropping every earlier GridViewItem and its
     * selection count, so callers must rebind the adapters afterwards. It always returns true.
     */
    private boolean loadGalleryFolders() {
        albumList = new ArrayList<>();
        List<Integer> bucketIdList = new ArrayList<>();

        final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.ORIENTATION
        };

        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        // Rows arrive newest-added first, so the first row seen for a bucket supplies that
        // bucket's name and thumbnail.
        if (cursor != null && cursor.moveToFirst()) {
            //calculate col indices for every variable we need to query:
            int folderColumnIndex = cursor.getColumnIndex(
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);

            int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int orientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

            Album album;
            do {
                album = new Album();

                album.bucketId = cursor.getInt(bucketIdColumnIndex);

                String folder;
                // bucketIdList runs parallel to albumList at this point, so indexOf on the bucket
                // id gives the album to extend.
                if (bucketIdList.contains(album.bucketId)) {
                    album = albumList.get(bucketIdList.indexOf(album.bucketId));
                    album.imageIdList.add(cursor.getLong(idColumnIndex));
                } else {
                    folder = cursor.getString(folderColumnIndex);
                    bucketIdList.add(album.bucketId);

                    album.name = folder;
                    album.imageIdForThumb = cursor.getLong(idColumnIndex);
                    album.imageIdList.add(album.imageIdForThumb);
                    albumList.add(album);
                }
                // The orientation is added in both branches, matching the single id each branch
                // adds, which keeps imageIdList and orientationList aligned.
                album.orientationList.add(cursor.getInt(orientationColumnIndex));
            } while (cursor.moveToNext());

            List<GridViewItem> list = new ArrayList<>();
            // The All images row takes its thumbnail and orientation from the first bucket, the
            // one holding the newest added image; its count is replaced below by the recent
            // album's size.
            list.add(0, new GridViewItem(activity, activity.getString(R.string.text_all_images),
                    "" + albumList.get(0).imageIdList.size(), true,
                    albumList.get(0).imageIdForThumb,
                    albumList.get(0).orientationList.get(0)
                    ));
            for (int i = 0; i < albumList.size(); i++) {
                list.add(new GridViewItem(activity, albumList.get(i).name,
                        "" + albumList.get(i).imageIdList.size(), true,
                        albumList.get(i).imageIdForThumb,
                        albumList.get(i).orientationList.get(0)));
            }

            // The root rows go into an extra album appended last, and the loop stops before it so
            // that entry is not given per-image items.
            albumList.add(new Album());
            albumList.get(albumList.size() - 1).gridItems = list;
            for (int i = 0; i < albumList.size() - 1; i++) {
                albumList.get(i).gridItems = createGridItemsOnClick(i);
            }

            // Inserting the recent album at index 0 shifts every bucket up by one. This lines
            // album indices up with the root rows, where All images sits at position 0.
            Album recentAlbum = getRecentMedia();
            list.get(0).count = "" + recentAlbum.gridItems.size();
            albumList.add(0, recentAlbum);
        } else {
            // With no cursor or no rows albumList is still empty here, so the loop adds nothing
            // and albumList ends with only the empty root entry; no recent album is added in this
            // branch.
            List<GridViewItem> list = new ArrayList<>();
            for (int i = 0; i < albumList.size(); i++) {
                list.add(new GridViewItem(activity, albumList.get(i).name,
                        "" + albumList.get(i).imageIdList.size(), true,
                        albumList.get(i).imageIdForThumb,
                        albumList.get(i).orientationList.get(0)));
            }

            albumList.add(new Album());
            albumList.get(albumList.size() - 1).gridItems = list;
            for (int i = 0; i < albumList.size() - 1; i++) {
                albumList.get(i).gridItems = createGridItemsOnClick(i);
            }
        }
        if (cursor != null) cursor.close();
        return true;
    }

    void photosSelectFinished() {
    }

    /**
     * Clears every selection: it decrements selectedItemCount on the first grid item holding each
     * selected id, then empties both selection lists. Nothing happens when footer is null.
     * deleteAllTv then shows footer's child count, which is zero after removeAllViews.
     */
    void removeAll() {

        //clear footer:
        if (footer != null) {
            footer.removeAllViews();

            //update selection data in the model:
            if (selectedImageIdList != null && selectedImageIdList.size() > 0) {
                for (int i = 0; i < selectedImageIdList.size(); i++) {
                    Point position = findItemById(selectedImageIdList.get(i));
                    if (position != null) {
                        //decrement selection count of this image in every ListGrid:
                        albumList.get(position.x).gridItems.get(position.y).selectedItemCount--;
                        int selItemCount = albumList.get(position.x).gridItems.get(position.y).selectedItemCount;
                        if (albumList.get(position.x).gridItems == adapter.items) {
                            if (gridView.getFirstVisiblePosition() <= position.y && position.y <= gridView.getLastVisiblePosition()) {
                                View childAt = gridView.getChildAt(position.y);
                            }
                        }
                    }
                }
            }
            if (selectedImageIdList != null) {
                selectedImageIdList.clear();
            }
            selectedImageOrientationList.clear();
            deleteAllTv.setText("(" + footer.getChildCount() + ")");
            deleteAllTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Searches every album except the last root entry and returns the first hit as x = album
     * index, y = item position, or null when no item has the id. Because the recent album comes
     * first, an image listed there is found in album 0 rather than in its own bucket.
     */
    Point findItemById(long id) {//bucket, pos
        for (int i = 0; i < albumList.size() - 1; i++) {
            List<GridViewItem> gridItems = albumList.get(i).gridItems;
            for (int j = 0; j < gridItems.size(); j++) {
                if (gridItems.get(j).imageIdForThumb == id) {
                    return new Point(i, j);
                }
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so getView is available to both adapter setters; they must run
        // before openFolder, which uses gridView2 and adapter2.
        super.onActivityCreated(savedInstanceState);
        loadGalleryFolders();

        setGridAdapter();

        setGridAdapter2();

        openFolder(0, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both fields hold the host activity, so every later use of context is the activity
        // itself.
        this.context = getActivity();
        this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_2, container, false);
        this.linearAdsBanner = view.findViewById(R.id.linearAds);
        LinearLayout changeViewUpDown=view.findViewById(R.id.changeViewUpDown);
        upDownIcon = view.findViewById(R.id.upDownIcon);
        changeViewUpDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Move to the next image index in a loop
                currentImageIndex = (currentImageIndex + 1) % images.length;

                if (currentImageIndex == 0) {
                    // If the current index is 0, open the selected folder
                    openFolder(selectedBucketId, false);
                   
                } else {
                    // If the current index is not 0, open the root
                    openRoot();
                }
                upDownIcon.setImageResource(images[currentImageIndex]);
            }
        });
        Button cameraButton2 = view.findViewById(R.id.cameraButton2);
        cameraButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera action fires only when the host activity implements ICamera;
                // otherwise the tap is ignored.
                if (getActivity() instanceof ICamera){
                    ((ICamera)getActivity()).cameraClick();
                }
            }
        });
        Button galleryButton2 = view.findViewById(R.id.galleryButton2);
        galleryButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBottomDialog();
            }

        });
        headerText = view.findViewById(R.id.textView_header);
        imageBack = view.findViewById(R.id.imageBack);
        imageBack.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * Shared click handler; only imageBack is attached to it here, and it goes to the home page
     * through Utils.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.imageBack){
                Utils.openHomePage(getActivity());
            }
        }
    };

    /**
     * Each option forwards to iGalleryButton and then dismisses the sheet; when no IGalleryButton
     * is set, the buttons do nothing and the sheet stays open.
     */
    public void openBottomDialog() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);

        View bottomSheetView = getLayoutInflater().inflate(R.layout.gallery_sheet_layout, null);

        Button btnOption1 = bottomSheetView.findViewById(R.id.galleryBottomButton1);
        Button btnOption2 = bottomSheetView.findViewById(R.id.galleryBottomButton2);

        btnOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iGalleryButton!=null){
                    iGalleryButton.googlePhoto();
                    bottomSheetDialog.dismiss();
                }
            }
        });

        btnOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iGalleryButton!=null){
                    iGalleryButton.devicePhoto();
                    bottomSheetDialog.dismiss();
                }
            }
        });
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
    }

    public void setGalleryListener(GalleryListener galleryListener) {
        this.galleryListener = galleryListener;
    }

    /**
     * Always returns true after sending the user to the home page, whether or not a folder is
     * open.
     */
    public boolean onBackPressed(){
        Utils.openHomePage(getActivity());
        return true;
    }

    public boolean onBackPressed(Toolbar toolBar) {
        return backtrace(toolBar);
    }

    /**
     * At the root it notifies galleryListener if one is set and returns true either way; inside a
     * folder it switches to the root and returns false.
     */
    boolean backtrace(){
        if (isOnBucket){
            if (galleryListener != null) {
                galleryListener.onGalleryCancel();
                return true;
            }
            return true;
        }else {
            openRoot();
        }
        return false;
    }

    /**
     * Works like backtrace() but also makes the given toolbar visible before reporting
     * cancellation, and does both only when a listener is set.
     */
    boolean backtrace(Toolbar toolBar){
        if (isOnBucket){
            if (galleryListener != null) {
                toolBar.setVisibility(View.VISIBLE);
                galleryListener.onGalleryCancel();
            }
            return true;
        }else {
            openRoot();
        }
        return false;
    }

    void addBannerAds(View view){
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // At the root, position is the albumList index because of the alignment set up in
        // loadGalleryFolders. Inside a folder, position indexes that album's imageIdList, and both
        // indices are range-checked first.
        if (isOnBucket) {
                openFolder(position, true);
        } else {
                if (selectedBucketId >= 0 && selectedBucketId < albumList.size()) {
                    if (position >= 0 && position < albumList.get(selectedBucketId).imageIdList.size()) {
                        long imageId = albumList.get(selectedBucketId).imageIdList.get(position);
                        Utils.proccessPhoto(Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(imageId)),activity,"AllPhotosActivity",null);
                    }
                }
        }
    }

    /**
     * Enabling single mode clears every selection. Ids are removed from the end backwards so the
     * remaining indices stay valid, and each removed id decrements the count of its first matching
     * grid item. Disabling it only stores the flag.
     */
    public void setCollageSingleMode(boolean singleMode) {
        this.collageSingleMode=singleMode;
        if (collageSingleMode){
            if (selectedImageIdList!=null){
                for (int i = (selectedImageIdList.size() - 1); i>=0; i--) {
                    Point position = findItemById(selectedImageIdList.remove(i));
                    if (position != null) {
                        //decrement selection count of this image in every ListGrid:
                        albumList.get(position.x).gridItems.get(position.y).selectedItemCount--;
                        int selItemCount = albumList.get(position.x).gridItems.get(position.y).selectedItemCount;
                        if (albumList.get(position.x).gridItems == adapter.items) {
                            if (gridView.getFirstVisiblePosition() <= position.y && position.y <= gridView.getLastVisiblePosition()) {
                                View childAt = gridView.getChildAt(position.y);
                            }
                        }
                    }
                }
            }
            if (selectedImageOrientationList!=null)selectedImageOrientationList.clear();
            if (footer != null){
                footer.removeAllViews();
            }
            if (deleteAllTv !=null){
                deleteAllTv.setText("(0)");
            }
        }
    }

    /**
     * Increments selectedItemCount once for each occurrence of a selected id, so an id listed
     * twice gives its item a count of 2. It adds to existing counts, so it belongs only after
     * items have been freshly built.
     */
    void updateListForSelection() {
        if(selectedImageIdList!=null && !selectedImageIdList.isEmpty()) {
            for (int i = 0; i<selectedImageIdList.size(); i++){
                Point position = findItemById(selectedImageIdList.get(i));
                if (position != null) {
                    //increment selection count of this image in every ListGrid:
                    albumList.get(position.x).gridItems.get(position.y).selectedItemCount++;
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Reloads all gallery data on each resume, which picks up images added while the fragment
        // was paused, then rebinds the root adapter and, if a folder is open, the folder grid.
        super.onResume();
        if (gridView!=null){
            try{
                // Captured before the reload so the scroll position can be put back after the
                // adapter is replaced.
                gridState = gridView.onSaveInstanceState();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        loadGalleryFolders();
        // loadGalleryFolders has just rebuilt every GridViewItem, so the counts for the
        // still-selected ids must be applied again. This must run after the rebuild and before the
        // adapter is set.
        updateListForSelection();//refresh the previous Counters for selections
        setGridAdapter();
        // Inside a folder adapter2 still points at the old list, so it is repointed to the rebuilt
        // album; the range check covers a folder count that shrank since the last load.
        if (!isOnBucket && albumList != null && selectedBucketId >= 0 && selectedBucketId < albumList.size()) {
            adapter2.items = albumList.get(selectedBucketId).gridItems;
            adapter2.notifyDataSetChanged();
            // Posting defers the restore until after the pending layout of the new data.
            if(gridView != null)gridView.post(new Runnable() {
                @Override
                public void run() {
                    // restore listview state..
                    if (gridState != null) {
                        Log.d(TAG, "trying to restore listview state..");
                        gridView.onRestoreInstanceState(gridState);
                    }

                }
            });
        }
       adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the whole selection when it exceeds COLLAGE_IMAGE_LIMIT_MAX (9), checking the id list
     * first and then the footer's child count. For example, 10 selected ids trigger removeAll,
     * while 9 do not.
     */
    public void setIsScrapbook(boolean isScrapbook) {
        isScrapBook = isScrapbook;
        setLimitMax(MAX_SCRAPBOOK);
        if (selectedImageIdList!=null && selectedImageIdList.size()>COLLAGE_IMAGE_LIMIT_MAX){
            removeAll();
        }else if (footer != null && footer.getChildCount()>COLLAGE_IMAGE_LIMIT_MAX){
            removeAll();
        }
    }

    /**
     * Starts the slide-up animation on view, then leaves view GONE and gridView2 VISIBLE;
     * openFolder passes gridView.
     */
    private void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        Animation slideUpAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.gallery_slide_up);
        view.startAnimation(slideUpAnimation);
        view.setVisibility(View.GONE);
        gridView2.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses slideUp: view is animated and made visible, and gridView2 is hidden.
     */
    private void slideDown(View view) {
        Animation slideDownAnimationOut = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.gallery_slide_down);
        view.startAnimation(slideDownAnimationOut);
        view.setVisibility(View.VISIBLE);
        gridView2.setVisibility(View.GONE);
    }

    /**
     * Switches to the root grid and sets the toggle to its root position. It fills gridView with
     * the root rows only on the first call; after that isOpenedRoot is true and only visibility
     * and the icon change. The header shows the name of the folder last opened.
     */
    private void openRoot() {
        //get root ListView:
        if (gridView != null) {
            slideDown(gridView);
        }
        isOnBucket = true;
        // Index 1 is the toggle's root position, so a back step keeps the icon and next toggle right.
        currentImageIndex = 1;
        upDownIcon.setImageResource(images[currentImageIndex]);
        if (isOpenedRoot)
            return;
        gridView.setNumColumns(1);
        adapter.items = albumList.get(albumList.size() - 1).gridItems;
        adapter.notifyDataSetChanged();
        gridView.smoothScrollToPosition(0);
        headerText.setText(albumList.get(selectedBucketId).name);
        isOpenedRoot = true;
    }

    boolean isOpenedRoot = false;

    /**
     * Opens album folderPos in gridView2; folderPos must be a valid albumList index. With animate
     * true, from a root tap, the toggle index advances, usually from 1 to 0, and the grids swap
     * without animation. With animate false, from onActivityCreated or the toggle, slideUp hides
     * gridView.
     */
    private void openFolder(int folderPos, boolean animate) {
        if (animate) {
            currentImageIndex = (currentImageIndex + 1) % images.length;
            upDownIcon.setImageResource(images[currentImageIndex]);
            if (gridView2 != null) {
                gridView2.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE); // Hide GridView1
            }
        }else{
            if (gridView2 != null) {
                slideUp(gridView);
            }
        }
        gridView2.setNumColumns(3);
        adapter2.items = albumList.get(folderPos).gridItems;
        adapter2.notifyDataSetChanged();
        gridView2.smoothScrollToPosition(0);
        // onItemClick, the back methods and onResume read these two fields to know which folder is
        // open.
        isOnBucket = false;
        selectedBucketId = folderPos;
        headerText.setText(albumList.get(folderPos).name);
    }

    /**
     * Needs the view from onCreateView and a non-empty albumList; loadGalleryFolders ensures the
     * latter by always appending the root entry. The new adapter starts on the root rows.
     */
    private void setGridAdapter() {
        gridView = getView().findViewById(R.id.gridView);
        adapter = new MyGridAdapter(context, albumList.get(albumList.size() - 1).gridItems, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

    }

    /**
     * gridView2 also starts on the root rows until openFolder assigns the folder's items.
     */
    private void setGridAdapter2(){
        gridView2 = getView().findViewById(R.id.gridView2);
        adapter2 = new MyGridAdapter(context, albumList.get(albumList.size() - 1).gridItems, gridView);
        gridView2.setAdapter(adapter2);
        gridView2.setOnItemClickListener(this);
    }

    public void setIsShape(boolean isShape) {
        this.isShape = isShape;
    }
}
