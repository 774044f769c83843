/*
 * Lists blog posts fetched page by page from a JSON posts endpoint and loads the next page when
 * the user scrolls to the bottom. loadPage shows a blocking progress dialog and requests ten posts
 * for the given page. On success it turns each post into a PostBean, wrapping the post body in an
 * HTML page that uses a right-to-left layout and a font from the app's assets. The scroll listener
 * and the response callbacks share page, canLoadMore and reachedEnd. These flags stop a new
 * request starting on every scroll event and stop all loading after an empty page. onCreate must
 * build progressDialog and layoutManager before the first loadPage call, because both are used
 * during loading.
 */
package ir.drarovex.app.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.androidnetworking.common.Priority;
import com.afollestad.materialdialogs.MaterialDialog;

import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.PostBean;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.adapter.PostAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogActivity extends AppCompatActivity {


    RecyclerView recyclerView;
    /**
     * Kept as a field so the scroll listener can read positions from it.
     */
    LinearLayoutManager layoutManager;
    /**
     * Built once in onCreate and reused for every page load.
     */
    MaterialDialog progressDialog;
    /**
     * Page numbers start at 1 to match the API's page parameter. A failed page is asked for again.
     */
    int page = 1;
    /**
     * Written by the scroll listener on each downward scroll and read only there.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Grows across pages; after each post is added, the whole list is handed to a new adapter.
     */
    ArrayList<PostBean> posts = new ArrayList<>();
    /**
     * canLoadMore allows one request per scroll trigger: it is cleared when a load starts and set
     * again when a non-empty page arrives or the load fails. reachedEnd turns true after the
     * first empty page and blocks all later loads.
     */
    private boolean canLoadMore = true;
    private boolean reachedEnd = false;


    /**
     * The argument is appended as the page query value with per_page=10, so page 3 asks for posts
     * 21 to 30.
     */
    private void loadPage(int page) {

        // Shown before the request starts and dismissed in both callbacks, so the dialog never
        // outlives the request.
        progressDialog.show();
        com.androidnetworking.AndroidNetworking.get(Utils.serverUrl("https://shop.example/blog/wp-json/wp/v2/posts?per_page=10&page=" + page))
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONArray(new com.androidnetworking.interfaces.JSONArrayRequestListener() {
                    @Override
                    public void onError(com.androidnetworking.error.ANError error) {

                        progressDialog.dismiss();
                        // Decrements the shared field, not the parameter: if page 3 fails, page
                        // becomes 2, and the next scroll trigger increments it back to 3.
                        BlogActivity.this.page--;
                        // Without this, a failed request would leave canLoadMore false from the
                        // scroll trigger, and scrolling could never start another load.
                        canLoadMore = true;
                        G.showMessage(getString(R.string.error_internet));
                    }

                    @Override
                    public void onResponse(JSONArray json) {

                        progressDialog.dismiss();

                        // An empty array means the posts are used up; canLoadMore is left
                        // unchanged here, and reachedEnd alone stops later loads.
                        if (json.length() == 0) {

                            Utils.logDebug("END");
                            reachedEnd = true;
                        } else {

                            canLoadMore = true;
                            for (int index = 0; index < json.length(); index++) {

                                JSONObject post;

                                try {
                                    post = json.getJSONObject(index);

                                    // Each field sits inside a nested object; if a post lacks any
                                    // of them, a JSONException goes to the catch below and only
                                    // that post is skipped.
                                    String image = post.getJSONObject("better_featured_image").get("source_url").toString();
                                    String title = post.getJSONObject("title").get("rendered").toString();
                                    String body = post.getJSONObject("content").get("rendered").toString();
                                    String link = post.getJSONObject("guid").get("rendered").toString();

                                    // The font URL uses the absolute asset URI, so it resolves
                                    // however the HTML is later loaded; the body is inserted
                                    // unescaped as the server returned it.
                                    String html = "<html><style>\n" +
                                            "@font-face { \n" +
                                            "    font-family: 'IRANSansMobile'; \n" +
                                            "    /* src: url('IRANSansMobile(FaNum).ttf'); This doesn't work */\n" +
                                            "    /* src: url('IRANSansMobile(FaNum).ttf'); Neither is this */\n" +
                                            "    src: url('file:///android_asset/IRANSansMobile(FaNum).ttf'); /* but this does */\n" +
                                            "}" +
                                            "img {\n" +
                                            "    width: 100%;\n" +
                                            "    height: 25%;\n" +
                                            "}" +
                                            "body {padding: 5%; font-family: 'IRANSansMobile';direction: rtl;   text-align: justify;\n" +
                                            "    text-justify: inter-word;}\n" +
                                            "p    {}\n" +
                                            "</style><body style=''>" + body + "</body></html>";



                                    Utils.logDebug(title);
                                    // Added before the adapter is built, so the new adapter
                                    // already includes this post.
                                    posts.add(new PostBean(title, image, html, link));

                                    // A new adapter is built and set for every post, each time
                                    // with the full accumulated list.
                                    PostAdapter adapter = new PostAdapter(G.currentActivity);
                                    adapter.setItems(posts);
                                    recyclerView.setAdapter(adapter);

                                    // Runs after each post; with 20 posts it moves to position 8,
                                    // so replacing the adapter does not leave the list at the top.
                                    recyclerView.scrollToPosition(adapter.getItemCount() - 12);
                                } catch (JSONException e) {
                                    // Logs the error and moves on to the remaining posts in the
                                    // page.
                                    e.printStackTrace();
                                    Utils.logDebug("ERR: " + e.toString());
                                }
                            }


                        }
                    }
                });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);

        G.currentActivity = BlogActivity.this;

        // The networking library must be initialized before loadPage makes its first request at
        // the end of onCreate.
        com.androidnetworking.AndroidNetworking.initialize(getApplicationContext());

        // An indeterminate dialog that the user cannot cancel, so it stays up until a callback
        // dismisses it.
        progressDialog = new MaterialDialog.Builder(G.currentActivity)
                .content(R.string.PleaseWait)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .widgetColorRes(R.color.YELLOW_LD_ORANGE)
                .typeface(Typeface.MONOSPACE, Typeface.MONOSPACE)
                .build();

        CiToolBar toolBar = (CiToolBar) findViewById(R.id.Blog_ciToolBar);
        toolBar.setTitleText("وبلاگ");


        recyclerView = (RecyclerView) findViewById(R.id.Blog_recyclerView);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(G.currentActivity);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only scrolling down can start a load; upward scrolling and layout passes with dy
                // of 0 are ignored.
                if (dy > 0) //check for scroll down
                {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();


                    if (canLoadMore) {
                        // True once the last item is on screen: with first visible 5, 5 visible
                        // and 10 in total, 5 + 5 >= 10.
                        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {

                            // Cleared even when reachedEnd is true, so once the end is reached
                            // this branch does not run again.
                            canLoadMore = false;
                            Log.v("...", "Last Item Wow !");

                            if (!reachedEnd) {

                                // Incremented before the call so loadPage asks for the next page;
                                // the error callback undoes this step.
                                page++;
                                loadPage(page);
                            }
                        }

                    }
                }
            }
        });

        // Loads page 1 when the screen first opens, without waiting for a scroll.
        loadPage(page);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set again on return so dialogs built later attach to this screen rather than to one
        // opened from it.
        G.currentActivity = BlogActivity.this;
    }
}
