/*
 * Shows one blog post. It reads the title, HTML content and link from the launching intent's
 * extras and puts the title on the toolbar. It renders the content in a WebView and offers a share
 * action that sends the link as plain text through a system chooser.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.G;
import ir.drarovex.app.R;

public class BlogPostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_post);

        G.currentActivity = BlogPostActivity.this;

        CiToolBar toolBar = (CiToolBar) findViewById(R.id.BlogPost_ciToolBar);
        WebView wvContent = (WebView) findViewById(R.id.BlogPost_wvContent);

        // The keys title, content and link must match the extras set by whatever starts this
        // activity.
        Bundle bundle = getIntent().getExtras();

        final String title = bundle.getString("title");
        final String content = bundle.getString("content");
        final String link = bundle.getString("link");


        toolBar.setTitleText(title);
        toolBar.setAction1Icon(R.drawable.ic_share, R.color.YELLOW_LD_ORANGE);
        toolBar.setListenerAction1(new CiToolBar.ActionListener() {
            @Override
            public void onActionClick() {

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");

                // Only the link is shared, not the title or the content.
                intent.putExtra(android.content.Intent.EXTRA_TEXT, link);
                startActivity(Intent.createChooser(intent, "اشتراک با ..."));
            }
        });

        // An empty base URL is enough here, since the content's font is referenced by an absolute
        // asset URI.
        wvContent.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
    }
}
