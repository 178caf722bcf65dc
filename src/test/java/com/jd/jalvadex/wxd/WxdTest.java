/*
 * Runs the app's micro-shop, phone-recharge, report and share flows under Robolectric against
 * ShopServer, which each test starts again. Tests sign in through QQLoginActivity and open screens
 * the way the app does. Each next screen is built from the intent the previous one started, as
 * found by awaitStarted or awaitStartedForResult, and results are handed back with receiveResult.
 * Server answers arrive from background requests, so checks wait through await helpers that poll a
 * condition, while delayed UI steps are run by advancing the main looper with pass. Some flows
 * also fetch the server's web pages directly and follow their links.
 */
package com.jd.jalvadex.wxd;

import static com.jd.jalvadex.Screens.text;
import static com.jd.jalvadex.Screens.texts;
import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.common.URLConstant;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.Screens;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.login.LoginTest;
import com.jd.jalvadex.login.QQLoginActivity;
import com.jd.jalvadex.report.ReportActivity;
import com.jd.jalvadex.report.ReportPhotoActivity;
import com.jd.jalvadex.share.JalvaDexShare;
import com.jd.jalvadex.virtual.VirtualActivity;
import com.jd.jalvadex.virtual.VirtualOrderDetailActivity;
import com.jd.jalvadex.virtual.VirtualOrderListActivity;
import com.jd.jalvadex.virtual.other.VirtualActivityUtils;
import com.jd.jalvadex.wxd.activities.AuthenticationActivity;
import com.jd.jalvadex.wxd.activities.CftActivity;
import com.jd.jalvadex.wxd.activities.DecorationShopActivity;
import com.jd.jalvadex.wxd.activities.SecurityActivity;
import com.jd.jalvadex.wxd.activities.SellerContactActivity;
import com.jd.jalvadex.wxd.activities.StatisticsActivity;
import com.jd.jalvadex.wxd.activities.WxdPhotoActivity;
import com.jd.jalvadex.wxd.activities.WxdShopManagerActivity;
import com.jd.jalvadex.wxd.distribution.DistributionIntroductionActivity;
import com.jd.jalvadex.wxd.share.ShareSettingActivity;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopServer;

/**
 * The micro-shop from the member centre's entry (opening a shop, its home, products, decoration,
 * seller account, orders, receivables, statistics, marketing tools, distribution, share texts), phone recharge
 * and its orders, reporting a seller or item, and the share sheet, against the stand-in shop server. The seeded
 * user 123456789 (Bob) has the micro-shop "Bob的数码小铺". The camera is the phone's: here a JPEG is written where
 * the app asks the camera app to write it.
 */
@RunWith(RobolectricTestRunner.class)
public class WxdTest {
	/**
	 * The seeded user who owns a micro-shop; it is used to sign in and is compared with the
	 * account the screens show.
	 */
	private static final String BOB = "123456789";
	/** An identity card number with a right check digit. */
	private static final String IDENTITY = "110101199003071233";

	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
	}

	// ---------------------------------------------------------------- helpers

	/** Signs in through the QQ login screen that the tab host opens. */
	private static void signIn(String account) throws Exception {
		// A throwaway HomeActivity only starts the login screen. The QQLoginActivity is built from
		// the intent it queued, and LoginTest.logIn completes the sign-in with the account.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		BaseLoginActivity.startLoginActivityForResult(home, -1, "");
		LoginTest.logIn(Robolectric.buildActivity(QQLoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get(),
				account);
	}

	private static void awaitText(final Activity activity, final int id, final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				View view = activity.findViewById(id);
				// The view may not be inflated yet while the screen loads, so a null view keeps
				// the wait going instead of failing.
				return view != null && text.equals(((TextView) view).getText().toString());
			}
		});
	}

	/** Waits until the request of that tag has had its answer. */
	private static void awaitAnswered(final String requestTag) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Ends as soon as isRequestExist reports nothing under the tag. That is also true
				// before such a request is issued, so call this only after the step that sends it.
				return !JalvaDexRequest.isRequestExist(requestTag);
			}
		});
	}

	private static void awaitToast(final String text) throws Exception {
		try {
			await(new Callable<Boolean>() {
				public Boolean call() {
					return text.equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} catch (AssertionError e) {
			// A timeout is rethrown with both the awaited text and the latest toast, so the
			// failure shows what appeared instead.
			throw new AssertionError("toast " + text + " awaited, " + ShadowToast.getTextOfLatestToast() + " shown");
		}
	}

	/** Waits for a dialog on top showing that text. */
	private static Dialog awaitDialog(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Only the latest dialog is checked, and only while it shows; contains over its
				// whole text tree lets the text sit in any view.
				return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** The next activity of that type that the activity starts (for a result or not); others are passed over. */
	private static Intent awaitStarted(final Activity activity, final Class<? extends Activity> type) throws Exception {
		// A one-slot array lets the anonymous Callable store the match, because locals it captures
		// must be final.
		final Intent[] found = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Drains the started-intent queue on each poll: intents of other types, or with no
				// component, are consumed and dropped, and draining stops at the first match.
				// Because the queue keeps filling between polls, intents started after the call
				// began are seen too.
				for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null;) {
					found[0] = next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())
							? next : null;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private static ShadowActivity.IntentForResult awaitStartedForResult(final Activity activity,
			final Class<? extends Activity> type) throws Exception {
		final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Same draining as awaitStarted, but over the requests for a result, matching on
				// the request's intent.
				for (ShadowActivity.IntentForResult next; found[0] == null
						&& (next = shadowOf(activity).getNextStartedActivityForResult()) != null;) {
					found[0] = next.intent.getComponent() != null
							&& type.getName().equals(next.intent.getComponent().getClassName()) ? next : null;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The screen of that type the activity opens next, built from its intent. */
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws Exception {
		// Returns the set-up controller, so callers can later drive the screen's lifecycle, such
		// as pause, resume and restart, to make it reload.
		return Robolectric.buildActivity(type, awaitStarted(from, type)).setup();
	}

	/** Runs the main looper through that much time, for the screens' delayed steps. */
	private static void pass(long ms) {
		// Advances the main looper's clock by ms and runs every posted or delayed message due in
		// that span, for example dialogs that close and finish their screen after a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Answers the photo screen (WxdPhotoActivity or ReportPhotoActivity) that the activity opened for a result:
	 * its camera button, then a camera that writes a JPEG where the app asked, and the photo screen's result back
	 * to the activity.
	 */
	private static void takePhoto(Activity requester, Class<? extends Activity> photoType) throws Exception {
		ShadowActivity.IntentForResult forPhoto = awaitStartedForResult(requester, photoType);
		Activity photo = Robolectric.buildActivity(photoType, forPhoto.intent).setup().get();
		// The camera button must request ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT uri. A 640x480
		// JPEG (orange with a blue circle) is written at that uri's path, with its folders
		// created, and RESULT_OK returns with no data, as a camera that wrote to EXTRA_OUTPUT
		// does.
		photo.findViewById(R.id.tv_wxd_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = picture.getGraphics();
		graphics.setColor(Color.ORANGE);
		graphics.fillRect(0, 0, 640, 480);
		graphics.setColor(Color.BLUE);
		graphics.fillOval(160, 80, 320, 320);
		File file = new File(output.getPath());
		file.getParentFile().mkdirs();
		ImageIO.write(picture, "jpg", file);
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(photo.isFinishing());
		// The photo screen must finish with result code 6034, which is passed to the requester
		// together with the photo screen's result intent.
		assertEquals(6034, shadowOf(photo).getResultCode());
		shadowOf(requester).receiveResult(forPhoto.intent, 6034, shadowOf(photo).getResultIntent());
	}

	/** The tab host after signing in, on the member centre tab. */
	private static HomeActivity memberCentre(String account) throws Exception {
		signIn(account);
		// This HomeActivity is built after signing in, and its member tab is then selected.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((RadioGroup) home.findViewById(R.id.rg_home_tabs)).check(R.id.rb_tab_member);
		// The member tab's content loads after the check, so the shop entry is awaited before
		// returning.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.member_wxd_txt) != null;
			}
		});
		return home;
	}

	/** The micro-shop as the member centre's entry opens it, for the user with a shop, once its home has shown. */
	private static WxdHomeActivity shopHome() throws Exception {
		HomeActivity home = memberCentre(BOB);
		home.findViewById(R.id.member_wxd_txt).performClick();
		final WxdHomeActivity shop = next(home, WxdHomeActivity.class).get();
		// The shop home counts as ready once the name view has non-empty text from the server.
		await(new Callable<Boolean>() {
			public Boolean call() {
				View name = shop.findViewById(R.id.tv_shop_name);
				return name != null && ((TextView) name).getText().length() > 0;
			}
		});
		return shop;
	}

	/** The shop's account screen from the shop home, once the server's seller info has shown. */
	private static ActivityController<WxdShopManagerActivity> shopManager(WxdHomeActivity shop) throws Exception {
		shop.findViewById(R.id.ll_shop_manage).performClick();
		final ActivityController<WxdShopManagerActivity> manager = next(shop, WxdShopManagerActivity.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty account field shows that the seller info from the server has
				// arrived.
				return text(manager.get(), R.id.tv_wxd_account_des).length() > 0;
			}
		});
		return manager;
	}

	/** The rows of a list as its adapter makes them (the pull-to-refresh list puts a header row above them). */
	private static List<View> rows(ListView list) {
		// A pull-to-refresh list wraps its adapter in a HeaderViewListAdapter for the header row.
		// Unwrapping leaves data rows only, so index 0 is the first real row.
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is made fresh with no convert view, so it reflects the adapter's current
			// data, including rows not on screen.
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** The first row whose text at that id is the text, or null. */
	private static View row(ListView list, int id, String text) {
		for (View row : rows(list)) {
			if (text.equals(text(row, id))) {
				return row;
			}
		}
		return null;
	}

	private static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	private static void awaitRow(final ListView list, final int id, final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is set only after the first load, so a null adapter keeps the wait
				// going.
				return list.getAdapter() != null && row(list, id, text) != null;
			}
		});
	}

	/** A page of the stand-in server as a browser gets it (GBK). */
	private static String fetch(String url) throws Exception {
		// The page bytes are decoded as GBK.
		return Screens.read(new URL(url).openStream(), "GBK");
	}

	/** The address of the page's first link whose text contains the words, resolved against the page. */
	private static String link(String page, String pageUrl, String words) throws Exception {
		Matcher links = Pattern.compile("<a[^>]*href=\"([^\"]*)\"[^>]*>([^<]*)</a>").matcher(page);
		while (links.find()) {
			if (links.group(2).contains(words)) {
				return new URL(new URL(pageUrl), links.group(1).replace("&amp;", "&")).toString();
			}
		}
		// No matching link fails the test, with the whole page in the message.
		throw new AssertionError("no link " + words + " in " + page);
	}

	private static String clipboard() {
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the first item of the primary clip as text; this throws if nothing has been
		// copied.
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	// ---------------------------------------------------------------- micro-shop

	/** A user without a shop opens one from the member centre's entry, and the shop home then shows it. */
	@Test
	public void openingAShopFromTheMemberCentre() throws Exception {
		// Account 888000001 has no shop, so the shop home shows the open-shop layout and its open
		// button.
		HomeActivity home = memberCentre("888000001");
		home.findViewById(R.id.member_wxd_txt).performClick();
		final ActivityController<WxdHomeActivity> controller = Robolectric.buildActivity(WxdHomeActivity.class,
				awaitStarted(home, WxdHomeActivity.class)).setup();
		final WxdHomeActivity shop = controller.get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				View open = shop.findViewById(R.id.open_wxd_layout);
				return open != null && open.getVisibility() == View.VISIBLE;
			}
		});
		shop.findViewById(R.id.btn_open_wxd).performClick();
		OpenWxdActivity open = next(shop, OpenWxdActivity.class).get();
		assertEquals("888000001", text(open, R.id.user_account_txt));
		// The form is checked in order before any request: the name must be filled, then the
		// agreement box checked, and each refusal is an immediate toast. Only the taken-name
		// refusal comes back from the server, so it is awaited.
		open.findViewById(R.id.open_wxd_btn).performClick();
		assertEquals("请先输入店铺名称", ShadowToast.getTextOfLatestToast());
		((EditText) open.findViewById(R.id.shop_name_etxt)).setText("Carol的手作铺");
		open.findViewById(R.id.open_wxd_btn).performClick();
		assertEquals("请先阅读并同意开店经营协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) open.findViewById(R.id.protocol_cb)).setChecked(true);
		open.findViewById(R.id.open_wxd_btn).performClick();
		awaitToast("该店铺名称已被使用，请换一个名称");
		((EditText) open.findViewById(R.id.shop_name_etxt)).setText("小王的杂货铺");
		open.findViewById(R.id.open_wxd_btn).performClick();
		awaitToast("开通成功!");
		assertTrue(open.isFinishing());
		// Cycling the shop home through stop and restart makes it load again, and it now shows the
		// new shop's name.
		controller.pause().stop().restart().start().resume();
		awaitText(shop, R.id.tv_shop_name, "小王的杂货铺");
	}

	/** The shop's account screen shows the seller's account and guarantee, and the guarantee screen. */
	@Test
	public void shopAccountShowsTheSellerAndTheGuarantee() throws Exception {
		WxdHomeActivity shop = shopHome();
		WxdShopManagerActivity manager = shopManager(shop).get();
		// The account screen's shop name must match the shop home's, and the account shown must be
		// the signed-in user.
		assertEquals(text(shop, R.id.tv_shop_name), text(manager, R.id.tv_wxd_shop_name));
		assertEquals(BOB, text(manager, R.id.tv_wxd_account_des));
		assertEquals("已开通", text(manager, R.id.tv_wxd_user_is_honesty_guarantee_auth));
		manager.findViewById(R.id.rl_wxd_user_honesty_guarantee_auth).performClick();
		SecurityActivity security = next(manager, SecurityActivity.class).get();
		assertEquals("您已加入诚信保证计划", text(security, R.id.tv_security_state_text));
	}

	/** The seller changes the contact phone, and the account screen shows the new one. */
	@Test
	public void sellerContactChangesThePhone() throws Exception {
		ActivityController<WxdShopManagerActivity> manager = shopManager(shopHome());
		String before = text(manager.get(), R.id.tv_wxd_user_phone_des);
		manager.get().findViewById(R.id.rl_wxd_user_phone).performClick();
		SellerContactActivity contact = next(manager.get(), SellerContactActivity.class).get();
		assertEquals(before, text(contact, R.id.et_phone_num));
		((EditText) contact.findViewById(R.id.et_phone_num)).setText("1391234567");
		contact.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) contact.findViewById(R.id.et_phone_num)).setText("13912345678");
		contact.findViewById(R.id.btn_save).performClick();
		awaitDialog("修改成功");
		// 2.1 s of looper time lets the success dialog's delayed step finish the contact screen.
		pass(2100);
		assertTrue(contact.isFinishing());
		// Pausing and resuming the account screen is what brings it to show the changed phone.
		manager.pause().resume();
		awaitText(manager.get(), R.id.tv_wxd_user_phone_des, "13912345678");
	}

	/**
	 * Real-name authentication with the identity card's photo; a number whose check digit is wrong is
	 * refused by the server, the right one goes to review, as the account screen then shows.
	 */
	@Test
	public void realNameAuthenticationGoesToReview() throws Exception {
		ActivityController<WxdShopManagerActivity> manager = shopManager(shopHome());
		manager.get().findViewById(R.id.rl_wxd_user_real_name_auth).performClick();
		AuthenticationActivity auth = next(manager.get(), AuthenticationActivity.class).get();
		assertEquals(View.VISIBLE, auth.findViewById(R.id.rl_auth_state_0).getVisibility());
		// The take-picture button opens WxdPhotoActivity for a result; after takePhoto answers it,
		// the picture's upload runs under the tag awaited next.
		auth.findViewById(R.id.ib_take_pic).performClick();
		takePhoto(auth, WxdPhotoActivity.class);
		awaitAnswered("URL_WXD_UPLOAD_IMG");
		((EditText) auth.findViewById(R.id.et_seller_name)).setText("王小明");
		((EditText) auth.findViewById(R.id.et_seller_card)).setText("110101199003071234");
		// The server refuses a card number whose last digit is wrong, and IDENTITY is then
		// accepted and goes to review.
		auth.findViewById(R.id.btn_save).performClick();
		awaitDialog("身份证号码不正确，请核对后重新输入");
		((EditText) auth.findViewById(R.id.et_seller_card)).setText(IDENTITY);
		auth.findViewById(R.id.btn_save).performClick();
		awaitDialog("认证信息提交成功 审核结果将在72小时内通知您");
		// Runs the submit dialog's delayed step, after which the screen switches to its
		// under-review state.
		pass(2000);
		assertEquals("您已提交认证信息，正在审核中", text(auth, R.id.tv_auth_state_text));
		// The card shown keeps the first 6 and last 3 characters and masks the 9 between: 110101
		// plus 9 stars plus 233 for the 18-character IDENTITY.
		assertEquals("110101*********233", text(auth, R.id.tv_auth_card));
		manager.pause().resume();
		awaitText(manager.get(), R.id.tv_wxd_user_is_real_name_auth, "审核中");
	}

	/** Binding a Tenpay account; the screen then shows the bound account as opened, as the server has it. */
	@Test
	public void bindingTenpay() throws Exception {
		ActivityController<WxdShopManagerActivity> manager = shopManager(shopHome());
		manager.get().findViewById(R.id.rl_wxd_user_auth_cft).performClick();
		CftActivity cft = next(manager.get(), CftActivity.class).get();
		assertEquals(View.VISIBLE, cft.findViewById(R.id.ll_cft_no).getVisibility());
		((EditText) cft.findViewById(R.id.et_cft_account)).setText("bob#pay");
		((EditText) cft.findViewById(R.id.et_id_card)).setText(IDENTITY);
		cft.findViewById(R.id.btn_save).performClick();
		// The account with a # is refused with a format dialog, and the address with an @ is then
		// accepted.
		awaitDialog("财付通账号格式不正确");
		((EditText) cft.findViewById(R.id.et_cft_account)).setText("bob@mail.example");
		cft.findViewById(R.id.btn_save).performClick();
		awaitDialog("绑定成功");
		pass(2100);
		// After binding and the delayed step, a fresh CftActivity is started that shows the bound
		// account as opened.
		CftActivity bound = next(cft, CftActivity.class).get();
		assertEquals("bob@mail.example", text(bound, R.id.tv_cft_num));
		assertEquals("已开通", text(bound, R.id.tv_status));
		manager.pause().resume();
		awaitText(manager.get(), R.id.tv_wxd_user_is_auth_cft, "已开通");
	}

	/** Decorating the shop with a new name and logo; the account screen then shows the new name. */
	@Test
	public void decoratingTheShop() throws Exception {
		WxdHomeActivity shop = shopHome();
		shop.findViewById(R.id.ll_shop_decoration).performClick();
		final DecorationShopActivity decoration = next(shop, DecorationShopActivity.class).get();
		assertEquals(text(shop, R.id.tv_shop_name), text(decoration, R.id.et_input));
		// Confirming with nothing changed is refused by a toast.
		decoration.findViewById(R.id.btn_confirm).performClick();
		assertEquals("店铺信息没有任何改动", ShadowToast.getTextOfLatestToast());
		decoration.findViewById(R.id.iv_wxd_shop_icon).performClick();
		takePhoto(decoration, WxdPhotoActivity.class);
		// A confirm before the logo's upload has answered waits for it.
		decoration.findViewById(R.id.btn_confirm).performClick();
		assertEquals("图片正在上传，请稍候", ShadowToast.getTextOfLatestToast());
		assertFalse(decoration.isFinishing());
		// Once the logo upload has answered, a changed name can be confirmed, which finishes the
		// screen.
		awaitAnswered("postAuthPic_pathShopIcon");
		((EditText) decoration.findViewById(R.id.et_input)).setText("Bob的数码小铺 二店");
		decoration.findViewById(R.id.btn_confirm).performClick();
		awaitToast("店铺装修成功");
		assertTrue(decoration.isFinishing());
		// A new account screen reads the shop name from the server, so it reflects the decoration.
		WxdShopManagerActivity manager = shopManager(shop).get();
		assertEquals("Bob的数码小铺 二店", text(manager, R.id.tv_wxd_shop_name));
	}

	/** The products on sale, newest change first; one taken off the shelf heads the off-shelf tab. */
	@Test
	public void productsOnSaleAndOffTheShelf() throws Exception {
		WxdHomeActivity shop = shopHome();
		shop.findViewById(R.id.ll_product_manage).performClick();
		WxdProductManageActivity products = next(shop, WxdProductManageActivity.class).get();
		ListView onSale = list(products, R.id.in_store_product_listview);
		awaitRow(onSale, R.id.product_title_txt, "手工皂 三块装");
		View cable = row(onSale, R.id.product_title_txt, "Type-C 快充数据线");
		// A product with several models shows its price as a range from lowest to highest.
		assertEquals("￥19.00~25.00", text(cable, R.id.price_txt));
		assertEquals("80", text(cable, R.id.storage_num));
		View soap = row(onSale, R.id.product_title_txt, "手工皂 三块装");
		assertEquals("￥39.00", text(soap, R.id.price_txt));
		assertEquals("2026-11-15", text(soap, R.id.date_txt));
		// Taking the soap off the shelf removes its row from the on-sale list once the server
		// confirms with a toast.
		soap.findViewById(R.id.out_of_store_txt).performClick();
		awaitToast("操作成功!");
		assertEquals(null, row(onSale, R.id.product_title_txt, "手工皂 三块装"));
		// Switches to the off-shelf tab, whose list loads from the server.
		products.findViewById(R.id.out_of_store_txt).performClick();
		ListView offShelf = list(products, R.id.out_of_store_product_listview);
		awaitRow(offShelf, R.id.product_title_txt, "保温杯 500ml");
		// The product just taken off heads the off-shelf list, ahead of the seeded off-shelf
		// products.
		List<View> rows = rows(offShelf);
		assertEquals("手工皂 三块装", text(rows.get(0), R.id.product_title_txt));
		assertEquals("保温杯 500ml", text(rows.get(1), R.id.product_title_txt));
		assertEquals("帆布包", text(rows.get(2), R.id.product_title_txt));
	}

	/** Editing a product loads it from the server; a new title and model show in the list afterwards, and the new category is kept. */
	@Test
	public void editingAProduct() throws Exception {
		WxdHomeActivity shop = shopHome();
		shop.findViewById(R.id.ll_product_manage).performClick();
		ActivityController<WxdProductManageActivity> products = next(shop, WxdProductManageActivity.class);
		ListView onSale = list(products.get(), R.id.in_store_product_listview);
		awaitRow(onSale, R.id.product_title_txt, "无线充电板");
		row(onSale, R.id.product_title_txt, "无线充电板").findViewById(R.id.edit_product_txt).performClick();
		WxdEditProductActivity edit = next(products.get(), WxdEditProductActivity.class).get();
		awaitText(edit, R.id.product_name_etxt, "无线充电板");
		assertEquals("数码配件", text(edit, R.id.product_cate_txt));
		assertEquals("8.00", text(edit, R.id.fare_etxt));
		assertEquals("69.00", text(edit, R.id.product_marque_price_etxt));
		((EditText) edit.findViewById(R.id.product_name_etxt)).setText("无线充电板 快充版");
		edit.findViewById(R.id.product_cate_layout).performClick();
		// The category screen is not built; its result is delivered directly with category id 102
		// and its name.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("cid", "102").putExtra("cname", "服饰鞋包"));
		// The add-model button appends a model row to the container, so the last child is the new
		// row.
		edit.findViewById(R.id.add_marque_layout).performClick();
		ViewGroup models = (ViewGroup) edit.findViewById(R.id.product_marque_container_layout);
		View added = models.getChildAt(models.getChildCount() - 1);
		((EditText) added.findViewById(R.id.product_marque_etxt)).setText("黑色");
		((EditText) added.findViewById(R.id.product_marque_price_etxt)).setText(".");
		((EditText) added.findViewById(R.id.product_marque_stock_etxt)).setText("5");
		// A price of just a dot is refused before anything is saved, and 79 is then accepted.
		edit.findViewById(R.id.button2).performClick();
		awaitToast("请输入正确的商品价格");
		assertFalse(edit.isFinishing());
		((EditText) added.findViewById(R.id.product_marque_price_etxt)).setText("79");
		edit.findViewById(R.id.button2).performClick();
		awaitToast("保存成功");
		assertTrue(edit.isFinishing());
		// Stop and restart make the product list reload. The price range then spans the existing
		// 69.00 model and the new 79.00 one, and the stock shows 25.
		products.pause().stop().restart().start().resume();
		awaitRow(onSale, R.id.product_title_txt, "无线充电板 快充版");
		View board = row(onSale, R.id.product_title_txt, "无线充电板 快充版");
		assertEquals("￥69.00~79.00", text(board, R.id.price_txt));
		assertEquals("25", text(board, R.id.storage_num));
		board.findViewById(R.id.edit_product_txt).performClick();
		WxdEditProductActivity again = next(products.get(), WxdEditProductActivity.class).get();
		awaitText(again, R.id.product_name_etxt, "无线充电板 快充版");
		// Reopening the product shows that the category set through the result was saved with it.
		assertEquals("服饰鞋包", text(again, R.id.product_cate_txt));
	}

	/**
	 * A product added with a photo and a category is on sale; its success screen copies the
	 * product's link and writes a short message, and its share settings keep the texts typed.
	 */
	@Test
	public void addedProductIsSharedFromTheSuccessScreen() throws Exception {
		WxdHomeActivity shop = shopHome();
		shop.findViewById(R.id.btn_add_product).performClick();
		WxdEditProductActivity edit = next(shop, WxdEditProductActivity.class).get();
		edit.findViewById(R.id.add_product_pic_ibtn).performClick();
		takePhoto(edit, WxdPhotoActivity.class);
		// The picture slot becomes visible once the taken photo has been placed in it.
		final View picture = edit.findViewById(R.id.product_pic_iv1);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return picture.getVisibility() == View.VISIBLE;
			}
		});
		edit.findViewById(R.id.product_cate_layout).performClick();
		ShadowActivity.IntentForResult forCategory = awaitStartedForResult(edit, WxdCategoryActivity.class);
		WxdCategoryActivity categories = Robolectric.buildActivity(WxdCategoryActivity.class, forCategory.intent).setup().get();
		final ListView list = (ListView) categories.findViewById(R.id.category_list_view);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// The category list has four entries; index 3 is picked, and its result is handed back by
		// hand.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("家居日用", texts(list.getAdapter().getView(3, null, list)).get(0));
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		shadowOf(edit).receiveResult(forCategory.intent, shadowOf(categories).getResultCode(),
				shadowOf(categories).getResultIntent());
		assertEquals("家居日用", text(edit, R.id.product_cate_txt));
		((EditText) edit.findViewById(R.id.product_name_etxt)).setText("香薰蜡烛");
		((EditText) edit.findViewById(R.id.product_marque_price_etxt)).setText("29.90");
		((EditText) edit.findViewById(R.id.product_marque_stock_etxt)).setText("12");
		edit.findViewById(R.id.button2).performClick();
		awaitToast("添加成功");
		WxdProductAddSuccessActivity success = next(edit, WxdProductAddSuccessActivity.class).get();
		// The success screen receives the product's page link as the h5Url extra.
		String link = success.getIntent().getStringExtra("h5Url");
		assertTrue(link, link.startsWith("http://wd.shop.example/i/"));
		success.findViewById(R.id.copy_layout).performClick();
		assertEquals(link, clipboard());
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
		success.findViewById(R.id.shortmessage_layout).performClick();
		Intent message = shadowOf(success).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, message.getAction());
		// The message body is the product name, the product share text and the link, joined by
		// spaces.
		assertEquals("香薰蜡烛 我店里的商品，物美价廉，过来看看哦~ " + link, message.getStringExtra("sms_body"));

		success.findViewById(R.id.setting_layout).performClick();
		ShareSettingActivity settings = next(success, ShareSettingActivity.class).get();
		assertEquals("我开的小店，请多多捧场哦~", text(settings, R.id.shop_word_et));
		// Clearing the shop text and confirming is refused. Both texts are then set, and the next
		// opening shows them kept.
		settings.findViewById(R.id.del_shop_ib).performClick();
		settings.findViewById(R.id.btn_ok).performClick();
		assertEquals("默认店铺分享语不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) settings.findViewById(R.id.shop_word_et)).setText("欢迎光临我的小店");
		((EditText) settings.findViewById(R.id.product_word_et)).setText("新品上架，欢迎选购");
		settings.findViewById(R.id.btn_ok).performClick();
		assertTrue(settings.isFinishing());
		success.findViewById(R.id.setting_layout).performClick();
		ShareSettingActivity again = next(success, ShareSettingActivity.class).get();
		assertEquals("欢迎光临我的小店", text(again, R.id.shop_word_et));
		assertEquals("新品上架，欢迎选购", text(again, R.id.product_word_et));

		shop.findViewById(R.id.ll_product_manage).performClick();
		WxdProductManageActivity products = next(shop, WxdProductManageActivity.class).get();
		ListView onSale = list(products, R.id.in_store_product_listview);
		awaitRow(onSale, R.id.product_title_txt, "香薰蜡烛");
		assertEquals("￥29.90", text(row(onSale, R.id.product_title_txt, "香薰蜡烛"), R.id.price_txt));
	}

	/** The shop's orders to handle and unpaid, and its income and untransferred amount. */
	@Test
	public void shopOrdersAndReceivables() throws Exception {
		WxdHomeActivity shop = shopHome();
		shop.findViewById(R.id.ll_order_manage).performClick();
		WxdOrderManagerActivity orders = next(shop, WxdOrderManagerActivity.class).get();
		// Both state counts come from the server, so each is awaited rather than read at once.
		awaitText(orders, R.id.tv_state_des_left, "3");
		awaitText(orders, R.id.tv_state_des_right, "2");
		shop.findViewById(R.id.ll_money_manage).performClick();
		WxdReceivablesManagerActivity money = next(shop, WxdReceivablesManagerActivity.class).get();
		// The two amounts load together, so after the left one has shown, the right one is read
		// directly.
		awaitText(money, R.id.tv_state_des_left, "￥327");
		assertEquals("￥173", text(money, R.id.tv_state_des_right));
		assertEquals(View.VISIBLE, money.findViewById(R.id.tv_open_tip2).getVisibility());
	}

	/** Today's and yesterday's visitors, orders and takings, and how they changed. */
	@Test
	public void shopStatistics() throws Exception {
		WxdHomeActivity shop = shopHome();
		shop.findViewById(R.id.ll_data_statistics).performClick();
		StatisticsActivity statistics = next(shop, StatisticsActivity.class).get();
		awaitText(statistics, R.id.tv_visitors_count_today, "60");
		assertEquals("50", text(statistics, R.id.tv_visitors_count_yesterday));
		// The shown changes match (today - yesterday) / yesterday in percent with two decimals.
		// For example, (60-50)/50 = 20.00% and (2-3)/3 = -33.33%, while (115-113)/113 is
		// 1.7699...%, shown as 1.76%, so the digits are cut rather than rounded.
		assertEquals("20.00%", text(statistics, R.id.tv_visitors_count_compare));
		assertEquals("150", text(statistics, R.id.tv_shop_browse_count_today));
		assertEquals("25.00%", text(statistics, R.id.tv_shop_browse_count_compare));
		assertEquals("2", text(statistics, R.id.tv_order_count_today));
		assertEquals("3", text(statistics, R.id.tv_order_count_yesterday));
		assertEquals("-33.33%", text(statistics, R.id.tv_order_count_compare));
		assertEquals("￥115.00", text(statistics, R.id.tv_money_count_today));
		assertEquals("￥113.00", text(statistics, R.id.tv_money_count_yesterday));
		assertEquals("1.76%", text(statistics, R.id.tv_money_count_compare));
	}

	/** The marketing tools entry opens the micro-shop app. */
	@Test
	public void marketingToolsOpenTheMicroShopApp() throws Exception {
		WxdHomeActivity shop = shopHome();
		shop.findViewById(R.id.ll_marketing_tool).performClick();
		WxdMarketingToolActivity tools = next(shop, WxdMarketingToolActivity.class).get();
		tools.findViewById(R.id.tv_goto_wd_marketing_tool).performClick();
		Intent app = shadowOf(tools).getNextStartedActivity();
		// The entry starts another app's launcher activity by explicit component.
		assertEquals("com.jalvadex.wxd", app.getComponent().getPackageName());
		assertEquals("com.jalvadex.wxd.ui.launcher.LauncherActivity", app.getComponent().getClassName());
	}

	/** The distribution introduction asks for a sign-in, then opens the market page with commissions. */
	@Test
	public void distributionMarketAfterSigningIn() throws Exception {
		// Nobody is signed in, as HomeFragment opens the introduction then (an earlier test's sign-in is static).
		JalvaDexRequest.removeParam("appToken");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DistributionIntroductionActivity.class)
				.putExtra("title", "分销市场").putExtra("url", URLConstant.URL_DISTRIBUTION);
		DistributionIntroductionActivity introduction = Robolectric.buildActivity(DistributionIntroductionActivity.class,
				intent).setup().get();
		introduction.findViewById(R.id.btn_go_login).performClick();
		// Sign-in is requested for a result. After QQLoginActivity logs in, RESULT_OK is delivered
		// by hand; the introduction then starts the market page and finishes.
		ShadowActivity.IntentForResult forLogin = shadowOf(introduction).getNextStartedActivityForResult();
		LoginTest.logIn(Robolectric.buildActivity(QQLoginActivity.class, forLogin.intent).setup().get(), BOB);
		shadowOf(introduction).receiveResult(forLogin.intent, Activity.RESULT_OK, new Intent());
		Intent page = awaitStarted(introduction, HtmlActivity.class);
		assertEquals(URLConstant.URL_DISTRIBUTION, page.getStringExtra("url"));
		assertTrue(introduction.isFinishing());
		// The market page is fetched straight from the server, and it must list a product with its
		// price and commission.
		String market = fetch(page.getStringExtra("url"));
		assertTrue(market, market.contains("蓝牙耳机 降噪版</a> ￥199.00 <span class=\"commission\">佣金￥19.90</span>"));
	}

	// ---------------------------------------------------------------- recharge

	/** The recharge orders as the member centre opens them, once listed. */
	private static VirtualOrderListActivity rechargeOrders(String title) throws Exception {
		HomeActivity home = memberCentre(BOB);
		home.findViewById(R.id.member_money_txt).performClick();
		// The member centre's entry opens the recharge orders; the list loads in the background,
		// so the caller's row is awaited.
		VirtualOrderListActivity orders = next(home, VirtualOrderListActivity.class).get();
		awaitRow(list(orders, R.id.pull_to_refresh_listview), R.id.order_list_item_title_txt, title);
		return orders;
	}

	/**
	 * The recharge orders and the detail of one waiting for payment, cancelled there; the list shows it
	 * closed.
	 */
	@Test
	public void rechargeOrderCancelledFromItsDetail() throws Exception {
		final VirtualOrderListActivity orders = rechargeOrders("手机话费50元");
		ListView list = list(orders, R.id.pull_to_refresh_listview);
		View waiting = row(list, R.id.order_list_item_title_txt, "手机话费50元");
		assertEquals("待付款", text(waiting, R.id.order_status_text));
		assertEquals("￥49.50", text(waiting, R.id.order_list_item_price_txt));
		assertEquals("话费充值中心", text(waiting, R.id.shop_title_text));
		waiting.findViewById(R.id.content_rl).performClick();
		ShadowActivity.IntentForResult forDetail = awaitStartedForResult(orders, VirtualOrderDetailActivity.class);
		VirtualOrderDetailActivity detail = Robolectric.buildActivity(VirtualOrderDetailActivity.class, forDetail.intent)
				.setup().get();
		awaitText(detail, R.id.order_detail_dealcode_txt, "7100003");
		assertEquals("13900020003", text(detail, R.id.order_detail_num_txt));
		assertEquals("手机号：", text(detail, R.id.order_type_txt));
		assertEquals("￥49.50", text(detail, R.id.order_detail_total_price_txt));
		assertEquals("立即付款", text(detail, R.id.btn_state));
		detail.findViewById(R.id.btn_cancel).performClick();
		// The cancel asks for confirmation in a dialog whose confirm button is found by its id.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		awaitText(detail, R.id.btn_state, "交易关闭");
		assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel).getVisibility());
		// The detail's result code is passed back with no data; the list then reloads and shows
		// the order as closed.
		shadowOf(orders).receiveResult(forDetail.intent, shadowOf(detail).getResultCode(), null);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The row is looked up again on each poll, because the list's rows change after
				// the reload.
				View row = row(list(orders, R.id.pull_to_refresh_listview), R.id.order_list_item_title_txt, "手机话费50元");
				return "交易关闭".equals(text(row, R.id.order_status_text));
			}
		});
	}

	/**
	 * Buying phone credit again from a finished order: the recharge page, with the voucher its red
	 * packet gave, places and pays an order that the recharge orders then list.
	 */
	@Test
	public void phoneRechargeWithTheRedPacketVoucher() throws Exception {
		final VirtualOrderListActivity orders = rechargeOrders("手机话费100元");
		View done = row(list(orders, R.id.pull_to_refresh_listview), R.id.order_list_item_title_txt, "手机话费100元");
		assertEquals("再次购买", text(done, R.id.order_list_item_buy_txt));
		// Buy-again on a finished order opens VirtualActivity at the phone recharge page; its
		// query carries againpay=1 and the order's phone number.
		done.findViewById(R.id.order_list_item_connodity_state_bar).performClick();
		VirtualActivity recharge = next(orders, VirtualActivity.class).get();
		WebView web = (WebView) recharge.findViewById(R.id.content_web);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(VirtualActivity.PHONE + "?"));
		assertTrue(url, url.contains("&againpay=1&") && url.contains("&phone_num=13800010002"));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jalvadex://virtualMobile_getRedPackage");
		awaitToast("恭喜您！成功获取5元话费代金券。");

		// The purchase itself runs on the server's pages, fetched directly. The recharge page
		// shows the phone and a selected item, the 30 yuan item's link leads to the order page,
		// and its pay link completes the order.
		String page = fetch(url);
		assertTrue(page, page.contains("<p class=\"account\">手机号：13800010002</p>"));
		assertTrue(page, page.contains("<li class=\"good selected\">"));
		String orderUrl = link(page, url, "手机话费30元");
		String order = fetch(orderUrl);
		assertTrue(order, order.contains("应付：￥24.80"));
		String paid = fetch(link(order, orderUrl, "微信支付"));
		assertTrue(paid, paid.contains("充值成功"));

		VirtualOrderListActivity again = rechargeOrders("手机话费30元");
		// The newly paid order heads the list, with the price that the order page showed.
		View first = rows(list(again, R.id.pull_to_refresh_listview)).get(0);
		assertEquals("手机话费30元", text(first, R.id.order_list_item_title_txt));
		assertEquals("交易成功", text(first, R.id.order_status_text));
		assertEquals("￥24.80", text(first, R.id.order_list_item_price_txt));
	}

	// ---------------------------------------------------------------- report and share

	/** The report screen for a seller's item, opened with the report screen's own launch. */
	private static ReportActivity report(String seller, String item) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// ReportActivity.launch starts the report screen from home with the seller and item ids.
		ReportActivity.launch(home, seller, item);
		return next(home, ReportActivity.class).get();
	}

	/** Picks the reason, types the text and adds a photo as evidence, then sends the report. */
	private static void send(ReportActivity report, int reason, String content) throws Exception {
		ListView reasons = (ListView) report.findViewById(R.id.lv_reson_list);
		// Picks the reason at that index in the list.
		reasons.performItemClick(reasons.getAdapter().getView(reason, null, reasons), reason, reason);
		((EditText) report.findViewById(R.id.et_des_reson)).setText(content);
		GridView photos = (GridView) report.findViewById(R.id.fl_bitmaps);
		// The grid's last item is the add slot. Tapping it requests ReportPhotoActivity, and after
		// the photo the grid counts 2 items.
		int add = photos.getAdapter().getCount() - 1;
		photos.performItemClick(photos.getAdapter().getView(add, null, photos), add, add);
		takePhoto(report, ReportPhotoActivity.class);
		assertEquals(2, photos.getAdapter().getCount());
		report.findViewById(R.id.btn_report).performClick();
	}

	/** Reporting an item with the reason, a description and a photo; the server takes the report. */
	@Test
	public void reportingAnItem() throws Exception {
		LoginTest.signIn();
		ReportActivity report = report("3001", "2001");
		// Sending with no reason picked is refused by a dialog.
		report.findViewById(R.id.btn_report).performClick();
		awaitDialog("请选择举报原因");
		send(report, 1, "这个商品是违禁品，请核实");
		// Reason index 1 is shown as the chosen reason's text.
		assertEquals("出售禁售品", text(report, R.id.tv_report_reson));
		awaitToast("您的举报信息已提交成功!");
		assertTrue(report.isFinishing());
	}

	/**
	 * The share sheet lists the targets of its asset; copy link and short message work on the phone. A
	 * target that the asset doesn't list is not shared to.
	 */
	@Test
	public void shareSheetCopiesTheLinkAndWritesAMessage() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		HashMap<String, Object> share = new HashMap<String, Object>();
		share.put("title", "Bob的数码小铺");
		share.put("msg", "我开的小店，请多多捧场哦~");
		share.put("url", "http://wd.shop.example/s/123456789");
		share.put("isProduct", false);
		// The full sheet lists eight targets in a fixed order, each read from the first text of
		// its grid item.
		JalvaDexShare.getSelf().onekeyshowShareAll(share, home);
		Dialog sheet = ShadowDialog.getLatestDialog();
		GridView targets = grid(sheet.getWindow().getDecorView());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < targets.getAdapter().getCount(); i++) {
			names.add(texts(targets.getAdapter().getView(i, null, targets)).get(0));
		}
		assertEquals("[微信好友, 微信朋友圈, QQ好友, QQ空间, 新浪微博, 短信, 复制链接, 分享设置]", names.toString());

		// Asking for short message and copy link gives a two-item sheet in the order passed: item
		// 0 is short message and item 1 is copy link.
		JalvaDexShare.getSelf().onekeyshowShareById(share, home, JalvaDexShare.SHORT_MSG, JalvaDexShare.COPY_LINK);
		targets = grid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals(2, targets.getAdapter().getCount());
		targets.getAdapter().getView(1, null, targets).performClick();
		assertEquals("http://wd.shop.example/s/123456789", clipboard());
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
		targets.getAdapter().getView(0, null, targets).performClick();
		Intent message = shadowOf(home).getNextStartedActivity();
		// Skips other started intents until the SENDTO one; if none is found,
		// getNextStartedActivity returns null and this loop throws.
		while (!Intent.ACTION_SENDTO.equals(message.getAction())) {
			message = shadowOf(home).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_SENDTO, message.getAction());
		assertEquals("Bob的数码小铺 我开的小店，请多多捧场哦~ http://wd.shop.example/s/123456789",
				message.getStringExtra("sms_body"));
		// Choosing a target closes the sheet.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		final List<String> shared = new ArrayList<String>();
		// With target id 99, the callback is not called, so no app name is collected.
		JalvaDexShare.getSelf().onlyShareOne(home, 99, share, appInfo -> shared.add(appInfo.getName()));
		assertEquals("[]", shared.toString());
	}

	/**
	 * Searches depth first for the first GridView in a view tree, or returns null.
	 */
	private static GridView grid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView found = grid(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- rules the jobs rest on

	/**
	 * The server's refusals: a voucher batch claimed a second time, a report of one's own shop, and an item
	 * another user has reported already (taken, with its own message).
	 */
	@Test
	public void vouchersOnceAndReportsOfOwnShopRefused() throws Exception {
		VirtualOrderListActivity orders = rechargeOrders("手机话费100元");
		// VirtualActivityUtils is used directly on the orders screen to claim voucher batch2
		// twice; the server refuses the second claim with its own toast.
		VirtualActivityUtils utils = new VirtualActivityUtils(orders);
		utils.getRedPackage("batch2");
		awaitToast("恭喜您！成功获取5元话费代金券。");
		utils.getRedPackage("batch2");
		awaitToast("您已经领取过分享得5元话费代金券");

		// A report of the signed-in user's own shop, with no item, is refused by the server with a
		// dialog. The report of item 2009 of seller 3005 is taken with a different toast, because
		// that item was reported before.
		ReportActivity own = report(BOB, "");
		send(own, 0, "自己举报自己的店铺");
		awaitDialog("不能投诉自己的商品,请确定操作无误，谢谢!");
		ReportActivity known = report("3005", "2009");
		send(known, 8, "这个面霜是假冒的");
		awaitToast("感谢您的举报，已有用户举报该商品，谢谢!");
	}
}
