package com.bralefen.knightgroup;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.knightgroup.fragment.anchor.search.KnightAnchorSearchFragment;
import com.bralefen.knightgroup.fragment.anchor.search.KnightAnchorSearchViewModel;
import com.bralefen.knightgroup.fragment.anchor.top.KnightTopAnchorViewModel;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 76, favourite anchors: the user searches an anchor by name, adds them from the anchors tab,
 * and the server keeps them among the user's favourites; the row then shows them as added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavouriteAnchorTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theUserAddsAFavouriteAnchor() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("knight76b");
        String anchor = StandInServers.createUser("Aurora76");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KnightAnchorSearchFragment fragment = KnightAnchorSearchFragment.Companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewModelProvider provider = new ViewModelProvider(activity.getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()));
        KnightTopAnchorViewModel top = provider.get(KnightTopAnchorViewModel.class);
        top.load();
        await(() -> top.getAnchors().getValue() != null);
        assertEquals(3, top.getAnchors().getValue().size());

        provider.get(KnightAnchorSearchViewModel.class).search("Aurora76");
        RecyclerView list = fragment.getFragments().get(0).getView().findViewById(R.id.y1);
        await(() -> row(list) != null);
        TextView add = row(list).findViewById(R.id.add_button);
        assertEquals("添加", add.getText().toString());

        add.performClick();
        await(() -> "已添加".equals(((TextView) row(list).findViewById(R.id.add_button)).getText().toString()));
        assertFalse(row(list).findViewById(R.id.add_button).isEnabled());
        Object standIns = StandInServers.call("get");
        Object groups = standIns.getClass().getField("knightGroups").get(standIns);
        synchronized (groups) {
            Map<String, List<String>> loved = (Map<String, List<String>>) groups.getClass().getField("lovedAnchors").get(groups);
            assertEquals(Collections.singletonList(anchor), loved.get(uid));
        }
    }

    private static View row(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount() > 0 ? list.getChildAt(0) : null;
    }
}
