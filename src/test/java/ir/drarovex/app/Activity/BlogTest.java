/*
 * Robolectric tests of the blog list and post screens. Each test first replaces the Backend
 * server's posts over HTTP, then opens the screens and checks the rows shown, page-by-page
 * loading, the rendered post and the shared link. Posts are built as JSON strings in the WordPress
 * shape, with optional fields left out so that the list's skipping of incomplete posts can be
 * checked.
 */
package ir.drarovex.app.Activity;

import static ir.drarovex.app.Activity.ScreenDriver.click;
import static ir.drarovex.app.Activity.ScreenDriver.next;
import static ir.drarovex.app.Activity.ScreenDriver.nextIntent;
import static ir.drarovex.app.Activity.ScreenDriver.open;
import static ir.drarovex.app.Activity.ScreenDriver.rows;
import static ir.drarovex.app.Activity.ScreenDriver.text;
import static ir.drarovex.app.Activity.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import ir.drarovex.app.Backend;
import ir.drarovex.app.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The blog (issue 9): the paged post list, reading a post and sharing its link, against the WordPress-shaped posts
 * of the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BlogTest {

    static {
        // Reading Backend.URL only forces the Backend class to load and initialise before any test
        // in this class runs.
        Backend.URL.length();
    }

    /** A WordPress post; a null field is left out. */
    private static String post(int n, String image, String guid) {
        // Builds a post as a JSON object. guid and better_featured_image are added only when their
        // argument is non-null, so post(2, null, g) has no image key.
        return "{\"id\":" + n + ",\"title\":{\"rendered\":\"نوشته " + n + "\"},\"content\":{\"rendered\":\"<p>متن " + n + "</p>\"}"
                + (guid == null ? "" : ",\"guid\":{\"rendered\":\"" + guid + "\"}")
                + (image == null ? "" : ",\"better_featured_image\":{\"source_url\":\"" + image + "\"}") + "}";
    }

    /** Puts these posts, oldest first, on the stand-in's blog in place of the ones it held. */
    private static void blogHolds(String... posts) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.URL + "/_test/posts?replace=1").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                // All posts are sent as one JSON array, in the order given.
                out.write(("[" + String.join(",", posts) + "]").getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, or an I/O error, fails the test at once instead of
            // letting it run against stale posts.
            assertEquals(200, c.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The user scrolls the list down to its end. */
    private static void scrollToEnd(RecyclerView list) {
        // The list is given an exact 1080x1200 size and laid out before scrolling. A scroll of
        // 100000 px overshoots any content and lands on the last row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        list.scrollBy(0, 100000);
    }

    @Test
    public void theListLoadsTenPostsAPageAsItIsScrolledAndStopsAtTheEnd() {
        String[] posts = new String[12];
        for (int n = 1; n <= 12; n++) {
            // Every post has both an image and a guid, so all twelve can appear.
            posts[n - 1] = post(n, Backend.URL + "/blog/wp-content/uploads/cover.png", "https://shop.example/blog/?p=" + n);
        }
        blogHolds(posts);
        Backend.signIn();
        MainActivity main = open(MainActivity.class, new Intent());
        ViewPager pager = (ViewPager) main.findViewById(R.id.Main_viewPager);
        waitFor("the pager pages", () -> pager.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            TextView title = (TextView) pager.getChildAt(i).findViewById(R.id.ItemMain_tvTitle);
            // The pager pages are found by title prefix, because their order is not fixed.
            if (title.getText().toString().startsWith("مطالب")) pager.getChildAt(i).performClick();
        }
        BlogActivity blog = next(main, BlogActivity.class);
        RecyclerView list = (RecyclerView) blog.findViewById(R.id.Blog_recyclerView);

        List<String> first = rows(list, 10);
        // The list shows the newest post first: the first page of ten runs from post 12 down to
        // post 3.
        assertEquals("نوشته 12", first.get(0));
        assertEquals("نوشته 3", first.get(9));
        // a page that fails to load is asked for again on the next scroll
        System.setProperty("drarovex.server", Backend.URL + "/offline");
        scrollToEnd(list);
        waitFor("the failed page", () -> ShadowToast.showedToast(blog.getString(R.string.error_internet)));
        System.setProperty("drarovex.server", Backend.URL);
        // Scrolling up and back down gives a fresh scroll to the end, which asks for the failed
        // page again. Rows 11 and 12 are then posts 2 and 1.
        list.scrollBy(0, -500);
        scrollToEnd(list);
        assertEquals(Arrays.asList("نوشته 2", "نوشته 1"), rows(list, 12).subList(10, 12));
        // page 3 is empty: the list ends there and asks for no more
        scrollToEnd(list);
        // With 12 posts at ten a page, page 2 holds 2 posts and page 3 is empty. The test waits
        // for that empty load to finish before scrolling again.
        waitFor("the empty page", () -> !blog.progressDialog.isShowing());
        scrollToEnd(list);
        // A further scroll after the empty page must not raise page past 3 or add rows.
        assertEquals(3, blog.page);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aPostOpensAndSharesItsLinkWhileAPostMissingAFieldIsSkipped() {
        String image = Backend.URL + "/blog/wp-content/uploads/cover.png";
        // Post 2 lacks an image and post 3 lacks a guid, so only posts 4 and 1 are listed, newest
        // first.
        blogHolds(post(1, image, "https://shop.example/blog/?p=1"), post(2, null, "https://shop.example/blog/?p=2"),
                post(3, image, null), post(4, image, "https://shop.example/blog/?p=4"));
        BlogActivity blog = open(BlogActivity.class, new Intent());
        RecyclerView list = (RecyclerView) blog.findViewById(R.id.Blog_recyclerView);
        waitFor("the page", () -> !blog.progressDialog.isShowing());
        assertEquals(Arrays.asList("نوشته 4", "نوشته 1"), rows(list));

        list.getChildAt(0).performClick();
        BlogPostActivity post = next(blog, BlogPostActivity.class);
        assertEquals("نوشته 4", text(post, R.id.CiToolBar_tvTitle));
        WebView content = (WebView) post.findViewById(R.id.BlogPost_wvContent);
        // The HTML passed to loadDataWithBaseURL must hold the post body and reference the FaNum
        // font file.
        String html = shadowOf(content).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>متن 4</p>") && html.contains("IRANSansMobile(FaNum).ttf"));
        click(post, R.id.CiToolBar_ibAction1);
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        Intent share = nextIntent(post).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the post's guid.
        assertEquals("https://shop.example/blog/?p=4", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
