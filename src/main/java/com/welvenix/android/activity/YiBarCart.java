/*
 * Shows the signed-in user's cart as two lists, gold-bar rows in lists and other goods in fLists,
 * keeps a running total of the selected rows and passes that selection to the order screen. A
 * Handler built in initUI is also stored in a static field. It receives row events as numbered
 * messages, plus the delete reply posted by deleteGoods. It changes the row objects, payPrice and
 * the comma-joined rec_id, then refreshes the adapters. Each server call goes through the pipe
 * client, and its callback hides the loading overlay first. Submitting gold bars alone opens an
 * in-page panel, where a delivery option sets ifsafekeeping before navigation.
 */
package com.welvenix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.YiBarCartAdapter;
import com.welvenix.android.bean.ShoppingCart;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YiBarCart extends BaseActivity {
    private RelativeLayout addCart;
    private Button back;
    /**
     * Created only when a submit passes its checks. The panel buttons later write into it, so they
     * rely on that submit having run first.
     */
    private Bundle bundle;
    private RelativeLayout buyIncludeRL;
    private Button buyNowBT;
    /**
     * Cart id of the row being deleted. Codes 4 and 44 set it from the tail of their payload, and
     * deleteGoods sends it as the cid parameter. Code 5 or 55 also removes it from rec_id when the
     * deleted row was selected.
     */
    private String cid;
    private Button delayBT;
    private YiBarCartAdapter fGoodsAdapter;
    private ListView fGoodsList;
    private LinearLayout fJintiaoLeiLL;
    private ImageView feiJinTiaoChooseIV;
    private TextView goldWeightTV;
    private YiBarCartAdapter goodsAdapter;
    private ListView goodsList;
    private TextView jiagongTV;
    private ImageView jinTiaoChooseIV;
    private LinearLayout jintiaoLeiLL;
    private TextView jintiaoLuojiaTV;
    private TextView jintiaoPriceTV;
    /**
     * Price value from the rate reply, defaulting to "300" when the key is absent. It is
     * multiplied by the total weight for the bare-bar label and for the delay discount, and it
     * stays 0.0 until getNianhua succeeds.
     */
    private double jintiaojinjiaD;
    private Button knowBT;
    private RelativeLayout layoutLoading;
    private LinearLayout noRecordLL;
    private TextView noRecordTV;
    private Button saveGoldBT;
    private TextView shuomingTV;
    private Button submit;
    private ImageView totalChooseIV;
    private TextView totalTV;
    private TextView total_price;
    private TextView youhuiTV;
    private boolean showLoading = false;
    private boolean isSubmiting = false;
    /**
     * Gold-bar rows backing goodsAdapter. Handler codes 1, 2, 3, 5, 6, 7, 8 and 99 index into this
     * list. It is refilled in place by loadCart(String), so the adapter keeps pointing at it.
     */
    private ArrayList<ShoppingCart> lists = new ArrayList<>();
    /**
     * Other-goods rows backing fGoodsAdapter. It receives the single other-goods group, or the
     * second group when the reply has two.
     */
    private ArrayList<ShoppingCart> fLists = new ArrayList<>();
    /**
     * Sum of the selected rows' amounts. Toggles add or subtract from it, and codes 7, 8, 77 and
     * 88 rebuild it from allPrice. Submit proceeds only when it is above zero.
     */
    private double payPrice = 0.0d;
    private double changePrice = 0.0d;
    /**
     * Two decimals with an optional integer part. 1234.5 gives "1234.50", but 0.5 gives ".50" and
     * 0 gives ".00", which is why a zero total is written as the literal "0" everywhere.
     */
    DecimalFormat df = new DecimalFormat("#.00");
    /**
     * Formats counts with no decimals, so 3.0 becomes "3" before being stored back as the row's
     * count string.
     */
    DecimalFormat df2 = new DecimalFormat("#");
    /**
     * Selected cart ids, each preceded by a comma. Selecting 12 and then 34 from empty gives
     * ",12,34", and submit drops the first character to send "12,34".
     */
    private String rec_id = "";
    private Boolean str_result = false;
    /**
     * Position of the row awaiting deletion. deleteGoods posts it back as the payload of code 5 or
     * 55 once the server accepts the delete.
     */
    private int del_id = -1;
    /**
     * Row whose edited quantity was last confirmed by code 7 or 77.
     */
    private int ok_position = -1;
    /**
     * Positions put into edit mode by codes 6 and 66, one entry per tap, so duplicates are
     * possible. Codes 8 and 88 remove every entry for a position, and check compares this list
     * against bb.
     */
    private ArrayList<String> aa = new ArrayList<>();
    /**
     * Position strings appended whenever a row becomes selected, whether from the handler or from
     * a select-all checkbox. Positions from both lists share this single list.
     */
    private ArrayList<String> bb = new ArrayList<>();
    /**
     * Whether every gold-bar row is selected. A group absent from the cart has its flag held true,
     * so the overall checkbox depends only on the groups that exist.
     */
    private boolean ifChooseAllGoldB = false;
    private boolean ifChooseAllFGoldB = false;
    /**
     * Overall checkbox state. It is true only when both group flags are true, and it is set by the
     * no-argument isAllChoosed and by the total checkbox.
     */
    private boolean ifChooseAllB = false;
    /**
     * Delivery option for the gold-bar panel: "1" from buyNowBT, "2" from saveGoldBT, "3" from
     * delayBT. It is written into the bundle as ifsafekeeping when the panel is confirmed.
     */
    private String ifDelay = "1";
    /**
     * Which groups the last load held: 1 is gold bars only, 2 is other goods only, 3 is both. It
     * decides which adapters the total checkbox refreshes and which group flag stays true on
     * deselect-all.
     */
    private int goodsLeiInt = 1;
    /**
     * Values of earnings and cycle from getNianhua. The defaults here apply until that call
     * succeeds, and both feed the delay discount.
     */
    private double nianhuaD = 1.0d;
    private double zhouqiD = 30.0d;
    /**
     * Processing fee summed over the selected gold bars at submit. A row under 50 adds weight x 4
     * x count, and a row at 50 or more adds weight x 3 x count.
     */
    private double shouxufeiD = 0.0d;
    /**
     * Sum of price times count over the selected gold bars, recomputed at submit. The panel total
     * starts from it.
     */
    private double discountPrice = 0.0d;
    private double youhuiD = 0.0d;
    /**
     * Total weight of the selected gold bars, adding weight times count per row, recomputed at
     * submit.
     */
    private double kezhongD = 0.0d;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI has to run after setContentView, since it looks every view up in that layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yi_bar_cart);
        initUI();
    }

    private void initUI() {
        this.layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        this.back = (Button) findViewById(R.id.include_title_back);
        this.back.setOnClickListener(this);
        this.back.setVisibility(View.VISIBLE);
        this.noRecordLL = (LinearLayout) findViewById(R.id.yi_bar_cart_norecord_ll);
        this.noRecordTV = (TextView) findViewById(R.id.yi_bar_cart_norecord_bt);
        // The empty-cart prompt opens the gold-bar purchase screen with title and vid extras.
        this.noRecordTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "购金条");
                bundle.putString("vid", "0");
                YiBarCart.this.goActivity(KeyGold.class, bundle);
            }
        });
        this.knowBT = (Button) findViewById(R.id.tanchaung_buygold_sure_submit);
        this.knowBT.setOnClickListener(this);
        this.buyNowBT = (Button) findViewById(R.id.tanchaung_buygold_buynow_bt);
        this.buyNowBT.setOnClickListener(this);
        this.delayBT = (Button) findViewById(R.id.tanchaung_buygold_delay_bt);
        this.delayBT.setOnClickListener(this);
        this.saveGoldBT = (Button) findViewById(R.id.tanchaung_buygold_save_bt);
        this.saveGoldBT.setOnClickListener(this);
        this.totalTV = (TextView) findViewById(R.id.tanchaung_buygold_total_price_tv);
        this.youhuiTV = (TextView) findViewById(R.id.tanchaung_buygold_youhui_tv);
        this.jiagongTV = (TextView) findViewById(R.id.tanchaung_buygold_shouxufei_tv);
        this.jintiaoLuojiaTV = (TextView) findViewById(R.id.tanchaung_buygold_jintiaoluojia_tv);
        this.jintiaoPriceTV = (TextView) findViewById(R.id.tanchaung_buygold_jintiaojinjia_tv);
        this.goldWeightTV = (TextView) findViewById(R.id.tanchaung_buygold_kezhong_tv);
        this.shuomingTV = (TextView) findViewById(R.id.tanchaung_buygold_shuomong_tv);
        // Starts with the same fee note that the buy-now option shows, which is the panel's
        // default option.
        this.shuomingTV.setText("温馨提示：\n1、小于50克的金条每克金条的加工费用为4元;\n2、大于等于50克的金条每克金条的加工费用为3元;");
        this.jintiaoLeiLL = (LinearLayout) findViewById(R.id.shopping_cart_tip_layout);
        this.fJintiaoLeiLL = (LinearLayout) findViewById(R.id.shopping_cart_tip_layout2);
        this.buyIncludeRL = (RelativeLayout) findViewById(R.id.yi_bar_cart_include);
        this.buyIncludeRL.setOnClickListener(this);
        this.totalChooseIV = (ImageView) findViewById(R.id.yi_bar_cart_total_isSelected);
        this.totalChooseIV.setOnClickListener(this);
        this.jinTiaoChooseIV = (ImageView) findViewById(R.id.yi_bar_cart_total_isSelected_jintiao);
        this.jinTiaoChooseIV.setOnClickListener(this);
        this.feiJinTiaoChooseIV = (ImageView) findViewById(R.id.yi_bar_cart_total_isSelected_feijintiao);
        this.feiJinTiaoChooseIV.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.include_title_text);
        title.setText(getString(R.string.shopping_cart_title_text));
        this.total_price = (TextView) findViewById(R.id.shopping_cart_goods_total_price);
        this.submit = (Button) findViewById(R.id.shopping_cart_submit_calculate);
        this.submit.setOnClickListener(this);
        this.goodsList = (ListView) findViewById(R.id.shopping_cart_goods_list_layout);
        this.fGoodsList = (ListView) findViewById(R.id.shopping_cart_goods_list_layout2);
        // Each adapter is built from its list, this activity, and 1 or 11, the same values the
        // handler uses for selection in each list.
        this.goodsAdapter = new YiBarCartAdapter(this.lists, this, 1);
        this.goodsList.setAdapter(this.goodsAdapter);
        this.fGoodsAdapter = new YiBarCartAdapter(this.fLists, this, 11);
        this.fGoodsList.setAdapter(this.fGoodsAdapter);
        // Messages from the adapters: codes without a repeated digit refer to gold bars (lists),
        // codes with a repeated digit to other goods (fLists). Selection payloads are "position-price=rec_id".
        Welvenix.testHandler = this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Toggles one gold-bar row. The payload "2-399.5=1234" parses to position 2, price
                // 399.5 and id "1234", so the amount comes from the payload, not the row.
                // Deselecting also sets the overall image to unselected at once. Either way, the
                // group checkbox and its flag are then recomputed from the row states.
                if (1 == msg.what) {
                    String rec_id_gid_price = msg.obj.toString();
                    int i = Integer.valueOf(rec_id_gid_price.substring(0, rec_id_gid_price.indexOf("-"))).intValue();
                    double price = Double.valueOf(rec_id_gid_price.substring(rec_id_gid_price.indexOf("-") + 1, rec_id_gid_price.indexOf("="))).doubleValue();
                    String rec = rec_id_gid_price.substring(rec_id_gid_price.indexOf("=") + 1);
                    if (YiBarCart.this.lists.get(i).isSelected()) {
                        YiBarCart.this.totalChooseIV.setImageResource(R.drawable.weixuanzhong);
                        YiBarCart.this.lists.get(i).setSelected(false);
                        YiBarCart.this.payPrice -= price;
                        if (YiBarCart.this.payPrice == 0.0d) {
                            YiBarCart.this.total_price.setText("0");
                        } else {
                            YiBarCart.this.total_price.setText(YiBarCart.this.df.format(YiBarCart.this.payPrice));
                        }
                        // Removing the whole "," + rec piece undoes the append made on selection.
                        YiBarCart.this.rec_id = Utils.removeId(YiBarCart.this.rec_id, rec);
                    } else {
                        YiBarCart.this.lists.get(i).setSelected(true);
                        YiBarCart.this.payPrice += price;
                        YiBarCart.this.total_price.setText(YiBarCart.this.df.format(YiBarCart.this.payPrice));
                        YiBarCart.this.rec_id = String.valueOf(YiBarCart.this.rec_id) + "," + rec;
                        YiBarCart.this.bb.add(String.valueOf(i));
                    }
                    if (YiBarCart.this.isAllChoosed(YiBarCart.this.lists)) {
                        YiBarCart.this.jinTiaoChooseIV.setImageResource(R.drawable.xuanzhong);
                        YiBarCart.this.ifChooseAllGoldB = true;
                    } else {
                        YiBarCart.this.jinTiaoChooseIV.setImageResource(R.drawable.weixuanzhong);
                        YiBarCart.this.ifChooseAllGoldB = false;
                    }
                    // Recomputes the overall flag and image from the two group flags. This
                    // overrides the image set above whenever both groups are now full.
                    YiBarCart.this.isAllChoosed();
                    YiBarCart.this.goodsAdapter.notifyDataSetChanged();
                }
                // Same toggle for other-goods rows. Here only isAllChoosed sets the overall image.
                if (11 == msg.what) {
                    String rec_id_gid_price = msg.obj.toString();
                    int i = Integer.valueOf(rec_id_gid_price.substring(0, rec_id_gid_price.indexOf("-"))).intValue();
                    double price = Double.valueOf(rec_id_gid_price.substring(rec_id_gid_price.indexOf("-") + 1, rec_id_gid_price.indexOf("="))).doubleValue();
                    String rec = rec_id_gid_price.substring(rec_id_gid_price.indexOf("=") + 1);
                    if (YiBarCart.this.fLists.get(i).isSelected()) {
                        YiBarCart.this.fLists.get(i).setSelected(false);
                        YiBarCart.this.payPrice -= price;
                        if (YiBarCart.this.payPrice == 0.0d) {
                            YiBarCart.this.total_price.setText("0");
                        } else {
                            YiBarCart.this.total_price.setText(YiBarCart.this.df.format(YiBarCart.this.payPrice));
                        }
                        YiBarCart.this.rec_id = Utils.removeId(YiBarCart.this.rec_id, rec);
                    } else {
                        YiBarCart.this.fLists.get(i).setSelected(true);
                        YiBarCart.this.payPrice += price;
                        YiBarCart.this.total_price.setText(YiBarCart.this.df.format(YiBarCart.this.payPrice));
                        YiBarCart.this.rec_id = String.valueOf(YiBarCart.this.rec_id) + "," + rec;
                        YiBarCart.this.bb.add(String.valueOf(i));
                    }
                    if (YiBarCart.this.isAllChoosed(YiBarCart.this.fLists)) {
                        YiBarCart.this.feiJinTiaoChooseIV.setImageResource(R.drawable.xuanzhong);
                        YiBarCart.this.ifChooseAllFGoldB = true;
                    } else {
                        YiBarCart.this.feiJinTiaoChooseIV.setImageResource(R.drawable.weixuanzhong);
                        YiBarCart.this.ifChooseAllFGoldB = false;
                    }
                    YiBarCart.this.isAllChoosed();
                    YiBarCart.this.fGoodsAdapter.notifyDataSetChanged();
                }
                // Adds one to a gold-bar row's count, capped by its limit. With price 100, count 2
                // and maximum 3, the count becomes "3" and allPrice "300.00". At count 3 a stock
                // toast appears and the row is unchanged. payPrice is not touched here; code 7 or
                // 8 rebuilds it later.
                if (2 == msg.what) {
                    int position = Integer.valueOf(msg.obj.toString()).intValue();
                    Double price = Double.valueOf(YiBarCart.this.lists.get(position).getPrice());
                    Double nums = Double.valueOf(YiBarCart.this.lists.get(position).getNums());
                    Double maxnums = Double.valueOf(YiBarCart.this.lists.get(position).getMaxNums());
                    if (nums.doubleValue() < maxnums.doubleValue()) {
                        YiBarCart.this.lists.get(position).setNums(YiBarCart.this.df2.format(nums.doubleValue() + 1.0d));
                        YiBarCart.this.lists.get(position).setAllPrice(YiBarCart.this.df.format(price.doubleValue() * (nums.doubleValue() + 1.0d)));
                    } else {
                        Utils.ShowToast(YiBarCart.this, "库存不足");
                    }
                    YiBarCart.this.goodsAdapter.notifyDataSetChanged();
                }
                // Same increment, for other-goods rows.
                if (22 == msg.what) {
                    int position = Integer.valueOf(msg.obj.toString()).intValue();
                    Double price = Double.valueOf(YiBarCart.this.fLists.get(position).getPrice());
                    Double nums = Double.valueOf(YiBarCart.this.fLists.get(position).getNums());
                    Double maxnums = Double.valueOf(YiBarCart.this.fLists.get(position).getMaxNums());
                    if (nums.doubleValue() < maxnums.doubleValue()) {
                        YiBarCart.this.fLists.get(position).setNums(YiBarCart.this.df2.format(nums.doubleValue() + 1.0d));
                        YiBarCart.this.fLists.get(position).setAllPrice(YiBarCart.this.df.format(price.doubleValue() * (nums.doubleValue() + 1.0d)));
                    } else {
                        Utils.ShowToast(YiBarCart.this, "库存不足");
                    }
                    YiBarCart.this.fGoodsAdapter.notifyDataSetChanged();
                }
                // Takes one off a gold-bar row's count but refuses at 1 with a toast, so a count
                // never reaches zero. Count 3 at price 100 becomes "2", with allPrice "200.00".
                if (3 == msg.what) {
                    int position = Integer.valueOf(msg.obj.toString()).intValue();
                    Double price = Double.valueOf(YiBarCart.this.lists.get(position).getPrice());
                    Double nums = Double.valueOf(YiBarCart.this.lists.get(position).getNums());
                    if (nums.doubleValue() == 1.0d) {
                        Utils.ShowToast(YiBarCart.this, "受不了了，商品不能在减少了哦！");
                    } else {
                        YiBarCart.this.lists.get(position).setNums(YiBarCart.this.df2.format(nums.doubleValue() - 1.0d));
                        YiBarCart.this.lists.get(position).setAllPrice(YiBarCart.this.df.format(price.doubleValue() * (nums.doubleValue() - 1.0d)));
                    }
                    YiBarCart.this.goodsAdapter.notifyDataSetChanged();
                }
                // Same decrement, for other-goods rows.
                if (33 == msg.what) {
                    int position = Integer.valueOf(msg.obj.toString()).intValue();
                    Double price = Double.valueOf(YiBarCart.this.fLists.get(position).getPrice());
                    Double nums = Double.valueOf(YiBarCart.this.fLists.get(position).getNums());
                    if (nums.doubleValue() == 1.0d) {
                        Utils.ShowToast(YiBarCart.this, "受不了了，商品不能在减少了哦！");
                    } else {
                        YiBarCart.this.fLists.get(position).setNums(YiBarCart.this.df2.format(nums.doubleValue() - 1.0d));
                        YiBarCart.this.fLists.get(position).setAllPrice(YiBarCart.this.df.format(price.doubleValue() * (nums.doubleValue() - 1.0d)));
                    }
                    YiBarCart.this.fGoodsAdapter.notifyDataSetChanged();
                }
                // Starts deleting a gold-bar row. The position goes into del_id and the id tail
                // into cid, and then the server is called. The total and list change only when
                // code 5 arrives after a successful reply.
                if (4 == msg.what) {
                    String rec_id_gid_price = msg.obj.toString();
                    YiBarCart.this.del_id = Integer.valueOf(rec_id_gid_price.substring(0, rec_id_gid_price.indexOf("-"))).intValue();
                    double price = Double.valueOf(rec_id_gid_price.substring(rec_id_gid_price.indexOf("-") + 1, rec_id_gid_price.indexOf("="))).doubleValue();
                    YiBarCart.this.cid = rec_id_gid_price.substring(rec_id_gid_price.indexOf("=") + 1);
                    YiBarCart.this.deleteGoods(4);
                }
                // Same start for other goods. Passing 44 makes the successful reply come back as
                // code 55.
                if (44 == msg.what) {
                    String rec_id_gid_price = msg.obj.toString();
                    YiBarCart.this.del_id = Integer.valueOf(rec_id_gid_price.substring(0, rec_id_gid_price.indexOf("-"))).intValue();
                    double price = Double.valueOf(rec_id_gid_price.substring(rec_id_gid_price.indexOf("-") + 1, rec_id_gid_price.indexOf("="))).doubleValue();
                    YiBarCart.this.cid = rec_id_gid_price.substring(rec_id_gid_price.indexOf("=") + 1);
                    YiBarCart.this.deleteGoods(44);
                }
                // Runs after the server accepted a delete. The payload is del_id, so both indices
                // name the same row. For a selected row, its allPrice leaves payPrice and its id
                // leaves rec_id before removal. loadCart then rebuilds the rows from the server
                // but keeps payPrice and rec_id as adjusted here.
                if (5 == msg.what) {
                    int del_position = Integer.valueOf(msg.obj.toString()).intValue();
                    double price = Double.valueOf(YiBarCart.this.lists.get(del_position).getAllPrice()).doubleValue();
                    if (YiBarCart.this.lists.get(YiBarCart.this.del_id).isSelected()) {
                        YiBarCart.this.payPrice -= price;
                        if (YiBarCart.this.payPrice == 0.0d) {
                            YiBarCart.this.total_price.setText("0");
                        } else {
                            YiBarCart.this.total_price.setText(YiBarCart.this.df.format(YiBarCart.this.payPrice));
                        }
                        YiBarCart.this.rec_id = Utils.removeId(YiBarCart.this.rec_id, YiBarCart.this.cid);
                        YiBarCart.this.lists.remove(del_position);
                    } else {
                        YiBarCart.this.lists.remove(del_position);
                    }
                    YiBarCart.this.goodsAdapter.notifyDataSetChanged();
                    YiBarCart.this.loadCart();
                }
                // Same removal for an other-goods row after a 44 delete.
                if (55 == msg.what) {
                    int del_position = Integer.valueOf(msg.obj.toString()).intValue();
                    double price = Double.valueOf(YiBarCart.this.fLists.get(del_position).getAllPrice()).doubleValue();
                    if (YiBarCart.this.fLists.get(YiBarCart.this.del_id).isSelected()) {
                        YiBarCart.this.payPrice -= price;
                        if (YiBarCart.this.payPrice == 0.0d) {
                            YiBarCart.this.total_price.setText("0");
                        } else {
                            YiBarCart.this.total_price.setText(YiBarCart.this.df.format(YiBarCart.this.payPrice));
                        }
                        YiBarCart.this.rec_id = Utils.removeId(YiBarCart.this.rec_id, YiBarCart.this.cid);
                        YiBarCart.this.fLists.remove(del_position);
                    } else {
                        YiBarCart.this.fLists.remove(del_position);
                    }
                    YiBarCart.this.fGoodsAdapter.notifyDataSetChanged();
                    YiBarCart.this.loadCart();
                }
                // Toggles edit mode on one gold-bar row and records the position in aa. That row
                // gets init false and every other row gets init true, so only the tapped row
                // differs.
                if (6 == msg.what) {
                    int position = Integer.valueOf(msg.obj.toString()).intValue();
                    YiBarCart.this.aa.add(String.valueOf(position));
                    if (YiBarCart.this.lists.get(position).isEdit()) {
                        YiBarCart.this.lists.get(position).setEdit(false);
                    } else {
                        YiBarCart.this.lists.get(position).setEdit(true);
                    }
                    for (int i2 = 0; i2 < YiBarCart.this.lists.size(); i2++) {
                        if (i2 == position) {
                            YiBarCart.this.lists.get(i2).setInit(false);
                        } else {
                            YiBarCart.this.lists.get(i2).setInit(true);
                        }
                    }
                    YiBarCart.this.goodsAdapter.notifyDataSetChanged();
                }
                // Same edit toggle for other-goods rows. Positions from this list go into the same
                // aa.
                if (66 == msg.what) {
                    int position = Integer.valueOf(msg.obj.toString()).intValue();
                    YiBarCart.this.aa.add(String.valueOf(position));
                    if (YiBarCart.this.fLists.get(position).isEdit()) {
                        YiBarCart.this.fLists.get(position).setEdit(false);
                    } else {
                        YiBarCart.this.fLists.get(position).setEdit(true);
                    }
                    for (int i3 = 0; i3 < YiBarCart.this.fLists.size(); i3++) {
                        if (i3 == position) {
                            YiBarCart.this.fLists.get(i3).setInit(false);
                        } else {
                            YiBarCart.this.fLists.get(i3).setInit(true);
                        }
                    }
                    YiBarCart.this.fGoodsAdapter.notifyDataSetChanged();
                }
                // Confirms a gold-bar quantity. The payload "1-4" means row 1 with quantity "4",
                // sent by modifyCart with the row's own id. Edit mode ends and payPrice is rebuilt
                // without waiting for the reply. A rejection makes modifyCart reload the cart.
                if (7 == msg.what) {
                    String position_price = msg.obj.toString();
                    YiBarCart.this.ok_position = Integer.valueOf(position_price.substring(0, position_price.indexOf("-"))).intValue();
                    String okNum = position_price.substring(position_price.indexOf("-") + 1);
                    // This local shadows the field, so the comma-joined selection string is
                    // untouched.
                    String rec_id = YiBarCart.this.lists.get(YiBarCart.this.ok_position).getRec_id();
                    YiBarCart.this.modifyCart(rec_id, okNum);
                    YiBarCart.this.lists.get(YiBarCart.this.ok_position).setEdit(false);
                    YiBarCart.this.goodsAdapter.notifyDataSetChanged();
                    double changeprice = 0.0d;
                    // payPrice is rebuilt as the sum of allPrice over selected rows of both lists.
                    for (int j = 0; j < YiBarCart.this.lists.size(); j++) {
                        if (YiBarCart.this.lists.get(j).isSelected()) {
                            changeprice += Double.valueOf(YiBarCart.this.lists.get(j).getAllPrice()).doubleValue();
                        }
                    }
                    for (int j = 0; j < YiBarCart.this.fLists.size(); j++) {
                        if (YiBarCart.this.fLists.get(j).isSelected()) {
                            changeprice += Double.valueOf(YiBarCart.this.fLists.get(j).getAllPrice()).doubleValue();
                        }
                    }
                    YiBarCart.this.payPrice = changeprice;
                    YiBarCart.this.total_price.setText(Utils.formatString(YiBarCart.this.payPrice));
                }
                // Same confirmation for an other-goods row. The rebuild sums both lists, just in
                // the opposite order.
                if (77 == msg.what) {
                    String position_price = msg.obj.toString();
                    YiBarCart.this.ok_position = Integer.valueOf(position_price.substring(0, position_price.indexOf("-"))).intValue();
                    String okNum = position_price.substring(position_price.indexOf("-") + 1);
                    String rec_id2 = YiBarCart.this.fLists.get(YiBarCart.this.ok_position).getRec_id();
                    YiBarCart.this.modifyCart(rec_id2, okNum);
                    YiBarCart.this.fLists.get(YiBarCart.this.ok_position).setEdit(false);
                    YiBarCart.this.fGoodsAdapter.notifyDataSetChanged();
                    double changeprice = 0.0d;
                    // payPrice is rebuilt as the sum of allPrice over selected rows of both
                    // lists.
                    for (int j2 = 0; j2 < YiBarCart.this.fLists.size(); j2++) {
                        if (YiBarCart.this.fLists.get(j2).isSelected()) {
                            changeprice += Double.valueOf(YiBarCart.this.fLists.get(j2).getAllPrice()).doubleValue();
                        }
                    }
                    for (int j2 = 0; j2 < YiBarCart.this.lists.size(); j2++) {
                        if (YiBarCart.this.lists.get(j2).isSelected()) {
                            changeprice += Double.valueOf(YiBarCart.this.lists.get(j2).getAllPrice()).doubleValue();
                        }
                    }
                    YiBarCart.this.payPrice = changeprice;
                    YiBarCart.this.total_price.setText(Utils.formatString(YiBarCart.this.payPrice));
                }
                // Cancels editing a gold-bar row. Every aa entry for it is dropped through the
                // iterator, because removing inside a for-each would throw
                // ConcurrentModificationException. Init and edit are then restored, and payPrice
                // is set to the allPrice sum of the selected rows in lists.
                if (8 == msg.what) {
                    int okP = Integer.valueOf(msg.obj.toString()).intValue();
                    Iterator<String> it = YiBarCart.this.aa.iterator();
                    while (it.hasNext()) {
                        if (it.next().equals(String.valueOf(okP))) {
                            it.remove();
                        }
                    }
                    YiBarCart.this.lists.get(okP).setInit(true);
                    YiBarCart.this.lists.get(okP).setEdit(false);
                    YiBarCart.this.goodsAdapter.notifyDataSetChanged();
                    double changeprice = 0.0d;
                    for (int j3 = 0; j3 < YiBarCart.this.lists.size(); j3++) {
                        if (YiBarCart.this.lists.get(j3).isSelected()) {
                            changeprice += Double.valueOf(YiBarCart.this.lists.get(j3).getAllPrice()).doubleValue();
                        }
                    }
                    YiBarCart.this.payPrice = changeprice;
                    if (YiBarCart.this.payPrice == 0.0d) {
                        YiBarCart.this.total_price.setText("0");
                    } else {
                        YiBarCart.this.total_price.setText(YiBarCart.this.df.format(YiBarCart.this.payPrice));
                    }
                }
                // Same cancel for an other-goods row. payPrice becomes the allPrice sum of the
                // selected rows in fLists.
                if (88 == msg.what) {
                    int okP = Integer.valueOf(msg.obj.toString()).intValue();
                    Iterator<String> it = YiBarCart.this.aa.iterator();
                    while (it.hasNext()) {
                        if (it.next().equals(String.valueOf(okP))) {
                            it.remove();
                        }
                    }
                    YiBarCart.this.fLists.get(okP).setInit(true);
                    YiBarCart.this.fLists.get(okP).setEdit(false);
                    YiBarCart.this.fGoodsAdapter.notifyDataSetChanged();
                    double changeprice = 0.0d;
                    for (int j4 = 0; j4 < YiBarCart.this.fLists.size(); j4++) {
                        if (YiBarCart.this.fLists.get(j4).isSelected()) {
                            changeprice += Double.valueOf(YiBarCart.this.fLists.get(j4).getAllPrice()).doubleValue();
                        }
                    }
                    YiBarCart.this.payPrice = changeprice;
                    if (YiBarCart.this.payPrice == 0.0d) {
                        YiBarCart.this.total_price.setText("0");
                    } else {
                        YiBarCart.this.total_price.setText(YiBarCart.this.df.format(YiBarCart.this.payPrice));
                    }
                }
                // Flips a gold-bar row's flag: "1" becomes "2", and any other value becomes "1".
                // The row itself changes only after modifyCartDelay gets a success status.
                if (99 == msg.what) {
                    int position_delay = Integer.valueOf(msg.obj.toString()).intValue();
                    String ifstart = YiBarCart.this.lists.get(position_delay).getIfstartgold();
                    String ifstart2 = "1";
                    if (ifstart.equals("1")) {
                        ifstart2 = "2";
                    }
                    YiBarCart.this.modifyCartDelay(YiBarCart.this.lists.get(position_delay).getRec_id(), ifstart2, position_delay);
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When logged in, clears the total, the selection string and the empty-state view before
        // reloading, because the rows are rebuilt and earlier selections no longer apply. It then
        // fetches the rate values for the panel. Otherwise only a not-logged-in dialog is shown.
        if (Welvenix.APP.logined) {
            this.payPrice = 0.0d;
            this.total_price.setText("0");
            this.rec_id = "";
            this.noRecordLL.setVisibility(View.GONE);
            loadCart();
            getNianhua();
            return;
        }
        Utils.Dialog(this, "友情提示", "您还没有登录");
    }

    @Override
    protected void onDestroy() {
        // Passes the shared static slot and this activity's handler to release, and stores
        // whatever release returns back into the slot.
        Welvenix.testHandler = Welvenix.release(Welvenix.testHandler, this.handler);
        super.onDestroy();
    }

    /**
     * Requests the cart with type 4 in the background. A null error string means success, and the
     * raw reply goes to loadCart(String). Errors are matched by reference against the client's
     * constants: timeout and fetch errors get their own toast, and anything else gets the generic
     * one. With no network, only a toast appears.
     */
    public void loadCart() {
        if (Utils.CheckNetwork()) {
            this.isSubmiting = true;
            showLoading(this.layoutLoading, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("type", "4"));
            httpClient.Config("get", "https://www.goldshop.example/api/shoping/Getcartnew", pairs, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err_string, Object result) {
                    YiBarCart.this.showLoading(YiBarCart.this.layoutLoading, false);
                    if (err_string == null) {
                        YiBarCart.this.loadCart((String) result);
                        return;
                    }
                    int sysErrId = R.string.dialog_system_error_content;
                    if (err_string == SinhaPipeClient.ERR_TIME_OUT) {
                        sysErrId = R.string.dialog_network_error_timeout;
                    }
                    if (err_string == SinhaPipeClient.ERR_GET_ERR) {
                        sysErrId = R.string.dialog_network_error_getdata;
                    }
                    Utils.ShowToast(YiBarCart.this, sysErrId);
                }
            });
            method.start();
            return;
        }
        Utils.ShowToast(this, R.string.dialog_network_check_content);
    }

    /**
     * Parses the cart reply. Status "100200" is success, and data holds groups, each with a title
     * and its own data array of rows. The first group's title picks the target: the gold-bar title
     * fills lists and sets goodsLeiInt 1, and the other-goods title fills fLists and sets
     * goodsLeiInt 2. Any other status shows the server's message in a dialog.
     */
    public void loadCart(String result) {
        if (result != null) {
            try {
                // Both lists are emptied before the status check, so a failed status or a
                // JSONException leaves the cart without rows.
                this.lists.clear();
                this.fLists.clear();
                JSONObject json = new JSONObject(result);
                String status = json.optString("status", "");
                if (status.equals("100200")) {
                    JSONArray datas = json.optJSONArray("data");
                    if (datas.length() == 0) {
                        this.jintiaoLeiLL.setVisibility(View.GONE);
                        this.fJintiaoLeiLL.setVisibility(View.GONE);
                        this.noRecordLL.setVisibility(View.VISIBLE);
                    }
                    if (datas.getJSONObject(0).optString("title").equals("金条类商品")) {
                        this.goodsLeiInt = 1;
                        this.jintiaoLeiLL.setVisibility(View.VISIBLE);
                        this.fJintiaoLeiLL.setVisibility(View.GONE);
                        JSONArray jintiaoDatas = datas.getJSONObject(0).optJSONArray("data");
                        this.lists.clear();
                        this.fLists.clear();
                        for (int i = 0; i < jintiaoDatas.length(); i++) {
                            // Every field is read with optString, so a missing key becomes an
                            // empty string instead of an exception.
                            JSONObject object = jintiaoDatas.optJSONObject(i);
                            String gid = object.optString("gid");
                            String rec_id = object.optString("rec_id");
                            String name = object.optString("name");
                            String specification = object.optString("specification");
                            String quantity = object.optString("quantity");
                            String price = object.optString("price");
                            String priceAll = object.optString("priceall");
                            String img = object.optString("img");
                            String size = object.optString("size");
                            String repertory = object.optString("repertory");
                            String type = object.optString("type");
                            String IfStartGold = object.optString("ifsafekeeping");
                            String weight = object.optString("weight");
                            ShoppingCart items = new ShoppingCart(true, false, false, rec_id, gid, name, specification, quantity, price, priceAll, img, size, repertory, type, IfStartGold, weight);
                            this.lists.add(items);
                        }
                        Utils.setListViewHeightBasedOnChildren(this.goodsList);
                        this.goodsAdapter.notifyDataSetChanged();
                    } else if (datas.getJSONObject(0).optString("title").equals("非金条类商品")) {
                        // No gold-bar group exists in this branch, so its flag is forced true and
                        // the overall checkbox follows the other goods alone.
                        this.ifChooseAllGoldB = true;
                        this.goodsLeiInt = 2;
                        this.fJintiaoLeiLL.setVisibility(View.VISIBLE);
                        this.jintiaoLeiLL.setVisibility(View.GONE);
                        // The other-goods adapter is rebuilt and reattached around the same fLists
                        // before the rows are added.
                        this.fGoodsAdapter = new YiBarCartAdapter(this.fLists, this, 11);
                        this.fGoodsList.setAdapter(this.fGoodsAdapter);
                        JSONArray fjintiaoDatas = datas.getJSONObject(0).optJSONArray("data");
                        for (int f = 0; f < fjintiaoDatas.length(); f++) {
                            JSONObject fObjectF = fjintiaoDatas.optJSONObject(f);
                            String fgid = fObjectF.optString("gid");
                            String frec_id = fObjectF.optString("rec_id");
                            String fname = fObjectF.optString("name");
                            String fspecification = fObjectF.optString("specification");
                            String fquantity = fObjectF.optString("quantity");
                            String fprice = fObjectF.optString("price");
                            String fpriceAll = fObjectF.optString("priceall");
                            String fimg = fObjectF.optString("img");
                            String fsize = fObjectF.optString("size");
                            String frepertory = fObjectF.optString("repertory");
                            String ftype = fObjectF.optString("type");
                            String fIfStartGold = fObjectF.optString("ifsafekeeping");
                            String fweight = fObjectF.optString("weight");
                            ShoppingCart items2 = new ShoppingCart(true, false, false, frec_id, fgid, fname, fspecification, fquantity, fprice, fpriceAll, fimg, fsize, frepertory, ftype, fIfStartGold, fweight);
                            this.fLists.add(items2);
                        }
                        Utils.setListViewHeightBasedOnChildren(this.fGoodsList);
                        this.fGoodsAdapter.notifyDataSetChanged();
                    }
                    Utils.setListViewHeightBasedOnChildren(this.goodsList);
                    // With exactly two groups, the second is read into fLists whatever its title,
                    // appended after any rows already there.
                    if (datas.length() == 2) {
                        this.goodsLeiInt = 3;
                        this.jintiaoLeiLL.setVisibility(View.VISIBLE);
                        this.fJintiaoLeiLL.setVisibility(View.VISIBLE);
                        JSONArray fjintiaoDatas2 = datas.getJSONObject(1).optJSONArray("data");
                        for (int f2 = 0; f2 < fjintiaoDatas2.length(); f2++) {
                            JSONObject fObjectF2 = fjintiaoDatas2.optJSONObject(f2);
                            String fgid2 = fObjectF2.optString("gid");
                            String frec_id2 = fObjectF2.optString("rec_id");
                            String fname2 = fObjectF2.optString("name");
                            String fspecification2 = fObjectF2.optString("specification");
                            String fquantity2 = fObjectF2.optString("quantity");
                            String fprice2 = fObjectF2.optString("price");
                            String fpriceAll2 = fObjectF2.optString("priceall");
                            String fimg2 = fObjectF2.optString("img");
                            String fsize2 = fObjectF2.optString("size");
                            String frepertory2 = fObjectF2.optString("repertory");
                            String ftype2 = fObjectF2.optString("type");
                            String fIfStartGold2 = fObjectF2.optString("ifsafekeeping");
                            String fweight2 = fObjectF2.optString("weight");
                            ShoppingCart items22 = new ShoppingCart(true, false, false, frec_id2, fgid2, fname2, fspecification2, fquantity2, fprice2, fpriceAll2, fimg2, fsize2, frepertory2, ftype2, fIfStartGold2, fweight2);
                            this.fLists.add(items22);
                        }
                        Utils.setListViewHeightBasedOnChildren(this.fGoodsList);
                        this.fGoodsAdapter.notifyDataSetChanged();
                    } else {
                        // With the gold-bar group alone, the other-goods flag is held true so the
                        // overall checkbox follows the gold-bar group alone. With other goods
                        // alone, nothing of them is chosen yet.
                        this.ifChooseAllFGoldB = this.goodsLeiInt == 1;
                    }
                } else {
                    // getString throws JSONException when message is absent. The catch below only
                    // prints it.
                    String message = json.getString("message");
                    Utils.Dialog(this, getString(R.string.dialog_tip), message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server to delete the row whose id is in cid. cid and del_id must already be set,
     * which codes 4 and 44 do just before the call. Other statuses toast the server's message and
     * leave the rows alone. Exceptions thrown while starting the call are swallowed.
     */
    public void deleteGoods(final int whichInt) {
        try {
            if (Utils.CheckNetwork()) {
                this.isSubmiting = true;
                showLoading(this.layoutLoading, true);
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("cid", this.cid));
                pairs.add(new BasicNameValuePair("type", "4"));
                final SinhaPipeClient httpClient = new SinhaPipeClient();
                httpClient.Config("get", "https://www.goldshop.example/api/shoping/Delcart/", pairs, false);
                SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                    @Override
                    public void CallFinished(String err_string, Object result) {
                        YiBarCart.this.showLoading(YiBarCart.this.layoutLoading, false);
                        if (err_string == null) {
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                String del_status = json.optString("status", "");
                                if (del_status.equals("100200")) {
                                    // whichInt 4 sends code 5 and any other value sends 55. The
                                    // local removal therefore runs on the shared handler, with
                                    // del_id as the payload.
                                    Message send_del = whichInt == 4 ? Welvenix.testHandler.obtainMessage(5, Integer.valueOf(YiBarCart.this.del_id)) : Welvenix.testHandler.obtainMessage(55, Integer.valueOf(YiBarCart.this.del_id));
                                    Welvenix.testHandler.sendMessage(send_del);
                                } else {
                                    String message = json.optString("message");
                                    Utils.ShowToast(YiBarCart.this, message);
                                    YiBarCart.this.str_result = false;
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        int sysErrId = R.string.dialog_system_error_content;
                        if (err_string == SinhaPipeClient.ERR_TIME_OUT) {
                            sysErrId = R.string.dialog_network_error_timeout;
                        }
                        if (err_string == SinhaPipeClient.ERR_GET_ERR) {
                            sysErrId = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(YiBarCart.this, sysErrId);
                    }
                });
                method.start();
            } else {
                Utils.ShowToast(this, R.string.dialog_network_check_content);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends a row's new quantity to the server. The reply arrives in the callback after this
     * method has already returned str_result. A success status only shows the server's message.
     */
    public Boolean modifyCart(String rec_id, String okNum) {
        try {
            if (Utils.CheckNetwork()) {
                this.isSubmiting = true;
                showLoading(this.layoutLoading, true);
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("rec_id", rec_id));
                pairs.add(new BasicNameValuePair("quantity", okNum));
                final SinhaPipeClient httpClient = new SinhaPipeClient();
                httpClient.Config("get", "https://www.goldshop.example/api/shoping/NewUpCart/", pairs, false);
                SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                    @Override
                    public void CallFinished(String err_string, Object result) {
                        YiBarCart.this.showLoading(YiBarCart.this.layoutLoading, false);
                        if (err_string == null) {
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                String del_status = json.optString("status", "");
                                // A toast appears on success. On any other status the server's
                                // message is shown and the cart is reloaded as on resume, so the
                                // unsaved quantity and total go.
                                if (del_status.equals("100200")) {
                                    String message = json.optString("message");
                                    Utils.ShowToast(YiBarCart.this, message);
                                } else {
                                    Utils.ShowToast(YiBarCart.this, json.optString("message"));
                                    YiBarCart.this.payPrice = 0.0d;
                                    YiBarCart.this.total_price.setText("0");
                                    YiBarCart.this.rec_id = "";
                                    YiBarCart.this.loadCart();
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        int sysErrId = R.string.dialog_system_error_content;
                        if (err_string == SinhaPipeClient.ERR_TIME_OUT) {
                            sysErrId = R.string.dialog_network_error_timeout;
                        }
                        if (err_string == SinhaPipeClient.ERR_GET_ERR) {
                            sysErrId = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(YiBarCart.this, sysErrId);
                    }
                });
                method.start();
            } else {
                Utils.ShowToast(this, R.string.dialog_network_check_content);
            }
        } catch (Exception e) {
        }
        return this.str_result;
    }

    /**
     * Sends a new ifstartgold value for one gold-bar row. Only on status "100200" does the row at
     * position take the value and the list refresh. The server's message is toasted for every
     * reply that parses. position must still index the same row when the reply arrives.
     */
    public Boolean modifyCartDelay(String rec_id, final String ifstartgold, final int position) {
        try {
            if (Utils.CheckNetwork()) {
                this.isSubmiting = true;
                showLoading(this.layoutLoading, true);
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("rec_id", rec_id));
                pairs.add(new BasicNameValuePair("ifstartgold", ifstartgold));
                final SinhaPipeClient httpClient = new SinhaPipeClient();
                httpClient.Config("get", "https://www.goldshop.example/api/shoping/NewUpCart/", pairs, false);
                SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                    @Override
                    public void CallFinished(String err_string, Object result) {
                        YiBarCart.this.showLoading(YiBarCart.this.layoutLoading, false);
                        if (err_string == null) {
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                String del_status = json.optString("status", "");
                                if (del_status.equals("100200")) {
                                    YiBarCart.this.lists.get(position).setIfstartgold(ifstartgold);
                                    YiBarCart.this.goodsAdapter.notifyDataSetChanged();
                                }
                                String message = json.optString("message");
                                Utils.ShowToast(YiBarCart.this, message);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        int sysErrId = R.string.dialog_system_error_content;
                        if (err_string == SinhaPipeClient.ERR_TIME_OUT) {
                            sysErrId = R.string.dialog_network_error_timeout;
                        }
                        if (err_string == SinhaPipeClient.ERR_GET_ERR) {
                            sysErrId = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(YiBarCart.this, sysErrId);
                    }
                });
                method.start();
            } else {
                Utils.ShowToast(this, R.string.dialog_network_check_content);
            }
        } catch (Exception e) {
        }
        return this.str_result;
    }

    /**
     * Fetches the rate values with no parameters. On success, earnings, cycle and jintiaojinprice
     * are parsed, defaulting to "1", "1" and "300" when a key is absent, and the price label is
     * filled.
     */
    private void getNianhua() {
        if (Utils.CheckNetwork()) {
            showLoading(this.layoutLoading, true);
            List<NameValuePair> pairs = new ArrayList<>();
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/shoping/Rateinfo", null, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err_string, Object result) {
                    YiBarCart.this.showLoading(YiBarCart.this.layoutLoading, false);
                    if (err_string == null) {
                        try {
                            JSONObject jo14 = new JSONObject(result.toString());
                            // optString with a "" default does not return null, so the empty test
                            // decides. An empty or missing data shows errormsg and leaves the rate
                            // fields unchanged.
                            if (jo14.optString("data", "") == null || "".equals(jo14.optString("data", ""))) {
                                String message = jo14.optString("errormsg");
                                Utils.ShowToast(YiBarCart.this, message);
                                return;
                            }
                            JSONObject nianhuaData = jo14.optJSONObject("data");
                            YiBarCart.this.nianhuaD = Double.parseDouble(nianhuaData.optString("earnings", "1"));
                            YiBarCart.this.zhouqiD = Double.parseDouble(nianhuaData.optString("cycle", "1"));
                            YiBarCart.this.jintiaojinjiaD = Double.parseDouble(nianhuaData.optString("jintiaojinprice", "300"));
                            YiBarCart.this.jintiaoPriceTV.setText(Utils.cutDoubleFormate2(new StringBuilder(String.valueOf(YiBarCart.this.jintiaojinjiaD)).toString()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        int sysErrId = R.string.dialog_system_error_content;
                        if (err_string == SinhaPipeClient.ERR_TIME_OUT) {
                            sysErrId = R.string.dialog_network_error_timeout;
                        }
                        if (err_string == SinhaPipeClient.ERR_GET_ERR) {
                            sysErrId = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(YiBarCart.this, sysErrId);
                    }
                }
            });
            method.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Returns false when some position string appears in both aa and bb, and true otherwise,
     * including when either list is empty. The break leaves only the inner loop; the outer loop
     * keeps going.
     */
    private boolean check() {
        boolean isSub = true;
        for (int i = 0; i < this.aa.size(); i++) {
            for (int j = 0; j < this.bb.size(); j++) {
                if (this.bb.get(j).equals(this.aa.get(i))) {
                    isSub = false;
                    break;
                }
            }
        }
        return isSub;
    }

    /**
     * Counts the selected rows and compares the count with the size. An empty list counts as all
     * chosen, since 0 == 0.
     */
    private boolean isAllChoosed(ArrayList<ShoppingCart> lists2) {
        int selectSize = 0;
        int listsize = lists2.size();
        for (int i = 0; i < lists2.size(); i++) {
            if (lists2.get(i).isSelected()) {
                selectSize++;
            }
        }
        return listsize == selectSize;
    }

    /**
     * Both group flags true give the selected image and set the overall flag. Any other
     * combination clears both.
     */
    private void isAllChoosed() {
        if (this.ifChooseAllGoldB && this.ifChooseAllFGoldB) {
            this.ifChooseAllB = true;
            this.totalChooseIV.setImageResource(R.drawable.xuanzhong);
            return;
        }
        this.ifChooseAllB = false;
        this.totalChooseIV.setImageResource(R.drawable.weixuanzhong);
    }

    /**
     * Each tapped view is tested with its own if rather than else-if, and super.onClick runs
     * first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == this.back) {
            finish();
        }
        // When everything is selected, a tap clears all rows. Each selected row's price times
        // count is subtracted and its id removed from rec_id. The flag of a group missing from the
        // cart is then set back to true, so a later row toggle can restore the overall checkbox
        // once the present group is full again.
        if (v == this.totalChooseIV) {
            if (this.ifChooseAllB) {
                this.ifChooseAllGoldB = false;
                this.ifChooseAllFGoldB = false;
                this.ifChooseAllB = false;
                if (this.goodsLeiInt == 1) {
                    this.ifChooseAllFGoldB = true;
                } else if (this.goodsLeiInt == 2) {
                    this.ifChooseAllGoldB = true;
                }
                this.totalChooseIV.setImageResource(R.drawable.weixuanzhong);
                this.jinTiaoChooseIV.setImageResource(R.drawable.weixuanzhong);
                this.feiJinTiaoChooseIV.setImageResource(R.drawable.weixuanzhong);
                for (int i = 0; i < this.lists.size(); i++) {
                    if (this.lists.get(i).isSelected()) {
                        this.payPrice -= Double.parseDouble(this.lists.get(i).getPrice()) * Double.parseDouble(this.lists.get(i).getNums());
                        this.lists.get(i).setSelected(false);
                        if (this.payPrice == 0.0d) {
                            this.total_price.setText("0");
                        } else {
                            this.total_price.setText(this.df.format(this.payPrice));
                        }
                        this.rec_id = Utils.removeId(this.rec_id, this.lists.get(i).getRec_id());
                    }
                }
                for (int i2 = 0; i2 < this.fLists.size(); i2++) {
                    if (this.fLists.get(i2).isSelected()) {
                        this.payPrice -= Double.parseDouble(this.fLists.get(i2).getPrice()) * Double.parseDouble(this.fLists.get(i2).getNums());
                        this.fLists.get(i2).setSelected(false);
                        if (this.payPrice == 0.0d) {
                            this.total_price.setText("0");
                        } else {
                            this.total_price.setText(this.df.format(this.payPrice));
                        }
                        this.rec_id = Utils.removeId(this.rec_id, this.fLists.get(i2).getRec_id());
                    }
                }
            } else {
                // Otherwise every unselected row in both lists is selected, its price times count
                // added to payPrice and its id appended to rec_id. Rows of 250 x 2 and 100 x 1
                // starting from zero give 600.00.
                this.ifChooseAllGoldB = true;
                this.ifChooseAllFGoldB = true;
                this.ifChooseAllB = true;
                this.totalChooseIV.setImageResource(R.drawable.xuanzhong);
                this.jinTiaoChooseIV.setImageResource(R.drawable.xuanzhong);
                this.feiJinTiaoChooseIV.setImageResource(R.drawable.xuanzhong);
                for (int i3 = 0; i3 < this.lists.size(); i3++) {
                    if (!this.lists.get(i3).isSelected()) {
                        this.lists.get(i3).setSelected(true);
                        this.payPrice += Double.parseDouble(this.lists.get(i3).getPrice()) * Double.parseDouble(this.lists.get(i3).getNums());
                        this.total_price.setText(this.df.format(this.payPrice));
                        this.rec_id = String.valueOf(this.rec_id) + "," + this.lists.get(i3).getRec_id();
                        this.bb.add(String.valueOf(i3));
                    }
                }
                for (int i4 = 0; i4 < this.fLists.size(); i4++) {
                    if (!this.fLists.get(i4).isSelected()) {
                        this.fLists.get(i4).setSelected(true);
                        this.payPrice += Double.parseDouble(this.fLists.get(i4).getPrice()) * Double.parseDouble(this.fLists.get(i4).getNums());
                        this.total_price.setText(this.df.format(this.payPrice));
                        this.rec_id = String.valueOf(this.rec_id) + "," + this.fLists.get(i4).getRec_id();
                        this.bb.add(String.valueOf(i4));
                    }
                }
            }
            // Only the adapters of the groups present in the last load are refreshed.
            if (this.goodsLeiInt == 1) {
                this.goodsAdapter.notifyDataSetChanged();
            } else if (this.goodsLeiInt == 2) {
                this.fGoodsAdapter.notifyDataSetChanged();
            } else if (this.goodsLeiInt == 3) {
                this.goodsAdapter.notifyDataSetChanged();
                this.fGoodsAdapter.notifyDataSetChanged();
            }
        }
        // Toggles all gold-bar rows with the same price-times-count arithmetic as the total
        // checkbox, then recomputes the overall state.
        if (v == this.jinTiaoChooseIV) {
            if (this.ifChooseAllGoldB) {
                this.ifChooseAllGoldB = false;
                this.jinTiaoChooseIV.setImageResource(R.drawable.weixuanzhong);
                for (int i5 = 0; i5 < this.lists.size(); i5++) {
                    if (this.lists.get(i5).isSelected()) {
                        this.payPrice -= Double.parseDouble(this.lists.get(i5).getPrice()) * Double.parseDouble(this.lists.get(i5).getNums());
                        this.lists.get(i5).setSelected(false);
                        if (this.payPrice == 0.0d) {
                            this.total_price.setText("0");
                        } else {
                            this.total_price.setText(this.df.format(this.payPrice));
                        }
                        this.rec_id = Utils.removeId(this.rec_id, this.lists.get(i5).getRec_id());
                    }
                }
            } else {
                this.ifChooseAllGoldB = true;
                this.jinTiaoChooseIV.setImageResource(R.drawable.xuanzhong);
                for (int i6 = 0; i6 < this.lists.size(); i6++) {
                    if (!this.lists.get(i6).isSelected()) {
                        this.lists.get(i6).setSelected(true);
                        this.payPrice += Double.parseDouble(this.lists.get(i6).getPrice()) * Double.parseDouble(this.lists.get(i6).getNums());
                        this.total_price.setText(this.df.format(this.payPrice));
                        this.rec_id = String.valueOf(this.rec_id) + "," + this.lists.get(i6).getRec_id();
                        this.bb.add(String.valueOf(i6));
                    }
                }
            }
            isAllChoosed();
            this.goodsAdapter.notifyDataSetChanged();
        }
        // Same group toggle for the other-goods rows.
        if (v == this.feiJinTiaoChooseIV) {
            if (this.ifChooseAllFGoldB) {
                this.ifChooseAllFGoldB = false;
                this.feiJinTiaoChooseIV.setImageResource(R.drawable.weixuanzhong);
                for (int i7 = 0; i7 < this.fLists.size(); i7++) {
                    if (this.fLists.get(i7).isSelected()) {
                        this.payPrice -= Double.parseDouble(this.fLists.get(i7).getPrice()) * Double.parseDouble(this.fLists.get(i7).getNums());
                        this.fLists.get(i7).setSelected(false);
                        if (this.payPrice == 0.0d) {
                            this.total_price.setText("0");
                        } else {
                            this.total_price.setText(this.df.format(this.payPrice));
                        }
                        this.rec_id = Utils.removeId(this.rec_id, this.fLists.get(i7).getRec_id());
                    }
                }
            } else {
                this.ifChooseAllFGoldB = true;
                this.feiJinTiaoChooseIV.setImageResource(R.drawable.xuanzhong);
                for (int i8 = 0; i8 < this.fLists.size(); i8++) {
                    if (!this.fLists.get(i8).isSelected()) {
                        this.fLists.get(i8).setSelected(true);
                        this.payPrice += Double.parseDouble(this.fLists.get(i8).getPrice()) * Double.parseDouble(this.fLists.get(i8).getNums());
                        this.total_price.setText(this.df.format(this.payPrice));
                        this.rec_id = String.valueOf(this.rec_id) + "," + this.fLists.get(i8).getRec_id();
                        this.bb.add(String.valueOf(i8));
                    }
                }
            }
            isAllChoosed();
            this.fGoodsAdapter.notifyDataSetChanged();
        }
        if (v == this.addCart) {
            goActivity(ShoppingCartActivity.class);
        }
        // Needs a login and a positive payPrice. The bundle gets the ids without their leading
        // comma, the displayed total, and gid. gid is a comma list of the selected goods ids,
        // other goods first and then gold bars, with the selected rows themselves stored under
        // myAL.
        if (v == this.submit) {
            if (!Welvenix.APP.getLogin()) {
                goActivity(Login.class);
            } else if (this.payPrice > 0.0d) {
                this.bundle = new Bundle();
                this.bundle.putString("rec", this.rec_id.substring(1));
                this.bundle.putString("allPrice", this.total_price.getText().toString());
                this.bundle.putString("action", "order");
                this.bundle.putString("frome", "yijiangoujintiao");
                ArrayList<ShoppingCart> newAL = new ArrayList<>();
                String allGid = "";
                // The first selected id starts allGid with no comma, and each later one is
                // appended after a comma.
                for (int i9 = 0; i9 < this.fLists.size(); i9++) {
                    if (allGid.equals("")) {
                        if (this.fLists.get(i9).isSelected()) {
                            allGid = this.fLists.get(i9).getGid();
                            newAL.add(this.fLists.get(i9));
                        }
                    } else if (this.fLists.get(i9).isSelected()) {
                        allGid = String.valueOf(allGid) + "," + this.fLists.get(i9).getGid();
                        newAL.add(this.fLists.get(i9));
                    }
                }
                // only gold bars selected: show the delivery-option panel instead of going straight to the order
                boolean jinTiaoB = "".equals(allGid);
                for (int i10 = 0; i10 < this.lists.size(); i10++) {
                    if (allGid.equals("")) {
                        if (this.lists.get(i10).isSelected()) {
                            allGid = this.lists.get(i10).getGid();
                            newAL.add(this.lists.get(i10));
                        }
                    } else if (this.lists.get(i10).isSelected()) {
                        allGid = String.valueOf(allGid) + "," + this.lists.get(i10).getGid();
                        newAL.add(this.lists.get(i10));
                    }
                }
                this.bundle.putString("gid", allGid);
                this.bundle.putSerializable("myAL", newAL);
                // Rebuilds the panel figures from the selected gold bars, then shows the panel.
                // One selected row of 20 in weight, count 2 and price 5000 gives discountPrice
                // 10000, kezhongD 40 and shouxufeiD 20 x 4 x 2 = 160. A row weighing 100 would use
                // 3 instead of 4.
                if (jinTiaoB) {
                    this.kezhongD = 0.0d;
                    this.shouxufeiD = 0.0d;
                    this.discountPrice = 0.0d;
                    this.buyIncludeRL.setVisibility(View.VISIBLE);
                    int i11 = 0;
                    while (true) {
                        if (i11 >= this.lists.size()) {
                            break;
                        }
                        // Index 0 and later rows add the same amounts and differ only in how
                        // allGid is joined. The bundle already holds gid from above, so this
                        // joining does not change it.
                        if (i11 == 0) {
                            if (this.lists.get(i11).isSelected()) {
                                allGid = this.lists.get(i11).getGid();
                                this.discountPrice += Double.parseDouble(this.lists.get(i11).getPrice()) * Double.parseDouble(this.lists.get(i11).getNums());
                                this.kezhongD += Double.parseDouble(this.lists.get(i11).getWeight()) * Double.parseDouble(this.lists.get(i11).getNums());
                                if (Double.parseDouble(this.lists.get(i11).getWeight()) < 50.0d) {
                                    this.shouxufeiD += Double.parseDouble(this.lists.get(i11).getWeight()) * 4.0d * Double.parseDouble(this.lists.get(i11).getNums());
                                } else {
                                    this.shouxufeiD += 3.0d * Double.parseDouble(this.lists.get(i11).getWeight()) * Double.parseDouble(this.lists.get(i11).getNums());
                                }
                            }
                        } else if (this.lists.get(i11).isSelected()) {
                            allGid = String.valueOf(allGid) + "," + this.lists.get(i11).getGid();
                            this.discountPrice += Double.parseDouble(this.lists.get(i11).getPrice()) * Double.parseDouble(this.lists.get(i11).getNums());
                            this.kezhongD += Double.parseDouble(this.lists.get(i11).getWeight()) * Double.parseDouble(this.lists.get(i11).getNums());
                            if (Double.parseDouble(this.lists.get(i11).getWeight()) < 50.0d) {
                                this.shouxufeiD += Double.parseDouble(this.lists.get(i11).getWeight()) * 4.0d * Double.parseDouble(this.lists.get(i11).getNums());
                            } else {
                                this.shouxufeiD += 3.0d * Double.parseDouble(this.lists.get(i11).getWeight()) * Double.parseDouble(this.lists.get(i11).getNums());
                            }
                        }
                        // The labels are rewritten on every pass, so after the last row they hold
                        // the sums for all selected rows.
                        this.totalTV.setText(Utils.getDoubleFormate(new StringBuilder(String.valueOf(Double.parseDouble(new StringBuilder(String.valueOf(this.discountPrice)).toString()))).toString()));
                        this.goldWeightTV.setText(Utils.getDoubleFormate(new StringBuilder(String.valueOf(this.kezhongD)).toString()));
                        DecimalFormat dfJintiao = new DecimalFormat("######0");
                        // dfJintiao drops the decimals and ".00" is appended. Weight 40 at price
                        // 300 shows "12000.00", and 1234.56 would show "1235.00".
                        this.jintiaoLuojiaTV.setText(String.valueOf(dfJintiao.format(Double.parseDouble(new StringBuilder(String.valueOf(this.kezhongD * this.jintiaojinjiaD)).toString()))) + ".00");
                        // performClick runs the buy-now branch of onClick on every pass. ifDelay
                        // returns to "1", and the fee, total and zero-discount labels follow the
                        // latest sums.
                        this.buyNowBT.performClick();
                        i11++;
                    }
                } else {
                    // A selection that includes other goods skips the panel and goes straight to
                    // the order list with ifsafekeeping "1". The activity then finishes.
                    this.bundle.putString("ifsafekeeping", "1");
                    goActivity(ShoppingList.class, this.bundle);
                    finish();
                }
            } else {
                Utils.ShowToast(this, "请选择商品");
            }
        }
        // Picks option "2" and moves the highlight to this button. It shows the fee and the
        // undiscounted total, and puts the cart total back into allPrice, replacing any
        // delay-discounted value written earlier.
        if (v == this.saveGoldBT) {
            this.shuomingTV.setText("温馨提示：\n1、\"金条存管\"服务不收取任何费用;\n2、选择金条存管后，购买金条将存放至您的金条保管箱中;");
            this.ifDelay = "2";
            this.saveGoldBT.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
            this.saveGoldBT.setTextColor(getResources().getColor(R.color.text_gold_color));
            this.buyNowBT.setBackgroundResource(R.drawable.circle_gray_empty_bg);
            this.buyNowBT.setTextColor(Color.parseColor("#999999"));
            this.delayBT.setBackgroundResource(R.drawable.circle_gray_empty_bg);
            this.delayBT.setTextColor(Color.parseColor("#999999"));
            this.jiagongTV.setText(Utils.getDoubleFormate(new StringBuilder(String.valueOf(this.shouxufeiD)).toString()));
            this.totalTV.setText(Utils.getDoubleFormate(new StringBuilder(String.valueOf(this.discountPrice)).toString()));
            this.youhuiTV.setText("-0.00");
            this.bundle.putString("allPrice", this.total_price.getText().toString());
        }
        // Picks option "1" with the same figures as option "2". This is the default, and the
        // submit loop also selects it.
        if (v == this.buyNowBT) {
            this.shuomingTV.setText("温馨提示：\n1、小于50克的金条每克金条的加工费用为4元;\n2、大于等于50克的金条每克金条的加工费用为3元;");
            this.ifDelay = "1";
            this.buyNowBT.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
            this.buyNowBT.setTextColor(getResources().getColor(R.color.text_gold_color));
            this.saveGoldBT.setBackgroundResource(R.drawable.circle_gray_empty_bg);
            this.saveGoldBT.setTextColor(Color.parseColor("#999999"));
            this.delayBT.setBackgroundResource(R.drawable.circle_gray_empty_bg);
            this.delayBT.setTextColor(Color.parseColor("#999999"));
            this.jiagongTV.setText(Utils.getDoubleFormate(new StringBuilder(String.valueOf(this.shouxufeiD)).toString()));
            this.totalTV.setText(Utils.getDoubleFormate(new StringBuilder(String.valueOf(this.discountPrice)).toString()));
            this.youhuiTV.setText("-0.00");
            this.bundle.putString("allPrice", this.total_price.getText().toString());
        }
        // Picks option "3" and subtracts price x weight x nianhuaD x 30 / 36500 x zhouqiD from the
        // gold total, evaluated left to right. Price 300, weight 100, nianhuaD 1 and zhouqiD 30
        // give 900000, then about 24.66 after the division, then about 739.73, so a 30000 total
        // shows about 29260.27.
        if (v == this.delayBT) {
            this.shuomingTV.setText("温馨提示：\n1、\"延期提金\"服务,金条将延期30天发货;\n2、将获得金条价值1%的年化收益优惠;");
            this.ifDelay = "3";
            this.delayBT.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
            this.delayBT.setTextColor(getResources().getColor(R.color.text_gold_color));
            this.saveGoldBT.setBackgroundResource(R.drawable.circle_gray_empty_bg);
            this.saveGoldBT.setTextColor(Color.parseColor("#999999"));
            this.buyNowBT.setBackgroundResource(R.drawable.circle_gray_empty_bg);
            this.buyNowBT.setTextColor(Color.parseColor("#999999"));
            this.jiagongTV.setText(Utils.getDoubleFormate(new StringBuilder(String.valueOf(this.shouxufeiD)).toString()));
            this.totalTV.setText(Utils.getDoubleFormate(new StringBuilder(String.valueOf(this.discountPrice - ((((this.jintiaojinjiaD * this.kezhongD) * this.nianhuaD) * 30.0d) / 36500.0d) * this.zhouqiD)).toString()));
            // The arithmetic binds tighter than the string +, so the whole product is computed
            // first and then prefixed with "-", as in "-739.73..." before formatting.
            this.youhuiTV.setText(Utils.getDoubleFormate("-" + (((this.jintiaojinjiaD * this.kezhongD) * this.nianhuaD) * 30.0d) / 36500.0d * this.zhouqiD));
            // The delay option writes the discounted total into allPrice. The other two options
            // put back the total_price stored at submit.
            this.bundle.putString("allPrice", this.totalTV.getText().toString());
        }
        // Confirms the panel. ifDelay goes into the bundle as ifsafekeeping, the order list opens,
        // and this activity finishes.
        if (v == this.knowBT) {
            System.out.println("ifde=" + this.ifDelay);
            if (this.ifDelay == null) {
                Utils.Dialog(this, getString(R.string.Maijin_tip), "请选着是否延期提金");
            } else {
                this.bundle.putString("ifsafekeeping", this.ifDelay);
                goActivity(ShoppingList.class, this.bundle);
                finish();
            }
        }
        // Tapping the panel's background hides it. The bundle stays, but the next submit replaces
        // it.
        if (v == this.buyIncludeRL) {
            this.buyIncludeRL.setVisibility(View.GONE);
        }
    }
}
