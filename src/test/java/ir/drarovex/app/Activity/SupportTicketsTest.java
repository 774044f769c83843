/*
 * Exercises the support screens against Backend: tickets are created and changed through
 * Backend.post, and the support side answers by POSTing multipart forms straight to a /_test route
 * with OkHttp. Each test reaches SupportActivity from MainActivity's support button, opens a
 * ChatActivity either as the new-ticket form or as a ticket's conversation, and checks both the
 * rendered rows and the JSON Backend returns. attachPhoto, ticket and adminReply are the shared
 * setup steps. Dialog choices are made by index through pick, so each index matches the order of
 * the dialog's items.
 */
package ir.drarovex.app.Activity;

import static ir.drarovex.app.Activity.ScreenDriver.click;
import static ir.drarovex.app.Activity.ScreenDriver.comeBackTo;
import static ir.drarovex.app.Activity.ScreenDriver.dialogItems;
import static ir.drarovex.app.Activity.ScreenDriver.next;
import static ir.drarovex.app.Activity.ScreenDriver.nextIntent;
import static ir.drarovex.app.Activity.ScreenDriver.open;
import static ir.drarovex.app.Activity.ScreenDriver.pick;
import static ir.drarovex.app.Activity.ScreenDriver.rows;
import static ir.drarovex.app.Activity.ScreenDriver.text;
import static ir.drarovex.app.Activity.ScreenDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import ir.drarovex.app.Backend;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Picker.ImagePicker;

import java.io.FileOutputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Support tickets (issue 8): the list and its filters, a new ticket with an image, a conversation, a reply with an
 * image, marking a ticket resolved or closed, from the main screen's support button against the backend stand-in;
 * the support side answers through the stand-in's test route.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTicketsTest {

    static {
        // Discarded read; it only touches Backend.URL while this class loads.
        Backend.URL.length();
    }

    /**
     * Ten fixed bytes, written as the camera's photo in attachPhoto and sent as an image/jpeg part
     * in adminReply. The tests check only that an attachment exists, never its content.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};

    @Test
    public void theTicketListFiltersByStateAndCallsAnOffice() throws Exception {
        String token = Backend.signIn()[3];
        // Four tickets created oldest to newest. Ticket 2 gets a support answer and ticket 3 is
        // marked resolved, leaving tickets 1 and 4 unanswered.
        ticket(token, "سوال درباره شارژ حساب", "SUPPORT", "LOW");
        adminReply(ticket(token, "مشکل در پرداخت سفارش", "FINANCIAL", "HIGH"), "پرداخت شما بررسی شد.", null);
        Backend.post("/api/v1/tickets/" + ticket(token, "درخواست فاکتور خرید", "FINANCIAL", "MEDIUM") + "/updstatus?status=resolved", token);
        ticket(token, "کارت اعتباری مسدود شده است", "CREDITCARDS", "URGENT");

        SupportActivity support = openSupport();
        RecyclerView list = support.findViewById(R.id.Support_rvList);
        // The newest ticket, the URGENT credit-card one, must head the list with its unanswered
        // state, its department and its priority.
        String newest = rows(list, 4).get(0);
        assertTrue(newest, newest.contains("کارت اعتباری مسدود شده است") && newest.contains("بدون پاسخ")
                && newest.contains("کارت\u200cهای اعتباری") && newest.contains("ضروری"));
        // all, waiting for an answer, under review, answered, closed
        String[][] expected = {{"4"}, {"2", "کارت اعتباری مسدود شده است", "سوال درباره شارژ حساب"}, {"0"},
                {"1", "مشکل در پرداخت سفارش"}, {"1", "درخواست فاکتور خرید"}};
        // Worked example: all shows 4; waiting shows the two unanswered tickets newest first
        // (credit card, then account charge); under review shows 0; answered shows the replied
        // payment ticket; the closed filter shows the resolved invoice ticket. Entry 0 of each row
        // is the expected count as text.
        for (int filter = 0; filter < expected.length; filter++) {
            click(support, R.id.CiToolBar_ibAction2);
            assertEquals(5, dialogItems().size());
            pick(filter);
            List<String> rows = rows(list);
            assertEquals("filter " + filter + ": " + rows, expected[filter][0], "" + rows.size());
            for (int i = 1; i < expected[filter].length; i++) {
                assertTrue(rows.toString(), rows.get(i - 1).contains(expected[filter][i]));
            }
        }

        click(support, R.id.CiToolBar_ibAction1);
        // The first toolbar action offers three entries. The second one (index 1) must start
        // ACTION_DIAL with that tel: URI.
        assertEquals(3, dialogItems().size());
        pick(1);
        Intent dial = nextIntent(support);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:07100000002", dial.getData().toString());
    }

    @Test
    public void aNewTicketWithAnImageIsSentAndListed() throws Exception {
        String token = Backend.signIn()[3];
        // A paid-online gift-card order is created first so the ticket form's order picker has
        // exactly one order to offer.
        String orderId = Backend.field(Backend.post("/api/v1/giftcards/1/buy", token, "kind_pay", "online", "amount", "25",
                "coupon", "", "description", ""), "order_id");
        SupportActivity support = openSupport();
        click(support, R.id.Support_fabTicket);
        ChatActivity chat = next(support, ChatActivity.class);
        assertEquals("ایجـاد تیکت جدید", text(chat, R.id.CiToolBar_tvTitle));

        click(chat, R.id.Chat_btnDepartmentSelect);
        // Index 1 of the department dialog is expected to show the finance label and later send
        // FINANCIAL.
        pick(1);
        assertEquals("امور مالی و حسابداری", text(chat, R.id.Chat_btnDepartmentSelect));
        ((EditText) chat.findViewById(R.id.Chat_etMessageTitle)).setText("مشکل در پرداخت سفارش");
        ((EditText) chat.findViewById(R.id.Chat_etMessageBody)).setText("مبلغ از حساب من کم شد ولی سفارش پرداخت نشده است.");
        click(chat, R.id.Chat_ibPriority);
        // Index 3 of the priority dialog must send URGENT, as the JSON check below shows.
        pick(3);
        click(chat, R.id.Chat_ibOrderSelect);
        // The order list loads asynchronously, so the test waits until the dialog holds the single
        // order before picking it.
        Backend.waitFor(() -> dialogItems().size() == 1);
        pick(0);
        attachPhoto(chat);
        click(chat, R.id.Chat_ibSend);
        waitForToast("تیکت شما با موفقیت ارسال شد.");
        assertTrue(chat.isFinishing());
        String tickets = Backend.get("/api/v1/tickets", token);
        // The stored ticket must carry the department, the priority, the chosen order_id and an
        // attachment path starting with "/".
        assertTrue(tickets, tickets.contains("\"department\":\"FINANCIAL\"") && tickets.contains("\"priority\":\"URGENT\"")
                && tickets.contains("\"order_id\":" + orderId) && tickets.contains("\"attachments\":[\"/"));

        // Back on the list, the new ticket appears as the first, newest row.
        comeBackTo(support);
        assertTrue(rows(support.findViewById(R.id.Support_rvList), 1).get(0).contains("مشکل در پرداخت سفارش"));
    }

    @Test
    public void aNewTicketNeedsADepartmentAndTitleAndBodyOfTenLetters() {
        String token = Backend.signIn()[3];
        SupportActivity support = openSupport();
        click(support, R.id.Support_fabTicket);
        ChatActivity chat = next(support, ChatActivity.class);
        EditText title = chat.findViewById(R.id.Chat_etMessageTitle);
        EditText body = chat.findViewById(R.id.Chat_etMessageBody);
        title.setText("مشکل در پرداخت سفارش");
        body.setText("مبلغ از حساب من کم شد.");
        click(chat, R.id.Chat_ibSend);
        // With no department chosen, sending is refused before the title or body is checked.
        assertEquals("لطفاً بخش مورد نظر را انتخاب کنید.", ShadowToast.getTextOfLatestToast());

        click(chat, R.id.Chat_btnDepartmentSelect);
        pick(0);
        title.setText("");
        click(chat, R.id.Chat_ibSend);
        assertEquals("لطفاً عنوان و متن پیام را وارد کنید.", ShadowToast.getTextOfLatestToast());
        title.setText("مشکل");
        click(chat, R.id.Chat_ibSend);
        // A four-letter title with a long body still triggers the ten-letter rule, so the title
        // must also reach ten letters.
        assertEquals("متن وارد شده باید دست‌کم ۱۰ حرف باشد.", ShadowToast.getTextOfLatestToast());
        title.setText("مشکل در پرداخت سفارش");
        body.setText("کمک");
        // The toast below matches the previous one word for word. Resetting ensures the assertion
        // sees a toast from this click and not the earlier one.
        ShadowToast.reset();
        click(chat, R.id.Chat_ibSend);
        assertEquals("متن وارد شده باید دست‌کم ۱۰ حرف باشد.", ShadowToast.getTextOfLatestToast());
        assertFalse(chat.isFinishing());
        // None of the refused sends may create a ticket, so the list reply holds no "id".
        assertFalse(Backend.get("/api/v1/tickets", token).contains("\"id\""));
    }

    @Test
    public void aConversationShowsTheTicketAndTheAnswerWithItsImage() throws Exception {
        String token = Backend.signIn()[3];
        int id = ticket(token, "مشکل در پرداخت سفارش", "FINANCIAL", "HIGH");
        // The support answer carries PHOTO, so its bubble gets an attachment icon.
        adminReply(id, "پرداخت شما بررسی و تایید شد.", PHOTO);

        ChatActivity chat = openTicket(0);
        assertEquals("مشکل در پرداخت سفارش", text(chat, R.id.CiToolBar_tvTitle));
        assertTrue(text(chat, R.id.CiToolBar_tvDesc).startsWith("شماره تیکت: " + id));
        RecyclerView messages = chat.findViewById(R.id.Chat_recyclerView);
        List<String> bubbles = rows(messages, 2);
        // The first bubble is the ticket body, which ticket() builds by prefixing the title.
        assertTrue(bubbles.get(0), bubbles.get(0).contains("متن تیکت: مشکل در پرداخت سفارش"));
        assertTrue(bubbles.get(1), bubbles.get(1).contains("پشتیبانی") && bubbles.get(1).contains("پرداخت شما بررسی و تایید شد."));
        // The user's ticket was sent without a file, so its bubble hides the attach icon.
        assertEquals(View.GONE, messages.getChildAt(0).findViewById(R.id.ItemMsgUser_ivAttach).getVisibility());

        View attach = messages.getChildAt(1).findViewById(R.id.ItemMsgAdmin_ivAttach);
        assertEquals(View.VISIBLE, attach.getVisibility());
        // Tapping the answer's image opens a dialog containing the R.id.attach view.
        attach.performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(full.findViewById(R.id.attach));
    }

    @Test
    public void aReplyNeedsTenLettersAndJoinsTheConversationWithItsImage() throws Exception {
        String token = Backend.signIn()[3];
        int id = ticket(token, "مشکل در پرداخت سفارش", "FINANCIAL", "HIGH");
        ChatActivity chat = openTicket(0);
        RecyclerView messages = chat.findViewById(R.id.Chat_recyclerView);
        // Waits for the ticket's own bubble before the reply box is used.
        rows(messages, 1);
        EditText body = chat.findViewById(R.id.Chat_etMessageBody);
        click(chat, R.id.Chat_ibSend);
        assertEquals("لطفاً عنوان و متن پیام را وارد کنید.", ShadowToast.getTextOfLatestToast());
        body.setText("ممنون");
        click(chat, R.id.Chat_ibSend);
        assertEquals("متن وارد شده باید دست‌کم ۱۰ حرف باشد.", ShadowToast.getTextOfLatestToast());
        // Both refused replies are checked at the server: the ticket's replies array is still
        // empty.
        assertTrue(Backend.get("/api/v1/tickets/" + id, token).contains("\"replies\":[]"));

        attachPhoto(chat);
        body.setText("رسید پرداخت را پیوست کردم.");
        click(chat, R.id.Chat_ibSend);
        // The accepted reply becomes the second bubble, clears the input and shows the attach
        // icon.
        assertTrue(rows(messages, 2).get(1).contains("رسید پرداخت را پیوست کردم."));
        assertEquals("", body.getText().toString());
        assertEquals(View.VISIBLE, messages.getChildAt(1).findViewById(R.id.ItemMsgUser_ivAttach).getVisibility());
        String conversation = Backend.get("/api/v1/tickets/" + id, token);
        // The server stores the reply as a USER message with an attachment path.
        assertTrue(conversation, conversation.contains("\"user_kind\":\"USER\"") && conversation.contains("\"attachments\":[\"/"));
    }

    @Test
    public void aTicketMarkedResolvedOrClosedTakesNoMoreReplies() {
        String token = Backend.signIn()[3];
        int first = ticket(token, "درخواست فاکتور خرید", "FINANCIAL", "LOW");
        int second = ticket(token, "سوال درباره شارژ حساب", "SUPPORT", "LOW");

        // Newest first: row 1 is the first ticket and row 0 the second.
        ChatActivity chat = openTicket(1);
        rows(chat.findViewById(R.id.Chat_recyclerView), 1);
        click(chat, R.id.CiToolBar_ibAction1);
        assertEquals(2, dialogItems().size());
        // The toolbar action offers two choices. Index 0 marks the ticket resolved, which hides
        // the message box and sets RESOLVED at the server.
        pick(0);
        waitForToast("تیکت حل شده اعلام شد.");
        Backend.waitFor(() -> chat.findViewById(R.id.Chat_llMsgBox).getVisibility() == View.GONE);
        assertTrue(Backend.get("/api/v1/tickets/" + first, token).contains("\"status\":\"RESOLVED\""));
        // Reopened, a resolved ticket shows a resolved suffix in its title and hides both the
        // message box and the action button.
        ChatActivity resolved = openTicket(1);
        assertEquals("درخواست فاکتور خرید (حل شده)", text(resolved, R.id.CiToolBar_tvTitle));
        assertEquals(View.GONE, resolved.findViewById(R.id.Chat_llMsgBox).getVisibility());
        assertEquals(View.GONE, resolved.findViewById(R.id.CiToolBar_ibAction1).getVisibility());

        ChatActivity other = openTicket(0);
        rows(other.findViewById(R.id.Chat_recyclerView), 1);
        click(other, R.id.CiToolBar_ibAction1);
        // Index 1 closes the ticket. The server then reports "closed":1 rather than a status
        // change.
        pick(1);
        waitForToast("تیکت بسته شد.");
        Backend.waitFor(() -> text(other, R.id.CiToolBar_tvTitle).equals("سوال درباره شارژ حساب (بسته شده)"));
        assertEquals(View.GONE, other.findViewById(R.id.Chat_llMsgBox).getVisibility());
        assertTrue(Backend.get("/api/v1/tickets/" + second, token).contains("\"closed\":1"));
    }

    /** The support screen, reached from the main screen's support button. */
    private static SupportActivity openSupport() {
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.Main_btnSupport);
        return next(main, SupportActivity.class);
    }

    /** The conversation of the ticket in that row of the support screen (newest first). */
    private static ChatActivity openTicket(int row) {
        SupportActivity support = openSupport();
        RecyclerView list = support.findViewById(R.id.Support_rvList);
        // Waits until the adapter holds more items than the row index, so getChildAt(row) below
        // has a view to click.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > row);
        rows(list);
        list.getChildAt(row).performClick();
        return next(support, ChatActivity.class);
    }

    /** Attaches a photo as the user does: the attach button, then the camera takes one. */
    private static void attachPhoto(ChatActivity chat) throws Exception {
        // Grants camera and storage permissions first, so tapping attach goes straight to the
        // chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        Backend.forgetFileProviderRoots();
        click(chat, R.id.Chat_ibAttach);
        Intent chooser = nextIntent(chat);
        // The photo is written into the file ImagePicker last prepared for the camera, before the
        // result is delivered, as a camera app would do.
        try (FileOutputStream camera = new FileOutputStream(ImagePicker.getLastCameraFile(chat))) {
            camera.write(PHOTO);
        }
        // The result comes back with null data, so the image can only come from the file written
        // above.
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, null);
        waitForToast("تصویر با موفقیت پیوست شد.");
    }

    /** A ticket opened on the stand-in; returns its id. */
    private static int ticket(String token, String title, String department, String priority) {
        // orderId is sent empty, so these tickets have no order. The body is the fixed prefix plus
        // the title, which the conversation test looks for. A non-numeric ticket_id throws
        // NumberFormatException.
        return Integer.parseInt(Backend.field(Backend.post("/api/v1/tickets", token, "subject", title, "ticketDepartment", department,
                "orderId", "", "priority", priority, "body", "متن تیکت: " + title), "ticket_id"));
    }

    /** The support side answers a ticket, with an image if one is given. */
    private static void adminReply(int ticket, String content, byte[] image) throws Exception {
        // A multipart form with the answer text and the responder name; the conversation test
        // expects that name on the support bubble.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", content).addFormDataPart("responder", "پشتیبانی");
        // The file part is added only when an image is given, so adminReply(id, text, null) sends
        // a text-only answer.
        if (image != null) {
            form.addFormDataPart("attachment", "answer.jpg", RequestBody.create(MediaType.parse("image/jpeg"), image));
        }
        // The reply goes straight to the /_test reply route without a token. Closing the response
        // releases its body.
        new OkHttpClient().newCall(new Request.Builder().url(Backend.URL + "/_test/tickets/" + ticket + "/reply")
                .post(form.build()).build()).execute().close();
    }
}
