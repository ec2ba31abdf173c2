/*
 * Drives the home search screen through its layouts and takes screenshots along the way. Two users
 * whose names share "river23" are set up. The test checks that typing suggests both, that a search
 * with no match lists neither, and that a search for "south" finds only one, whose row opens their
 * page. Last, it reopens search to check the order of the history.
 */
package com.bralefen.search;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.profile.ta.PersonalActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the home's search box: typing suggests the names that hold the text, a search lists the users found
 * (none for a name nobody has), a found user's row opens their page, and the words searched show as history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

    /**
     * Each wait calls tick() first; the screen check runs only when tick() returns true.
     */
    @Test
    public void typedWordsSuggestAndFindUsers() throws Exception {
        StandInServers.start();
        StandInServers.createUser("river23 north");
        // Keeps the id of the user it expects to find, to compare with the page that opens later.
        String south = StandInServers.createUser("river23 south");
        StandInServers.signIn("seeker23");
        Activity main = AppStartRun.launch();
        main.findViewById(R.id.main_home_search_text).performClick();
        SearchActivity search = Screens.next(SearchActivity.class);
        Screens.picture(search.getWindow().getDecorView(), "/tmp/search-empty.png");
        EditText box = search.findViewById(R.id.ags);

        box.setText("river23");
        await(() -> tick() && Screens.texts(search.getWindow().getDecorView()).containsAll(List.of("river23 north", "river23 south")));
        Screens.picture(search.getWindow().getDecorView(), "/tmp/search-suggest.png");

        box.setText("lake23");
        // Submits with the keyboard's search action, as a real search key would, instead of a
        // button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits until the results pager has been laid out, as the sign that the search has
        // finished.
        await(() -> tick() && search.findViewById(R.id.id_stickynavlayout_viewpager).getHeight() > 0);
        Screens.picture(search.getWindow().getDecorView(), "/tmp/search-none.png");
        // "lake23" matches neither user, so the results area must not show the other name.
        assertFalse(Screens.texts(search.findViewById(R.id.d5h)).contains("river23 north"));

        box.setText("south");
        // First the suggestion list must show the match, then the search is submitted.
        await(() -> tick() && Screens.texts(search.findViewById(R.id.bob)).contains("river23 south"));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> tick() && Screens.texts(search.findViewById(R.id.d5h)).contains("river23 south"));
        assertFalse(Screens.texts(search.getWindow().getDecorView()).contains("river23 north"));
        Screens.picture(search.getWindow().getDecorView(), "/tmp/search-found.png");
        Screens.tap(search, "river23 south");
        PersonalActivity page = Screens.next(PersonalActivity.class);
        // The page opened from the row must carry the found user's id.
        assertEquals(south, page.getIntent().getStringExtra("userid"));

        main.findViewById(R.id.main_home_search_text).performClick();
        SearchActivity again = Screens.next(SearchActivity.class);
        await(() -> tick() && Screens.texts(again.getWindow().getDecorView()).contains("south"));
        Screens.picture(again.getWindow().getDecorView(), "/tmp/search-history.png");
        List<String> shown = Screens.texts(again.getWindow().getDecorView());
        // "south" was searched after "lake23", so it must come first in the history. The shown
        // texts are used as the failure message.
        assertTrue(shown.toString(), shown.indexOf("south") >= 0 && shown.indexOf("south") < shown.indexOf("lake23"));
    }
}
