/*
 * Covers Alipay and WeChat. Alipay orders run off the main thread, and their outcome reaches the
 * engine as wxCode(1) when paid or wxCode(0) otherwise, so those tests wait with awaitEngine.
 * PayTask answers with the status that answerForTest sets, and 6001 means unpaid. WeChat requests
 * are caught by swapping the Activity's mWxApi for a proxy that records them, so the tests read
 * each request's fields directly.
 */
package com.altanix.dzxc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class PaymentsTest extends AppTest {

	/**
	 * Order matters, because the permission request is compared as an array.
	 */
	static final String[] ALIPAY_PERMS = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/** Puts a WeChat API in the Activity's place that keeps the requests sent, as WeChat would get them. */
	List<BaseReq> wechat() {
		final List<BaseReq> sent = new ArrayList<>();
		// Every method call on the proxy is taken as a send of args[0], and the call returns the
		// result of sent.add, which is true.
		ReflectionHelpers.setField(activity, "mWxApi", Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
				new Class<?>[] { IWXAPI.class }, (proxy, method, args) -> sent.add((BaseReq) args[0])));
		return sent;
	}

	@Test
	public void alipayUnpaidFailsAndPaidSucceeds() throws InterruptedException {
		grant(ALIPAY_PERMS);
		GL2JNIActivity.aliOrder("order");
		assertEquals("wxCode(0)", awaitEngine("wxCode"));
		// An unpaid answer also shows a failure toast, 支付失败 (payment failed).
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		ShadowLog.clear();
		// The answer is static in PayTask and outlives this test, so finally puts the unpaid 6001
		// back for the tests that follow.
		PayTask.answerForTest("9000");
		try {
			GL2JNIActivity.aliOrder("order");
			assertEquals("wxCode(1)", awaitEngine("wxCode"));
		} finally {
			PayTask.answerForTest("6001");
		}
	}

	@Test
	public void alipayAsksForPermissionsFirst() throws InterruptedException {
		// Without the permissions, the order waits: it asks under RC_ALIPAY_PERM, and the grant
		// answer below resumes it.
		GL2JNIActivity.aliOrder("order");
		idle();
		assertEquals(GL2JNIActivity.RC_ALIPAY_PERM, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertArrayEquals(ALIPAY_PERMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		grant(ALIPAY_PERMS);
		activity.onRequestPermissionsResult(GL2JNIActivity.RC_ALIPAY_PERM, ALIPAY_PERMS,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertEquals("wxCode(0)", awaitEngine("wxCode"));
	}

	@Test
	public void loginWithoutWechatSaysSo() {
		GL2JNIActivity.getAuthCode();
		// Idles twice so that work posted during the first pass also runs before the toast is
		// read; the test device has no WeChat app, so login reports that it is not installed.
		idle();
		idle();
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesWebPageToChatOrTimeline() {
		List<BaseReq> sent = wechat();
		// Scene 0 goes to a chat and scene 1 to the timeline, each sent as a web page with a
		// non-empty thumbnail.
		GL2JNIActivity.wxShare("相册", 0);
		idle();
		GL2JNIActivity.wxShare("相册", 1);
		idle();
		SendMessageToWX.Req chat = (SendMessageToWX.Req) sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertTrue(chat.message.mediaObject instanceof WXWebpageObject);
		assertTrue(chat.message.thumbData.length > 0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(1)).scene);
	}

	@Test
	public void wechatPaySendsTheOrder() {
		List<BaseReq> sent = wechat();
		// All four order fields must reach the PayReq unchanged, with the timestamp still a
		// string.
		GL2JNIActivity.wxOrder("prepay", "1700000000", "nonce", "sign");
		idle();
		PayReq pay = (PayReq) sent.get(0);
		assertEquals("prepay", pay.prepayId);
		assertEquals("1700000000", pay.timeStamp);
		assertEquals("nonce", pay.nonceStr);
		assertEquals("sign", pay.sign);
	}
}
