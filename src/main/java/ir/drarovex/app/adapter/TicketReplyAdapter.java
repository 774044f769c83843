/*
 * Shows a ticket conversation in a RecyclerView with two row kinds: type 0 when the reply's
 * getMessage equals "USER" and type 1 otherwise. getItemViewType picks the type, and
 * createMessageHolder inflates item_msg_user or item_msg_admin to match. The holder looks up that
 * layout's view ids and binds through the adapter's getters. Type 0 shows a local avatar file path
 * kept in preferences; type 1 loads an avatar from the server with the stored token appended.
 * Replies with attachments show a thumbnail of the first one, which opens a larger view in a
 * dialog when tapped.
 */
package ir.drarovex.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.drarovex.app.G;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.TicketAttachment;
import ir.drarovex.app.Tools.Model.TicketReplyBean;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.parser.JalaliDate;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TicketReplyAdapter extends BaseListAdapter {

    public TicketReplyAdapter(Context context) {
        super(context);
    }

    public ReplyViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 0 gets the admin layout.
        if (viewType == 0)
            return new ReplyViewHolder(inflater.inflate(R.layout.item_msg_user, parent, false), viewType);
        else
            return new ReplyViewHolder(inflater.inflate(R.layout.item_msg_admin, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ReplyViewHolder) holder, position);
    }

    public void bindHolder(ReplyViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemViewType(int position) {
        // The comparison is exact and case-sensitive; "USER" gives 0 and every other value,
        // including "user", gives 1.
        return getReply(position).getMessage().equals("USER") ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    public TicketReplyBean getReply(int position) {
        return (TicketReplyBean) items.get(position);
    }

    public String getName(int position) {
        return getReply(position).getRole();
    }

    public String getContent(int position) {
        return getReply(position).getAuthorEmail();
    }

    /**
     * Prefixes the host to the reply's getCreatedAtText value, runs the result through
     * Utils.serverUrl and then appends the PREF_TOKEN preference as a token query parameter, or an
     * empty token if it is unset. A value "/a.png" with token "t" gives serverUrl(host + "/a.png")
     * + "?token=t".
     */
    public String getAvatarUrl(int position) {
        String path = Utils.serverUrl("https://app-host.example" + getReply(position).getCreatedAtText());

        Log.i("TAG_TAG", "getAvatar : " + path);

        path += "?token=" + G.getPrefString("PREF_TOKEN", "");

        return path;
    }

    /**
     * position is unused, so every user row gets the same path from PREF_AVATAR_FILE.
     */
    public String getAvatarFile(int position) {
        String path = G.getPrefString("PREF_AVATAR_FILE", "");
        Log.i("TAG_TAG", "getAvatar : " + path);
        return path;
    }

    /**
     * Formats createdAt as the Jalali date, a space, the word for hour and HH:mm in Locale.US
     * digits; 14:07 gives the date followed by " ساعت 14:07".
     */
    public String getDate(int position) {
        Date date = getReply(position).getCreatedAt();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        String dateString = new JalaliDate(c).format();
        dateString += " " + "ساعت ";
        dateString += String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        return dateString;
    }

    public ArrayList<TicketAttachment> getAttachments(int position) {
        return getReply(position).getAttachments();
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        CircleImageView profileView;
        TextView nameView, contentView, dateView;
        ImageView attachView;
        /**
         * Fixed at construction; it picks which id set the constructor looks up and which avatar
         * source bind loads.
         */
        int viewType = 0;

        public ReplyViewHolder(View itemView, int viewType) {
            super(itemView);

            this.viewType = viewType;

            // The two branches differ only in their view id prefix; a viewType other than 0 or 1
            // would leave every view field null.
            if (viewType == 0) {
                root = (LinearLayout) itemView;
                nameView = (TextView) itemView.findViewById(R.id.ItemMsgUser_tvName);
                dateView = (TextView) itemView.findViewById(R.id.ItemMsgUser_tvDate);
                contentView = (TextView) itemView.findViewById(R.id.ItemMsgUser_tvContent);
                profileView = (CircleImageView) itemView.findViewById(R.id.ItemMsgUser_civProfile);
                attachView = (ImageView) itemView.findViewById(R.id.ItemMsgUser_ivAttach);
            } else if (viewType == 1) {
                root = (LinearLayout) itemView;
                nameView = (TextView) itemView.findViewById(R.id.ItemMsgAdmin_tvName);
                dateView = (TextView) itemView.findViewById(R.id.ItemMsgAdmin_tvDate);
                contentView = (TextView) itemView.findViewById(R.id.ItemMsgAdmin_tvContent);
                profileView = (CircleImageView) itemView.findViewById(R.id.ItemMsgAdmin_civProfile);
                attachView = (ImageView) itemView.findViewById(R.id.ItemMsgAdmin_ivAttach);
            }
        }

        public void bind() {
            Log.i("TAG_TAG", "onBind : " + getAdapterPosition() + " , Title : " + getName(getAdapterPosition()));
            nameView.setText(getName(getAdapterPosition()));
            dateView.setText(getDate(getAdapterPosition()));
            contentView.setText(getContent(getAdapterPosition()));

            // User rows load the avatar from a local file with img_profile as placeholder and
            // error image; admin rows load from the token-carrying URL with ic_face.
            if (viewType == 0) {
                Picasso.with(context)
                        .load(new File(getAvatarFile(getAdapterPosition())))
                        .error(R.drawable.img_profile)
                        .placeholder(R.drawable.img_profile)
                        .into(profileView);
            } else if (viewType == 1) {
                Picasso.with(context)
                        .load(getAvatarUrl(getAdapterPosition()))
                        .error(R.drawable.ic_face)
                        .placeholder(R.drawable.ic_face)
                        .into(profileView);
            }

            // A null or empty attachment list hides the thumbnail with GONE so it takes no space.
            // Otherwise only the first attachment is loaded, through the same host, serverUrl and
            // token steps used for avatars.
            if (getAttachments(getAdapterPosition()) != null && getAttachments(getAdapterPosition()).size() > 0) {
                attachView.setVisibility(View.VISIBLE);
                String path = Utils.serverUrl("https://app-host.example" + getAttachments(getAdapterPosition()).get(0).getFileName());
                Log.e("tag", "path = " + path);
                path += "?token=" + G.getPrefString("PREF_TOKEN", "");
                Picasso.with(context)
                        .load(path)
                        .error(R.drawable.ic_error)
                        .placeholder(R.drawable.ic_attachment)
                        .into(attachView);
            } else {
                attachView.setVisibility(View.GONE);
            }

            // The listener is attached even when the thumbnail is GONE, but a GONE view gets no
            // taps. On a tap, the dialog is shown only if the current activity is not finishing.
            // The first attachment is then loaded into the dialog's image, reading the position at
            // tap time. Any exception while building or loading the path is passed to
            // Utils.logException instead of propagating.
            attachView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog dialog = new Dialog(G.currentActivity, R.style.Theme_Dialog);
                    dialog.setContentView(R.layout.dialog_ticket_reply_attach);
                    dialog.setCancelable(true);
                    if (!G.currentActivity.isFinishing()) dialog.show();

                    ImageView attach = (ImageView) dialog.findViewById(R.id.attach);
                    try {
                        String path = Utils.serverUrl("https://app-host.example" + getAttachments(getAdapterPosition()).get(0).getFileName());
                        Log.e("tag", "path = " + path);
                        path += "?token=" + G.getPrefString("PREF_TOKEN", "");
                        Picasso.with(context)
                                .load(path)
                                .error(R.drawable.ic_error)
                                .placeholder(R.drawable.ic_attachment)
                                .into(attach);
                    } catch (Exception e) {
                        Utils.logException(e);
                    }
                }
            });
        }
    }
}
