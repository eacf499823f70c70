/*
 * Checks the feeds tab on Home and the brand screen FeedsListActivity, with its tabbed video and
 * article lists and their detail pages, all against the test Backend. The static helpers find a
 * fragment's view by class, fetch a list row after idling and read a TextView's text. openBrand
 * launches the brand screen with a brand id and title. The detail pages are found in the same
 * activity as the lists, and after back the article list is still there, even when the detail
 * request failed.
 */
package com.ixvarex.myupchardoctor.ui.feeds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView;
import com.google.gson.JsonObject;
import com.ixvarex.bottombar.BottomBarMainViewGroup;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import backend.Backend;
import start.Device;

/** The Feeds tab, a brand's Video and Article tabs, and their detail screens. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    private Backend backend;
    private Context app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        Device.signIn(app, backend, 0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The view of the shown fragment of this class (the tabs keep both pages). */
    static View screen(FragmentActivity a, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the type, in fragment manager order, and fails
        // the test when none is found.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    static View row(View screen, int list, int position) throws InterruptedException {
        // Idling first lets the adapter bind. A row that is not laid out has no holder, and the
        // lookup then throws a NullPointerException.
        Device.idle();
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private FeedsListActivity openBrand(long id, String title) throws InterruptedException {
        // The brand id is passed as an int and the title under band_title, the same keys the feeds
        // tab is checked to send below.
        Intent intent = new Intent(app, FeedsListActivity.class).putExtra("brand_id", (int) id).putExtra("band_title", title);
        FeedsListActivity a = Robolectric.buildActivity(FeedsListActivity.class, intent).setup().get();
        Device.idle();
        return a;
    }

    @Test
    public void feedsTabListsTheBrandsAndABrandOpensItsFeeds() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.Launcher.createIntent(app)).setup().get();
        Device.idle();
        ((BottomBarMainViewGroup) home.findViewById(R.id.bb_main_container)).selectTab(4);
        Device.idle();

        View brands = screen(home, FeedsListFragment.class);
        assertEquals("CardioLife", text(row(brands, R.id.rvFeedsList, 1), R.id.txtcompanyTitle));
        View first = row(brands, R.id.rvFeedsList, 0);
        assertEquals("HealthFirst Pharma", text(first, R.id.txtcompanyTitle));
        // Tapping the first brand starts FeedsListActivity with brand id 3 and that brand's title.
        first.findViewById(R.id.laycompanyItem).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("brand_id", 0));
        assertEquals("HealthFirst Pharma", next.getStringExtra("band_title"));
    }

    @Test
    public void aBrandsVideoOpensItsDetailWithThePlayer() throws Exception {
        FeedsListActivity a = openBrand(3, "HealthFirst Pharma");
        // await waits for the list request for brand 3 instead of reading whatever came last.
        assertEquals("3", backend.await("v1/doctor_app_feeds/lists", 2000).p("brand_id"));
        View video = row(screen(a, FeedsVideoFragment2.class), R.id.rvVideoList, 0);
        assertEquals("Managing viral fever in adults", text(video, R.id.txtcompanyTitle));

        // Tapping a video's image loads its detail by id, 1 here. The details page shows the
        // title, the trimmed description and the Vimeo id from the response.
        video.findViewById(R.id.imgcompany).performClick();
        Device.idle();

        assertEquals("1", backend.last("v1/doctor_app_feeds/feed_detail").p("id"));
        View detail = screen(a, FeedDetailsFragment.class);
        assertEquals("Managing viral fever in adults", text(detail, R.id.txtHeadline));
        assertEquals("When to treat and when to wait.", text(detail, R.id.txtdescription).trim());
        assertEquals(123456, ((VimeoPlayerView) detail.findViewById(R.id.vimeoplayere)).getVideoId());
    }

    @Test
    public void theArticleTabOpensAnArticleWithoutItsPdfArea() throws Exception {
        FeedsListActivity a = openBrand(3, "HealthFirst Pharma");
        // FeedsVideoFragment holds the articles and FeedsVideoFragment2 the videos, as these tests
        // use them.
        View article = row(screen(a, FeedsVideoFragment.class), R.id.rvVideoList, 0);
        assertEquals("Antibiotic stewardship in primary care", text(article, R.id.txtcompanyTitle));

        article.findViewById(R.id.imgcompany).performClick();
        Device.idle();

        View detail = screen(a, ArticleDetailFragment.class);
        assertEquals("Antibiotic stewardship in primary care", text(detail, R.id.txtHeadline));
        assertEquals("2024-04-18", text(detail, R.id.txtSubtitle));
        // The PDF area stays hidden when the article has no pdf.
        assertEquals(View.GONE, detail.findViewById(R.id.relPdf).getVisibility());
    }

    @Test
    public void anArticleWithAPdfShowsItsPdfAreaAndAFailedOneCanBeLeft() throws Exception {
        // Adding a pdf URL to the stored feed fetched with key 2 makes this article show its PDF
        // area.
        backend.store().get("feeds", 2).addProperty("pdf", backend.baseUrl() + "media/stewardship.pdf");
        FeedsListActivity a = openBrand(3, "HealthFirst Pharma");
        row(screen(a, FeedsVideoFragment.class), R.id.rvVideoList, 0).findViewById(R.id.imgcompany).performClick();
        Device.idle();
        assertEquals(View.VISIBLE, screen(a, ArticleDetailFragment.class).findViewById(R.id.relPdf).getVisibility());

        a.onBackPressed();
        Device.idle();
        // The second open fails its detail request with 500. Backing out of that unloaded page
        // must still return to a working article list.
        backend.failNext("v1/doctor_app_feeds/feed_detail", 500);
        row(screen(a, FeedsVideoFragment.class), R.id.rvVideoList, 0).findViewById(R.id.imgcompany).performClick();
        Device.idle();
        a.onBackPressed(); // leaving an article that never loaded
        Device.idle();
        assertEquals("Antibiotic stewardship in primary care",
                text(row(screen(a, FeedsVideoFragment.class), R.id.rvVideoList, 0), R.id.txtcompanyTitle));
    }

    @Test
    public void aBrandWithoutArticlesSaysSo() throws Exception {
        JsonObject brand = new JsonObject();
        brand.addProperty("title", "NewBrand");
        // The store assigns the new brand its id, which is read back to open a brand with no
        // feeds.
        long id = backend.store().add("brands", brand).get("id").getAsLong();

        View articles = screen(openBrand(id, "NewBrand"), FeedsVideoFragment.class);

        // With no articles, txtnot_avil is shown with its message.
        assertEquals(View.VISIBLE, articles.findViewById(R.id.txtnot_avil).getVisibility());
        assertEquals("Article is Not Available", text(articles, R.id.txtnot_avil));
    }

    @Test
    public void aFailedVideoDetailHidesTheLoader() throws Exception {
        FeedsListActivity a = openBrand(3, "HealthFirst Pharma");
        backend.failNext("v1/doctor_app_feeds/feed_detail", 500);
        row(screen(a, FeedsVideoFragment2.class), R.id.rvVideoList, 0).findViewById(R.id.imgcompany).performClick();
        Device.idle();

        View detail = screen(a, FeedDetailsFragment.class);
        // After the failed detail request, the loader is hidden and the headline stays empty.
        assertEquals(View.GONE, detail.findViewById(R.id.progressLoader).getVisibility());
        assertEquals("", text(detail, R.id.txtHeadline));
    }
}
