/*
 * Turns the JSON bodies returned by the app's API into response beans. The public parse method
 * switches on an ApiMethod and hands the body to one private parser for that method. Each of those
 * parsers reads a top-level object, joins its "messages" into one string, and passes nested arrays
 * and objects to smaller helpers as JSON text. Most helpers catch their own exceptions and then
 * return null, a list cut short at the failing entry, or a bean holding "" instead of failing.
 * getInstance hands out one lazily created parser, and that parser keeps no other state.
 */
package ir.drarovex.app.Tools.parser;

import ir.drarovex.app.Tools.Utils;
import ir.drarovex.app.Tools.Model.AboutResponseBean;
import ir.drarovex.app.Tools.Model.AddCreditResponseBean;
import ir.drarovex.app.Tools.Model.AdminDetail;
import ir.drarovex.app.Tools.Model.AdminDetailBean;
import ir.drarovex.app.Tools.Model.AdminFileBean;
import ir.drarovex.app.Tools.Model.ApiMethod;
import ir.drarovex.app.Tools.Model.BankAccountBean;
import ir.drarovex.app.Tools.Model.BaseResponse;
import ir.drarovex.app.Tools.Model.BlogCommentBean;
import ir.drarovex.app.Tools.Model.BlogDetailPostBean;
import ir.drarovex.app.Tools.Model.BlogDetailPostResponseBean;
import ir.drarovex.app.Tools.Model.BlogPostBean;
import ir.drarovex.app.Tools.Model.BlogPostsResponseBean;
import ir.drarovex.app.Tools.Model.CalculateAmountResponseBean;
import ir.drarovex.app.Tools.Model.ChangePasswordResponseBean;
import ir.drarovex.app.Tools.Model.CheckUpdateResponseBean;
import ir.drarovex.app.Tools.Model.CheckVerificationResponseBean;
import ir.drarovex.app.Tools.Model.CommissionBean;
import ir.drarovex.app.Tools.Model.ContactInfoBean;
import ir.drarovex.app.Tools.Model.EmailBean;
import ir.drarovex.app.Tools.Model.ForgotPassResponseBean;
import ir.drarovex.app.Tools.Model.GiftcardCategoryBean;
import ir.drarovex.app.Tools.Model.GiftcardCategoryResponseBean;
import ir.drarovex.app.Tools.Model.GiftcardPriceBean;
import ir.drarovex.app.Tools.Model.GiftcardsResponseBean;
import ir.drarovex.app.Tools.Model.LoginResponseBean;
import ir.drarovex.app.Tools.Model.MobileBean;
import ir.drarovex.app.Tools.Model.NationalBean;
import ir.drarovex.app.Tools.Model.NewTicketResponseBean;
import ir.drarovex.app.Tools.Model.OrderBean;
import ir.drarovex.app.Tools.Model.OrderDetailBean;
import ir.drarovex.app.Tools.Model.OrderDetailResponseBean;
import ir.drarovex.app.Tools.Model.OrderMetaBean;
import ir.drarovex.app.Tools.Model.OrdersResponseBean;
import ir.drarovex.app.Tools.Model.PayGeneralServiceResponseBean;
import ir.drarovex.app.Tools.Model.PhoneBean;
import ir.drarovex.app.Tools.Model.PostalBean;
import ir.drarovex.app.Tools.Model.RegisterResponseBean;
import ir.drarovex.app.Tools.Model.SendBlogCommentResponseBean;
import ir.drarovex.app.Tools.Model.ServiceDetailBean;
import ir.drarovex.app.Tools.Model.ServiceDetailResponseBean;
import ir.drarovex.app.Tools.Model.ServiceInfoBean;
import ir.drarovex.app.Tools.Model.ServiceServicesBean;
import ir.drarovex.app.Tools.Model.TicketAttachment;
import ir.drarovex.app.Tools.Model.TicketBean;
import ir.drarovex.app.Tools.Model.TicketDetailResponseBean;
import ir.drarovex.app.Tools.Model.TicketReplyBean;
import ir.drarovex.app.Tools.Model.TicketResponseBean;
import ir.drarovex.app.Tools.Model.TicketUpdateResponseBean;
import ir.drarovex.app.Tools.Model.TransactionBean;
import ir.drarovex.app.Tools.Model.TransactionResponseBean;
import ir.drarovex.app.Tools.Model.UserFileBean;
import ir.drarovex.app.Tools.Model.UserInformationBean;
import ir.drarovex.app.Tools.Model.UserProfileResponseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	/**
	 * The single shared parser. It is null until the first getInstance call creates it.
	 */
	private static ResponseParser instance;

	/**
	 * Private, so instances can only come from getInstance.
	 */
	private ResponseParser() {

	}

	/**
	 * Reads a JSON array of file names and keeps only its first entry, converted to text by
	 * optString. An empty array, or text that is not an array (such as "null" for a missing
	 * field), falls through to the bean holding "". Callers therefore never get null from this
	 * method.
	 */
	private UserFileBean parseUserFile(String response) {
		try {
			JSONArray jsonArray = new JSONArray(response);
			if (jsonArray.length()>0){
				return new UserFileBean(jsonArray.optString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new UserFileBean("");
	}

	/**
	 * Builds the blog post detail response from the "error" flag (read as a boolean), the joined
	 * messages, the post list and the comment list. Only JSONException is caught, so a body that
	 * is not a JSON object gives null. A NullPointerException raised in parseBlogDetailPosts is
	 * not caught and reaches the caller.
	 */
	private BlogDetailPostResponseBean parseBlogDetailPostResponse(String response){
		String msg;
		BlogDetailPostResponseBean blogDetailPostResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			boolean error = jsonObject.optBoolean("error");
			msg = "";
			// "messages" may be an array or a single string. For an array such as ["a","b"], each
			// entry gets a trailing newline, giving "a\nb\n". For a string, optJSONArray yields
			// null, so length() throws NullPointerException and the catch reads the field as one
			// string instead.
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			// Trimming removes the final newline of a joined list, so "a\nb\n" becomes "a\nb".
			// With no "messages" key the text stays "".
			msg = msg.trim();
			// A missing "blogPostDetails" or "commentsList" array is passed on as "null", which
			// its parser reads as an empty list.
			ArrayList<BlogDetailPostBean> blogDetailPostBeans = parseBlogDetailPosts(String.valueOf(jsonObject.optJSONArray("blogPostDetails")));
			ArrayList<BlogCommentBean> blogCommentBeans = parseBlogComments(String.valueOf(jsonObject.optJSONArray("commentsList")));
			blogDetailPostResponseBean = new BlogDetailPostResponseBean(error, msg, blogDetailPostBeans, blogCommentBeans);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return blogDetailPostResponseBean;
	}

	/**
	 * Turns the comment array text into beans in array order. Any exception is logged through
	 * Utils and stops the loop, and the comments read before it are kept. This includes the
	 * NullPointerException caused by an entry that is not an object. "null" text gives an empty
	 * list.
	 */
	private ArrayList<BlogCommentBean> parseBlogComments(String response){
		ArrayList<BlogCommentBean> blogCommentBeans = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				// The bean's numeric id comes from the "user_id" key; no "id" key is read for
				// comments.
				int id = jsonObject.optInt("user_id");
				String author_name = jsonObject.optString("author_name");
				String email = jsonObject.optString("email");
				String content = jsonObject.optString("content");
				String creator_avatar = jsonObject.optString("creator_avatar");
				String publishedAtJalali = jsonObject.optString("published_at_jalali");
				blogCommentBeans.add(new BlogCommentBean(id, author_name, email, content, creator_avatar, publishedAtJalali));
			}
		} catch (Exception e) {
			Utils.logException(e);
		}
		return blogCommentBeans;
	}

	/**
	 * Maps each object in the post detail array to a bean, field by field. Only JSONException is
	 * caught. Text such as "null" therefore gives an empty list, but a non-object entry makes
	 * optJSONObject return null. The next read then throws NullPointerException, which leaves this
	 * method and its caller.
	 */
	private ArrayList<BlogDetailPostBean> parseBlogDetailPosts(String response) {
		ArrayList<BlogDetailPostBean> blogDetailPostBeans = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				// A missing field gives "" for strings and 0 for ints through the opt getters, so
				// a partial post still becomes a bean.
				int id = jsonObject.optInt("id");
				int userId = jsonObject.optInt("user_id");
				String postTitle = jsonObject.optString("post_title");
				String postTitleSeo = jsonObject.optString("post_title_seo");
				String postContent = jsonObject.optString("post_content");
				String postKeywords = jsonObject.optString("post_keywords");
				String postType = jsonObject.optString("post_type");
				String publishedAtJalali = jsonObject.optString("published_at_jalali");
				int homepage = jsonObject.optInt("homepage");
				String authorName = jsonObject.optString("author");
				String authorAvatar = jsonObject.optString("author_avatar");
				String postImage = jsonObject.optString("post_image");
				String postExcerpt = jsonObject.optString("post_excerpt");
				String typeTranslated = jsonObject.optString("type_translated");
				String url = jsonObject.optString("url");
				blogDetailPostBeans.add(new BlogDetailPostBean(id, userId, postTitle, postTitleSeo, postContent,
						postKeywords, postType, publishedAtJalali, homepage, authorName, authorAvatar, postImage,
						postExcerpt, typeTranslated, url));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return blogDetailPostBeans;
	}

	/**
	 * JSON parser of the blog posts response.
	 *
	 * @param response response of the blog posts request
	 * @return BlogPostsResponseBean
	 */
	private BlogPostsResponseBean parseBlogPostsResponse(String response) {
		// Stays null, and is returned as null, when the body is not a JSON object and the
		// constructor throws JSONException.
		BlogPostsResponseBean blogPostsResponseBean = null;
		String msg;
		try {
			JSONObject jsonObject = new JSONObject(response);
			// The blog and profile parsers read "error" as a boolean. The add credit, login,
			// register and several other parsers read it as an int.
			boolean error = jsonObject.optBoolean("error");
			msg = "";
			// Joined in the same way as in the blog detail parser: array entries one per line, or
			// the whole field when it is a plain string.
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			// Without a "blogPostsList" array the list is empty.
			ArrayList<BlogPostBean> blogPostBeans = parseBlogPosts(String.valueOf(jsonObject.optJSONArray("blogPostsList")));

			blogPostsResponseBean = new BlogPostsResponseBean(error, msg, blogPostBeans);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return blogPostsResponseBean;
	}

	/**
	 * Same shape as parseBlogDetailPosts, but for list entries. These carry no content, keywords
	 * or author fields and take "published_at" rather than the Jalali date. Only JSONException is
	 * caught, so a non-object entry escapes as NullPointerException.
	 */
	private ArrayList<BlogPostBean> parseBlogPosts(String response) {
		ArrayList<BlogPostBean> blogPostBeans = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				int id = jsonObject.optInt("id");
				int userId = jsonObject.optInt("user_id");
				String postTitle = jsonObject.optString("post_title");
				String postTitleSeo = jsonObject.optString("post_title_seo");
				String postType = jsonObject.optString("post_type");
				String postImage = jsonObject.optString("post_image");
				String publishedAt = jsonObject.optString("published_at");
				int homepage = jsonObject.optInt("homepage");
				String postExcerpt = jsonObject.optString("post_excerpt");
				String typeTranslated = jsonObject.optString("type_translated");
				String url = jsonObject.optString("url");

				blogPostBeans.add(new BlogPostBean(id, userId, postTitle, postTitleSeo, postType, postImage,
						publishedAt, homepage, postExcerpt, typeTranslated, url));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return blogPostBeans;
	}

	/**
	 * JSON parser of the add credit response.
	 *
	 * @param response response of the add credit request
	 * @return addCreditResponseBean
	 */
	private AddCreditResponseBean parseAddCreditResponse(String response) {
		String msg;
		AddCreditResponseBean addCreditResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			// "error" is an int here, so a missing flag gives 0. redirect_url below becomes ""
			// when absent.
			int error = jsonObject.optInt("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			String redirect_url = jsonObject.optString("redirect_url");
			int order_id=0;
			// Without an "order_id" key the bean gets 0.
			if (jsonObject.has("order_id")) {
				order_id = jsonObject.optInt("order_id");
			}
			addCreditResponseBean = new AddCreditResponseBean(error, msg,redirect_url,order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addCreditResponseBean;
	}

	/**
	 * JSON parser of the new ticket response.
	 *
	 * @param response response of the new ticket request
	 * @return NewTicketResponseBean
	 */
	private NewTicketResponseBean parseNewTicketResponse(String response) {
		String msg;
		NewTicketResponseBean newTicketresponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			// The new ticket result keeps "error" and "resultCode" as ints; both are 0 when
			// missing.
			int error = jsonObject.optInt("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			int resultCode = jsonObject.optInt("resultCode");

			newTicketresponseBean = new NewTicketResponseBean(error, msg, resultCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newTicketresponseBean;
	}

	/**
	 * JSON parser of login response.
	 *
	 * @param response response of login
	 * @return LoginResponseBean
	 */
	private LoginResponseBean parseLoginResponse(String response) {
		String msg;
		LoginResponseBean loginResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			// Login reads "error" as an int, unlike the boolean flag in the profile and blog
			// parsers.
			int error = jsonObject.optInt("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			int resultCode = jsonObject.optInt("resultCode");
			// errorId and token default to "" when their keys are absent, so the bean receives
			// text for both in every case.
			String errorId= "";
			if (jsonObject.has("errorId")) {
				errorId = jsonObject.optString("errorId");
			}
			String token= "";
			if (jsonObject.has("token")){
				token = jsonObject.optString("token");
			}

			loginResponseBean = new LoginResponseBean(error, msg,resultCode,errorId,token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginResponseBean;
	}

	/**
	 * JSON parser of the forgot password response.
	 *
	 * @param response response of the forgot password request
	 * @return ForgotPassResponseBean
	 */
	private ForgotPassResponseBean parseForgotPassResponse(String response) {
		String msg;
		ForgotPassResponseBean forgotPassResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			// Both "error" and "resultCode" are ints and are 0 when missing. They are read before
			// the messages, but each read is independent.
			int error = jsonObject.optInt("error");
			int resultCode= jsonObject.optInt("resultCode");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			forgotPassResponseBean = new ForgotPassResponseBean(error, msg,resultCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return forgotPassResponseBean;
	}

	/**
	 * JSON parser of the user profile response.
	 *
	 * @param response response of the user profile request
	 * @return UserProfileResponseBean
	 */
	private UserProfileResponseBean parseUserProfileResponse(String response) {
		String msg;
		UserProfileResponseBean userProfileResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			// A boolean flag here: missing or non-boolean values give false.
			boolean error = jsonObject.optBoolean("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			// "userInformation" is required. Without it optJSONObject returns null, the next line
			// throws NullPointerException, and the catch below makes the whole profile response
			// null.
			JSONObject jsonObject_UserInformation = jsonObject.optJSONObject("userInformation");
			// Inside userInformation, each missing string field gives "" and a missing balance
			// gives 0.
			String name = jsonObject_UserInformation.optString("name");
			String national_code = jsonObject_UserInformation.optString("national_code");
			String email = jsonObject_UserInformation.optString("email");
			String phone= jsonObject_UserInformation.optString("phone");
			String mobile= jsonObject_UserInformation.optString("mobile");
			String address= jsonObject_UserInformation.optString("address");
			String postcode= jsonObject_UserInformation.optString("postcode");
			int balance= jsonObject_UserInformation.optInt("balance");
			String user_role= jsonObject_UserInformation.optString("user_role");
			String approvals= jsonObject_UserInformation.optString("approvals");
			String department= jsonObject_UserInformation.optString("department");
			UserInformationBean userInformationBean = new UserInformationBean(name,national_code,email,phone,mobile,address,
					postcode,balance,user_role,approvals,department);
			// The counts, credit, referral URL and avatar sit at the top level of the response,
			// beside userInformation rather than inside it.
			int ordersCount = jsonObject.optInt("ordersCount");
			int ticketsCount= jsonObject.optInt("ticketsCount");
			int userCredit= jsonObject.optInt("userCredit");
			String userReferralUrl= jsonObject.optString("userReferralUrl");
			String avatar= jsonObject.optString("avatar");
			userProfileResponseBean = new UserProfileResponseBean(error, msg,userInformationBean,ordersCount,ticketsCount,
					userCredit,userReferralUrl,avatar);
		} catch (Exception e) {
			// Any exception here is printed and the method returns null. This includes the
			// NullPointerException from a missing userInformation.
			e.printStackTrace();
		}
		return userProfileResponseBean;
	}

	/**
	 * JSON parser of the orders response.
	 *
	 * @param response response of the orders request
	 * @return OrdersResponseBean
	 */
	private OrdersResponseBean parseOrdersResponse(String response) {
		String msg;
		OrdersResponseBean ordersResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			// The orders list reads "error" as a boolean.
			boolean error = jsonObject.optBoolean("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();

			// "ordersList" must be an array. A missing list throws inside this try, and the catch
			// then makes the whole response null.
			JSONArray jsonArray_ordersList = jsonObject.optJSONArray("ordersList");
			ArrayList<OrderBean> orderBeans = new ArrayList<>();
			// Entries are read in array order. A non-object entry gives a null order object, the
			// next read throws, and the outer catch turns that into a null response as well.
			for (int i=0; i<jsonArray_ordersList.length(); i++){
				JSONObject order = jsonArray_ordersList.optJSONObject(i);
				// amount, order_time and process_time are kept as text, while total_price is an
				// int. Missing fields give "" or 0.
				int order_id = order.optInt("order_id");
				String order_type = order.optString("order_type");
				String amount = order.optString("amount");
				String order_time = order.optString("order_time");
				String process_time = order.optString("process_time");
				String admin_name = order.optString("admin_name");
				String status = order.optString("status");
				int total_price = order.optInt("total_price");
				String currency = order.optString("currency");
				boolean paid = order.optBoolean("paid");
				String link = order.optString("link");
				String card_type = order.optString("card_type");
				boolean submit_pay = order.optBoolean("submit_pay");
				String marketer_id = order.optString("marketer_id");
				// A missing "commission_data" object gives a null commission.
				CommissionBean commissionBean=parseCommission(String.valueOf(order.optJSONObject("commission_data")));
				String user = order.optString("user");
				String marketer = order.optString("marketer");
				orderBeans.add(new OrderBean(order_id,order_type,amount,order_time,process_time,admin_name,status,total_price,
						currency,paid,link,card_type,submit_pay,marketer_id,commissionBean,user,marketer));
			}

			// Reached only when every order parsed, so the response never carries a partial list.
			ordersResponseBean = new OrdersResponseBean(error,msg,orderBeans);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ordersResponseBean;
	}
	/**
	 * Reads total, price and rate from a commission object. Text that is not an object makes the
	 * constructor throw inside the try, so the result stays null. This includes the "null" string
	 * passed for an absent key.
	 */
	private CommissionBean parseCommission(String response) {
		CommissionBean commissionBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			int total = jsonObject.optInt("total");
			int price = jsonObject.optInt("price");
			int rate = jsonObject.optInt("rate");
			commissionBean = new CommissionBean(total,price,rate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commissionBean;
	}

	/**
	 * JSON parser of transactions response.
	 *
	 * @param response response of transactions
	 * @return TransactionResponseBean
	 */
	private TransactionResponseBean parseTransactionResponse(String response) {
		String msg;
		TransactionResponseBean transactionResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			// An int flag, as in the login and add credit parsers.
			int error = jsonObject.optInt("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			ArrayList<TransactionBean> transactionBeans = new ArrayList<> ();
			// "transactionsList" must be present as an array. Without it the loop condition throws
			// NullPointerException and the whole response becomes null, as with "ordersList".
			JSONArray jsonArray_transactionsList = jsonObject.optJSONArray("transactionsList");
			for (int i=0; i<jsonArray_transactionsList.length(); i++){
				JSONObject jsonObject_transaction = jsonArray_transactionsList.optJSONObject(i);
				String trans_id= jsonObject_transaction.optString("trans_id");
				int order_id= jsonObject_transaction.optInt("order_id");
				String trans_type= jsonObject_transaction.optString("trans_type");
				String trans_method= jsonObject_transaction.optString("trans_method");
				// trans_amount and user_balance are ints, while trans_id, the bank fields and the
				// dates stay strings.
				int trans_amount= jsonObject_transaction.optInt("trans_amount");
				String created_at= jsonObject_transaction.optString("created_at");
				String trans_status= jsonObject_transaction.optString("trans_status");
				String trans_desc= jsonObject_transaction.optString("trans_desc");
				String bank_name= jsonObject_transaction.optString("bank_name");
				String bank_refid= jsonObject_transaction.optString("bank_refid");
				String bank_status= jsonObject_transaction.optString("bank_status");
				String bank_recp= jsonObject_transaction.optString("bank_recp");
				String admin_desc= jsonObject_transaction.optString("admin_desc");
				int user_balance= jsonObject_transaction.optInt("user_balance");
				transactionBeans.add(new TransactionBean(trans_id,order_id,trans_type,trans_method,trans_amount,
						created_at,trans_status,trans_desc,bank_name,bank_refid,bank_status,bank_recp,admin_desc,user_balance));

			}
			// The overall credit comes from the top level of the response, not from any
			// transaction entry.
			int userCredit= jsonObject.optInt("userCredit");

			transactionResponseBean = new TransactionResponseBean(error, msg,transactionBeans,userCredit);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return transactionResponseBean;
	}

	/**
	 * JSON parser of the calculate amount response.
	 *
	 * @param response response of the calculate amount request
	 * @return CalculateAmountResponseBean
	 */
	private CalculateAmountResponseBean parseCalculateAmountResponse(String response) {
		String msg;
		CalculateAmountResponseBean calculateAmountResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			int error = jsonObject.optInt("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			// totalAmount and toPayAmount are always read, with 0 when missing. currencyRate and
			// wage below are taken only when their keys exist and otherwise stay 0.
			int totalAmount = jsonObject.optInt("totalAmount");
			int currencyRate=0;
			if (jsonObject.has("currencyRate")) {
				currencyRate = jsonObject.optInt("currencyRate");
			}
			int toPayAmount = jsonObject.optInt("toPayAmount");
			int wage=0;
			if (jsonObject.has("wage")) {
				wage = jsonObject.optInt("wage");
			}
			calculateAmountResponseBean = new CalculateAmountResponseBean(error, msg,totalAmount,currencyRate,toPayAmount,wage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return calculateAmountResponseBean;
	}

	/**
	 * JSON parser of about response.
	 *
	 * @param response response of about
	 * @return AboutResponseBean
	 */
	private AboutResponseBean parseAboutResponse(String response) {
		String msg;
		AboutResponseBean aboutResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			// The about response reads "error" as a boolean.
			boolean error = jsonObject.optBoolean("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			String description = jsonObject.optString("description");
			// Unlike the String.valueOf calls elsewhere, toString() here needs both lists to be
			// present. A missing "officesDetailsList" or "bankAccountsList" throws
			// NullPointerException and the about response becomes null.
			ArrayList<ContactInfoBean> contactInfoBeans = parseContactInfos(jsonObject.optJSONArray("officesDetailsList").toString());
			ArrayList<BankAccountBean> bankAccountBeans = parseBankAccounts(jsonObject.optJSONArray("bankAccountsList").toString());
			aboutResponseBean = new AboutResponseBean(error, msg,description,contactInfoBeans,bankAccountBeans);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aboutResponseBean;
	}

	/**
	 * Reads office entries with camelCase keys such as "postalAddress", unlike the snake_case keys
	 * of most other parsers. Any exception ends the loop and returns the offices read so far.
	 */
	private ArrayList<ContactInfoBean> parseContactInfos(String response) {
		ArrayList<ContactInfoBean> contactInfoBeans = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i=0; i<jsonArray.length(); i++){
				JSONObject  jsonObject = jsonArray.optJSONObject(i);
				String title = jsonObject.optString("title");
				String latitude = jsonObject.optString("latitude");
				String longitude = jsonObject.optString("longitude");
				String postal_address = jsonObject.optString("postalAddress");
				String telephone = jsonObject.optString("telephone");
				contactInfoBeans.add(new ContactInfoBean(title, latitude, longitude, postal_address, telephone));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return contactInfoBeans;
	}

	/**
	 * Maps each bank account object, keeping the deposit and card numbers as strings. A failure
	 * partway returns the accounts read before it.
	 */
	private ArrayList<BankAccountBean> parseBankAccounts(String response) {
		ArrayList<BankAccountBean> bankAccountBeans = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i=0; i<jsonArray.length(); i++){
				JSONObject  jsonObject = jsonArray.optJSONObject(i);
				String bank_name = jsonObject.optString("bankName");
				String bank_icon = jsonObject.optString("bankIcon");
				String account_name = jsonObject.optString("accountName");
				String deposit_number = jsonObject.optString("accountDepositNumber");
				String card_number = jsonObject.optString("accountCardNumber");
				bankAccountBeans.add(new BankAccountBean(bank_name,bank_icon,account_name,deposit_number,card_number));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return bankAccountBeans;
	}

	/**
	 * JSON parser of the tickets list response.
	 *
	 * @param response response of the tickets request
	 * @return TicketResponseBean
	 */
	private TicketResponseBean parseTicketResponse(String response) {
		String msg;
		TicketResponseBean ticketResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			boolean error = jsonObject.optBoolean("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			// "ticketsList" is required. For a missing list, optJSONArray gives null, calling
			// toString() on it throws, and the response is null.
			ArrayList<TicketBean> ticketBeans = parseTickets(jsonObject.optJSONArray("ticketsList").toString());
			ticketResponseBean = new TicketResponseBean(error, msg,ticketBeans);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ticketResponseBean;
	}

	/**
	 * Parses one ticket object and is shared by the ticket list and the single ticket detail.
	 * "attachments" must be an array. Otherwise the NullPointerException from toString() is logged
	 * and the ticket is null, and callers store that null as it is.
	 */
	private TicketBean parseTicket(String response) {
		TicketBean ticketBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			int id = jsonObject.optInt("id");
			// user_id and admin_id are kept as strings here, while id, closed and order_id are
			// ints.
			String user_id = jsonObject.optString("user_id");
			String admin_id = jsonObject.optString("admin_id");
			String title = jsonObject.optString("title");
			String content = jsonObject.optString("content");
			String priority = jsonObject.optString("priority");
			String department = jsonObject.optString("department");
			String status = jsonObject.optString("status");
			ArrayList<TicketAttachment> ticketAttachments = parseTicketAttachments(jsonObject.optJSONArray("attachments").toString());
			int closed = jsonObject.optInt("closed");
			int order_id = jsonObject.optInt("order_id");
			String creator = "";
			if (jsonObject.has("creator")){
				creator = jsonObject.optString("creator");
			}
			String creator_avatar = "";
			if (jsonObject.has("creator_avatar")){
				creator_avatar = jsonObject.optString("creator_avatar");
			}
			String created_at = jsonObject.optString("created_at");
			ticketBean  = new TicketBean(id, user_id, admin_id, title, content, priority, department, status, ticketAttachments, closed, order_id, creator, creator_avatar, created_at);
		} catch (Exception e) {
			Utils.logException(e);
		}
		return ticketBean;
	}

	/**
	 * Wraps each entry of the attachments array, read as a string, in its own TicketAttachment, so
	 * the list length matches the array. Text that does not parse as an array is logged and gives
	 * an empty list.
	 */
	private ArrayList<TicketAttachment> parseTicketAttachments(String response) {
		ArrayList<TicketAttachment> ticketAttachments = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i=0; i<jsonArray.length(); i++){
				ticketAttachments.add(new TicketAttachment(jsonArray.optString(i)));
			}
		} catch (Exception e) {
			Utils.logException(e);
		}
		return ticketAttachments;
	}

	/**
	 * Turns each ticket object back into text and hands it to parseTicket, so a ticket without
	 * attachments appears as a null entry. A non-object entry makes toString() throw, which ends
	 * the loop and keeps the tickets before it.
	 */
	private ArrayList<TicketBean> parseTickets(String response) {
		ArrayList<TicketBean> ticketBeans = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				ticketBeans.add(parseTicket(jsonObject.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ticketBeans;
	}

	/**
	 * JSON parser of the check update response.
	 *
	 * @param response response of the check update request
	 * @return CheckUpdateResponseBean
	 */
	private CheckUpdateResponseBean parseCheckUpdateResponse(String response) {
		CheckUpdateResponseBean checkUpdateResponseBean = null;
		try {
			// This response has no "error" or "messages" fields. Only the update flags and texts
			// are read, each false or "" when missing.
			JSONObject jsonObject = new JSONObject(response);
			boolean enabled= jsonObject.optBoolean("enabled");
			boolean forceUpdate= jsonObject.optBoolean("forceUpdate");
			String inReviewVersion= jsonObject.optString("inReviewVersion");
			String statusDesc= jsonObject.optString("statusDesc");
			String version= jsonObject.optString("version");
			String versionName= jsonObject.optString("versionName");
			String whatsNew= jsonObject.optString("whatsNew");
			String url= jsonObject.optString("url");
			checkUpdateResponseBean = new CheckUpdateResponseBean(enabled,forceUpdate,inReviewVersion,
					statusDesc,version,versionName,whatsNew,url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkUpdateResponseBean;
	}

	/**
	 * Creates the shared parser on the first call and returns the same instance on every later
	 * call.
	 */
	public static ResponseParser getInstance() {
		if (instance == null) {
			instance = new ResponseParser();
		}
		return instance;
	}

	/**
	 * JSON parser of the change password response.
	 *
	 * @param response response of the change password request
	 * @return ChangePasswordResponseBean
	 */
	private ChangePasswordResponseBean parseChangePasswordResponse(String response) {
		String msg;
		ChangePasswordResponseBean changePasswordResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			// Each has check falls back to the value the opt getter already gives for a missing
			// key. For example, {"token":"t"} gives error 0, resultCode 0 and token "t".
			int error = jsonObject.has("error") ? jsonObject.optInt("error") : 0;
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			String token = jsonObject.has("token") ? jsonObject.optString("token") : "";
			int resultCode = jsonObject.has("resultCode") ? jsonObject.optInt("resultCode") : 0;
			changePasswordResponseBean = new ChangePasswordResponseBean(error, msg,token,resultCode);
		} catch (Exception e) {
			Utils.logException(e);
		}
		return changePasswordResponseBean;
	}

	/**
	 * JSON parser of the check verification response.
	 *
	 * @param response response of the check verification request
	 * @return CheckVerificationResponseBean
	 */
	private CheckVerificationResponseBean parseCheckVerificationResponse(String response) {
		String msg;
		CheckVerificationResponseBean checkVerificationResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			// True only when the key exists and holds a boolean true; a missing key gives false.
			boolean error = jsonObject.has("error") && jsonObject.optBoolean("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			// All five sub-objects must be present. If one is missing, optJSONObject returns null,
			// the status read throws, and the whole verification response is null. Each bean keeps
			// only its object's "status" text.
			EmailBean emailBean = new EmailBean(jsonObject.optJSONObject("email").optString("status"));
			MobileBean mobileBean = new MobileBean(jsonObject.optJSONObject("mobile").optString("status"));
			PhoneBean phoneBean = new PhoneBean(jsonObject.optJSONObject("phone").optString("status"));
			NationalBean nationalBean = new NationalBean(jsonObject.optJSONObject("national_code").optString("status"));
			PostalBean postalBean = new PostalBean(jsonObject.optJSONObject("postcode").optString("status"));
			checkVerificationResponseBean = new CheckVerificationResponseBean(error, msg,emailBean,mobileBean,phoneBean,nationalBean,postalBean);
		} catch (Exception e) {
			Utils.logException(e);
		}
		return checkVerificationResponseBean;
	}

	/**
	 * JSON parser of the pay general service response.
	 *
	 * @param response response of the pay general service request
	 * @return PayGeneralServiceResponseBean
	 */
	private PayGeneralServiceResponseBean parsePayGeneralServiceResponse(String response) {
		String msg;
		PayGeneralServiceResponseBean payGeneralServiceResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			// The flag is read twice, once as an int and once as a boolean, and the two readings
			// are merged below.
			int error_int = jsonObject.optInt("error");
			boolean error_boolean = jsonObject.optBoolean("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			String redirect_url = jsonObject.optString("redirect_url");
			// order_id and userCredit are 0 when absent; redirect_url above is "" in that case.
			int order_id = jsonObject.optInt("order_id");
			int userCredit = jsonObject.optInt("userCredit");

			// "error" may arrive as a boolean or as an int
			int error = 0;
			// For example, {"error":true} sets error_boolean and {"error":1} sets error_int to 1,
			// and either one gives error 1. A missing flag or false leaves error at 0.
			if (error_boolean || error_int==1) {
				error = 1;
			}
			payGeneralServiceResponseBean = new PayGeneralServiceResponseBean(error, msg,redirect_url,order_id,userCredit);
		} catch (Exception e) {
			Utils.logException(e);
		}
		return payGeneralServiceResponseBean;
	}

	/**
	 * JSON parser of the update ticket response.
	 *
	 * @param response response of the update ticket request
	 * @return TicketUpdateResponseBean
	 */
	private TicketUpdateResponseBean parseTicketUpdateResponse(String response) {
		String msg;
		TicketUpdateResponseBean ticketUpdateResponseBean = null;
		try {
			// The raw body is logged first. A null body makes this call throw, and the catch below
			// turns that into a null result.
			Utils.logDebug("response : "+response.toString());

			JSONObject jsonObject = new JSONObject(response);
			msg = "";
			boolean error = jsonObject.optBoolean("error");

			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			// Only the error flag and messages are kept for a ticket update.
			ticketUpdateResponseBean = new TicketUpdateResponseBean(error, msg);
		} catch (Exception e) {
			Utils.logException(e);
		}
		return ticketUpdateResponseBean;
	}

	/**
	 * JSON parser of the service detail response.
	 *
	 * @param response response of the service detail request
	 * @return ServiceDetailResponseBean
	 */
	private ServiceDetailResponseBean parseServiceDetailResponse(String response) {
		String msg;
		ServiceDetailResponseBean serviceDetailResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			boolean error = jsonObject.optBoolean("error");
			msg = "";
			if (jsonObject.has("messages")) {
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i = 0; i < jsonArray.length(); i++) {
						msg += jsonArray.optString(i) + "\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();

			// These eight service objects are required. If any one is missing, toString() on the
			// null from optJSONObject throws and the whole response is null. Each one is parsed on
			// its own, so a bad inner object only nulls its own bean. Only toefl_buy may be left
			// out, and then the bean gets null for it.
			ServiceDetailBean paypalService = parseServiceDetail(jsonObject.optJSONObject("paypal").toString());
			ServiceDetailBean skrillService = parseServiceDetail(jsonObject.optJSONObject("skrill").toString());
			ServiceDetailBean webmoneyService = parseServiceDetail(jsonObject.optJSONObject("webmoney").toString());
			ServiceDetailBean perfectmoneyService = parseServiceDetail(jsonObject.optJSONObject("perfectmoney").toString());
			ServiceDetailBean creditCardsService = parseServiceDetail(jsonObject.optJSONObject("creditcards").toString());
			ServiceDetailBean westernUnionService = parseServiceDetail(jsonObject.optJSONObject("westernunion").toString());
			ServiceDetailBean flightService = parseServiceDetail(jsonObject.optJSONObject("flight").toString());
			ServiceDetailBean cashIncomeService = parseServiceDetail(jsonObject.optJSONObject("cashincome").toString());
			ServiceDetailBean toeflBuyService = null;
			if(jsonObject.has("toefl_buy")) {
				toeflBuyService = parseServiceDetail(jsonObject.optJSONObject("toefl_buy").toString());
			}
			serviceDetailResponseBean = new ServiceDetailResponseBean(error,msg,paypalService,skrillService,webmoneyService,
					perfectmoneyService,creditCardsService,westernUnionService,flightService,cashIncomeService,toeflBuyService);
		} catch (Exception e) {
			Utils.logException(e);
		}
		return serviceDetailResponseBean;
	}
	/**
	 * Reads the title, description, logo and the nested "services" object. Without "services", the
	 * toString() call throws, the failure is logged and this bean stays null.
	 */
	private ServiceDetailBean parseServiceDetail(String response){
		ServiceDetailBean serviceDetailBean = null;
		try{
			JSONObject jsonObject = new JSONObject(response);
			String title = jsonObject.optString("title");
			String desc = jsonObject.optString("desc");
			String logo = jsonObject.optString("logo");
			ServiceServicesBean serviceServicesBean = parseServiceServices(jsonObject.optJSONObject("services").toString());
			serviceDetailBean = new ServiceDetailBean(title,desc,logo,serviceServicesBean);
		}catch (Exception e){
			Utils.logException(e);
		}
		return serviceDetailBean;
	}
	/**
	 * Each of the eight service kinds is optional. For example, {"buy":{...}} gives a parsed buy
	 * entry and null for the other seven. A key that is present but not an object makes toString()
	 * throw, and then the whole ServiceServicesBean is null.
	 */
	private ServiceServicesBean parseServiceServices(String response){
		ServiceServicesBean serviceServicesBean = null;
		try{
			JSONObject jsonObject = new JSONObject(response);
			ServiceInfoBean buy = jsonObject.has("buy") ? parseServiceInfo(jsonObject.optJSONObject("buy").toString()) : null;
			ServiceInfoBean charge = jsonObject.has("charge") ? parseServiceInfo(jsonObject.optJSONObject("charge").toString()) : null;
			ServiceInfoBean open = jsonObject.has("open") ? parseServiceInfo(jsonObject.optJSONObject("open").toString()) : null;
			ServiceInfoBean travelez = jsonObject.has("travelez") ? parseServiceInfo(jsonObject.optJSONObject("travelez").toString()) : null;
			ServiceInfoBean send = jsonObject.has("send") ? parseServiceInfo(jsonObject.optJSONObject("send").toString()) : null;
			ServiceInfoBean test = jsonObject.has("test") ? parseServiceInfo(jsonObject.optJSONObject("test").toString()) : null;
			ServiceInfoBean location = jsonObject.has("location") ? parseServiceInfo(jsonObject.optJSONObject("location").toString()) : null;
			ServiceInfoBean result = jsonObject.has("result") ? parseServiceInfo(jsonObject.optJSONObject("result").toString()) : null;
			serviceServicesBean = new ServiceServicesBean(buy,charge,open,travelez,send,test,location,result);
		}catch (Exception e){
			Utils.logException(e);
		}
		return serviceServicesBean;
	}
	/**
	 * Copies six string fields, each "" when missing. It returns null only when the text is not a
	 * JSON object.
	 */
	private ServiceInfoBean parseServiceInfo(String response){
		ServiceInfoBean serviceInfoBean = null;
		try{
			JSONObject jsonObject = new JSONObject(response);
			String key = jsonObject.optString("key");
			String title = jsonObject.optString("title");
			String desc = jsonObject.optString("desc");
			String handle = jsonObject.optString("handle");
			String order_tips = jsonObject.optString("order_tips");
			String instruction = jsonObject.optString("instruction");
			serviceInfoBean = new ServiceInfoBean(key,title,desc,handle,order_tips,instruction);
		}catch (Exception e){
			Utils.logException(e);
		}
		return serviceInfoBean;
	}

	/**
	 * JSON parser of the giftcard category response.
	 *
	 * @param response response of the giftcard category request
	 * @return GiftcardCategoryResponseBean
	 */
	private GiftcardCategoryResponseBean parseGiftcardCategoryResponse(String response) {
		String msg;
		GiftcardCategoryResponseBean giftcardCategoryResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			// An int flag, 0 when missing.
			int error = jsonObject.optInt("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();

			// isEnabled is false and note is "" when absent.
			boolean isEnabled = jsonObject.optBoolean("isEnabled");
			String note = jsonObject.optString("note");

			// "priceList" is required, like the other lists read with toString(). Without it the
			// category response is null.
			ArrayList<GiftcardPriceBean> giftcardPriceBeans = parseGiftcardPrices(jsonObject.optJSONArray("priceList").toString());

			giftcardCategoryResponseBean = new GiftcardCategoryResponseBean(error, msg,isEnabled,note,giftcardPriceBeans);
		} catch (Exception e) {
			Utils.logException(e);
		}
		return giftcardCategoryResponseBean;
	}

	/**
	 * A non-object entry throws on toString(), which ends the loop with the prices parsed so far.
	 * An entry that fails inside parseGiftcardPrice is added as null.
	 */
	private ArrayList<GiftcardPriceBean> parseGiftcardPrices(String response) {
		ArrayList<GiftcardPriceBean> giftcardPriceBeans = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i=0; i<jsonArray.length(); i++){
				giftcardPriceBeans.add(parseGiftcardPrice(jsonArray.optJSONObject(i).toString()));
			}
		} catch (Exception e) {
			Utils.logException(e);
		}
		return giftcardPriceBeans;
	}

	/**
	 * Builds one price bean from its object text and returns null only when the text does not
	 * parse as an object.
	 */
	private GiftcardPriceBean parseGiftcardPrice(String response) {
		GiftcardPriceBean giftcardPriceBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			int id = jsonObject.optInt("id");
			String name = jsonObject.optString("name");
			// price is a double, unlike the int amounts elsewhere. optDouble gives NaN, not 0,
			// when the key is missing.
			double price = jsonObject.optDouble("price");
			String icon = jsonObject.optString("icon");
			boolean has_pin = jsonObject.optBoolean("has_pin");
			giftcardPriceBean = new GiftcardPriceBean(id,name,price,icon,has_pin);
		} catch (Exception e) {
			Utils.logException(e);
		}
		return giftcardPriceBean;
	}

	/**
	 * JSON parser of the giftcards response.
	 *
	 * @param response response of the giftcards request
	 * @return GiftcardsResponseBean
	 */
	private GiftcardsResponseBean parseGiftcardsResponse(String response) {
		String msg;
		GiftcardsResponseBean giftcardsResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			int error = jsonObject.optInt("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();

			// "categories" must be an array, or the whole giftcards response is null.
			ArrayList<GiftcardCategoryBean> categoryBeans = parseGiftcardCategories(jsonObject.optJSONArray("categories").toString());

			giftcardsResponseBean = new GiftcardsResponseBean(error, msg,categoryBeans);
		} catch (Exception e) {
			Utils.logException(e);
		}
		return giftcardsResponseBean;
	}

	/**
	 * Parses categories one at a time through parseGiftcardCategory, keeping array order. A
	 * non-object entry ends the loop with the categories read before it.
	 */
	private ArrayList<GiftcardCategoryBean> parseGiftcardCategories(String response) {
		ArrayList<GiftcardCategoryBean> giftcardCategoryBeans = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i=0; i<jsonArray.length(); i++){
				giftcardCategoryBeans.add(parseGiftcardCategory(jsonArray.optJSONObject(i).toString()));
			}
		} catch (Exception e) {
			Utils.logException(e);
		}
		return giftcardCategoryBeans;
	}

	/**
	 * Builds one category bean. supply_after_order and is_available are false and the strings are
	 * "" when missing.
	 */
	private GiftcardCategoryBean parseGiftcardCategory(String response) {
		GiftcardCategoryBean giftcardCategoryBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			int id = jsonObject.optInt("id");
			String name = jsonObject.optString("name");
			boolean supply_after_order = jsonObject.optBoolean("supply_after_order");
			String note = jsonObject.optString("note");
			String icon = jsonObject.optString("icon");
			boolean is_available = jsonObject.optBoolean("is_available");
			giftcardCategoryBean = new GiftcardCategoryBean(id,name,supply_after_order,note,icon,is_available);
		} catch (Exception e) {
			Utils.logException(e);
		}
		return giftcardCategoryBean;
	}

	/**
	 * JSON parser of the single ticket response.
	 *
	 * @param response response of the ticket request
	 * @return TicketDetailResponseBean
	 */
	private TicketDetailResponseBean parseTicketDetail(String response) {
		String msg;
		TicketDetailResponseBean ticketDetailResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			boolean error = jsonObject.optBoolean("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();

			// Both "ticketDetails" and "replies" are required. The ticket goes through the same
			// parseTicket as list entries, so a ticket without attachments becomes a null ticket
			// inside a non-null response.
			TicketBean ticketBean = parseTicket(jsonObject.optJSONObject("ticketDetails").toString());
			ArrayList<TicketReplyBean> ticketReplyBeans = parseTicketReplies(jsonObject.optJSONArray("replies").toString());

			ticketDetailResponseBean = new  TicketDetailResponseBean(error,msg,ticketBean,ticketReplyBeans);
		} catch (Exception e) {
			Utils.logException(e);
		}
		return ticketDetailResponseBean;
	}

	/**
	 * Works like the ticket list loop. Entries go through parseTicketReply in order, and a failure
	 * stops the loop with the earlier replies kept.
	 */
	private ArrayList<TicketReplyBean> parseTicketReplies(String response) {
		ArrayList<TicketReplyBean> ticketReplyBeans = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i=0; i<jsonArray.length(); i++){
				ticketReplyBeans.add(parseTicketReply(jsonArray.optJSONObject(i).toString()));
			}
		} catch (Exception e) {
			Utils.logException(e);
		}
		return ticketReplyBeans;
	}

	/**
	 * A reply needs an "attachments" array just as a ticket does, and without one the reply is
	 * null. The user kind and responder fields are copied as text.
	 */
	private TicketReplyBean parseTicketReply(String response) {
		TicketReplyBean ticketReplyBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			int id = jsonObject.optInt("id");
			String user_id = jsonObject.optString("user_id");
			String user_kind = jsonObject.optString("user_kind");
			String content = jsonObject.optString("content");
			ArrayList<TicketAttachment> ticketAttachments = parseTicketAttachments(jsonObject.optJSONArray("attachments").toString());
			String responder_avatar = jsonObject.optString("responder_avatar");
			String responder = jsonObject.optString("responder");
			String created_at = jsonObject.optString("created_at");
			ticketReplyBean  = new TicketReplyBean(id,user_id,user_kind,content,ticketAttachments,responder_avatar,responder,created_at);
		} catch (Exception e) {
			Utils.logException(e);
		}
		return ticketReplyBean;
	}

	/**
	 * JSON parser of the send blog comment response.
	 *
	 * @param response response of the send blog comment request
	 * @return SendBlogCommentResponseBean
	 */
	private SendBlogCommentResponseBean parseSendBlogCommentResponse(String response) {
		String msg;
		SendBlogCommentResponseBean sendBlogCommentResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			// The comment result reads "error" as a boolean and "resultCode" as an int, 0 when
			// missing.
			boolean error = jsonObject.optBoolean("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			int resultCode = jsonObject.optInt("resultCode");
			sendBlogCommentResponseBean = new SendBlogCommentResponseBean(error,msg,resultCode);
		} catch (Exception e) {
			Utils.logException(e);
		}
		return sendBlogCommentResponseBean;
	}

	/**
	 * JSON parser of register response.
	 *
	 * @param response response of register
	 * @return RegisterResponseBean
	 */
	private RegisterResponseBean parseRegisterResponse(String response) {
		String msg;
		RegisterResponseBean registerResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			// An int flag. Only JSONException is caught here, so a body that is not an object
			// gives null.
			int error = jsonObject.optInt("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			String token= "";
			if (jsonObject.has("token")){
				token = jsonObject.optString("token");
			}

			registerResponseBean = new RegisterResponseBean(error, msg,token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return registerResponseBean;
	}

	/**
	 * JSON parser of order detail response.
	 *
	 * @param response response of order detail
	 * @return OrderDetailResponseBean
	 */
	private OrderDetailResponseBean parseOrderDetailResponse(String response) {
		String msg;
		OrderDetailResponseBean orderDetailResponseBean = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			// Only JSONException is caught in this method, so NullPointerExceptions from
			// parseOrderDetails pass up to the caller.
			boolean error = jsonObject.optBoolean("error");
			msg = "";
			if (jsonObject.has("messages")){
				//List of messages
				try {
					JSONArray jsonArray = jsonObject.optJSONArray("messages");
					for (int i=0; i<jsonArray.length();i++){
						msg += jsonArray.optString(i)+"\n";
					}
				} catch (Exception e) {
					//Single message
					msg = jsonObject.optString("messages");
				}
			}
			msg = msg.trim();
			// Without an "orderDetails" array the list is empty.
			ArrayList<OrderDetailBean> orderDetailBeans = parseOrderDetails(String.valueOf(jsonObject.optJSONArray("orderDetails")));

			orderDetailResponseBean = new OrderDetailResponseBean(error,msg,orderDetailBeans);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderDetailResponseBean;
	}

	/**
	 * Maps each order detail object to a bean with dozens of fields, most read directly through
	 * opt getters. Only JSONException is caught. A non-object entry throws NullPointerException,
	 * and so does an "attaches" or "pin_codes" key that is present but not an array; that
	 * exception leaves this method.
	 */
	private ArrayList<OrderDetailBean> parseOrderDetails(String response) {
		ArrayList<OrderDetailBean> orderDetailBeans = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				int order_id = jsonObject.optInt("order_id");
				String admin_id = jsonObject.optString("admin_id");
				String order_time = jsonObject.optString("order_time");
				String process_time = jsonObject.optString("process_time");
				// amount and dollar_amount are kept as text, while total_price, dollar_price,
				// discount and the wage fields are ints.
				String amount = jsonObject.optString("amount");
				String dollar_amount = jsonObject.optString("dollar_amount");
				int total_price = jsonObject.optInt("total_price");
				String currency = jsonObject.optString("currency");
				int dollar_price = jsonObject.optInt("dollar_price");
				int buy_wage = jsonObject.optInt("buy_wage");
				int foreign_address_wage = jsonObject.optInt("foreign_address_wage");
				int operation_wage = jsonObject.optInt("operation_wage");
				String rate = jsonObject.optString("rate");
				String customer_wallet = jsonObject.optString("customer_wallet");
				String pM24_wallet = jsonObject.optString("pm24_wallet");
				String deliver_type = jsonObject.optString("deliver_type");
				String order_type = jsonObject.optString("order_type");
				String service_name = jsonObject.optString("service_name");
				int wage = jsonObject.optInt("wage");
				int discount = jsonObject.optInt("discount");
				String link = jsonObject.optString("link");
				String username = jsonObject.optString("username");
				String password = jsonObject.optString("password");
				String foreign_address = jsonObject.optString("foreign_address");
				String customer_email = jsonObject.optString("customer_email");
				String open_account = jsonObject.optString("open_account");
				// A missing "user_files", "admin_files", "order_meta" or "commission_data" is passed
				// on as "null": the files and meta then hold "", and the commission is null.
				UserFileBean user_files = parseUserFile(String.valueOf(jsonObject.optJSONArray("user_files")));
				AdminFileBean admin_files = parseAdminFile(String.valueOf(jsonObject.optJSONArray("admin_files")));
				String transfer_date = jsonObject.optString("transfer_date");
				String passport_name = jsonObject.optString("passport_name");
				String product_id = jsonObject.optString("product_id");
				String product_category = jsonObject.optString("product_category");
				String card_type = jsonObject.optString("card_type");
				String country = jsonObject.optString("country");
				String income_source = jsonObject.optString("income_source");
				String income_source_type = jsonObject.optString("income_source_type");
				String transaction = jsonObject.optString("transaction");
				String city = jsonObject.optString("city");
				String province = jsonObject.optString("province");
				String address = jsonObject.optString("address");
				String birth_date = jsonObject.optString("birth_date");
				String withdraw_type = jsonObject.optString("withdraw_type");
				String user_description = jsonObject.optString("user_description");
				String admin_description = jsonObject.optString("admin_description");
				OrderMetaBean orderMetaBean = parseOrderMeta(String.valueOf(jsonObject.optJSONObject("order_meta")));
				String status = jsonObject.optString("status");
				boolean paid = jsonObject.optBoolean("paid");
				boolean submit_pay = jsonObject.optBoolean("submit_pay");
				String assignee = jsonObject.optString("assignee");
				String order_time_jalali = jsonObject.optString("order_time_jalali");
				String process_time_jalali = jsonObject.optString("process_time_jalali");
				// Without an "admin_detail" array the admin detail is null.
				AdminDetailBean adminDetailBean = parseAdminDetail(String.valueOf(jsonObject.optJSONArray("admin_detail")));
				String marketer_id = jsonObject.optString("marketer_id");
				CommissionBean commissionBean=parseCommission(String.valueOf(jsonObject.optJSONObject("commission_data")));
				String user = jsonObject.optString("user");
				// Only the first entry of "attaches" is kept. An empty array or a missing key
				// leaves "".
				String attaches = "";
				if (jsonObject.has("attaches")){
					JSONArray attachesArray = jsonObject.optJSONArray("attaches");
					if (attachesArray.length()>0){
						attaches = attachesArray.optString(0);
					}
				}
				// pin_codes follows the same first-entry rule, so an order with several codes
				// exposes only the first one.
				String pinCode = "";
				if (jsonObject.has("pin_codes")){
					JSONArray pinCodesArray = jsonObject.optJSONArray("pin_codes");
					if (pinCodesArray.length()>0){
						pinCode = pinCodesArray.optString(0);
					}
				}
				String marketer = jsonObject.optString("marketer");

				orderDetailBeans.add(new OrderDetailBean(order_id,admin_id,order_time,process_time,amount,dollar_amount,
						total_price,currency,dollar_price,buy_wage,foreign_address_wage,operation_wage,rate,customer_wallet,
						pM24_wallet,deliver_type,order_type,service_name,wage,discount,link,username,password,
						foreign_address,customer_email,open_account,user_files,admin_files,transfer_date,passport_name,
						product_id,product_category,card_type,country,income_source,income_source_type,
						transaction,city,province,address,birth_date,withdraw_type,user_description,admin_description,
						orderMetaBean,attaches,pinCode,status,paid,submit_pay,assignee,order_time_jalali,process_time_jalali,
						adminDetailBean,marketer_id,commissionBean,user,marketer));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderDetailBeans;
	}

	/**
	 * Builds one AdminDetailBean from the whole label/value array. "null" text, or any failure
	 * outside the items, gives null. An entry that is not an object becomes a null item in the
	 * list instead of failing the whole bean.
	 */
	private AdminDetailBean parseAdminDetail(String response) {
		AdminDetailBean adminDetailBean = null;
		try {
			ArrayList<AdminDetail> adminDetails= new ArrayList<>();
			JSONArray jsonArray= new JSONArray(response);
			for (int i=0; i<jsonArray.length(); i++){
				// get(i) accepts any element, and toString() turns it back into JSON text for the
				// item parser.
				adminDetails.add(parseAdminDetailItem(jsonArray.get(i).toString()));
			}
			adminDetailBean = new AdminDetailBean(adminDetails);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adminDetailBean;
	}

	/**
	 * Copies label and value, each "" when missing. It returns null when the text is not an
	 * object.
	 */
	private AdminDetail parseAdminDetailItem(String response) {
		AdminDetail adminDetail = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			String label = jsonObject.optString("label");
			String value = jsonObject.optString("value");
			adminDetail = new AdminDetail(label,value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adminDetail;
	}

	/**
	 * Keeps only the first entry of the "pin_id" array. Every other case returns a bean holding ""
	 * rather than null: "null" text, a missing key, an empty array, or a value that is not an
	 * array.
	 */
	private OrderMetaBean parseOrderMeta(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("pin_id")){
				JSONArray jsonArray = jsonObject.optJSONArray("pin_id");
				if (jsonArray.length()>0){
					return new OrderMetaBean(jsonArray.optString(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new OrderMetaBean("");
	}

	/**
	 * Works like parseUserFile for admin files: the first entry of the array, or "" when there is
	 * none or the text is not an array.
	 */
	private AdminFileBean parseAdminFile(String response) {
		try {
			JSONArray jsonArray = new JSONArray(response);
			if (jsonArray.length()>0){
				return new AdminFileBean(jsonArray.optString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new AdminFileBean("");
	}

	/**
	 * Parses the JSON response of the given API method into its response bean.
	 *
	 * @param json response body
	 * @param apiMethod API method the response belongs to
	 * @return parsed response, or null if it could not be parsed
	 */
	public BaseResponse parse(String json, ApiMethod apiMethod) {
		// Stays null when the chosen parser fails and returns null itself.
		BaseResponse response = null;

		// Switching on a null apiMethod throws NullPointerException before any parser runs. Each
		// case passes the raw body to exactly one parser, and that parser's bean is returned as a
		// BaseResponse.
		switch (apiMethod) {
			case REGISTER:
				response = parseRegisterResponse(json);
				break;
			case LOGIN:
				response = parseLoginResponse(json);
				break;
			case FORGOT_PASS:
				response = parseForgotPassResponse(json);
				break;
			case GET_USER_PROFILE:
				response = parseUserProfileResponse(json);
				break;
			case GET_ORDERS:
				response = parseOrdersResponse(json);
				break;
			case GET_TRANSACTIONS:
				response = parseTransactionResponse(json);
				break;
			case CALC_AMOUNT:
				response = parseCalculateAmountResponse(json);
				break;
			case ABOUT:
				response = parseAboutResponse(json);
				break;
			case GET_TICKETS:
				response = parseTicketResponse(json);
				break;
			case NEW_TICKET:
				response = parseNewTicketResponse(json);
				break;
			case ADD_CREDIT:
				response = parseAddCreditResponse(json);
				break;
			case GET_BLOG_POSTS:
				response = parseBlogPostsResponse(json);
				break;
			case GET_BLOG_DETAIL_POST:
				response = parseBlogDetailPostResponse(json);
				break;
			case GET_ORDER_DETAIL:
				response = parseOrderDetailResponse(json);
				break;
			case SEND_BLOG_COMMENT:
				response = parseSendBlogCommentResponse(json);
				break;
			case GET_TICKET:
				response = parseTicketDetail(json);
				break;
			case GET_GIFTCARDS:
				response = parseGiftcardsResponse(json);
				break;
			case GET_GIFTCARD_CATEGORY:
				response = parseGiftcardCategoryResponse(json);
				break;
			case GET_SERVICE_DETAIL:
				response = parseServiceDetailResponse(json);
				break;
			case UPDATE_TICKET:
				response = parseTicketUpdateResponse(json);
				break;
			case CHECK_VERIFICATION:
				response = parseCheckVerificationResponse(json);
				break;
			case CHANGE_PASSWORD:
				response = parseChangePasswordResponse(json);
				break;
			case PAY_GENERAL_SERVICE:
				response = parsePayGeneralServiceResponse(json);
				break;
			case CHECK_UPDATE:
				response = parseCheckUpdateResponse(json);
				break;
			// Any ApiMethod without a case above leaves the result null instead of raising an
			// error.
			default:
				break;
		}

		return response;
	}

}
