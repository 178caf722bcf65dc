/*
 * Drives the checkout screens with Robolectric against the server that ShopServer starts, signing
 * in first as a QQ account seeded for that test. Each screen is built from the intent the previous
 * one started, so a flow is a chain of awaitStarted calls and buildActivity(...).setup(). Helpers
 * poll through LoginTest.await until the server's answers reach the views, a tagged request has
 * left JalvaDexRequest's registry, or the wanted activity has been started. Payment apps are
 * played by building their activities and passing their results back with receiveResult.
 * DataCenter's singleton and ThirdPartyPayment.isPayRouter are static and outlive a test, so they
 * are reset before each one.
 */
package com.jd.jalvadex.order;

import static com.jd.jalvadex.Screens.text;
import static com.jd.jalvadex.Screens.texts;
import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.login.LoginTest;
import com.jd.jalvadex.login.QQLoginActivity;
import com.jd.jalvadex.member.address.AddressListActivity;
import com.jd.jalvadex.order.entity.DealInfoEntity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shoppingcart.ShoppingCartShopEntity;
import com.jd.jalvadex.view.SkuButton;
import com.jd.jalvadex.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.thirdpart.pulltorefresh.PullToRefreshExpandableListView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopServer;

/**
 * The cart tab, the confirm screens of the cart, of buy-now and of the cheap deal, the
 * cheap deal's rules, the web cashier, paying several orders, changing their payment, and the pay results,
 * against the stand-in shop server. The tests sign in as seeded users (seed.json) that only this class
 * uses; tests that share one change nothing that another of them reads.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	/** The QQ accounts of the seeded users Dave, Eve, Frank, Grace, Henry and Ivy. */
	private static final String DAVE = "555000001", EVE = "555000002", FRANK = "555000003", GRACE = "555000004",
			HENRY = "555000005", IVY = "555000006";

	@Before
	public void startServer() throws Exception {
		// The server is started before the statics are reset and before any activity is built,
		// since building a screen with setup() can send its first request at once.
		ShopServer.startForApp();
		// What a payment left in the app's statics belongs to the test that made it.
		DataCenter.getInstance().setPaiCheapGid("");
		DataCenter.getInstance().clearVirtual();
		// False marks a payment as begun by a confirm screen rather than the pay router; a test
		// that left it true would send the next test's pay answers down the router's path.
		ThirdPartyPayment.isPayRouter = false;
	}

	/** Signs in through the QQ login screen that the tab host opens. */
	private static void signIn(String account) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The shadow only records the login screen as started; the next line builds it by hand
		// from that recorded intent and signs in there.
		BaseLoginActivity.startLoginActivityForResult(home, -1, "");
		LoginTest.logIn(Robolectric.buildActivity(QQLoginActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get(), account);
	}

	private static void awaitText(final View view, final int id, final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The expected text is the receiver of equals, so a null from Screens.text while
				// the view is not yet bound keeps the wait going instead of throwing.
				return text.equals(text(view, id));
			}
		});
	}

	private static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a toast with the same text shown earlier
				// in the test would end this wait at once.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * The next activity of that type that the activity starts, once the server's answer has made it start
	 * one; those started before it, for results or not, are passed over.
	 */
	private static Intent awaitStarted(final Activity activity, final Class<? extends Activity> type) throws Exception {
		// A one-slot array, because the anonymous Callable can only capture final locals yet has
		// to hand the found intent back.
		final Intent[] found = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Drains the shadow's queue of started activities until one of the wanted class
				// turns up; each intent passed over is consumed, and the loop stops at the match
				// so later ones stay queued.
				for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null;) {
					found[0] = type.getName().equals(next.getComponent().getClassName()) ? next : null;
				}
				// False makes await poll again, which catches an activity that a server answer
				// starts only after this call began.
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The same for an activity started for a result. */
	private static ShadowActivity.IntentForResult awaitStartedForResult(final Activity activity,
			final Class<? extends Activity> type) throws Exception {
		final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Same draining as in awaitStarted, over the separate record of activities started
				// for a result, which also keeps the request code.
				for (ShadowActivity.IntentForResult next; found[0] == null
						&& (next = shadowOf(activity).getNextStartedActivityForResult()) != null;) {
					found[0] = type.getName().equals(next.intent.getComponent().getClassName()) ? next : null;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private static void awaitRequestDone(final String tag) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Ends as soon as no request under the tag is registered, so it must be called
				// after the action that sends that request.
				return !JalvaDexRequest.isRequestExist(tag);
			}
		});
	}

	// ---- the cart tab ----

	/** The tab host on its cart tab, once the server's cart has shown. */
	private static HomeActivity openCart() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((RadioGroup) home.findViewById(R.id.rg_home_tabs)).check(R.id.rb_tab_cart);
		shadowOf(Looper.getMainLooper()).idle();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Either the shop groups or the empty-cart layout counts as loaded, so a cart the
				// server returns empty also ends the wait.
				return cartList(home).getExpandableListAdapter().getGroupCount() > 0
						|| home.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE;
			}
		});
		return home;
	}

	private static ExpandableListView cartList(HomeActivity home) {
		// The pull-to-refresh wrapper holds the real ExpandableListView, whose adapter has one
		// group per shop and one child per line.
		return ((PullToRefreshExpandableListView) home.findViewById(R.id.slideexpandableListView))
				.getRefreshableView();
	}

	private static View cartShop(HomeActivity home, int group) {
		// With no convertView, each call inflates a fresh view bound to the adapter's current
		// data, so a row must be fetched again after any change to show new values.
		return cartList(home).getExpandableListAdapter().getGroupView(group, true, null, cartList(home));
	}

	private static View cartRow(HomeActivity home, int group, int child) {
		return cartList(home).getExpandableListAdapter().getChildView(group, child, false, null, cartList(home));
	}

	/** The position of the shop's group in the cart. */
	private static int cartGroup(HomeActivity home, String shopName) {
		ExpandableListAdapter adapter = cartList(home).getExpandableListAdapter();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			Object group = adapter.getGroup(i);
			// Groups that are not shops are skipped; the cart test below counts four groups for
			// three shops.
			if (group instanceof ShoppingCartShopEntity && shopName.equals(((ShoppingCartShopEntity) group).shopName)) {
				return i;
			}
		}
		// Fails the test with the shop's name rather than returning an index that would point at
		// the wrong group.
		throw new AssertionError("no shop " + shopName);
	}

	/** Selects the whole cart, confirms it and pays: the pay router with the server's orders. */
	private static ActivityController<PayRouterActivity> placeCartOrders() throws Exception {
		HomeActivity home = openCart();
		home.findViewById(R.id.select_all).performClick();
		home.findViewById(R.id.go_to_pay).performClick();
		final ConfirmOrderForShoppingCartActivity confirm = Robolectric
				.buildActivity(ConfirmOrderForShoppingCartActivity.class,
						awaitStarted(home, ConfirmOrderForShoppingCartActivity.class))
				.setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Both the priced deal and the first pay-type answer must be in before paying;
				// paying earlier would use a screen without a price or a pay type.
				return confirm.dealInfoEntity != null && !confirm.isFirstGetPayTypes;
			}
		});
		confirm.findViewById(R.id.btn_go_to_pay).performClick();
		Intent next = awaitStarted(confirm, PayRouterActivity.class);
		// The cart confirm screen closes itself once it has handed the orders to the router.
		assertTrue(confirm.isFinishing());
		// The controller is returned, not the activity, so returnTo can pause the router, give it
		// a new intent and resume it.
		return Robolectric.buildActivity(PayRouterActivity.class, next).setup();
	}

	private static View orderRow(PayRouterActivity router, int index) {
		// The router adds one row per order to this layout in the server's order, so index 0 is
		// the first shop.
		return ((LinearLayout) router.findViewById(R.id.pay_router_order_content_ll)).getChildAt(index);
	}

	/** Lets the UnionPay stand-in the activity started answer, and hands its answer back to the activity. */
	private static void answerUnionPay(final Activity payer) throws Exception {
		ShadowActivity.IntentForResult started = awaitStartedForResult(payer, PayActivity.class);
		// The plugin must have been started with the UnionPay request code, or the payer's
		// onActivityResult would not treat the answer as a pay result.
		assertEquals(CommonConfirmOrderActivity.REQUEST_CODE_UNION_PAY, started.requestCode);
		Activity plugin = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
		// The plugin sets its result during setup, using the answer set by
		// UPPayAssistEx.setNextResultForTest; handing that code and intent back runs the payer's
		// onActivityResult.
		shadowOf(payer).receiveResult(started.intent, shadowOf(plugin).getResultCode(),
				shadowOf(plugin).getResultIntent());
	}

	/** Brings the router back with the pay result that was sent to it, as its single task receives it. */
	private static void returnTo(ActivityController<PayRouterActivity> router) throws Exception {
		Intent callBack = awaitStarted(router.get(), PayRouterActivity.class);
		// The pause, newIntent and resume order is how an existing single-task instance receives a
		// second start through onNewIntent.
		router.pause().newIntent(callBack).resume();
	}

	@Test
	public void cartTabChangesCountsSelectsDeletesAndGoesToCheckout() throws Exception {
		signIn(DAVE);
		final HomeActivity home = openCart();
		// The count in the title is read from the server's cart of this user.
		assertEquals("购物车(4)", text(home, R.id.shop_cart_title_text));
		// Three shops, then apart the lines that cannot be bought: a sold-out SKU, and 30 dresses of 25.
		assertEquals(4, cartList(home).getExpandableListAdapter().getGroupCount());
		assertEquals(2, cartList(home).getExpandableListAdapter().getChildrenCount(3));
		assertEquals("颜色:白色|版本:降噪版", text(cartRow(home, 3, 0), R.id.item_attr));
		assertEquals("30", text(cartRow(home, 3, 1), R.id.item_count));

		// Edit mode on the first shop shows the plus buttons used on the next line.
		cartShop(home, 0).findViewById(R.id.edit_textview).performClick();
		cartRow(home, 0, 1).findViewById(R.id.product_add_img).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The count is awaited, since the change goes to the server and the row shows the
				// answer's count.
				return "x3".equals(text(cartRow(home, 0, 1), R.id.item_count_text));
			}
		});
		// The third child of the first shop is its bottom row, holding the shop's total for the
		// lines shown.
		assertEquals("￥258.70", text(cartRow(home, 0, 2), R.id.shop_cart_item_bottom_total_price_txt));

		cartShop(home, 0).findViewById(R.id.check_shop).performClick();
		// Checking the shop selects its lines, so the cart total equals the shop total just
		// checked, 258.70.
		assertEquals("258.70", text(home, R.id.total_price));
		// The number in the button counts the selected lines: the first shop's two.
		assertEquals("去结算(2)", text(home, R.id.go_to_pay));

		// The clothes shop's line, slid open, is deleted with its menu.
		cartRow(home, 1, 0).findViewById(R.id.delete).performClick();
		// Deleting asks first; the confirm button in the latest dialog sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		// The title's count drops from 4 to 3 once the server has removed the line.
		awaitText(home.getWindow().getDecorView(), R.id.shop_cart_title_text, "购物车(3)");
		// The deleted clothes line was never selected, so the total stays 258.70.
		assertEquals("258.70", text(home, R.id.total_price));

		home.findViewById(R.id.go_to_pay).performClick();
		Intent next = awaitStarted(home, ConfirmOrderForShoppingCartActivity.class);
		// The cart confirm screen is told its kind through this extra; 1 is what the cart passes.
		assertEquals(1, next.getIntExtra(CommonConfirmOrderActivity.INTENT_COMDYS_TYPE, 0));
		// DataCenter keeps the selected lines URL-encoded; decoded, it holds both lines of the
		// first shop with the count 3 set above.
		assertEquals("2001$颜色:黑色|版本:标准版$1$~2002$型号:6.1英寸$3$~",
				URLDecoder.decode(DataCenter.getInstance().getCurrentItemStr(), "UTF-8"));
	}

	@Test
	public void cartCheckoutShowsTheServersPriceAndPlacesAnOrderForEachShop() throws Exception {
		signIn(EVE);
		HomeActivity home = openCart();
		home.findViewById(R.id.select_all).performClick();
		// Select-all gives the goods alone: 88.00 of nuts plus 78.00 of fans is 166.00, postage
		// not yet added.
		assertEquals("166.00", text(home, R.id.total_price));
		home.findViewById(R.id.go_to_pay).performClick();
		final ConfirmOrderForShoppingCartActivity confirm = Robolectric
				.buildActivity(ConfirmOrderForShoppingCartActivity.class,
						awaitStarted(home, ConfirmOrderForShoppingCartActivity.class))
				.setup().get();
		// 88.00 of nuts post free (满60包邮), 78.00 of fans with 12.00 of postage.
		awaitText(confirm.getWindow().getDecorView(), R.id.total_price, "178.00");
		ExpandableListView list = (ExpandableListView) confirm.findViewById(R.id.expandableListView);
		// Group 0 of the confirm list holds the receiver's address as its only child.
		View address = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		assertEquals("伊雯", text(address, R.id.receiver_name));
		assertEquals("上海市上海市浦东新区世纪大道100号", text(address, R.id.receiver_address));
		assertEquals("满60包邮",
				text(list.getExpandableListAdapter().getChildView(1, 2, false, null, list), R.id.text_content));
		// The shop total leaves postage out: the fans are 78.00 here, while the order pays 90.00
		// with the 12.00 of postage.
		assertEquals("78.00",
				text(list.getExpandableListAdapter().getChildView(2, 3, false, null, list), R.id.shop_total_price));
		// A remark with the order string's own separators in it still places both orders.
		View remark = list.getExpandableListAdapter().getChildView(2, 2, false, null, list);
		((EditText) remark.findViewById(R.id.editText)).setText("周末送,放门口~谢谢");
		// Pricing the order again, as a change of pay type does, keeps the remark.
		final DealInfoEntity priced = confirm.dealInfoEntity;
		// Changing the pay type makes the screen price the order again, which replaces
		// dealInfoEntity with a new object.
		confirm.onChangePayType(0);
		// Compared by identity, so the wait ends only once the repriced entity has replaced the
		// old one.
		await(() -> confirm.dealInfoEntity != priced);
		// The comma and the tilde of the remark are gone from the order string: 周末送,放门口~谢谢 goes
		// out as 周末送放门口谢谢.
		assertTrue(confirm.getOrderString().contains("周末送放门口谢谢"));

		confirm.findViewById(R.id.btn_go_to_pay).performClick();
		Intent next = awaitStarted(confirm, PayRouterActivity.class);
		PayRouterActivity router = Robolectric.buildActivity(PayRouterActivity.class, next).setup().get();
		// One order per shop, both unpaid.
		assertEquals("您还有2个订单等待支付", text(router, R.id.order_remains_tv));
		assertEquals("山野食品", text(orderRow(router, 0), R.id.order_shop_name_tv));
		assertEquals("免运费，实付：¥", text(orderRow(router, 0), R.id.order_freight_tv));
		assertEquals("88.00", text(orderRow(router, 0), R.id.order_price_tv));
		assertEquals("2件商品", text(orderRow(router, 1), R.id.order_product_amount_tv));
		assertEquals("运费：¥12.00，实付：¥", text(orderRow(router, 1), R.id.order_freight_tv));
		// 78.00 of goods plus 12.00 of postage is 90.00 to pay.
		assertEquals("90.00", text(orderRow(router, 1), R.id.order_price_tv));
		// A deal code is 13 digits beginning with 51.
		assertTrue(text(orderRow(router, 1), R.id.order_code_tv).matches("51[0-9]{11}"));

		// The ordered lines have left the cart.
		assertEquals(View.VISIBLE, openCart().findViewById(R.id.layout_empty).getVisibility());
	}

	@Test
	public void payRouterPaysTheOrdersOneByOne() throws Exception {
		signIn(FRANK);
		ActivityController<PayRouterActivity> router = placeCartOrders();
		assertEquals("山野食品", text(orderRow(router.get(), 0), R.id.order_shop_name_tv));

		// The result is set before the click, so the plugin started by this payment answers paid.
		UPPayAssistEx.setNextResultForTest("success");
		orderRow(router.get(), 0).findViewById(R.id.order_go_to_pay).performClick();
		answerUnionPay(router.get());
		// The router learns the result only when it is started again with the callback intent.
		returnTo(router);
		assertEquals(View.VISIBLE, router.get().findViewById(R.id.layout_pay_router_success).getVisibility());
		assertEquals("1件商品，来自山野食品", text(router.get(), R.id.pay_success_order_info_tv));
		assertEquals("¥70.00", text(router.get(), R.id.pay_success_order_total_price_tv));
		// Paying one of two orders leaves one to pay.
		assertEquals("您还有1个订单等待支付", text(router.get(), R.id.order_remains_tv));

		// The stand-in as it is pays nothing: the dress order stays to be paid.
		orderRow(router.get(), 0).findViewById(R.id.order_go_to_pay).performClick();
		answerUnionPay(router.get());
		returnTo(router);
		assertEquals(View.VISIBLE, router.get().findViewById(R.id.layout_pay_router_failed).getVisibility());
		assertEquals("1件商品，来自棉花田服饰", text(router.get(), R.id.pay_failed_order_info_tv));
		assertEquals("¥129.00", text(router.get(), R.id.pay_failed_order_total_price_tv));
		// A failed payment leaves the count as it was.
		assertEquals("您还有1个订单等待支付", text(router.get(), R.id.order_remains_tv));
	}

	@Test
	public void payModeMovesAnOrderToTenpay() throws Exception {
		signIn(GRACE);
		final PayRouterActivity router = placeCartOrders().get();
		String dealCode = text(orderRow(router, 0), R.id.order_code_tv);
		orderRow(router, 0).findViewById(R.id.order_change_pay_method).performClick();
		// Changing the pay method starts the pay mode screen for a result, which the router
		// handles on return.
		ShadowActivity.IntentForResult started = awaitStartedForResult(router, PayModeActivity.class);
		final PayModeActivity mode = Robolectric.buildActivity(PayModeActivity.class, started.intent).setup().get();
		final LinearLayout types = (LinearLayout) mode.findViewById(R.id.pay_mode_content_ll);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Six children are three pay types with a child between each, which is why the
				// types are read at 0, 2 and 4.
				return types.getChildCount() == 6;
			}
		});
		// The phone shop is no cross-border one, so WeChat is offered too.
		assertEquals(Arrays.asList("微信支付", "财付通支付", "银联在线支付"),
				Arrays.asList(text(types.getChildAt(0), R.id.pay_type), text(types.getChildAt(2), R.id.pay_type),
						text(types.getChildAt(4), R.id.pay_type)));
		// Index 2 is the second type listed, the one shown second in the assertion above.
		types.getChildAt(2).performClick();
		mode.findViewById(R.id.btn_change_payment_sure).performClick();
		// The screen closes only after its change has been answered, so its result code and intent
		// are set by then.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return mode.isFinishing();
			}
		});
		// Handing the result back makes the router open the web cashier for the changed deal.
		shadowOf(router).receiveResult(started.intent, shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());

		Intent cashier = awaitStarted(router, TenpayWebActivity.class);
		// The change gave the deal its second payId.
		assertEquals("https://app.shop.example/api/pay/tenpayCashier.xhtml?deals=" + dealCode + "&token=2",
				cashier.getStringExtra("url"));
	}

	// ---- buy now and the cashier ----

	/** The confirm screen that the product screen's buy-now opens for the SKU of those values. */
	private static ConfirmOrderForBuyNowActivity buyNow(String itemCode, String... values) throws Exception {
		// A bare activity serves as the list screen that launches the product page; its started
		// intent is picked up on the next statement.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		ProductInfo12Activity.launch(list, itemCode, "dap_" + itemCode, null);
		final ProductInfo12Activity product = Robolectric
				.buildActivity(ProductInfo12Activity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The product name appears once the server's item data is in; the buy button is
				// pressed only after that.
				return text(product, R.id.tv_product_name).length() > 0;
			}
		});
		product.findViewById(R.id.btn_product_buy_now).performClick();
		Dialog sku = ShadowDialog.getLatestDialog();
		for (String value : values) {
			// Values are clicked in the order given, as a buyer picks one value in each attribute
			// row of the dialog.
			skuButton((ViewGroup) sku.findViewById(R.id.ll_sku_scroll_content), value).performClick();
		}
		sku.findViewById(R.id.btn_buy_now).performClick();
		final ConfirmOrderForBuyNowActivity confirm = Robolectric
				.buildActivity(ConfirmOrderForBuyNowActivity.class, shadowOf(product).getNextStartedActivity())
				.setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// A screen that closes before its pay types arrive also ends the wait, so callers
				// can check either case.
				return !confirm.isFirstGetPayTypes || confirm.isFinishing();
			}
		});
		return confirm;
	}

	private static SkuButton skuButton(ViewGroup group, String value) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof SkuButton && value.equals(((SkuButton) child).getText().toString())) {
				return (SkuButton) child;
			} else if (child instanceof ViewGroup && skuButton((ViewGroup) child, value) != null) {
				return skuButton((ViewGroup) child, value);
			}
		}
		return null;
	}

	private static View confirmRow(CommonConfirmOrderActivity confirm, int group, int child) {
		ExpandableListView list = (ExpandableListView) confirm.findViewById(R.id.expandableListView);
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	/** Buys the SKU at once with the default payment, Tenpay for a QQ user: the web cashier. */
	private static TenpayWebActivity payWithTenpay(String itemCode, String... values) throws Exception {
		// Paying at once with the pre-selected type, which the existing comment gives as Tenpay
		// for a QQ user.
		ConfirmOrderForBuyNowActivity confirm = buyNow(itemCode, values);
		confirm.findViewById(R.id.btn_go_to_pay).performClick();
		return Robolectric.buildActivity(TenpayWebActivity.class, awaitStarted(confirm, TenpayWebActivity.class))
				.setup().get();
	}

	/** The page at the address, read as the WebView reads it. */
	private static String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop; each positive count is
		// copied as read.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		// The pages are decoded as GBK, the same charset used to read the auction page.
		return new String(bytes.toByteArray(), "GBK");
	}

	/** Sends the page's form as the WebView would: the address it is redirected to. */
	private static String submitForm(String page) throws Exception {
		// Only the first action attribute is used, so the cashier page is expected to hold one
		// form.
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
		assertTrue(action.find());
		StringBuilder form = new StringBuilder();
		// Needs name before value inside each input, with both quoted; other inputs are not sent.
		Matcher input = Pattern.compile("name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
		while (input.find()) {
			// Values are URL-encoded and names sent as they stand; pairs keep their order in the
			// page.
			form.append(form.length() == 0 ? "" : "&").append(input.group(1)).append('=')
					.append(URLEncoder.encode(input.group(2), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(action.group(1)).openConnection();
		// Redirects are not followed, so the Location header can be returned instead of the page
		// it points to.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// Only a redirect answer is accepted; any other status fails the test here.
		assertEquals(302, connection.getResponseCode());
		return connection.getHeaderField("Location");
	}

	@Test
	public void buyNowConfirmsTheServersPriceAndOpensTheCashier() throws Exception {
		signIn(HENRY);
		final ConfirmOrderForBuyNowActivity confirm = buyNow("2001", "黑色", "降噪版");
		// 239.00, 20.00 off (满200减20), 10.00 of postage.
		assertEquals("229.00", text(confirm, R.id.total_price));
		assertEquals("何瑞", text(confirmRow(confirm, 0, 0), R.id.receiver_name));
		assertEquals("满200减20", text(confirmRow(confirm, 1, 2), R.id.text_content));
		// The shop total is 239.00 less 20.00, that is 219.00; the 10.00 of postage brings the
		// order to 229.00.
		assertEquals("219.00", text(confirmRow(confirm, 1, 4), R.id.shop_total_price));
		((EditText) confirmRow(confirm, 1, 3).findViewById(R.id.editText)).setText("放门卫");
		final DealInfoEntity priced = confirm.dealInfoEntity;
		confirm.onChangePayType(0);
		await(() -> confirm.dealInfoEntity != priced);
		// The remark typed before the reprice comes back in the new entity's first deal.
		assertEquals("放门卫", confirm.dealInfoEntity.getDealList().get(0).remark);

		confirm.findViewById(R.id.btn_go_to_pay).performClick();
		Intent cashier = awaitStarted(confirm, TenpayWebActivity.class);
		// The current deal code holds the deal's code and then 3001, joined by a tilde.
		String[] deal = DataCenter.getInstance().getCurrentDealCode().split("~");
		assertTrue(deal[0].matches("51[0-9]{11}"));
		assertEquals("3001", deal[1]);
		// token=1 is the deal's first payId; the pay-mode test sees token=2 after one change.
		assertEquals("https://app.shop.example/api/pay/tenpayCashier.xhtml?deals=" + deal[0] + "&token=1",
				cashier.getStringExtra("url"));
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void webCashierSendsAnUnpaidOrderElsewhereThanTheSuccessAddress() throws Exception {
		signIn(HENRY);
		TenpayWebActivity cashier = payWithTenpay("2002", "6.7英寸");
		WebView web = (WebView) cashier.findViewById(R.id.webView);
		// The cashier's page is read straight from the address the WebView was told to load.
		String page = fetch(shadowOf(web).getLastLoadedUrl());
		assertTrue(page, page.contains("应付 ￥29.90"));

		String result = submitForm(page);
		assertTrue(result, result.contains("state=unpaid"));
		// The page's own client is asked as the WebView would ask it when the redirect comes.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, result);
		assertFalse(cashier.isFinishing());
		// The cashier stays open and shows the unpaid address rather than closing as a success
		// would.
		assertEquals(result, shadowOf(web).getLastLoadedUrl());
		assertTrue(fetch(result).contains("订单未支付"));
	}

	@Test
	public void leavingTheCashierShowsThePayFailedScreenWithRecommendations() throws Exception {
		signIn(HENRY);
		TenpayWebActivity cashier = payWithTenpay("2008", "白色");
		cashier.findViewById(R.id.btn_go_back).performClick();
		// Leaving asks first; confirming is what starts the pay-failed screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Intent next = awaitStarted(cashier, PayFailedActivity.class);

		final PayFailedActivity failed = Robolectric.buildActivity(PayFailedActivity.class, next).setup().get();
		assertEquals("付款失败，用户取消支付", text(failed.headerView, R.id.textView));
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The recommendations come from a later request, so the grid is empty at first.
				return failed.mGridAdapter.getCount() > 0;
			}
		});
		// The fan's kitchen-appliance kin first, then the others.
		View row = failed.mGridAdapter.getView(0, null, failed.lv_list);
		assertEquals("迷你电饭煲", text(row, R.id.tv_name0));
		assertEquals("￥169.00", text(row, R.id.tv_price0));
		assertEquals("蓝牙耳机 降噪版", text(row, R.id.tv_name1));
	}

	@Test
	public void unionPayAnsweringPaidShowsThePaySuccessScreen() throws Exception {
		signIn(HENRY);
		final ConfirmOrderForBuyNowActivity confirm = buyNow("2005", "原味");
		// The server offers WeChat, Tenpay and UnionPay; the third is picked.
		confirmRow(confirm, 2, 2).performClick();
		// The reprice must be done before paying, or the payment would go out with the old pay
		// type.
		awaitRequestDone("getPrice");
		UPPayAssistEx.setNextResultForTest("success");
		confirm.findViewById(R.id.btn_go_to_pay).performClick();
		answerUnionPay(confirm);
		// The toast is checked right after the result is handed back, as onActivityResult shows it
		// there.
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

		Intent next = awaitStarted(confirm, PaySuccessActivity.class);
		final PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, next).setup().get();
		assertEquals("付款成功，等待卖家发货", text(success.headerView, R.id.msg));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return success.mGridAdapter.getCount() > 0;
			}
		});
		View row = success.mGridAdapter.getView(0, null, success.lv_list);
		assertEquals("手工牛轧糖", text(row, R.id.tv_name0));
		assertEquals("麦卢卡蜂蜜 澳洲进口", text(row, R.id.tv_name1));
	}

	// ---- the cheap deal ----

	/**
	 * The confirm screen that the discover tab's cheap-deal page of the 2005 nuts opens when its first link
	 * (a group of three buying the plain ones) is followed.
	 */
	private static ConfirmOrderForPaiCheapActivity openCheapDeal() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rb_tab_discover).performClick();
		final RecyclerView[] goods = new RecyclerView[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The discover tab's list is created only after the tab switch, so it is looked up
				// again on each poll.
				goods[0] = (RecyclerView) home.findViewById(R.id.new_shop_horizontial_listview);
				if (goods[0] != null) {
					// The list lays out only rows near the visible ones; scrolling to 6 lets that
					// row's holder exist.
					goods[0].scrollToPosition(6);
				}
				return goods[0] != null && goods[0].findViewHolderForAdapterPosition(6) != null;
			}
		});
		// The seventh product's button opens its cheap-deal page in the web screen.
		goods[0].findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.new_discover_product_item_btn).performClick();
		HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		// The page is fetched here and its first link taken, as that link is the one the web
		// screen would open.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(shadowOf(web).getLastLoadedUrl()));
		assertTrue(link.find());
		// True means the app handled the link itself, here by starting the cheap-deal confirm
		// screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		final ConfirmOrderForPaiCheapActivity confirm = Robolectric
				.buildActivity(ConfirmOrderForPaiCheapActivity.class, shadowOf(page).getNextStartedActivity()).setup()
				.get();
		awaitRequestDone("getPrice");
		// Price and pay types come from two requests; both must be finished before the screen is
		// read.
		awaitRequestDone("get_pay_types");
		return confirm;
	}

	@Test
	public void cheapDealIsPricedAtTheGroupPriceAndPaidWithWeChat() throws Exception {
		signIn(IVY);
		ConfirmOrderForPaiCheapActivity confirm = openCheapDeal();
		View bottom = confirm.findViewById(R.id.bottom_layout);
		// A group of three pays 68.00, post free (满60包邮).
		assertEquals("68.00", text(bottom, R.id.total_price));
		assertEquals("坚果礼盒 1kg", text(confirm, R.id.item_title));
		assertEquals("68.00", text(confirm, R.id.item_price));
		assertEquals("满60包邮", text(confirm, R.id.promotion_txt));
		assertEquals("艾薇", text(confirm, R.id.receiver_name));
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.wx_pay_layout).getVisibility());

		bottom.findViewById(R.id.btn_go_to_pay).performClick();
		// The order is placed before the WeChat check fails, so the deal code and group id are set
		// though no payment starts.
		awaitToast("您的手机不支持微信支付，请检查是否已安装微信");
		// The deal code ends in ~3003, the deal number that follows the 13-digit code.
		assertTrue(DataCenter.getInstance().getCurrentDealCode().matches("51[0-9]{11}~3003"));
		// The group id is 6 followed by five digits.
		assertTrue(DataCenter.getInstance().getPaiCheapGid().matches("6[0-9]{5}"));
	}

	@Test
	public void cheapDealOpensItsRules() throws Exception {
		signIn(IVY);
		ConfirmOrderForPaiCheapActivity confirm = openCheapDeal();
		confirm.findViewById(R.id.introduction_layout).performClick();
		Intent next = awaitStarted(confirm, PaiCheapRuleActivity.class);
		Activity rules = Robolectric.buildActivity(PaiCheapRuleActivity.class, next).setup().get();
		assertTrue(texts(rules.getWindow().getDecorView()).contains("拍便宜规则"));
		assertTrue(texts(rules.getWindow().getDecorView()).toString().contains("按团购价下单须按该商品的成团人数参团"));
	}

	/** The pay entry as WeChat starts it with its answer to a payment that a confirm screen (not the pay router) began. */
	private static WXPayEntryActivity weChatAnswers(int errCode) {
		// Set here too, as these tests sign nobody in and the entry decides its path by this flag.
		ThirdPartyPayment.isPayRouter = false;
		PayResp answer = new PayResp();
		answer.errCode = errCode;
		Bundle extras = new Bundle();
		// toBundle writes the answer into the extras in the form the entry activity reads when it
		// is created.
		answer.toBundle(extras);
		return Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(extras)).setup().get();
	}

	@Test
	public void weChatsPaidAnswerShowsThePaySuccessScreen() throws Exception {
		WXPayEntryActivity entry = weChatAnswers(BaseResp.ErrCode.ERR_OK);
		// The entry closes itself once it has passed the answer on.
		assertTrue(entry.isFinishing());
		awaitStarted(entry, PaySuccessActivity.class);
	}

	@Test
	public void weChatsCancelledPaymentShowsThePayFailedScreen() throws Exception {
		WXPayEntryActivity entry = weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
		assertTrue(entry.isFinishing());
		Intent next = awaitStarted(entry, PayFailedActivity.class);
		PayFailedActivity failed = Robolectric.buildActivity(PayFailedActivity.class, next).setup().get();
		assertEquals("付款失败，用户取消支付", text(failed.headerView, R.id.textView));
	}

	@Test
	public void weChatsFailedPaymentShowsThePayFailedScreen() throws Exception {
		// -1 stands for a plain error; the entry treats it as failed, like a cancel.
		WXPayEntryActivity entry = weChatAnswers(-1); // a plain error, neither paid nor cancelled
		assertTrue(entry.isFinishing());
		awaitStarted(entry, PayFailedActivity.class);
	}

	// ---- rules ----

	@Test
	public void withoutAnAddressTheConfirmScreenAsksForOneAndPlacesNothing() throws Exception {
		// An account with no saved address.
		signIn("555000099");
		ConfirmOrderForBuyNowActivity confirm = buyNow("2002", "6.1英寸");
		assertEquals("29.90", text(confirm, R.id.total_price));
		// The address row shows this text view when there is no address, prompting the buyer to
		// add one.
		assertEquals(View.VISIBLE, confirmRow(confirm, 0, 0).findViewById(R.id.textView).getVisibility());
		confirm.findViewById(R.id.btn_go_to_pay).performClick();
		assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());
		// peek leaves the queue as it is; null means the confirm screen started nothing.
		assertTrue(shadowOf(confirm).peekNextStartedActivity() == null);
	}

	@Test
	public void anotherAddressChosenFromTheListStaysThroughTheReprice() throws Exception {
		signIn(HENRY);
		ConfirmOrderForBuyNowActivity confirm = buyNow("2002", "6.1英寸");
		ExpandableListView list = (ExpandableListView) confirm.findViewById(R.id.expandableListView);
		// Calls the screen's own click handler for group 0, child 0, the address row, as a tap on
		// it would.
		confirm.onChildClick(list, confirmRow(confirm, 0, 0), 0, 0, 0);
		ShadowActivity.IntentForResult started = awaitStartedForResult(confirm, AddressListActivity.class);
		final AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, started.intent)
				.setup().get();
		final ListView rows = (ListView) addresses.findViewById(R.id.address_list_view);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Two saved addresses are expected; the second one is picked below.
				return rows.getAdapter().getCount() == 2;
			}
		});
		// The click on position 1 sets the list screen's result to the second address.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		shadowOf(confirm).receiveResult(started.intent, shadowOf(addresses).getResultCode(),
				shadowOf(addresses).getResultIntent());
		// The new address leads to a reprice; the row is read after that request so it shows the
		// kept address.
		awaitRequestDone("getPrice");
		assertEquals("何静", text(confirmRow(confirm, 0, 0), R.id.receiver_name));
		assertEquals("广东省广州市天河区体育西路103号", text(confirmRow(confirm, 0, 0), R.id.receiver_address));
	}

	@Test
	public void cartCountStopsAtTheItemsLimit() throws Exception {
		signIn(DAVE);
		HomeActivity home = openCart();
		// The honey, five in the cart, sells at most five to a buyer.
		int honey = cartGroup(home, "澳洲牧场");
		cartShop(home, honey).findViewById(R.id.edit_textview).performClick();
		cartRow(home, honey, 0).findViewById(R.id.product_add_img).performClick();
		final Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(texts(tip.getWindow().getDecorView()).contains("商品数量超出最大范围"));
		// The count stays at the limit of five after the refused add.
		assertEquals("x5", text(cartRow(home, honey, 0), R.id.item_count_text));
		// The tip's own timer closes it, within this test.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !tip.isShowing();
			}
		});
	}
}
