/*
 * Screen for writing a new support ticket or for reading and answering an existing one, chosen by
 * the "pageKey" intent extra. onCreate binds the views, styles the toolbar, runs loadExtras for
 * the chosen mode, and then wires the buttons. Dialogs and the image picker fill shared fields
 * (priority, department, orderNumber, attachment), which the send button checks and passes to
 * PaymentApi. Results come back through the four implemented listener interfaces and are moved
 * onto the UI thread with runOnUiThread before any view is touched. One progress dialog is opened
 * before a request and closed in the result paths, and the ticket, cached orders and chosen order
 * survive recreation through the saved instance state.
 */
package ir.drarovex.app.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.drarovex.app.G;
import ir.drarovex.app.Custom.CiToolBar;
import ir.drarovex.app.R;
import ir.drarovex.app.Tools.Model.NewTicketBean;
import ir.drarovex.app.Tools.Model.NewTicketResponseBean;
import ir.drarovex.app.Tools.Model.OrderBean;
import ir.drarovex.app.Tools.Model.OrdersResponseBean;
import ir.drarovex.app.Tools.Model.TicketBean;
import ir.drarovex.app.Tools.Model.TicketReplyBean;
import ir.drarovex.app.Tools.Model.TicketDetailResponseBean;
import ir.drarovex.app.Tools.Model.TicketUpdateResponseBean;
import ir.drarovex.app.Tools.PaymentApi;
import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.callback.OrdersCallback;
import ir.drarovex.app.Tools.callback.TicketDetailListener;
import ir.drarovex.app.Tools.callback.CreateTicketListener;
import ir.drarovex.app.Tools.callback.TicketStatusListener;
import ir.drarovex.app.Tools.parser.JalaliDate;
import ir.drarovex.app.Tools.Picker.ImagePicker;
import ir.drarovex.app.Tools.Picker.ImagePickCallback;
import ir.drarovex.app.adapter.TicketReplyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class ChatActivity extends AppCompatActivity
  implements OrdersCallback, TicketDetailListener, CreateTicketListener, TicketStatusListener
{
  /**
   * Image chosen through the picker and sent with the next reply or new ticket. It is cleared when
   * a new pick starts and after each ticket reload, so an image is never sent twice.
   */
  private File attachment;
  private ImageButton attachButton;
  private EditText bodyInput;
  private Button departmentButton;
  /**
   * Starts as "Chat_Body" and is replaced in loadExtras. The send button acts only for "Chat_Body"
   * or "Chat_New", so any other value makes sending do nothing.
   */
  String pageKey = "Chat_Body";
  /**
   * Stays "LOW" unless the priority dialog assigns a key from the PriorityKey array.
   */
  private String priority = "LOW";
  /**
   * An empty string means no department is chosen, and a new ticket is then rejected.
   */
  private String department = "";
  /**
   * Set only in reply mode, from the intent or from the saved state; it stays null while writing a
   * new ticket.
   */
  private TicketBean ticket;
  private EditText titleInput;
  private ImageButton orderButton;
  private ImageButton priorityButton;
  private ImageButton sendButton;
  private RecyclerView messageList;
  private LinearLayout msgHeader;
  private LinearLayout emptyLayout;
  private CiToolBar toolbar;
  private LinearLayout msgBoxLayout;
  /**
   * A single non-cancelable dialog shared by every request. It is built in bindViews, so nothing
   * may show it before that runs.
   */
  MaterialDialog progressDialog;
  /**
   * Cache of the order list. Once it is non-empty, the order button reuses it without a new
   * request.
   */
  private ArrayList<OrderBean> orders = new ArrayList<>();
  /**
   * Id of the chosen order as text; empty means no order is attached to a new ticket.
   */
  private String orderNumber = "";

  /**
   * Clears the previous choice first, so closing the list without tapping leaves no order chosen.
   * It also closes the progress dialog that the order button opened. The selection callback
   * indexes this.orders with the tapped row, and that works because the list shown is the same
   * list stored here.
   */
  private void showOrders(ArrayList<OrderBean> items)
  {
    this.orderNumber = "";
    this.orderButton.setColorFilter(G.getColorCompat(R.color.GrayD));
    progressDialog.dismiss();
    this.orders = items;
    new MaterialDialog.Builder(G.currentActivity).title("لیست سفارشات").titleGravity(GravityEnum.CENTER).items(items).itemsGravity(GravityEnum.CENTER).itemsCallback(new MaterialDialog.ListCallback()
    {
      @Override
      public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text)
      {
        ChatActivity.this.orderNumber = String.valueOf(ChatActivity.this.orders.get(which).getId());
      }
    }).typeface(Typeface.MONOSPACE, Typeface.MONOSPACE).show();
  }

  /**
   * Without extras the screen cannot pick a mode, so it shows an error and finishes.
   */
  private void loadExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras == null)
    {
      G.showMessage("اطلاعات صفحه اشتباه است.");
      finish();
    } else {
      this.pageKey = extras.getString("pageKey");
      // "Chat_New" only hides the conversation list. Any other key is treated as an existing
      // ticket and needs a "ticket" parcelable extra.
      if (this.pageKey.equals("Chat_New"))
      {
        this.toolbar.setTitleText("ایجـاد تیکت جدید");
        this.messageList.setVisibility(View.GONE);
      } else {
        this.ticket = getIntent().getParcelableExtra("ticket");
        // The action icon opens a two-row dialog. Row 0 sends "resolved" and row 1 sends "closed",
        // and the answer arrives in onSuccess(int, TicketUpdateResponseBean) or
        // onTicketUpdateError.
        this.toolbar.setAction1Icon(R.drawable.ic_flash, R.color.BLUE_DD_MIDNIGHTBLUE);
        this.toolbar.setListenerAction1(new CiToolBar.ActionListener()
        {
          @Override
          public void onActionClick()
          {
            String[] items = { "تیکت را حـل شده اعلام می\u200cکنم", "تیکت را بسته شده اعلام می\u200cکنم" };
            new MaterialDialog.Builder(G.currentActivity).itemsGravity(GravityEnum.CENTER).items(items).itemsColorRes(R.color.BLUE_DD_MIDNIGHTBLUE).itemsCallback(new MaterialDialog.ListCallback()
            {
              @Override
              public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text)
              {
                switch (which)
                {
                case 0:
                  progressDialog.show();
                  PaymentApi.getInstance().updateTicket(ticket.getTicketId(), "resolved", ChatActivity.this);
                  break;
                case 1:
                  progressDialog.show();
                  PaymentApi.getInstance().updateTicket(ticket.getTicketId(), "closed", ChatActivity.this);
                  break;
                }
              }
            }).typeface(Typeface.MONOSPACE, Typeface.MONOSPACE).show();
          }
        });
        // a finished ticket takes no more replies, so the message box is hidden
        if (this.ticket.getClosed() == 1)
        {
          this.toolbar.setVisibilityAction1(0);
          this.msgBoxLayout.setVisibility(View.GONE);
          // Only a RESOLVED status gets the solved suffix; every other status of a closed ticket
          // gets the closed suffix.
          if (this.ticket.getStatus() == TicketBean.Status.RESOLVED)
            this.toolbar.setTitleText(this.ticket.getCustomerName() + " (حل شده)");
          else
            this.toolbar.setTitleText(this.ticket.getCustomerName() + " (بسته شده)");
        }
        else {
          this.toolbar.setTitleText(this.ticket.getCustomerName());
        }
        // For ticket id 42, order id 3 and a category C, the text has three parts joined by "
        // | ": the id label with 42, the order label with 3, then C. The middle part appears only
        // when the order id is above zero. getCategory() must be non-null.
        String descText = "شماره تیکت: " + this.ticket.getTicketId();

        if (this.ticket.getOrderId() > 0)
          descText = descText + " | سفارش: " + this.ticket.getOrderId();

        descText = descText + " | " + this.ticket.getCategory().toString();

        this.toolbar.setDescText(descText);

        // Replying needs only the body field, so the header and the empty placeholder are hidden.
        // The conversation is filled later by loadTicket.
        this.msgHeader.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);

        this.bodyInput.setHint(G.currentActivity.getString(R.string.HintMsgBodyAnswer));

        // Called last, after the toolbar and list are set up, because its callback rewrites the
        // title and fills the list.
        loadTicket();
      } } 
  }

  /**
   * Must run before loadExtras and before any listener is set, since both dereference these
   * fields.
   */
  private void bindViews() {
    this.toolbar = ((CiToolBar)findViewById(R.id.Chat_ciToolBar));
    this.emptyLayout = ((LinearLayout)findViewById(R.id.Chat_llConversationEmpty));
    this.messageList = ((RecyclerView)findViewById(R.id.Chat_recyclerView));
    // Tells RecyclerView that its own size does not depend on the adapter contents, which lets it
    // skip relayout when items change.
    this.messageList.setHasFixedSize(true);
    this.messageList.setLayoutManager(new LinearLayoutManager(this));
    this.msgHeader = ((LinearLayout)findViewById(R.id.Chat_llMsgHeader));
    this.msgBoxLayout = ((LinearLayout)findViewById(R.id.Chat_llMsgBox));
    this.departmentButton = ((Button)findViewById(R.id.Chat_btnDepartmentSelect));
    this.titleInput = ((EditText)findViewById(R.id.Chat_etMessageTitle));
    this.bodyInput = ((EditText)findViewById(R.id.Chat_etMessageBody));
    this.attachButton = ((ImageButton)findViewById(R.id.Chat_ibAttach));
    this.priorityButton = ((ImageButton)findViewById(R.id.Chat_ibPriority));
    this.orderButton = ((ImageButton)findViewById(R.id.Chat_ibOrderSelect));
    this.sendButton = ((ImageButton)findViewById(R.id.Chat_ibSend));
    // The dialog is non-cancelable, so the user cannot dismiss it while a request is pending and
    // only the code paths that call dismiss() can close it.
    this.progressDialog = new MaterialDialog.Builder(G.currentActivity).content(R.string.PleaseWait).progress(true, 0).cancelable(false).progressIndeterminateStyle(true).widgetColorRes(R.color.YELLOW_LD_ORANGE).typeface(Typeface.MONOSPACE, Typeface.MONOSPACE).build();
  }

  /**
   * The dialog opened here is closed by onSuccess(TicketDetailResponseBean) or by one of the error
   * callbacks.
   */
  private void loadTicket() {
    this.progressDialog.show();
    PaymentApi.getInstance().getTicket(this.ticket.getTicketId(), this);
  }

  /**
   * Clears the previous attachment first, so a denied permission or cancelled pick leaves nothing
   * attached. Request code 1000 must match onRequestPermissionsResult.
   */
  private void pickImage() {
    this.attachment = null;
    this.attachButton.setColorFilter(G.getColorCompat(R.color.GrayD));
    // The chooser opens only when both camera and storage permissions are already granted. The
    // final 0 is passed back as the type argument of ImagePickCallback.
    if ((ActivityCompat.checkSelfPermission(G.currentActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(G.currentActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED))
      ImagePicker.openChooser(G.currentActivity, getString(R.string.choose_image), 0);
    else
      ActivityCompat.requestPermissions(G.currentActivity, new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE" }, 1000);
  }

  /**
   * state is not read. The progress dialog stays open because loadTicket shows it again and the
   * detail callback closes it.
   */
  @Override
  public void onSuccess(int state, final TicketUpdateResponseBean response)
  {
    runOnUiThread(new Runnable()
    {
      public void run() {
        // Reloading refreshes the closed flag, which decides whether the message box stays
        // visible.
        loadTicket();
        G.showMessage(response.getMessage());
      }
    });
  }

  @Override
  public void onSuccess(final NewTicketResponseBean newTicketResponseBean)
  {
    runOnUiThread(new Runnable()
    {
      public void run() {
        progressDialog.dismiss();
        // A non-zero error code keeps the screen open with every input intact, so the user can try
        // again. Zero closes the screen.
        if (newTicketResponseBean.getError() != 0)
        {
          G.showMessage(getString(R.string.error_unknown));
        } else {
          G.showMessage(getString(R.string.success_ticket_sent));
          finish();
        } } 
    });
  }

  @Override
  public void onSuccess(final OrdersResponseBean ordersResponseBean)
  {
    runOnUiThread(new Runnable()
    {
      public void run() {
        // showOrders closes the progress dialog and stores the list as the cache for later taps.
        showOrders(ordersResponseBean.getOrders());
        orderButton.setColorFilter(G.getColorCompat(R.color.BLUE_LD_BELIZEHOLE));
      }
    });
  }

  @Override
  public void onSuccess(final TicketDetailResponseBean ticketDetailResponseBean)
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        progressDialog.dismiss();
        // Clears the body after a reply or a status change, because both paths end in this reload.
        bodyInput.setText("");

        // Only the closed flag is taken from the fresh detail. Status and customer name still come
        // from the ticket given at launch.
        ticket.setClosed(ticketDetailResponseBean.getTicket().getClosed());
        if (ticket.getClosed() == 1)
        {
          msgBoxLayout.setVisibility(View.GONE);
          if (ticket.getStatus() == TicketBean.Status.RESOLVED)
            toolbar.setTitleText(ticket.getCustomerName() + " (حل شده)");
          else
            toolbar.setTitleText(ticket.getCustomerName() + " (بسته شده)");
        }
        else {
          toolbar.setTitleText(ticket.getCustomerName());
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(ticketDetailResponseBean.getTicket().getCreatedAt());
        new JalaliDate(calendar).format();
        ArrayList replyBeen = ticketDetailResponseBean.getReplies();
        // the ticket's own first message leads the conversation
        replyBeen.add(0, new TicketReplyBean(ticketDetailResponseBean.getTicket().getTicketId(), ticketDetailResponseBean.getTicket().getSubject(), "USER", ticketDetailResponseBean.getTicket().getCustomerEmail(), ticketDetailResponseBean.getTicket().getAttachments(), "", ticketDetailResponseBean.getTicket().getLastReply(), ticketDetailResponseBean.getTicket().getCreatedAtText()));

        // Each element is cast to TicketReplyBean, so the reply list must hold only that type.
        for (int i = 0; i < replyBeen.size(); i++)
        {
          Log.i("TAG_TAG", "run : " + ((TicketReplyBean)replyBeen.get(i)).getMessage());
        }

        // A new adapter is built on each reload rather than updating the old one, so the whole
        // list is replaced.
        TicketReplyAdapter adTicketReply = new TicketReplyAdapter(ChatActivity.this);
        adTicketReply.setItems(replyBeen);

        messageList.setAdapter(adTicketReply);
        // The opening message is always inserted, so the count is at least 1 and the index is
        // never negative. For example, 3 replies plus the opening message give 4 items, and the
        // list scrolls to index 3.
        messageList.scrollToPosition(adTicketReply.getItemCount() - 1);

        // Dropped here so that the next reply does not resend the image already posted.
        attachment = null;
      }
    });
  }

  /**
   * Code 401 shows the unauthorized message and 500 the connection message. Any other code only
   * closes the dialog.
   */
  public void onOrdersError(final int error)
  {
    runOnUiThread(new Runnable()
    {
      public void run() {
        progressDialog.dismiss();
        switch (error)
        {
        case 401:
          G.showMessage(getString(R.string.error_unauth));
          break;
        case 500:
          G.showMessage(getString(R.string.error_internet));
        }

      }

    });
  }

  /**
   * Handles the same codes as onOrdersError, plus 600, which shows the unknown-error message.
   */
  @Override
  public void onError(final int error)
  {
    runOnUiThread(new Runnable()
    {
      public void run() {
        progressDialog.dismiss();
        switch (error)
        {
        case 401:
          G.showMessage(getString(R.string.error_unauth));
          break;
        case 500:
          G.showMessage(getString(R.string.error_internet));
          break;
        case 600:
          G.showMessage(getString(R.string.error_unknown));
        }
      }
    });
  }

  public void onTicketUpdateError(final int error)
  {
    runOnUiThread(new Runnable()
    {
      public void run() {
        progressDialog.dismiss();
        switch (error)
        {
        case 401:
          G.showMessage(getString(R.string.error_unauth));
          break;
        case 500:
          G.showMessage(getString(R.string.error_internet));
        }

      }

    });
  }

  /**
   * Only closes the dialog; no message is shown for any code.
   */
  public void onTicketReplyError(final int error)
  {
    runOnUiThread(new Runnable()
    {
      public void run() {
        progressDialog.dismiss();
        switch (error)
        {
        }
      }
    });
  }

  /**
   * ImagePicker decodes the result and reports it through the three callbacks below.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    ImagePicker.handleActivityResult(requestCode, resultCode, data, G.currentActivity, new ImagePickCallback()
    {
      @Override
      public void onCanceled(ImagePicker.ImageSource source, int type)
      {
        G.showMessage(getString(R.string.error_photo));
        // A cancelled camera capture still leaves the file created for it, so that file is deleted
        // to avoid leaving an empty photo behind.
        if (source == ImagePicker.ImageSource.CAMERA) {
          File photoFile = ImagePicker.getLastCameraFile(G.currentActivity);
          if (photoFile != null)
            photoFile.delete();
        }
      }

      @Override
      public void onImagePicked(File imageFile, ImagePicker.ImageSource source, int type)
      {
        // Only stored here. It goes out with the next send and is cleared after the next ticket
        // reload.
        attachment = imageFile;
        G.showMessage(getString(R.string.success_photo));
      }

      @Override
      public void onImagePickerError(Exception e, ImagePicker.ImageSource source, int type)
      {
        Utils.logException(e);
        G.showMessage(getString(R.string.error_photo));
      }
    });
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat);
    // Assigned before bindViews, whose dialog builder reads G.currentActivity.
    G.currentActivity = this;
    bindViews();

    this.toolbar.setTitleColor(G.getColorCompat(R.color.BLUE_DD_MIDNIGHTBLUE));
    this.toolbar.setDescColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_060));
    this.toolbar.setBackgroundColor(Color.parseColor("#e0e0e0"));
    this.toolbar.setBackButtonColor(R.color.BLUE_DL_WETASPHALT);

    // Runs after bindViews because it writes to the toolbar, the list and the input fields.
    loadExtras();

    this.priorityButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // Each tap first resets the choice to the entry at index 2 with a gray tint, so closing
        // the dialog leaves that default. PriorityMsg and PriorityKey must list their entries in
        // the same order, because the tapped row indexes PriorityKey.
        priority = G.currentActivity.getResources().getStringArray(R.array.PriorityKey)[2];
        priorityButton.setColorFilter(G.getColorCompat(R.color.GrayD));
        new MaterialDialog.Builder(G.currentActivity).title("سطح اولویت پیام").titleGravity(GravityEnum.CENTER).items(R.array.PriorityMsg).itemsGravity(GravityEnum.CENTER).itemsCallback(new MaterialDialog.ListCallback()
        {
          @Override
          public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text)
          {
            priority = G.currentActivity.getResources().getStringArray(R.array.PriorityKey)[which];
            priorityButton.setColorFilter(G.getColorCompat(R.color.VIOLET_D_WISTERIA));
          }
        }).typeface(Typeface.MONOSPACE, Typeface.MONOSPACE).show();
      }
    });
    this.orderButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        progressDialog.show();
        // The dialog is shown in both branches. showOrders closes it directly for the cache, or
        // after the orders request returns.
        if (!orders.isEmpty())
          showOrders(orders);
        else
          PaymentApi.getInstance().getOrders(ChatActivity.this);
      }
    });
    this.attachButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view) {
        pickImage();
      }
    });
    this.departmentButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        // Clears any earlier choice before the list opens. Department and DepartmentKey must be
        // parallel arrays, because row which of one picks key which of the other.
        department = "";
        departmentButton.setText(R.string.HintDepartmentSelect);
        departmentButton.setTextColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_050));
        new MaterialDialog.Builder(G.currentActivity).items(R.array.Department).itemsGravity(GravityEnum.CENTER).itemsCallback(new MaterialDialog.ListCallback()
        {
          @Override
          public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text)
          {
            department = G.currentActivity.getResources().getStringArray(R.array.DepartmentKey)[which];
            departmentButton.setText(text);
            departmentButton.setTextColor(G.getColorCompat(R.color.BLACK_TRANSPARENT_085));
          }
        }).typeface(Typeface.MONOSPACE, Typeface.MONOSPACE).show();
      }
    });
    this.sendButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Reply mode needs a body of at least 10 characters. For example, an empty body gives the
        // empty-input message and a 6-character "thanks" gives the too-short message, and each
        // shakes the field.
        if (pageKey.equals("Chat_Body")) {
          if (bodyInput.getText().toString().isEmpty()) {
            YoYo.with(Techniques.Shake).duration(1000L).playOn(bodyInput);
            G.showMessage(G.currentActivity.getString(R.string.Error_EmptyInputMsg));
          } else if (bodyInput.getText().toString().length() < 10) {
            YoYo.with(Techniques.Shake).duration(1000L).playOn(bodyInput);
            G.showMessage(G.currentActivity.getString(R.string.Error_InputMsgIsLow));
          } else {
            progressDialog.show();
            PaymentApi.getInstance().sendTicketReply(ticket.getTicketId(), bodyInput.getText().toString(), attachment, ChatActivity.this);
          }
        } else if (pageKey.equals("Chat_New")) {
          // Checks run in order: department, then title, then body, each field both non-empty and
          // at least 10 characters long. The first failure shakes that field and stops.
          // orderNumber may be empty and attachment may be null.
          if (department.isEmpty()) {
            YoYo.with(Techniques.Shake).duration(1000L).playOn(departmentButton);
            G.showMessage(G.currentActivity.getString(R.string.Error_EmptyInputMsgDepartment));
          } else if (titleInput.getText().toString().isEmpty()) {
            YoYo.with(Techniques.Shake).duration(1000L).playOn(titleInput);
            G.showMessage(G.currentActivity.getString(R.string.Error_EmptyInputMsg));
          } else if (titleInput.getText().toString().length() < 10) {
            YoYo.with(Techniques.Shake).duration(1000L).playOn(titleInput);
            G.showMessage(G.currentActivity.getString(R.string.Error_InputMsgIsLow));
          } else if (bodyInput.getText().toString().isEmpty()) {
            YoYo.with(Techniques.Shake).duration(1000L).playOn(bodyInput);
            G.showMessage(G.currentActivity.getString(R.string.Error_EmptyInputMsg));
          } else if (bodyInput.getText().toString().length() < 10) {
            YoYo.with(Techniques.Shake).duration(1000L).playOn(bodyInput);
            G.showMessage(G.currentActivity.getString(R.string.Error_InputMsgIsLow));
          } else {
            progressDialog.show();
            NewTicketBean bean = new NewTicketBean(titleInput.getText().toString(), department, orderNumber, priority, bodyInput.getText().toString(), attachment);
            PaymentApi.getInstance().sendNewTicket(bean, ChatActivity.this);
          }
        }
      }
    });
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
    case 1000:
      // Only the first result, the one for CAMERA, decides whether the chooser opens. Request code
      // 1000 matches the one in pickImage.
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        ImagePicker.openChooser(G.currentActivity, getString(R.string.choose_image), 0);
      else
        G.showMessage("مجوز دسترسی به تصاویر، صادر نشده است!");
      break;
    }
  }

  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    // Runs after onCreate, so the ticket that loadExtras read from the intent is replaced by the
    // saved copy. The keys must match those in onSaveInstanceState.
    this.ticket = savedInstanceState.getParcelable("TICKET_BEAN");
    this.orders = savedInstanceState.getParcelableArrayList("ORDERBEENS");
    this.orderNumber = savedInstanceState.getString("ORDER_NUMBER");
  }

  protected void onResume()
  {
    super.onResume();
    // Assigned again on each resume, because onCreate runs only once per instance.
    G.currentActivity = this;
  }

  protected void onSaveInstanceState(Bundle outState)
  {
    // The three fields are written before calling super, under the keys that
    // onRestoreInstanceState reads back.
    outState.putParcelable("TICKET_BEAN", this.ticket);
    outState.putParcelableArrayList("ORDERBEENS", this.orders);
    outState.putString("ORDER_NUMBER", this.orderNumber);
    super.onSaveInstanceState(outState);
  }
}
