/*
 * Shows one product fetched from a remote shop API and lets the user choose a quantity within
 * stock, then add it to the cart or, when launched with an "sb" extra, go straight to the order
 * screen as a coupon purchase. onCreate binds the views and reads the extras. Each onResume resets
 * the cart count and fires the cart and details requests, whose callbacks fill the views and the
 * shared fields. discountPrice and nums drive the quantity buttons; type, limit, imgUrl, one and
 * two feed go() and the cart-add callback. isSubmiting makes the like and add clicks show a busy
 * dialog while a request is marked pending.
 */
package com.welvenix.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.WorkDetailsPager;
import com.welvenix.android.adapter.WorksSizeAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorksDetailsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout layoutLoading, details_layout, story_layout,
			descrile_layout, type_layout, moreLayout;
	private Button back, add;
	private Button btns[], addNumbers, minusNumbers;
	private ImageButton addCart, story_tip, type_tip, descrile_tip;
	private LinearLayout size_layout, addLayout, numberlayout, listLayout;
	private HorizontalScrollView sizeLayout;
	private WorkDetailsPager goods_img;
	private TextView title, goods_name, goods_price, goods_remain,
			goods_producter, total_price, cartNums, choose_size_text,
			goods_story, goods_type, goods_descrile, more, numbers;
	private ImageView likes;
	/**
	 * goodsNumbers is the chosen quantity, kept between 1 and nums by the plus and minus buttons.
	 * cartNumbers is the cart badge total; onResume resets it to 0 because loadCart(String) adds
	 * to it rather than replacing it.
	 */
	private int goodsNumbers = 1, cartNumbers = 0;
	/**
	 * Set to true when the details, cart or cart-add request starts. Only the details and cart-add
	 * callbacks set it back to false, so after loadCart it stays true until the details callback
	 * runs.
	 */
	private boolean isSubmiting = false;
	/**
	 * Product id taken from the "id" extra; it is sent to the details, like and cart-add endpoints
	 * and passed on as "gid" by go().
	 */
	private String works_id = null;
	private String size_id = null;
	private ArrayList<String> list_id;
	private int len = 0;
	private ListView listView;
	private WorksSizeAdapter adapter;
	private PopupWindow popupWindow;
	/**
	 * Stock count parsed from "repertory". It stays 0 until the details arrive, so until then the
	 * plus button always shows the out-of-stock dialog.
	 */
	private int nums = 0;
	/**
	 * Formats prices with exactly two decimals, e.g. 12.5 becomes "12.50". Because "#" allows no
	 * integer digit, 0.5 formats as ".50".
	 */
	DecimalFormat df = new DecimalFormat("#.00");
	private ArrayList<String> list_size;
	private String[] flags, ids;
	/**
	 * Unit price after the discount; the displayed total is this times goodsNumbers.
	 */
	private double discountPrice;
	/**
	 * tos holds the producer uid for the more-works screen, and contentUrl is the detail page
	 * opened by details_layout. sb is non-null only when the launching intent carried "sb", which
	 * switches the screen to coupon mode. limit, type and imgUrl are filled only in that mode.
	 */
	private String tos = null, contentUrl = null, sb = null, limit = null,
			type = null, imgUrl = null;
	/**
	 * Coupon counts from loadNums: entry 0 of the response feeds one and entry 1 feeds two. The
	 * add button uses one when type is "1" and two when type is "2".
	 */
	private int one = 0, two = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_works_details);
		// All view lookups and extras handling happen here, before onResume starts any request
		// that writes into these views.
		initUI();
	}

	private void initUI() {
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.works_goods_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.works_goods_title_text);
		addCart = (ImageButton) findViewById(R.id.works_goods_title_add_cart);
		addCart.setOnClickListener(this);
		cartNums = (TextView) findViewById(R.id.works_goods_title_cart_nums);
		likes = (ImageView) findViewById(R.id.works_goods_likes);
		likes.setOnClickListener(this);
		goods_img = (WorkDetailsPager) findViewById(R.id.works_goods_img);
		goods_name = (TextView) findViewById(R.id.works_goods_name);
		goods_remain = (TextView) findViewById(R.id.works_goods_remain_numbers);
		goods_producter = (TextView) findViewById(R.id.works_goods_producter);
		goods_price = (TextView) findViewById(R.id.works_goods_price);
		numberlayout = (LinearLayout) findViewById(R.id.works_details_number_layout);
		addNumbers = (Button) findViewById(R.id.works_details_add_numbers);
		addNumbers.setOnClickListener(this);
		minusNumbers = (Button) findViewById(R.id.works_details_minus_numbers);
		minusNumbers.setOnClickListener(this);
		numbers = (TextView) findViewById(R.id.works_details_numbers);

		size_layout = (LinearLayout) findViewById(R.id.works_goods_size_layout);
		choose_size_text = (TextView) findViewById(R.id.works_goods_choose_size);
		sizeLayout = (HorizontalScrollView) findViewById(R.id.works_goods_choose_size_hsv);

		addLayout = (LinearLayout) findViewById(R.id.works_goods_add_layout);
		details_layout = (RelativeLayout) findViewById(R.id.works_goods_details_layout);
		details_layout.setOnClickListener(this);

		story_layout = (RelativeLayout) findViewById(R.id.works_goods_story_layout);
		story_layout.setOnClickListener(this);
		story_tip = (ImageButton) findViewById(R.id.works_goods_story_tip);
		goods_story = (TextView) findViewById(R.id.works_goods_story);

		type_layout = (RelativeLayout) findViewById(R.id.works_goods_type_layout);
		type_layout.setOnClickListener(this);
		type_tip = (ImageButton) findViewById(R.id.works_goods_type_tip);
		goods_type = (TextView) findViewById(R.id.works_goods_type);

		descrile_layout = (RelativeLayout) findViewById(R.id.works_goods_describe_layout);
		descrile_layout.setOnClickListener(this);
		descrile_tip = (ImageButton) findViewById(R.id.works_goods_describe_tip);
		goods_descrile = (TextView) findViewById(R.id.works_goods_describe);

		total_price = (TextView) findViewById(R.id.works_goods_total_price);
		moreLayout = (RelativeLayout) findViewById(R.id.works_goods_more_layout);
		moreLayout.setOnClickListener(this);
		more = (TextView) findViewById(R.id.works_goods_more_tv);
		add = (Button) findViewById(R.id.works_goods_add_shoppingCart);
		add.setOnClickListener(this);

		// The launching intent must carry extras with "id". An "sb" extra enables coupon mode: it
		// hides the quantity controls, so the order stays at one item, and starts the coupon-count
		// request.
		Bundle bundle = getIntent().getExtras();
		works_id = bundle.getString("id");
		if (bundle.getString("sb") != null) {
			sb = bundle.getString("sb");
			numberlayout.setVisibility(View.GONE);
			loadNums();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after returning from the cart, login or order screens. Resetting here
		// keeps the re-summed cart badge from doubling.
		cartNumbers = 0;
		loadCart();
		loadWorksDetails();
	}

	/**
	 * Fetches the cart without parameters and hands the raw response to loadCart(String) on
	 * success; errors become a toast.
	 */
	public void loadCart() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/shoping/Getcart/", null,
					false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String err, Object rlt) {
							showLoading(layoutLoading, false);
							if (err == null) {
								loadCart((String) rlt);
							} else {
								// Error strings are compared by identity with the client's
								// constants. A timeout and a data-fetch error each get their own
								// message; any other error falls back to the system-error message.
								int ID = 0;
								if (err == httpClient.ERR_TIME_OUT) {
									ID = R.string.dialog_network_error_timeout;
								} else {
									ID = R.string.dialog_system_error_content;
								}
								if (err == httpClient.ERR_GET_ERR) {
									ID = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(WorksDetailsActivity.this, ID);
							}
						}
					}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * On status "100200" adds each cart entry's "quantity" to cartNumbers and shows the badge. For
	 * example, entries "2" and "3" give 5. An empty array hides the badge. Any other status leaves
	 * the badge unchanged.
	 */
	public void loadCart(String data) {
		if (data != null) {

			try {
				JSONObject reader = new JSONObject(data);
				String state = reader.optString("status", "");
				if (state.equals("100200")) {
					if (reader.optJSONArray("data").length() > 0) {
						JSONArray jb = reader.optJSONArray("data");
						for (int i = 0; i < reader.optJSONArray("data")
								.length(); i++) {
							cartNumbers += Integer.valueOf(jb.optJSONObject(i)
									.optString("quantity"));
						}
						cartNums.setText(String.valueOf(cartNumbers));
						cartNums.setVisibility(View.VISIBLE);
					} else {
						cartNums.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chooses the coupon goods endpoint in coupon mode and the regular shop endpoint otherwise;
	 * both take the product id as "id". Any exception thrown while setting up the request is
	 * caught and ignored without clearing the loading state.
	 */
	private void loadWorksDetails() {
		if (Utils.CheckNetwork()) {
			try {
				isSubmiting = true;
				showLoading(layoutLoading, true);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", works_id));
				final SinhaPipeClient httpClient = new SinhaPipeClient();

				if (sb != null) {
					httpClient.Config("get",
							"https://www.goldshop.example/api/Coupon/Goodsone",
							params, false);
				} else {
					httpClient.Config("get",
							"https://www.goldshop.example/api/shoping/goodsone/",
							params, false);
				}
				new SinhaPipeMethod(httpClient,
						new SinhaPipeMethod.MethodCallback() {
							@Override
							public void CallFinished(String err, Object rlt) {
								showLoading(layoutLoading, false);
								isSubmiting = false;
								if (err == null) {
									loadWorksDetails((String) rlt);
								} else {
									int ID = 0;
									if (err == httpClient.ERR_TIME_OUT) {
										ID = R.string.dialog_network_error_timeout;
									} else {
										ID = R.string.dialog_system_error_content;
									}
									if (err == httpClient.ERR_GET_ERR) {
										ID = R.string.dialog_network_error_getdata;
									}
									Utils.ShowToast(WorksDetailsActivity.this,
											ID);
								}
							}
						}).start();
			} catch (Exception e) {
			}
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}

	}

	/**
	 * Fills the whole screen from a "100200" response; any other status shows the server's
	 * "errormsg" in a dialog. Missing nested "users" or "goods" objects are not checked before
	 * use.
	 */
	private void loadWorksDetails(String data) {
		if (data != null) {
			try {
				JSONObject reader = new JSONObject(data);
				String state = reader.optString("status", "");
				if (state.equals("100200")) {
					JSONObject object2 = reader.optJSONObject("data");
					String likeType = object2.optString("type");
					// A "type" of "0" or "1" picks the unliked or liked icon; any other value
					// leaves the current icon.
					if (likeType.equals("0")) {
						likes.setImageResource(R.drawable.like_works_icon_false);
					} else if (likeType.equals("1")) {
						likes.setImageResource(R.drawable.like_works_icon_true);
					}
					tos = object2.optJSONObject("users").optString("uid");
					JSONObject object4 = object2.optJSONObject("users");
					goods_type.setText(object2.optString("gcategory")
							.replaceAll("<br />", ""));
					String name = object4.optString("brandname");
					goods_producter.setText(name + "   " + "出品");
					more.setText("更多来自"
							+ object4.optString("brandname").toString() + "的作品");
					JSONObject object3 = object2.optJSONObject("goods");
					// The order-screen fields are kept only in coupon mode: the coupon kind in
					// type, the purchase cap in limit, and the product image joined to the site's
					// base address.
					if (sb != null) {
						limit = object3.optString("cannum");
						System.out.println("loi=" + limit);
						type = object3.optString("type");
						imgUrl = "https://www.goldshop.example/"
								+ object3.optString("img");
					}
					// A "content" flag of 1 shows the detail-page row and stores its address; 0
					// hides the row. Any other value leaves both unchanged.
					if (object3.optInt("content") == 1) {
						details_layout.setVisibility(View.VISIBLE);
						contentUrl = object3.optString("contenturl");
					} else if (object3.optInt("content") == 0) {
						details_layout.setVisibility(View.GONE);
					}
					goods_name.setText(object3.optString("name"));
					title.setText(object3.optString("name"));
					Double prices = Double.valueOf(object3.optString("price"));
					// A discount of 0, or a missing one, keeps the full price. Otherwise discount
					// is read in tenths, so price 200 with discount 8 gives 200 × 8 / 10 = 160.00.
					Double discount = object3.optDouble("discount", 0);
					if (discount == 0) {
						discountPrice = prices;
					} else {
						discountPrice = prices * discount / 10;
					}
					goods_price.setText(df.format(discountPrice));
					total_price.setText(df.format(discountPrice));
					nums = Integer.valueOf(object3.optString("repertory"));
					// Stock above 5 is shown in gray and stock of 5 or less in red.
					if (nums > 5) {
						goods_remain.setTextColor(Color.GRAY);
					} else {
						goods_remain.setTextColor(Color.RED);
					}
					goods_remain.setText("库存：" + object3.optString("repertory")
							+ "件");
					goods_story.setText(object3.optString("story").replaceAll(
							"<br />", ""));
					goods_descrile.setText(object3.optString("info").replaceAll(
							"<br />", ""));

					// Each "goodsimage" entry becomes one pager page built by getAdView from its
					// "image_url" and "id". Auto-scroll is switched off before the pages are set.
					JSONArray array = object2.optJSONArray("goodsimage");
					View views[] = new View[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						views[i] = getAdView(object.optString("image_url", ""),
								object.optString("id", ""));
					}
					goods_img.autoScroll = false;
					goods_img.setPageList(views);
				} else {
					Utils.Dialog(this,
							getString(R.string.dialog_login_result_err),
							reader.optString("errormsg", ""));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fetches the coupon list, called only in coupon mode. On status "1" it reads "count" from the
	 * first two entries of "data" into one and two. With fewer than two entries, getJSONObject
	 * throws a JSONException, which is caught and printed. In that case one keeps a count set
	 * before the throw, and two keeps its earlier value.
	 */
	private void loadNums() {
		if (Utils.CheckNetwork()) {
			showLoading(layoutLoading, true);
			final SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get",
					"https://www.goldshop.example/api/coupon/Couponlist2", null,
					false);
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object rlt) {
					showLoading(layoutLoading, false);
					if (err == null) {
						if (rlt != null) {
							try {
								final JSONObject jb = new JSONObject(rlt
										.toString());
								String status = jb.optString("status");
								if (status.equals("1")) {
									final JSONArray jbb = jb.optJSONArray(
											"data");

									one = Integer.valueOf(jbb.getJSONObject(0)
											.getString("count"));
									two = Integer.valueOf(jbb.getJSONObject(1)
											.getString("count"));

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int ID = 0;
						if (err == client.ERR_TIME_OUT) {
							ID = R.string.dialog_network_error_timeout;
						} else {
							ID = R.string.dialog_system_error_content;
						}
						if (err == client.ERR_GET_ERR) {
							ID = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WorksDetailsActivity.this, ID);
					}

				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Builds the order bundle for ShoppingList and closes this screen. "num" is first put as the
	 * string "1". When type is "1" or "2", it is then replaced under the same key by the matching
	 * coupon count as an int. onClick calls this only after type has matched one of those values.
	 */
	private void go() {
		Bundle bundle = new Bundle();
		bundle.putString("img", imgUrl);
		bundle.putString("name", title.getText().toString());
		bundle.putString("allPrice", total_price.getText().toString());
		bundle.putString("num", "1");
		bundle.putString("action", "order");
		bundle.putString("sb", sb);
		bundle.putString("limit", limit);
		bundle.putString("type", type);
		bundle.putString("gid", works_id);

		if (type.equals("2")) {
			bundle.putInt("num", two);
		} else if (type.equals("1")) {
			bundle.putInt("num", one);
		}

		goActivity(ShoppingList.class, bundle);
		finish();

	}

	/**
	 * Sends the product and the displayed quantity as one "gid" value joined by a colon, e.g. id
	 * 57 and quantity 3 give "57:3".
	 */
	private void addShoppingCart() {
		if (Utils.CheckNetwork()) {
			try {
				isSubmiting = true;
				showLoading(layoutLoading, true);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String num = works_id + ":" + numbers.getText().toString()
						+ "";
				params.add(new BasicNameValuePair("gid", num));

				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient
						.Config("get",
								"https://www.goldshop.example/api/shoping/Addcartwenhua/",
								params, false);
				new SinhaPipeMethod(httpClient,
						new SinhaPipeMethod.MethodCallback() {
							@Override
							public void CallFinished(String err, Object rlt) {
								showLoading(layoutLoading, false);
								isSubmiting = false;
								if (err == null) {

									try {
										JSONObject reader = new JSONObject(rlt
												.toString());
										String status = reader.optString(
												"status", "");
										// Status "100202" means the item was added. The returned
										// "data" goes to ShoppingList as "rec" together with the
										// displayed total. In coupon mode it also carries sb,
										// limit, type and, when type is "1" or "2", the matching
										// coupon count. Any other status shows "errormsg".
										if (status.equals("100202")) {

											Bundle bundle = new Bundle();
											bundle.putString("rec",
													reader.optString("data"));
											bundle.putString(
													"allPrice",
													total_price.getText()
															.toString());
											bundle.putString("action", "order");
											if (sb != null) {
												bundle.putString("sb", sb);
												bundle.putString("limit",
														limit);
												bundle.putString("type", type);

												if (type.equals("2")) {
													bundle.putInt("num", two);
												} else if (type.equals("1")) {
													bundle.putInt("num", one);
												}

											}

											goActivity(ShoppingList.class,
													bundle);
											finish();
										} else {
											Utils.Dialog(
													WorksDetailsActivity.this,
													getString(R.string.Maijin_tip),
													reader.optString("errormsg")
															.toString());

										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									int ID = 0;
									if (err == httpClient.ERR_TIME_OUT) {
										ID = R.string.dialog_network_error_timeout;
									} else {
										ID = R.string.dialog_system_error_content;
									}
									if (err == httpClient.ERR_GET_ERR) {
										ID = R.string.dialog_network_error_getdata;
									}
									Utils.ShowToast(WorksDetailsActivity.this,
											ID);
								}
							}
						}).start();
			} catch (Exception e) {
			}
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * On status "100202" adds the displayed quantity to the cart badge and offers two choices. The
	 * positive button only dismisses the dialog; the negative button opens ShoppingCartActivity
	 * and closes this screen. Any other status shows the server's "message".
	 */
	private void addShoppingCart(String data) {
		if (data != null) {
			try {
				JSONObject reader = new JSONObject(data);
				String state = reader.optString("status", "");
				if (state.equals("100202")) {
					cartNumbers += Integer.valueOf(numbers.getText().toString());
					cartNums.setText(String.valueOf(cartNumbers));
					cartNums.setVisibility(View.VISIBLE);
					String info = reader.optString("message");
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.dialog_tip));
					builder.setMessage(info);
					builder.setPositiveButton("继续购物",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("去结算",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											WorksDetailsActivity.this,
											ShoppingCartActivity.class);
									startActivity(intent);
									finish();
								}
							});
					builder.show();
				} else {
					Utils.Dialog(this, getString(R.string.dialog_normal_title),
							reader.optString("message", ""));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sends the product id to the attention endpoint. Unlike the details and cart-add requests, it
	 * leaves isSubmiting unchanged, and the like icon changes only through the details reload on
	 * success.
	 */
	private void loadCancelLikes() {
		if (Utils.CheckNetwork()) {
			showLoading(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gid", works_id));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/shoping/Addattention/",
					params, false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String err, Object rlt) {
							showLoading(layoutLoading, false);
							if (err == null) {
								try {
									JSONObject reader = new JSONObject(rlt
											.toString());
									String state = reader.optString("status",
											"");

									// reload so the like icon reflects the new state
									if (state.equals("100200")) {
										loadWorksDetails();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								int ID = 0;
								if (err == httpClient.ERR_TIME_OUT) {
									ID = R.string.dialog_network_error_timeout;
								} else {
									ID = R.string.dialog_system_error_content;
								}
								if (err == httpClient.ERR_GET_ERR) {
									ID = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(WorksDetailsActivity.this, ID);
							}
						}
					}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Builds one pager page. The image is tagged with its id and cropped to fill the view, and the
	 * relative path from the API is joined to the site's base address. The spinner is shown when
	 * loading starts and hidden on failure, completion or cancellation.
	 */
	private View getAdView(String url, String id) {
		View layout_view = getLayoutInflater().inflate(
				R.layout.sinha_paper_image_item_layout, null);
		final ProgressBar loading_bar = (ProgressBar) layout_view
				.findViewById(R.id.sinha_paper_image_item_loading);
		ImageView image_bar = (ImageView) layout_view
				.findViewById(R.id.sinha_paper_image_item_view);
		image_bar.setTag(id);
		image_bar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image_bar.setOnClickListener(this);
		url = "https://www.goldshop.example/" + url;
		Welvenix.imageLoader.displayImage(url, image_bar,
				Welvenix.imageLoaderOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						loading_bar.setVisibility(View.VISIBLE);
						System.out.println("轮播图开始下载");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						loading_bar.setVisibility(View.GONE);
						System.out.println("轮播图下载失败");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						loading_bar.setVisibility(View.GONE);
						System.out.println("轮播图下载成功");
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						loading_bar.setVisibility(View.GONE);
						System.out.println("轮播图取消下载");
					}
				});
		return layout_view;
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
		// The cart icon opens the cart only for a logged-in user; otherwise it opens the login
		// screen.
		if (v == addCart) {
			if (Welvenix.APP.logined) {
				goActivity(ShoppingCartActivity.class);
			} else {
				goActivity(Login.class);
			}
		}
		// While a request is marked pending, a busy dialog is shown instead of sending the like
		// request.
		if (v == likes) {
			if (isSubmiting) {
				Utils.Dialog(this, getString(R.string.dialog_tip),
						getString(R.string.dialog_submiting_content));
			} else {
				loadCancelLikes();
			}
		}
		// Requires login and no pending request. In coupon mode the order goes ahead only if the
		// coupon count for type is above 0; a type other than "1" or "2" does nothing. Outside
		// coupon mode the item is added to the cart.
		if (v == add) {
			if (Welvenix.APP.logined) {
				if (isSubmiting) {
					Utils.Dialog(this, getString(R.string.dialog_tip),
							getString(R.string.dialog_submiting_content));
				} else {
					if (sb != null) {
						if ("1".equals(type)) {

							if (one > 0) {
								go();
							} else {
								Utils.Dialog(this,
										getString(R.string.Maijin_tip),
										"非常抱歉，您没有足够的优惠券可用来抵扣。");
							}

						} else if ("2".equals(type)) {

							if (two > 0) {
								go();
							} else {
								Utils.Dialog(this,
										getString(R.string.Maijin_tip),
										"非常抱歉，您没有足够的优惠券可用来抵扣。");
							}

						}
					} else {
						addShoppingCart();
					}

				}
			} else {
				goActivity(Login.class);
			}

		}
		// Raises the quantity only while it is below stock and recomputes the total. For example,
		// unit price 12.5 at quantity 3 shows 37.50.
		if (v == addNumbers) {
			if (goodsNumbers < nums) {
				goodsNumbers++;
				numbers.setText(String.valueOf(goodsNumbers));
				total_price.setText(df.format(this.discountPrice * goodsNumbers));
			} else {
				Utils.Dialog(this, "友情提示", "库存不足");
			}

		}
		// The quantity never drops below 1; at 1 a dialog is shown instead.
		if (v == minusNumbers) {
			if (goodsNumbers > 1) {
				goodsNumbers--;
				numbers.setText(String.valueOf(goodsNumbers));
				total_price.setText(df.format(this.discountPrice * goodsNumbers));
			} else {
				Utils.Dialog(this, "友情提示", "最低购买一件");
			}
		}
		// contentUrl is still null unless the details reported a content flag of 1. The row is
		// visible from the start and is hidden only when the flag is 0.
		if (v == details_layout) {
			Bundle bundle = new Bundle();
			bundle.putString("url", contentUrl);
			goActivity(Browser.class, bundle);
		}
		// The story, category and description rows each toggle their text and switch the arrow
		// between right (collapsed) and down (expanded).
		if (v == story_layout) {
			if (goods_story.getVisibility() == View.VISIBLE) {
				goods_story.setVisibility(View.GONE);
				story_tip.setImageResource(R.drawable.arrow_right);
			} else {
				goods_story.setVisibility(View.VISIBLE);
				story_tip.setImageResource(R.drawable.arrow_bottom);
			}
		}
		if (v == type_layout) {
			if (goods_type.getVisibility() == View.VISIBLE) {
				goods_type.setVisibility(View.GONE);
				type_tip.setImageResource(R.drawable.arrow_right);
			} else {
				goods_type.setVisibility(View.VISIBLE);
				type_tip.setImageResource(R.drawable.arrow_bottom);
			}
		}
		if (v == descrile_layout) {
			if (goods_descrile.getVisibility() == View.VISIBLE) {
				goods_descrile.setVisibility(View.GONE);
				descrile_tip.setImageResource(R.drawable.arrow_right);
			} else {
				goods_descrile.setVisibility(View.VISIBLE);
				descrile_tip.setImageResource(R.drawable.arrow_bottom);
			}
		}
		// Opens the producer's other works using the uid stored from the details response, or null
		// if the details have not arrived.
		if (v == moreLayout) {
			Bundle bundle = new Bundle();
			bundle.putString("uid", tos);
			goActivity(DesignerWorksActivtiy.class, bundle);
		}

	}
}
