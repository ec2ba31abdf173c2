/*
 * Checks GetMemberUseCaseKt.buildMemberPage on beans built by page and member, and checks
 * PresenterImpl against a fake GetService. The first page must put the leader placeholder, the
 * colonel and the members title before the other members, without the colonel's duplicate list
 * entry. A later page must drop rows already shown and pass offset and more through. The allowed
 * operations depend on the viewer id given to params. A refresh after the first load must ask for
 * start 0 again.
 */
package com.bralefen.fansgroup.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.FeedListWrapper;
import com.bralefen.fansgroup.beanv2.ClubInfo;
import com.bralefen.fansgroup.beanv2.FansMemberListBean;
import com.bralefen.fansgroup.beanv2.MemberInfo;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.GetService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules of the fans-group member list: the first page puts the colonel under its own
 * title and only once, a page leaves out members already shown, and what one may do to a member
 * depends on who one is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemberPageTest {

    @Test
    public void theFirstPageShowsTheColonelOnceUnderItsTitle() {
        // The colonel is also the first list entry. The expected four items are the leader
        // placeholder, the colonel, the members title and fanA, so the colonel's duplicate row is
        // dropped.
        FansMemberListBean bean = page("colonel", "colonel", "fanA");
        FeedListWrapper<List<MemberListItem>> result = GetMemberUseCaseKt.buildMemberPage(bean, params(0, Collections.emptyList(), "anchor"));
        List<MemberListItem> items = result.getData();
        assertEquals(4, items.size());
        assertEquals(LeaderPlaceHolder.INSTANCE, items.get(0));
        Member colonel = (Member) items.get(1);
        assertTrue(colonel.isColonel());
        assertEquals(MembersTitlePlaceHolder.INSTANCE, items.get(2));
        Member fan = (Member) items.get(3);
        assertEquals("fanA", fan.getUid());
        // the anchor may make a member colonel or remove them; the colonel may lose the title
        assertEquals(Arrays.asList(2, 1), fan.getShowMoreType());
        assertEquals(Arrays.asList(3, 2), colonel.getShowMoreType());

        // When the colonel is the only entry, no other member is left, so the page ends with
        // NoMemberPlaceHolder.
        List<MemberListItem> alone = GetMemberUseCaseKt.buildMemberPage(page("colonel", "colonel"),
                params(0, Collections.emptyList(), "anchor")).getData();
        assertEquals(NoMemberPlaceHolder.INSTANCE, alone.get(alone.size() - 1));
    }

    @Test
    public void aLaterPageLeavesOutWhoIsShownAndAMemberMayDoNothing() {
        // With no colonel and "fanB" as viewer, index 1 is read as fanA's row, after the header
        // the page starts with.
        FansMemberListBean first = page(null, "fanA");
        Member shown = (Member) GetMemberUseCaseKt.buildMemberPage(first, params(0, Collections.emptyList(), "fanB")).getData().get(1);
        // An ordinary member viewing another member gets an empty operation list, and showMore is
        // false.
        assertTrue(shown.getShowMoreType().isEmpty());
        assertFalse(shown.getShowMore());

        FansMemberListBean next = page(null, "fanA", "fanC");
        // The offset and more values on the bean reach the wrapper; offset 40 comes back as the
        // string "40".
        next.offset = 40;
        next.more = true;
        // Start 20 makes this a later page. fanA is already in the shown list, so from fanA and
        // fanC only fanC's row remains, with no placeholders added.
        FeedListWrapper<List<MemberListItem>> result = GetMemberUseCaseKt.buildMemberPage(next,
                params(20, Collections.<MemberListItem>singletonList(shown), "fanB"));
        assertEquals(1, result.getData().size());
        assertEquals("fanC", ((Member) result.getData().get(0)).getUid());
        assertEquals("40", result.getOffset());
        assertTrue(result.getMore());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void pullingToRefreshAShownListAsksForTheFirstPageAgain() {
        List<Integer> starts = new ArrayList<>();
        // The fake records each requested start, then answers synchronously with a Right holding
        // the transformed page. Nothing here runs on another thread.
        GetService service = new GetService() {
            @Override
            public void run(Object params, Function1 onResult, Function1 transform) {
                starts.add(((GetMemberServiceParams) params).getStart());
                onResult.invoke(new Either.Right(transform.invoke(page("colonel", "colonel", "fanA"))));
            }
        };
        List<Object> shown = new ArrayList<>();
        PresenterImpl presenter = new PresenterImpl(new GetMemberUseCase(service), "anchor");
        // The view keeps each list passed to showMembers; its other callbacks do nothing.
        presenter.attachViewManager(new Contract.ViewManager() {
            public void attachPresenter(Contract.Presenter p) {}
            public void onCreate() {}
            public void onDestroy() {}
            public int getLayoutResId() { return 0; }
            public void showMembers(List<? extends MemberListItem> most, boolean reset, boolean hasMore, boolean isEmpty) { shown.add(most); }
            public void addHeaderView(View headerView) {}
            public void setGroupFragmentListener(Contract.GroupFragmentMembertInterface listener) {}
        });
        // These three calls lead to exactly two requests and two showMembers calls. Both recorded
        // starts are 0, so refresh asks for the first page again rather than the next one.
        presenter.refreshMembers("anchor", "club1", 0);
        presenter.onResume();
        presenter.refresh();

        assertEquals(Arrays.asList(0, 0), starts);
        assertEquals(2, shown.size());
    }

    /**
     * Service params for anchor's club1 with a page size of 20, plus the rows already shown and
     * the viewer's id, which decides the operations offered.
     */
    private static GetMemberParams params(int start, List<MemberListItem> shown, String myId) {
        return new GetMemberParams(new GetMemberServiceParams("anchor", "club1", start, 20), shown, myId);
    }

    /**
     * Bean for club1 of "anchor". The colonel is left null when none is given, and list entries
     * keep the order of uids.
     */
    private static FansMemberListBean page(String colonel, String... uids) {
        FansMemberListBean bean = new FansMemberListBean();
        bean.club = new ClubInfo();
        bean.club.anchor_uid = "anchor";
        bean.club.club_id = "club1";
        bean.club.club_name = "真爱团";
        if (colonel != null) {
            bean.colonel = member(colonel);
        }
        for (String uid : uids) {
            bean.list.add(member(uid));
        }
        return bean;
    }

    /**
     * uid and user_info.uid are kept equal; the nickname is "name " plus uid and the level is 3.
     */
    private static MemberInfo member(String uid) {
        MemberInfo info = new MemberInfo();
        info.uid = uid;
        info.user_info = new AuchorBean();
        info.user_info.uid = uid;
        info.user_info.nickname = "name " + uid;
        info.user_info.avatar = "";
        info.level = 3;
        return info;
    }
}
