/*
 * Reply holding an error flag, a message and a list of BlogPostBean entries.
 */
package ir.drarovex.app.Tools.Model;

import java.util.ArrayList;

public class BlogPostsResponseBean extends BaseResponse {

    private boolean error;
    private String message;
    private ArrayList<BlogPostBean> posts;

    public BlogPostsResponseBean(boolean error, String message, ArrayList<BlogPostBean> posts) {
        this.error = error;
        this.message = message;
        this.posts = posts;
    }
}
