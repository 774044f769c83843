/*
 * Lists blog posts in RecyclerView cards that show a title and an image loaded by Picasso. The
 * holder pulls data through the adapter's position-based getters, which cast entries of the base
 * items list to PostBean. Tapping a card starts BlogPostActivity from G.currentActivity and passes
 * the post's title, content and link as extras.
 */
package ir.drarovex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.drarovex.app.Activity.BlogPostActivity;
import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.PostBean;

public class PostAdapter extends BaseListAdapter {

    public PostAdapter(Context context) {
        super(context);
    }

    /**
     * All rows use the item_post layout, so viewType is ignored.
     */
    public PostViewHolder createPostHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(inflater.inflate(R.layout.item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPost((PostViewHolder) holder, position);
    }

    public void bindPost(PostViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPostHolder(parent, viewType);
    }

    public PostBean getPost(int position) {
        return (PostBean) items.get(position);
    }

    public String getTitle(int position) {
        return getPost(position).getTitle();
    }

    public String getImageUrl(int position) {
        return getPost(position).getImageUrl();
    }

    public String getContent(int position) {
        return getPost(position).getContent();
    }

    public String getLink(int position) {
        return getPost(position).getLink();
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView title;
        ImageView image;

        public PostViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView;
            title = (TextView) itemView.findViewById(R.id.ItemPost_tvTitle);
            image = (ImageView) itemView.findViewById(R.id.ItemPost_ivImage);
        }

        public void bind() {
            // Title, content and link are captured as finals at bind time, so a tap sends the post
            // that was shown when the row was bound.
            final String postTitle = getTitle(getAdapterPosition());
            title.setText(postTitle);
            // Shows ic_company while loading and ic_error if the load fails. Calling into on a
            // recycled ImageView replaces any earlier Picasso request for that view.
            Picasso.with(context)
                    .load(getImageUrl(getAdapterPosition()))
                    .error(R.drawable.ic_error)
                    .placeholder(R.drawable.ic_company)
                    .into(image);

            final String content = getContent(getAdapterPosition());
            final String link = getLink(getAdapterPosition());

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // BlogPostActivity receives the post under the extra keys "title", "content"
                    // and "link".
                    Intent postIntent = new Intent(G.currentActivity, BlogPostActivity.class);
                    postIntent.putExtra("title", postTitle);
                    postIntent.putExtra("content", content);
                    postIntent.putExtra("link", link);
                    G.currentActivity.startActivity(postIntent);
                }
            });
        }
    }
}
