/*
 * Drives each dialog the engine can ask for through GL2JNIActivity's static entry points and
 * checks what the user sees and which answer goes back to the engine. The dialogs only appear once
 * the main looper has run, so each request is followed by idle() before anything is checked.
 * Answers are read from engine() as calls of the form name(args), so a test can assert on both the
 * arguments and their order. The types covered are 0 and 2 (confirm), 1 (notice), 3 (save choice
 * list) and 4 (help with a tip flow).
 */
package com.altanix.dzxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class DialogsTest extends AppTest {

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Asks for a dialog as the engine does and returns the one that shows. */
	static Dialog showD(String msg, int type) {
		// Makes the same static call the engine makes, then runs the main looper so the dialog is
		// built and shown before getLatestDialog reads it.
		GL2JNIActivity.showD(msg, type);
		idle();
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	static void pickRow(int row) {
		// Clicks a row of the newest AlertDialog, so after one row opens a second list, the next
		// pickRow lands on that second list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	@Test
	public void showsToast() {
		GL2JNIActivity.showT("你好");
		idle();
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsRetitlesAndHidesSpinner() {
		GL2JNIActivity.showS("加载中");
		idle();
		ProgressDialog spinner = GL2JNIActivity.spinDialog;
		assertTrue(spinner.isShowing());
		GL2JNIActivity.setSTitle("快好了");
		idle();
		assertEquals("快好了", shadowOf(spinner).getMessage());
		GL2JNIActivity.hideS();
		idle();
		assertFalse(spinner.isShowing());
	}

	@Test
	public void confirmAnswersReachTheEngine() {
		Dialog dialog = showD("删除吗?", 0);
		assertTrue(dialog instanceof CustomDialog);
		assertEquals("删除吗?", text(dialog, R.id.message));
		assertEquals("确定", text(dialog, R.id.positive));
		assertEquals("取消", text(dialog, R.id.negative));
		click(dialog, R.id.positive);
		assertFalse(dialog.isShowing());
		click(showD("删除吗?", 2), R.id.negative);
		// Positive sends F1(1) and negative sends F1(0), for type 0 and type 2 alike; the slice
		// skips the first logged engine call, made at start-up, and also fixes the order of the
		// two answers.
		assertEquals(Arrays.asList("F1(1)", "F1(0)"), engine().subList(1, 3));
	}

	@Test
	public void noticeHasOneButtonThatAnswersTheEngine() {
		Dialog notice = showD("已保存", 1);
		assertEquals("已保存", text(notice, R.id.message));
		assertEquals(View.GONE, notice.findViewById(R.id.negative).getVisibility());
		click(notice, R.id.positive);
		assertFalse(notice.isShowing());
		assertTrue(engine().contains("F1(1)"));
	}

	@Test
	public void saveChoiceReachesTheEngine() {
		AlertDialog list = (AlertDialog) showD("保存?", 3);
		assertEquals(Arrays.asList("不保存", "微信付款", "支付宝付款"), Arrays.asList(shadowOf(list).getItems()));
		// Rows count from 0, so row 2 is the third item and reaches the engine as F1(2).
		pickRow(2);
		assertTrue(engine().contains("F1(2)"));
	}

	@Test
	public void tipGoesFromAmountToWayOfPaying() {
		Dialog help = showD("帮助", 4);
		assertEquals("好的", text(help, R.id.negative));
		assertEquals("打赏作者", text(help, R.id.positive));
		// The positive button leads to an amount list and then to a list of ways to pay; the
		// engine hears only after both picks, as payResult(1, 20) for row 1 and 20元.
		click(help, R.id.positive);
		pickRow(2);// 20元
		pickRow(1);// 微信付款
		assertTrue(engine().contains("payResult(1, 20)"));
	}

	@Test
	public void hideClosesWhicheverDialogIsOpen() {
		Dialog confirm = showD("删除吗?", 0);
		GL2JNIActivity.hideD();
		idle();
		assertFalse(confirm.isShowing());
		Dialog list = showD("保存?", 3);
		GL2JNIActivity.hideD();
		idle();
		assertFalse(list.isShowing());
	}

	@Test
	public void backGoesToEngineOrAsksToQuitOnMainScreen() {
		activity.onBackPressed();
		assertTrue(engine().contains("FF(1)"));
		// mainSelect(1) marks the main screen, so from then on back opens the quit dialog instead
		// of sending FF(1), and FF(1) stays at a count of one.
		GL2JNIActivity.mainSelect(1);
		activity.onBackPressed();
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertEquals("确定退出?", text(quit, R.id.message));
		assertEquals(1, Collections.frequency(engine(), "FF(1)"));
	}
}
