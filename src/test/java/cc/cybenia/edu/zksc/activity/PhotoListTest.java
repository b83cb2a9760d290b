/*
 * Runs the class list and a class's photo album in Robolectric against the server's stuClazzes and
 * stuAlbums records. The list helper unwraps a pull-to-refresh list, and rows are counted as
 * adapter count minus header views. openAlbum opens class 11's album and waits for its first day.
 * upload answers the image picker's request with a result intent built in the test, and
 * albumPhotos totals class 11's photos on the server for the upload tests to check.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cc.cybenia.edu.zksc.StudentsTestBase;

import com.cybenia.sc.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

/** A class's photo album (space used, deleting a day's photos). */
public class PhotoListTest extends StudentsTestBase {

    /**
     * The adapter and header views live on this inner ListView, not on the pull-to-refresh
     * wrapper.
     */
    private static ListView list(android.app.Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    @Test
    public void aClassAlbumShowsItsPhotosAndDeletesADay() {
        ClassActivity_ classes = openAfterLogin(ClassActivity_.class, new Intent());
        ListView classList = list(classes, R.id.listView);
        // Header views are subtracted because the adapter counts them too.
        waitFor("the classes", () -> classList.getAdapter() != null && classList.getAdapter().getCount() - classList.getHeaderViewsCount() >= 3);
        // Position getHeaderViewsCount() is the first real row, the first class.
        classList.performItemClick(null, classList.getHeaderViewsCount(), 0);
        PhotoListActivity_ album = next(classes, PhotoListActivity_.class);
        // The first class is 11, passed on as a string extra.
        assertEquals("11", album.getIntent().getStringExtra("classId"));
        ListView days = list(album, R.id.listView);
        waitFor("the album's day", () -> days.getAdapter() != null && days.getAdapter().getCount() - days.getHeaderViewsCount() >= 1);
        waitFor("the space used", () -> ((TextView) album.findViewById(R.id.tv_size)).getText().toString().startsWith("2"));

        // tv_manager turns on selection; the first day's row view is then built from the adapter
        // and its iv_select clicked.
        click(album, R.id.tv_manager);
        days.getAdapter().getView(days.getHeaderViewsCount(), null, days).findViewById(R.id.iv_select).performClick();
        click(album, R.id.tv_delete);
        waitFor("the delete", () -> "删除成功".equals(lastToast()));
        // Deleting the day empties album 1's photos on the server.
        assertEquals(0, server.school.first("stuAlbums", "id", 1).getAsJsonArray("photos").size());
    }

    @Test
    public void aSearchedCapitalIsMarkedInTheClassName() {
        com.google.gson.JsonObject clazz = new com.google.gson.JsonObject();
        // A fourth class with a capital A in its name, linked to the teacher through
        // stuTeacherClazzes.
        clazz.addProperty("id", 13);
        clazz.addProperty("name", "一年级A班");
        clazz.addProperty("gradeId", 1);
        server.school.add("stuClazzes", clazz);
        server.school.list("stuTeacherClazzes").add(13);
        ClassActivity_ classes = openAfterLogin(ClassActivity_.class, new Intent());
        ListView classList = list(classes, R.id.listView);
        waitFor("the classes", () -> classList.getAdapter() != null && classList.getAdapter().getCount() - classList.getHeaderViewsCount() == 4);
        ((android.widget.EditText) classes.findViewById(R.id.editext)).setText("A");
        // Typing A narrows the four classes down to this one.
        waitFor("the class named with A", () -> classList.getAdapter().getCount() - classList.getHeaderViewsCount() == 1);
        TextView name = classList.getAdapter().getView(classList.getHeaderViewsCount(), null, classList).findViewById(R.id.tv_classname);
        android.text.Spanned shown = (android.text.Spanned) name.getText();
        android.text.style.ForegroundColorSpan[] marks = shown.getSpans(0, shown.length(), android.text.style.ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        // In 一年级A班 the first three characters take indexes 0 to 2, so the marked A starts at 3.
        assertEquals(3, shown.getSpanStart(marks[0]));
        // the search word is kept for the screen's whole life: clear it as the teacher would
        click(classes, R.id.iv_close);
    }

    @Test
    public void anUploadedPhotoIsAddedToTodaysAlbum() throws Exception {
        PhotoListActivity_ album = openAlbum();
        ListView days = list(album, R.id.listView);
        // The file holds 5 bytes, matching the size upload gives each picked item.
        File pic = File.createTempFile("class", ".jpg");
        Files.write(pic.toPath(), "photo".getBytes());

        upload(album, pic);
        // The upload lands on a new day, so the album goes from one day to two.
        waitFor("the new day of the album", () -> days.getAdapter().getCount() - days.getHeaderViewsCount() == 2);
        assertEquals(2, albumPhotos());
    }

    @Test
    public void aPickedPhotoThatIsGoneStillLetsTheOthersBeAdded() throws Exception {
        PhotoListActivity_ album = openAlbum();
        ListView days = list(album, R.id.listView);
        File pic = File.createTempFile("class", ".jpg");
        Files.write(pic.toPath(), "photo".getBytes());
        File gone = File.createTempFile("gone", ".jpg");
        // Deleting the file leaves a path that names nothing; the other file must still be
        // uploaded.
        gone.delete();

        upload(album, pic, gone);
        waitFor("the new day of the album", () -> days.getAdapter().getCount() - days.getHeaderViewsCount() == 2);
        // The missing file adds nothing: the count matches the upload with one good file.
        assertEquals(2, albumPhotos());
        // The loading overlay is hidden again after the partial upload.
        assertEquals(android.view.View.GONE, album.findViewById(R.id.re_loading).getVisibility());
    }

    /** 一年级(1)班's album, once its day has loaded. */
    private static PhotoListActivity_ openAlbum() {
        PhotoListActivity_ album = openAfterLogin(PhotoListActivity_.class, new Intent().putExtra("classId", "11").putExtra("className", "一年级(1)班"));
        ListView days = list(album, R.id.listView);
        waitFor("the album's day", () -> days.getAdapter() != null && days.getAdapter().getCount() - days.getHeaderViewsCount() >= 1);
        return album;
    }

    /** Taps 上传 and answers the picker with the files, each said to be 5 bytes ("photo"). */
    private static void upload(PhotoListActivity_ album, File... files) {
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (File f : files) {
            ImageItem item = new ImageItem();
            item.path = f.getPath();
            item.size = 5;
            picked.add(item);
        }
        click(album, R.id.iv_uoload);
        // The picker request the tap started is answered with RESULT_CODE_ITEMS and the picked
        // list under EXTRA_RESULT_ITEMS.
        Intent picker = shadowOf(album).getNextStartedActivity();
        shadowOf(album).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
    }

    private int albumPhotos() {
        int n = 0;
        // Every album of class 11 is summed, so a new day's album counts too.
        for (com.google.gson.JsonObject a : server.school.where("stuAlbums", "classId", 11)) {
            n += a.getAsJsonArray("photos").size();
        }
        return n;
    }
}
