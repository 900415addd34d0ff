/*
 * Starts WeChat login or a web-page share from intent extras and closes once the user comes back.
 * Action "login" sends an auth request. Action "shareto" with title, url and where sends a text
 * share with a bundled icon, or, when imgurl is set, a share whose thumbnail is downloaded on a
 * background thread. requestSent makes onResume finish the activity. A mini-program reply carrying
 * a shop id opens ShoppingDetails.
 */
package com.welvenix.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.ShoppingDetails;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives WeChat SDK callbacks for login and sharing, passes results on to Welvenix.wxHandler,
 * and closes after every response.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Set by doLogin and both doShareto methods inside onCreate, before the first onResume, so an
	 * activity that sent a request finishes on that resume.
	 */
	private boolean requestSent=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx);
		// Passes the launch intent to the WeChat API, which calls onResp or onReq when the intent
		// carries a WeChat callback.
		Welvenix.wechatAPI.handleIntent(getIntent(), this);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null&&"login".equals(bundle.getString("action"))) {
			doLogin();
		}
		// With imgurl the thumbnail comes from the network; without it a bundled icon is used.
		// Either way action "shareto" and non-empty title, url and where are required, while
		// description may be empty. If any is missing nothing is sent, requestSent stays false and
		// the activity stays open.
		if(bundle!=null&&!TextUtils.isEmpty(bundle.getString("imgurl"))) {
			if(bundle!=null&&"shareto".equals(bundle.getString("action"))&& !TextUtils.isEmpty(bundle.getString("title"))
			&& !TextUtils.isEmpty(bundle.getString("url"))&&!TextUtils.isEmpty(bundle.getString("where"))) {
				String title=bundle.getString("title");
				String url=bundle.getString("url");
				String where=bundle.getString("where");
				String img=	bundle.getString("imgurl");
				doShareto(title,bundle.getString("description"),url,where,img);
			}
		}else {
			if(bundle!=null&&"shareto".equals(bundle.getString("action"))&& !TextUtils.isEmpty(bundle.getString("title"))
					&& !TextUtils.isEmpty(bundle.getString("url"))&&!TextUtils.isEmpty(bundle.getString("where"))) {
				String title=bundle.getString("title");
				String url=bundle.getString("url");
				String where=bundle.getString("where");
				doShareto(title,bundle.getString("description"),url,where);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(requestSent) {
			finish();
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it, then lets the API dispatch a
		// callback delivered to the running instance.
		setIntent(intent);
		Welvenix.wechatAPI.handleIntent(intent, this);
	}


	/**
	 * Requests started from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}


	@Override
	public void onResp(BaseResp resp) {
		System.out.println("33333333333");
		System.out.println(resp.errCode+resp.errStr);
		// Only ERR_OK is acted on; cancellations and errors fall straight through to finish.
		if(resp.errCode==BaseResp.ErrCode.ERR_OK) {
			switch (resp.getType()) {
				case ConstantsAPI.COMMAND_SENDAUTH:// 登录发送认证
					String code = ((SendAuth.Resp) resp).code;
					// what 1 carries the auth code as obj; what 2 below signals a completed share
					// with no payload.
					Welvenix.wxHandler.sendMessage(Welvenix.wxHandler.obtainMessage(1,code));
					break;
				case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX://微信分享
					Welvenix.wxHandler.sendMessage(Welvenix.wxHandler.obtainMessage(2));
					break;
				case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
					// 小程序返回的数据
					String extraData = ((WXLaunchMiniProgram.Resp) resp).extMsg;
					if (extraData == null) {
						break;
					}
					JSONObject json;
					try {
						json = new JSONObject(extraData);
						// optString gives an empty string when shopid is absent, so
						// ShoppingDetails can receive an empty id; malformed JSON is only logged.
						String id = json.optString("shopid"); // 解析id
						Intent intent=new Intent(this, ShoppingDetails.class);
						intent.putExtra("id",id);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}
		}
		// Runs for every response, after any activity started above has been launched.
		finish();
	}
	private void doLogin() {
		requestSent=true;
		final SendAuth.Req req=new SendAuth.Req();
		// Requests user-info scope with a fixed state value; the resulting code comes back through
		// onResp.
		req.scope="snsapi_userinfo";
		req.state="wechat_sdk_demo";
		Welvenix.wechatAPI.sendReq(req);
	}
	/*
	* 文字分享
	* */
	private void doShareto(String title,String description,String url,String where) {
		requestSent=true;
		// 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        // 设置网页地址
        webpage.webpageUrl = url;
        // 初始化一个WXMediaMessage对象
        WXMediaMessage wxmsg = new WXMediaMessage();
		wxmsg.title = title; // 文章名称
   		wxmsg.description = description; // 内容、描述
        // The thumbnail for a share without imgurl is always this bundled drawable.
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.user_center_icon_bullion); // 图片
        wxmsg.thumbData = Utils.bmpToByteArray(bmp, true);
        wxmsg.mediaObject = webpage;
        // 初始化一个SendMessageToWX.Req对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text" + System.currentTimeMillis(); // 事务的唯一标示
        req.message = wxmsg; // 设置WXMediaMessage对象到SendMessageToWX.Req对象中

        // where "1" shares to the timeline; any other value, including null, sends to a chat
        // session.
        req.scene ="1".equals(where)? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        Welvenix.wechatAPI.sendReq(req);

	}
	/*
	 * 图片分享
	 * */
	private void doShareto(String title,String description,String url,String where,String imgurl) {
		// Download and send happen on a new thread, and this method returns at once. If the
		// download fails or decodes to no bitmap, the thread returns without sending, so no
		// request or response follows.
		requestSent=true;
		// 初始化一个WXWebpageObject对象
		final WXWebpageObject webpage = new WXWebpageObject();
		// 设置网页地址
		webpage.webpageUrl = url;
		// 初始化一个WXMediaMessage对象
		final WXMediaMessage wxmsg = new WXMediaMessage();
		wxmsg.title = title; // 文章名称
		wxmsg.description = description; // 内容、描述
		new Thread(new Runnable(){
			@Override
			public void run() {
				Bitmap bmp = null; // 图片
				InputStream is = null;
				HttpURLConnection conn = null;
				try {
					// 与图片加载器相同：设置 welvenix.backend 时从本机取
					URL myFileUrl =new URL(SinhaPipeClient.backendUrl(imgurl));
					conn=(HttpURLConnection)myFileUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					is=conn.getInputStream();
					bmp=BitmapFactory.decodeStream(is);
				} catch (OutOfMemoryError error) {
					error.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Utils.closeQuietly(is);
					if (conn != null) {
						conn.disconnect();
					}
				}
				if (bmp == null) {
					return;
				}
				// 缩略图须小于32K，超出时改用缩略图
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 40, baos);
				// The thumbnail size is measured as JPEG at quality 40, in bytes against 32,768:
				// 40,000 and 33,700 bytes both exceed it, so the image is scaled to 90x90.
				Bitmap thumbBmp = baos.toByteArray().length > 32 * 1024 ? createBitmapThumbnail(bmp, false) : bmp;

				// Either the original or the 90x90 copy is converted here; the quality-40 JPEG
				// above was used only for measuring.
				wxmsg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
				wxmsg.mediaObject = webpage;
				// 初始化一个SendMessageToWX.Req对象
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "text" + System.currentTimeMillis(); // 事务的唯一标示
				req.message = wxmsg; // 设置WXMediaMessage对象到SendMessageToWX.Req对象中

				req.scene ="1".equals(where)? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

				// sendReq is called from this worker thread, not the main thread.
				Welvenix.wechatAPI.sendReq(req);
				System.out.println("22222222");
			}}).start();
	}
	/**
	 * Scales each axis separately to exactly 90 pixels, so the aspect ratio is not kept: a 400x300
	 * image gets scales 0.225 and 0.3 and becomes 90x90. With needRecycler the source is recycled
	 * after the copy is made, so callers must not use it afterwards.
	 */
	public static Bitmap createBitmapThumbnail(Bitmap bitMap, boolean needRecycler) {
		int THUMB_SIZE = 90;
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		Matrix matrix = new Matrix();

		float scaleWidth = ((float) THUMB_SIZE / width);
		float scaleHeight = ((float) THUMB_SIZE / height);
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap bitmap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
		if (needRecycler) {
			bitMap.recycle();
		}
		return bitmap;
	}
	  /** 
     * 缩放Bitmap到指定宽高
     * @param bitmap 原图 
     * @param w 要显示的宽度 
     * @param h 要显示的高度 
     * @return 新Bitmap 
     */  
    public static Bitmap zoomImage(Bitmap bitmap, double w, double h) {  
         // Uses the same per-axis scaling as createBitmapThumbnail but to any target: 200x100 with
         // w=100 and h=100 gives scales 0.5 and 1.0 and a 100x100 result. The source is not
         // recycled.
         int width = bitmap.getWidth();  
         int height = bitmap.getHeight();  
         Matrix matrix = new Matrix();  
         //(scaleWidth,scaleHeight)按比例显示图片的大小  
         float scaleWidht = (float) w / width;  
         float scaleHeight = (float) h / height;  
         matrix.postScale(scaleWidht, scaleHeight);  
         return Bitmap.createBitmap(bitmap, 0, 0, width,height, matrix, true);  
    } 
}
