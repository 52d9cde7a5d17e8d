/*
 * Finishes a sign-in or phone-binding step using a "code" passed in the Intent, chosen by the
 * "weixin" value stored in the "user" preferences. For "1" a background thread posts a signed
 * login form to Constant.SignaUrl and branches on the response text. Depending on the reply it
 * opens registration or the QR code screen, or saves the user name and sends a message to
 * mHandler. For "2" it posts a register request carrying the saved phone number instead. mHandler,
 * created on the main thread, carries out the UI results: opening the menu or showing a toast.
 * Network failures report message 5.
 */
package main.smart.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.hengyu.util.CProgressDialog;
import com.hengyu.util.Constant;
import com.hysoft.jnzhengyi.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.smart.common.http.HttpUtils;
import main.smart.common.http.SHAActivity;
import main.smart.common.util.BaseActivityse;
import main.smart.common.util.ConstData;
import main.smart.zhifu.ORcodeNewActivity;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class TiaozhuanActivity extends BaseActivityse {
	/**
	 * Created and shown only in the "1" flow, and removed on each of its exits.
	 */
	private CProgressDialog dialog;
	String code;
	String weixin;
	/**
	 * Raw response body of the login request; result1 holds the register reply.
	 */
	String result;
	String result1;
	
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty);
		// The "weixin" value defaults to "", which matches neither branch in initView, so the
		// empty screen then stays until the user presses back.
		SharedPreferences sp=getSharedPreferences("user", Context.MODE_PRIVATE);
		weixin=sp.getString("weixin", "");
		System.out.println("weixin="+weixin);
		Intent intent=getIntent();
		// Read before initView starts the threads, which send it as encrypt_code.
		code=intent.getStringExtra("code");
		System.out.println("code!!!!!!!!!!!!!!!!!="+code);
		initView();
	}

	
	public void initView() {
	  if(weixin.equals("1"))
	  {
		  dialog=new CProgressDialog(this);
		     dialog.loadDialog();
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				long time= System.currentTimeMillis();
				// The millisecond clock is divided by 1000, so a timestamp of 1234567890123 ms is
				// sent as "1234567890" seconds.
				String timestamp=String.valueOf(time/1000);
				String nonce=SHAActivity.getNonceStr();
				// The signature hashes the same timestamp and nonce that go into the form,
				// together with ConstData.ICRechargeToken, so all three must come from this one
				// pass.
				String signature=SHAActivity.encryptToSHA(SHAActivity.valueSequence(timestamp,nonce,ConstData.ICRechargeToken));
				// 创建Map组装请求参数
				params.put("signature", signature);
				params.put("timestamp", timestamp);
				params.put("encrypt_type", "login_app");
				params.put("nonce", nonce);

				params.put("encrypt_code", code);
				
				// 创建List对象
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// 将组装的参数添加到nvps中
					nvps.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}
				// 创建请求对象
				HttpPost httpPost = new HttpPost(Constant.SignaUrl);
				// 创建客户对象
				HttpClient hc = HttpUtils.getNewHttpClient(
						TiaozhuanActivity.this);
				try {
					// 将nvps 包装成UrlEncodedFormEntity 传送
					httpPost.setEntity(new UrlEncodedFormEntity(nvps,
							"utf-8"));

					// Blocking call, which is why this code runs on its own thread rather than the
					// UI thread.
					HttpResponse hr = hc.execute(httpPost);
					// 如果状态码为200, 则请求成功
					if (hr.getStatusLine().getStatusCode() == 200) {
						// The dialog is removed before the body is parsed, so it goes away on
						// every HTTP 200 reply, whatever the reply contains.
						dialog.removeDialog();
						result = EntityUtils.toString(hr.getEntity());
						System.out.println("result!!!!!!!!!!!!!"+result);
						// Exact text comparisons on the body. "FFFE" opens Register2Activity
						// directly from this thread and finishes, while "FFFF" or a body without
						// '&' falls through to message 2.
						if(result.equals("FFFE"))
						{
							Intent intent=new Intent(TiaozhuanActivity.this,Register2Activity.class);
							startActivity(intent);
							finish();
						}
						else if(result.equals("FFFF") || !result.contains("&"))
						{
							// Message 2 only shows a toast, so the user stays on this screen.
							mHandler.sendEmptyMessage(2);
						}
						else
						{
							// A body such as "abc&FFFD" splits into the user name "abc" and a
							// status part.
							String[] results=result.split("&");
							// Status FFFD saves the name as "uname" and lets the handler open
							// MenuActivity.
							if(results[1].equals("FFFD"))
							{
							String uname=results[0];
							System.out.println("uname！！！！！！！！！！！="+uname);
							SharedPreferences sp=getSharedPreferences("user", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor=sp.edit();
							editor.putString("uname", uname);
							editor.commit();
							mHandler.sendEmptyMessage(1);
							}
							else
							{
								// Any other second part is treated as QR code data: the name is
								// saved and the data is passed to ORcodeNewActivity under the
								// "result" extra.
								String uname=results[0];
								System.out.println("uname！！！！！！！！！！！2222="+uname);
								SharedPreferences sp=getSharedPreferences("user", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor=sp.edit();
								editor.putString("uname", uname);
								editor.commit();
								String erweima=results[1];
								System.out.println("erweima！！！！！！！！！！！="+erweima);
								Intent intent=new Intent(TiaozhuanActivity.this,ORcodeNewActivity.class);
								intent.putExtra("result", erweima);
								// This activity is not finished here, so back navigation from the
								// QR screen returns to it.
								startActivity(intent);
							}
						}
						Log.e(
								null,
										"--------------------------------"
												+ hr.getStatusLine()
														.getStatusCode()
												+ result);
					}
					else
					{
						// A non-200 reply is read but sends no message, so only the dialog
						// disappears.
						result = EntityUtils.toString(hr.getEntity());
						dialog.removeDialog();
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					dialog.removeDialog();
					mHandler.sendEmptyMessage(5);
				} catch (IOException e) {
					e.printStackTrace();
					dialog.removeDialog();
					mHandler.sendEmptyMessage(5);
				}

			}
		}.start();
	  }
	  else if(weixin.equals("2"))
	  {
		  // Register flow: it shows no progress dialog, and its replies drive the handler the same
		  // way.
		  new Thread()
		  {

			@Override
			public void run() {
				SharedPreferences sp=getSharedPreferences("user", Context.MODE_PRIVATE);
				// The phone number comes from the "uname" preference, which the login flow writes.
				// It is sent as an empty string if nothing was saved.
				String phoneno=sp.getString("uname", "");
				Map<String, String> params = new HashMap<String, String>();
				long time= System.currentTimeMillis();
				System.out.println("code!!!!!!!!!!!!!!!!!="+code);
				String timestamp=String.valueOf(time/1000);
				String nonce=SHAActivity.getNonceStr();
				params.put("timestamp", timestamp);
				params.put("encrypt_type", "register_app");
				params.put("encrypt_code", code);
				params.put("encrypt_kb", "141");
				params.put("encrypt_data", phoneno);
				String signature=SHAActivity.encryptToSHA(SHAActivity.valueSequence(timestamp,nonce,ConstData.ICRechargeToken));
				// 创建Map组装请求参数
				params.put("signature", signature);
				
				params.put("nonce", nonce);
				
				// 创建List对象
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// 将组装的参数添加到nvps中
					nvps.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}
				// 创建请求对象
				HttpPost httpPost = new HttpPost(Constant.SignaUrl);
				// 创建客户对象
				HttpClient hc = HttpUtils.getNewHttpClient(
						TiaozhuanActivity.this);
				try {
					// 将nvps 包装成UrlEncodedFormEntity 传送
					httpPost.setEntity(new UrlEncodedFormEntity(nvps,
							"utf-8"));

					HttpResponse hr = hc.execute(httpPost);
					// 如果状态码为200, 则请求成功
					if (hr.getStatusLine().getStatusCode() == 200) {
						result1 = EntityUtils.toString(hr.getEntity());
						System.out.println(result1);
						// Only "0000" (message 1, menu) and "FFFC" (message 3, toast then menu)
						// cause a visible result; any other 200 body is just logged.
						if(result1.equals("0000"))
						{
						     mHandler.sendEmptyMessage(1);
						}
						else
						{
							if(result1.equals("FFFC"))
							{
								mHandler.sendEmptyMessage(3);
							}
						}
					
						Log.e(
								null,
										"====================================="
												+ result1+"***********************"
												+ hr.getStatusLine()
														.getStatusCode()
														);
					}
					else
					{
						// As in the login flow, a non-200 reply is read but produces no message.
						result1 = EntityUtils.toString(hr.getEntity());
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(5);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(5);
				}
				
			}
		  }.start();
	  }
	  
	  
	  
	}
	/**
	 * 
	 * Handler返回处理
	 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread, so the background threads hand all toasts here as message
		// codes.
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			// Message 1 opens the menu and finishes this screen, so it is not left in the back
			// stack.
			case 1:
				intent=new Intent(TiaozhuanActivity.this,MenuActivity.class);
				startActivity(intent);
				finish();
				break;
			// Messages 2 and 5 only show a toast, so the user stays on this empty screen.
			case 2:
				Toast.makeText(TiaozhuanActivity.this, "未知类型，请重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "该手机号已被绑定", Toast.LENGTH_SHORT).show();
				intent=new Intent(TiaozhuanActivity.this,MenuActivity.class);
				startActivity(intent);
				finish();
				break;
			case 4:
				 intent=new Intent(TiaozhuanActivity.this,Register2Activity.class);
				startActivity(intent);
				finish();
				break;
			case 5:
				Toast.makeText(TiaozhuanActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
		
	@Override
    public void onBackPressed() {
		 // Back always goes to MenuActivity and finishes, instead of returning to whatever screen
		 // opened this one.
		 Intent intent=new Intent(TiaozhuanActivity.this,MenuActivity.class);
		 startActivity(intent);
		 finish();
    }
	
}
