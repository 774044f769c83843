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
import static ir.drarovex.app.Activity.ScreenDriver.waitFor;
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

import ir.drarovex.app.R;
import ir.drarovex.app.TestBackend;
import ir.drarovex.app.Tools.Picker.ImagePicker;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Support tickets (issue 8): the ticket list and its filters, opening a ticket with an image, reading a
 * conversation, replying with an image and marking a ticket resolved or closed, driven from the main screen's
 * support button against the backend stand-in; the support side answers through the stand-in's test route.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTicketsTest {

    static {
        System.out.println("backend stand-in: " + TestBackend.URL);
    }

    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};

    @Test
    public void theTicketListFiltersByState() {
        String token = TestBackend.signIn()[3];
        ticket(token, "سوال درباره شارژ حساب", "SUPPORT", "LOW");
        int answered = ticket(token, "مشکل در پرداخت سفارش", "FINANCIAL", "HIGH");
        adminReply(answered, "پرداخت شما بررسی شد.", null);
        int resolved = ticket(token, "درخواست فاکتور خرید", "FINANCIAL", "MEDIUM");
        TestBackend.post("/api/v1/tickets/" + resolved + "/updstatus?status=resolved", token);
        ticket(token, "کارت اعتباری مسدود شده است", "CREDITCARDS", "URGENT");

        SupportActivity support = openSupport();
        RecyclerView list = support.findViewById(R.id.Support_rvList);
        waitFor("the tickets", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        String newest = rows(list).get(0);
        assertTrue(newest, newest.contains("کارت اعتباری مسدود شده است") && newest.contains("بدون پاسخ")
                && newest.contains("کارت\u200cهای اعتباری") && newest.contains("ضروری"));

        // all, waiting for an answer, under review, answered, closed
        String[][] expected = {{"4"}, {"2", "کارت اعتباری مسدود شده است", "سوال درباره شارژ حساب"}, {"0"},
                {"1", "مشکل در پرداخت سفارش"}, {"1", "درخواست فاکتور خرید"}};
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
    }

    @Test
    public void theCallDialogDialsAnOffice() {
        TestBackend.signIn();
        SupportActivity support = openSupport();
        click(support, R.id.CiToolBar_ibAction1);
        assertEquals(3, dialogItems().size());
        pick(1);
        Intent dial = nextIntent(support);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:07100000002", dial.getData().toString());
    }

    @Test
    public void aNewTicketWithAnImageIsSentAndListed() {
        String token = TestBackend.signIn()[3];
        String orderId = TestBackend.field(TestBackend.post("/api/v1/giftcards/1/buy", token, "kind_pay", "online", "amount", "25",
                "coupon", "", "description", ""), "order_id");
        SupportActivity support = openSupport();
        click(support, R.id.Support_fabTicket);
        ChatActivity chat = next(support, ChatActivity.class);
        assertEquals("ایجـاد تیکت جدید", text(chat, R.id.CiToolBar_tvTitle));

        click(chat, R.id.Chat_btnDepartmentSelect);
        pick(1);
        assertEquals("امور مالی و حسابداری", text(chat, R.id.Chat_btnDepartmentSelect));
        ((EditText) chat.findViewById(R.id.Chat_etMessageTitle)).setText("مشکل در پرداخت سفارش");
        ((EditText) chat.findViewById(R.id.Chat_etMessageBody)).setText("مبلغ از حساب من کم شد ولی سفارش پرداخت نشده است.");
        click(chat, R.id.Chat_ibPriority);
        pick(3);
        click(chat, R.id.Chat_ibOrderSelect);
        waitFor("the orders dialog", () -> dialogItems().size() == 1);
        pick(0);
        attachPhoto(chat);

        click(chat, R.id.Chat_ibSend);
        waitForToast("تیکت شما با موفقیت ارسال شد.");
        assertTrue(chat.isFinishing());
        String tickets = TestBackend.get("/api/v1/tickets", token);
        assertTrue(tickets, tickets.contains("\"department\":\"FINANCIAL\"") && tickets.contains("\"priority\":\"URGENT\"")
                && tickets.contains("\"order_id\":" + orderId) && tickets.contains("\"attachments\":[\"/"));

        // back on the list, it shows the new ticket
        comeBackTo(support);
        RecyclerView list = support.findViewById(R.id.Support_rvList);
        waitFor("the new ticket", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list).get(0).contains("مشکل در پرداخت سفارش"));
    }

    @Test
    public void aConversationShowsTheTicketAndTheAnswerWithItsImage() {
        String token = TestBackend.signIn()[3];
        int id = ticket(token, "مشکل در پرداخت سفارش", "FINANCIAL", "HIGH");
        adminReply(id, "پرداخت شما بررسی و تایید شد.", PHOTO);

        ChatActivity chat = openTicket(0);
        assertEquals("مشکل در پرداخت سفارش", text(chat, R.id.CiToolBar_tvTitle));
        assertTrue(text(chat, R.id.CiToolBar_tvDesc).startsWith("شماره تیکت: " + id));
        RecyclerView messages = chat.findViewById(R.id.Chat_recyclerView);
        waitFor("the messages", () -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2);
        List<String> bubbles = rows(messages);
        assertTrue(bubbles.get(0), bubbles.get(0).contains("متن تیکت: مشکل در پرداخت سفارش"));
        assertTrue(bubbles.get(1), bubbles.get(1).contains("پشتیبانی") && bubbles.get(1).contains("پرداخت شما بررسی و تایید شد."));
        assertNotNull(messages.getChildAt(0).findViewById(R.id.ItemMsgUser_tvContent));

        View attach = messages.getChildAt(1).findViewById(R.id.ItemMsgAdmin_ivAttach);
        assertEquals(View.VISIBLE, attach.getVisibility());
        assertEquals(View.GONE, messages.getChildAt(0).findViewById(R.id.ItemMsgUser_ivAttach).getVisibility());
        attach.performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(full.findViewById(R.id.attach));
    }

    @Test
    public void aReplyWithAnImageJoinsTheConversation() {
        String token = TestBackend.signIn()[3];
        int id = ticket(token, "مشکل در پرداخت سفارش", "FINANCIAL", "HIGH");
        ChatActivity chat = openTicket(0);
        RecyclerView messages = chat.findViewById(R.id.Chat_recyclerView);
        waitFor("the messages", () -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);

        attachPhoto(chat);
        EditText body = chat.findViewById(R.id.Chat_etMessageBody);
        body.setText("رسید پرداخت را پیوست کردم.");
        click(chat, R.id.Chat_ibSend);
        waitFor("the reply", () -> messages.getAdapter().getItemCount() == 2);

        assertEquals("", body.getText().toString());
        assertTrue(rows(messages).get(1).contains("رسید پرداخت را پیوست کردم."));
        assertEquals(View.VISIBLE, messages.getChildAt(1).findViewById(R.id.ItemMsgUser_ivAttach).getVisibility());
        String conversation = TestBackend.get("/api/v1/tickets/" + id, token);
        assertTrue(conversation, conversation.contains("\"user_kind\":\"USER\"") && conversation.contains("\"attachments\":[\"/"));
    }

    @Test
    public void aTicketMarkedResolvedOrClosedTakesNoMoreReplies() {
        String token = TestBackend.signIn()[3];
        int first = ticket(token, "درخواست فاکتور خرید", "FINANCIAL", "LOW");
        int second = ticket(token, "سوال درباره شارژ حساب", "SUPPORT", "LOW");

        ChatActivity chat = openTicket(1);
        waitFor("the ticket", () -> ((RecyclerView) chat.findViewById(R.id.Chat_recyclerView)).getAdapter() != null);
        click(chat, R.id.CiToolBar_ibAction1);
        assertEquals(2, dialogItems().size());
        pick(0);
        waitForToast("تیکت حل شده اعلام شد.");
        waitFor("the closed ticket", () -> chat.findViewById(R.id.Chat_llMsgBox).getVisibility() == View.GONE);
        assertTrue(TestBackend.get("/api/v1/tickets/" + first, token).contains("\"status\":\"RESOLVED\""));

        ChatActivity resolved = openTicket(1);
        assertEquals("درخواست فاکتور خرید (حل شده)", text(resolved, R.id.CiToolBar_tvTitle));
        assertEquals(View.GONE, resolved.findViewById(R.id.Chat_llMsgBox).getVisibility());
        assertEquals(View.GONE, resolved.findViewById(R.id.CiToolBar_ibAction1).getVisibility());

        ChatActivity other = openTicket(0);
        waitFor("the ticket", () -> ((RecyclerView) other.findViewById(R.id.Chat_recyclerView)).getAdapter() != null);
        click(other, R.id.CiToolBar_ibAction1);
        pick(1);
        waitForToast("تیکت بسته شد.");
        waitFor("the closed ticket", () -> text(other, R.id.CiToolBar_tvTitle).equals("سوال درباره شارژ حساب (بسته شده)"));
        assertEquals(View.GONE, other.findViewById(R.id.Chat_llMsgBox).getVisibility());
        assertTrue(TestBackend.get("/api/v1/tickets/" + second, token).contains("\"closed\":1"));
    }

    @Test
    public void aNewTicketNeedsADepartmentAndTitleAndBodyOfTenLetters() {
        String token = TestBackend.signIn()[3];
        SupportActivity support = openSupport();
        click(support, R.id.Support_fabTicket);
        ChatActivity chat = next(support, ChatActivity.class);
        EditText title = chat.findViewById(R.id.Chat_etMessageTitle);
        EditText body = chat.findViewById(R.id.Chat_etMessageBody);
        title.setText("مشکل در پرداخت سفارش");
        body.setText("مبلغ از حساب من کم شد.");

        click(chat, R.id.Chat_ibSend);
        assertEquals("لطفاً بخش مورد نظر را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        click(chat, R.id.Chat_btnDepartmentSelect);
        pick(0);
        title.setText("");
        click(chat, R.id.Chat_ibSend);
        assertEquals("لطفاً عنوان و متن پیام را وارد کنید.", ShadowToast.getTextOfLatestToast());
        title.setText("مشکل");
        click(chat, R.id.Chat_ibSend);
        assertEquals("متن وارد شده باید دست‌کم ۱۰ حرف باشد.", ShadowToast.getTextOfLatestToast());
        title.setText("مشکل در پرداخت سفارش");
        body.setText("کمک");
        ShadowToast.reset();
        click(chat, R.id.Chat_ibSend);
        assertEquals("متن وارد شده باید دست‌کم ۱۰ حرف باشد.", ShadowToast.getTextOfLatestToast());

        assertFalse(chat.isFinishing());
        assertFalse(TestBackend.get("/api/v1/tickets", token).contains("\"id\""));
    }

    @Test
    public void anEmptyReplyIsRefused() {
        String token = TestBackend.signIn()[3];
        int id = ticket(token, "سوال درباره شارژ حساب", "SUPPORT", "LOW");
        ChatActivity chat = openTicket(0);
        waitFor("the ticket", () -> ((RecyclerView) chat.findViewById(R.id.Chat_recyclerView)).getAdapter() != null);

        click(chat, R.id.Chat_ibSend);
        assertEquals("لطفاً عنوان و متن پیام را وارد کنید.", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.Chat_etMessageBody)).setText("ممنون");
        click(chat, R.id.Chat_ibSend);
        assertEquals("متن وارد شده باید دست‌کم ۱۰ حرف باشد.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestBackend.get("/api/v1/tickets/" + id, token).contains("\"replies\":[]"));
    }

    /** The support screen, reached from the main screen's support button. */
    private static SupportActivity openSupport() {
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.Main_btnSupport);
        return next(main, SupportActivity.class);
    }

    /** Opens the support screen and the conversation of the ticket in that row (newest first). */
    private static ChatActivity openTicket(int row) {
        SupportActivity support = openSupport();
        RecyclerView list = support.findViewById(R.id.Support_rvList);
        waitFor("the tickets", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > row);
        rows(list);
        list.getChildAt(row).performClick();
        return next(support, ChatActivity.class);
    }

    /** Attaches a photo the way the user does: the attach button, then the camera takes one. */
    private static void attachPhoto(ChatActivity chat) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        click(chat, R.id.Chat_ibAttach);
        Intent chooser = nextIntent(chat);
        try (FileOutputStream out = new FileOutputStream(ImagePicker.getLastCameraFile(chat))) {
            out.write(PHOTO);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, null);
        waitForToast("تصویر با موفقیت پیوست شد.");
    }

    /** A ticket opened on the stand-in with a body of its own; returns its id. */
    private static int ticket(String token, String title, String department, String priority) {
        String answer = TestBackend.post("/api/v1/tickets", token, "subject", title, "ticketDepartment", department,
                "orderId", "", "priority", priority, "body", "متن تیکت: " + title);
        return Integer.parseInt(TestBackend.field(answer, "ticket_id"));
    }

    /** The support side answers a ticket, with an image if one is given. */
    private static void adminReply(int ticket, String content, byte[] image) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", content).addFormDataPart("responder", "پشتیبانی");
        if (image != null) {
            form.addFormDataPart("attachment", "answer.jpg", RequestBody.create(MediaType.parse("image/jpeg"), image));
        }
        Request request = new Request.Builder().url(TestBackend.URL + "/_test/tickets/" + ticket + "/reply").post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
