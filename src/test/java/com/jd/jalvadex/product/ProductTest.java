/*
 * Robolectric tests that drive the product screen, its SKU dialog, the reviews list, the item
 * description and the write-review screen against a shop server that is started before each test.
 * Most tests open the product screen through open, which starts it the way a list would and waits
 * until the item has loaded. Other helpers click SKU values, read review rows or fill in review
 * rows. Several tests rely on the server keeping state between calls within one test, such as cart
 * counts, favourites and a deal's review.
 */
package com.jd.jalvadex.product;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.comment.WriteCommentActivity;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.home.entity.HotCategorySub;
import com.jd.jalvadex.home.level2.category.ThirdCategoryActivity;
import com.jd.jalvadex.login.LoginTest;
import com.jd.jalvadex.login.QQLoginActivity;
import com.jd.jalvadex.member.bean.OrderListItemInfo;
import com.jd.jalvadex.order.ConfirmOrderForBuyNowActivity;
import com.jd.jalvadex.order.Order;
import com.jd.jalvadex.order.entity.DealItemEntity;
import com.jd.jalvadex.order.entity.DealShopEntity;
import com.jd.jalvadex.shoppingcart.SourceRecordService;
import com.jd.jalvadex.view.JalvaDexWebView;
import com.jd.jalvadex.view.SkuButton;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopServer;

/**
 * The product screen with its SKU dialog, cart, buy now and favourite, and jobs 24, 25 and 26: its
 * description, its reviews and writing a review, against the stand-in shop server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	/**
	 * Runs before every test method, so the server is up before any screen loads data.
	 */
	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
	}

	/**
	 * Toasts appear only after a network answer, so the check is polled through await rather than
	 * made once. A null latest toast simply compares as not equal.
	 */
	private static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * The cast fails if the id is not a TextView, and the call throws if the id is absent from the
	 * activity.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The product screen as a list opens it with ProductInfo12Activity.launch, once the item has loaded. */
	private static ProductInfo12Activity open(String itemCode, String sceneId) throws Exception {
		// A plain activity acts as the caller, so launch runs as it would from a list. The intent
		// it starts, with extras built from itemCode, for example "dap_2001" for item "2001", is
		// then used to build the product screen.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		ProductInfo12Activity.launch(list, itemCode, "dap_" + itemCode, sceneId);
		final ProductInfo12Activity product = Robolectric
				.buildActivity(ProductInfo12Activity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The product name stays empty until the item's data has arrived, so a non-empty name
		// marks the screen as ready.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(product, R.id.tv_product_name).length() > 0;
			}
		});
		return product;
	}

	/** Opens the SKU dialog from the view and clicks the named values in it. */
	private static Dialog chooseSku(ProductInfo12Activity product, int opener, String... values) {
		// The opener is expected to show the SKU dialog, and the assertion fails if the latest
		// dialog is anything else. Values are clicked in the order given, for example colour
		// before version.
		product.findViewById(opener).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SkuDialog);
		for (String value : values) {
			skuButton(dialog, value).performClick();
		}
		return dialog;
	}

	/**
	 * Turns a missing button into a failure that names the value, instead of a null pointer later
	 * on.
	 */
	private static SkuButton skuButton(Dialog dialog, String value) {
		SkuButton found = find((ViewGroup) dialog.findViewById(R.id.ll_sku_scroll_content), value);
		if (found == null) {
			throw new AssertionError("no SKU button " + value);
		}
		return found;
	}

	/**
	 * Searches depth first through nested layouts and returns the first SkuButton whose text
	 * equals value exactly. When a nested group holds the match, it is searched once to test and
	 * again to return it.
	 */
	private static SkuButton find(ViewGroup group, String value) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof SkuButton && value.equals(((SkuButton) child).getText().toString())) {
				return (SkuButton) child;
			} else if (child instanceof ViewGroup && find((ViewGroup) child, value) != null) {
				return find((ViewGroup) child, value);
			}
		}
		return null;
	}

	/** The reviews screen as the product screen opens it, once its first page has loaded. */
	private static ProductCommentActivity openReviews(String itemCode) throws Exception {
		ProductInfo12Activity product = open(itemCode, null);
		// Clicking the review count must start the reviews screen, and its class is checked before
		// that screen is built.
		product.findViewById(R.id.tv_product_comment).performClick();
		Intent next = shadowOf(product).getNextStartedActivity();
		assertEquals(ProductCommentActivity.class.getName(), next.getComponent().getClassName());
		final ProductCommentActivity reviews = Robolectric.buildActivity(ProductCommentActivity.class, next).setup()
				.get();
		// The list's adapter also counts header views, so it is ready only when its count exceeds
		// the header count, meaning at least one review row has loaded.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return reviewList(reviews).getAdapter().getCount() > reviewList(reviews).getHeaderViewsCount();
			}
		});
		return reviews;
	}

	private static ListView reviewList(ProductCommentActivity reviews) {
		return ((PullToRefreshListView) reviews.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
	}

	private static String reviewRow(ProductCommentActivity reviews, int position, int id) {
		ListView list = reviewList(reviews);
		// The position counts review rows from zero, so the header count is added to skip the
		// headers. A null convert view makes the adapter inflate a fresh row.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The review screen as the order screens open it for a deal of the seeded user 10002. */
	private static WriteCommentActivity openWriteReview(String dealCode, String sellerUin, String[][] items) {
		// Each item array holds four entries in order: sub-code, item code, name and stock
		// attribute. The picture URL is built from the item code.
		ArrayList<OrderListItemInfo> orderList = new ArrayList<OrderListItemInfo>();
		for (String[] item : items) {
			OrderListItemInfo info = new OrderListItemInfo();
			info.dealSubCode = item[0];
			info.itemCode = item[1];
			info.itemName = item[2];
			info.stockAttr = item[3];
			info.itemPic80 = "http://img.shop.example/item/" + item[1] + ".jpg";
			orderList.add(info);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteCommentActivity.class);
		intent.putExtra("orderList", orderList);
		intent.putExtra("sellerUin", sellerUin);
		intent.putExtra("dealCode", dealCode);
		WriteCommentActivity write = Robolectric.buildActivity(WriteCommentActivity.class, intent).setup().get();
		// Idling the main looper runs work that the screen has posted, so the rows exist before a
		// test reaches into them.
		shadowOf(Looper.getMainLooper()).idle();
		return write;
	}

	/** Gives the item in that row of the review screen the level's button and, if not null, the text. */
	private static void review(WriteCommentActivity write, int row, int level, String reason) {
		// getChildAt indexes the views the ListView has laid out, which here covers both rows of a
		// two-item deal. The level is the id of a RadioButton in the row.
		View cell = ((ListView) write.findViewById(R.id.content_lv)).getChildAt(row);
		((RadioButton) cell.findViewById(level)).performClick();
		if (reason != null) {
			EditText input = (EditText) cell.findViewById(R.id.comment_editText);
			// A touch-down reaches the field before its text is set, as it would when a user taps
			// it.
			input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			input.setText(reason);
		}
	}

	/**
	 * One deal with two items whose sub-codes append -1 and -2 to the deal code. The review test
	 * submits this deal twice to show that the second submission is refused.
	 */
	private static final String[][] HONEY_DEAL = {
			{ "5120261201001-1", "2011", "麦卢卡蜂蜜 澳洲进口", "规格:250g" },
			{ "5120261201001-2", "2012", "坚果燕麦片 澳洲进口", "规格:1kg" } };

	@Test
	public void categoryListOpensTheItemWithItsShopReviewsAndPictures() throws Exception {
		// The name and key of this sub-category go to the category screen in the "sub" extra.
		HotCategorySub sub = new HotCategorySub();
		sub.name = "零食";
		sub.key = "零食";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdCategoryActivity.class).putExtra("sub", sub);
		final ThirdCategoryActivity category = Robolectric.buildActivity(ThirdCategoryActivity.class, intent).setup().get();
		// The first result cell exists only once the category's results have loaded.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return category.findViewById(R.id.ll_content0) != null;
			}
		});
		category.findViewById(R.id.ll_content0).performClick();
		final ProductInfo12Activity product = Robolectric
				.buildActivity(ProductInfo12Activity.class, shadowOf(category).getNextStartedActivity()).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(product, R.id.tv_product_name).equals("坚果礼盒 1kg");
			}
		});
		assertEquals("库存：100件", text(product, R.id.tv_product_stock));
		assertEquals("店铺：山野食品", text(product, R.id.tv_shop_name));
		assertEquals("商品评价（12）", text(product, R.id.tv_product_comment));
		assertEquals(2, ((ViewPager) product.findViewById(R.id.vp_product_pics)).getAdapter().getCount());
	}

	@Test
	public void chosenSkuAndCountAreAddedToTheCart() throws Exception {
		// Signing in comes first, because without it the cart asks for a login, as another test
		// here shows.
		LoginTest.signIn();
		ProductInfo12Activity product = open("2001", null);
		// Choosing white changes which versions can be picked, and the test expects the
		// noise-cancelling one to be disabled.
		Dialog dialog = chooseSku(product, R.id.btn_product_add_cart, "白色");
		// The white noise-cancelling version is sold out.
		assertFalse(skuButton(dialog, "降噪版").isClickable());
		skuButton(dialog, "标准版").performClick();
		assertEquals("库存30件", ((TextView) dialog.findViewById(R.id.tv_sku_stock)).getText().toString());
		// One click on plus raises the count to 2. The server's total after one more unit, checked
		// below, is therefore 3.
		dialog.findViewById(R.id.btn_item_count_add).performClick();
		dialog.findViewById(R.id.btn_add_to_shopping_cart).performClick();
		awaitToast("已加入购物车");
		assertEquals("已选:  “白色”  “标准版” ", text(product, R.id.tv_product_sku));
		// The recorded attribute joins each chosen value with its property name and separates the
		// pairs with "|".
		assertTrue(SourceRecordService.isExist(product, "2001", "颜色:白色|版本:标准版"));

		// The server keeps the two: one more makes three.
		final JSONObject[] answer = new JSONObject[1];
		Map<String, String> params = new HashMap<String, String>();
		params.put("ic", "2001");
		params.put("attr", "颜色:白色|版本:标准版");
		params.put("num", "1");
		// Calls the service directly, bypassing the dialog, to read the server's cart count for
		// the same SKU.
		ProductService.doAddProductToShoppingCart(product, null, params, new NetRequestListener() {
			public void requestDidStart(String tag) {
			}

			public void requestLoading(long totalSize, long currSize) {
			}

			public void requestDidSuccess(String tag, JSONObject response) {
				answer[0] = response;
			}

			public void requestDidFailed(String tag, Throwable cause, int errorCode, String message) {
			}

			public void requestDidCancel(String tag) {
			}
		});
		await(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		assertEquals(3, answer[0].getJSONObject("data").getInt("buyNum"));
	}

	@Test
	public void buyNowOpensTheConfirmOrderWithTheChosenSku() throws Exception {
		LoginTest.signIn();
		// Scene id "7" is expected to reach the confirm-order screen unchanged as FLAG_SENCE_ID.
		ProductInfo12Activity product = open("2001", "7");
		Dialog dialog = chooseSku(product, R.id.btn_product_buy_now, "黑色", "降噪版");
		assertEquals("239.00", ((TextView) dialog.findViewById(R.id.tv_sku_price)).getText().toString());
		dialog.findViewById(R.id.btn_buy_now).performClick();

		Intent next = shadowOf(product).getNextStartedActivity();
		assertEquals(ConfirmOrderForBuyNowActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7", next.getStringExtra(ConfirmOrderForBuyNowActivity.FLAG_SENCE_ID));
		Order order = (Order) next.getSerializableExtra(ConfirmOrderForBuyNowActivity.FLAG_ORDER);
		assertEquals("颜色:黑色|版本:降噪版", order.saleAttr);
		// The order carries the price in hundredths: the dialog's 239.00 becomes 23900.
		assertEquals(23900, order.itemPrice);
		assertEquals(1, order.itemNum);
		// Buy now leaves the current deal in DataCenter. Its first shop must be seller 3001,
		// holding the chosen item and attributes.
		DealShopEntity shop = DataCenter.getInstance().getCurrentDealInfo().getDealList().get(0);
		assertEquals(3001L, shop.getSellerUin());
		DealItemEntity item = shop.getItemPromoteResult().get(0);
		assertEquals("2001", item.getItemId());
		assertEquals("颜色:黑色|版本:降噪版", item.getAttr());
	}

	@Test
	public void favouriteIsKeptForTheSignedInUserAndCanBeUndone() throws Exception {
		LoginTest.signIn();
		final ProductInfo12Activity product = open("2010", null);
		assertEquals("收藏", text(product, R.id.tv_product_favor));
		product.findViewById(R.id.tv_product_favor).performClick();
		awaitToast("收藏成功");
		assertEquals("已收藏", text(product, R.id.tv_product_favor));
		// Opened again, the screen shows what the server kept.
		assertEquals("已收藏", text(open("2010", null), R.id.tv_product_favor));
		// Clicking the first screen again undoes the favourite, and a further fresh screen then
		// shows it as not kept.
		product.findViewById(R.id.tv_product_favor).performClick();
		awaitToast("已取消收藏");
		assertEquals("收藏", text(open("2010", null), R.id.tv_product_favor));
	}

	@Test
	public void withoutSignInFavouriteAndBuyNowOpenTheLoginAndTheCartAsksForIt() throws Exception {
		// Removing the appToken request parameter leaves the screens without a sign-in for this
		// test.
		JalvaDexRequest.removeParam("appToken");
		ProductInfo12Activity product = open("2002", null);
		product.findViewById(R.id.tv_product_favor).performClick();
		// Favourite starts the login for a result, so the test reads it from the activities
		// started for result.
		assertEquals(QQLoginActivity.class.getName(),
				shadowOf(product).getNextStartedActivityForResult().intent.getComponent().getClassName());

		chooseSku(product, R.id.btn_product_buy_now, "6.1英寸").findViewById(R.id.btn_buy_now).performClick();
		assertEquals(QQLoginActivity.class.getName(),
				shadowOf(product).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// The cart path shows a confirm prompt before the login opens.
		final Dialog sku = chooseSku(product, R.id.btn_product_add_cart, "6.1英寸");
		sku.findViewById(R.id.btn_add_to_shopping_cart).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				Dialog latest = ShadowDialog.getLatestDialog();
				// The SKU dialog stays the latest dialog until the prompt appears, so the check
				// needs a different dialog that has btn_confirm and is showing.
				return latest != sku && latest.findViewById(R.id.btn_confirm) != null && latest.isShowing();
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals(QQLoginActivity.class.getName(),
				shadowOf(product).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void cartKeepsToTheItemsLimit() throws Exception {
		LoginTest.signIn();
		ProductInfo12Activity product = open("2011", null);
		Dialog dialog = chooseSku(product, R.id.btn_product_add_cart, "250g");
		assertEquals("(限购5件)", ((TextView) dialog.findViewById(R.id.tv_buy_limit)).getText().toString());
		// The count starts at 1, so four clicks reach the limit of 5. The fifth and sixth clicks
		// raise the toast and leave the count at 5.
		for (int i = 0; i < 6; i++) {
			dialog.findViewById(R.id.btn_item_count_add).performClick();
		}
		assertEquals("商品数量超出限购数量", ShadowToast.getTextOfLatestToast());
		assertEquals("5", ((EditText) dialog.findViewById(R.id.et_buy_count)).getText().toString());
		dialog.findViewById(R.id.btn_add_to_shopping_cart).performClick();
		awaitToast("已加入购物车");

		// The 500g SKU of the same item is refused after the five 250g units, so the limit applies
		// across the item's SKUs.
		chooseSku(product, R.id.btn_product_add_cart, "500g").findViewById(R.id.btn_add_to_shopping_cart)
				.performClick();
		awaitToast("超出限购数量");
	}

	@Test
	public void reviewsScreenListsTheServersReviewsByPage() throws Exception {
		final ProductCommentActivity reviews = openReviews("2005");
		assertEquals("(12)", text(reviews, R.id.tv_comment_count));
		// The server holds 12 reviews, and the first page shows 10 of them.
		assertEquals(10, reviewList(reviews).getAdapter().getCount() - reviewList(reviews).getHeaderViewsCount());
		assertEquals("C****l", reviewRow(reviews, 0, R.id.comment_name));
		assertEquals("分量足，一家人吃了一个月", reviewRow(reviews, 0, R.id.comment_content));
		// The middle review without words, fifth from the newest.
		assertEquals("中评!", reviewRow(reviews, 5, R.id.comment_content));

		// A pull-up with a null view asks for the next page, which brings the total to 12. Index
		// 11 is therefore the last review.
		reviews.onPullUpToRefresh(null);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return reviewList(reviews).getAdapter().getCount() - reviewList(reviews).getHeaderViewsCount() == 12;
			}
		});
		assertEquals("每天一包，坚果很新鲜", reviewRow(reviews, 11, R.id.comment_content));
	}

	@Test
	public void descriptionScreenShowsTheItemsDetail() throws Exception {
		ProductInfo12Activity product = open("2007", null);
		product.findViewById(R.id.tv_product_detail).performClick();
		Intent next = shadowOf(product).getNextStartedActivity();
		ProductWebDetailActivity detail = Robolectric.buildActivity(ProductWebDetailActivity.class, next).setup().get();
		JalvaDexWebView web = (JalvaDexWebView) detail.findViewById(R.id.web_content);
		// The description reaches the web view through loadDataWithBaseURL, so its HTML is read
		// from the shadow's last such call.
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("<p>一人食刚好</p>"));
		assertTrue(page.contains("<img src=\"http://img.shop.example/item/2007_2.jpg\" />"));
	}

	@Test
	public void writtenReviewIsKeptAndListedOncePerDeal() throws Exception {
		LoginTest.signIn();
		final WriteCommentActivity write = openWriteReview("5120261201001", "3006", HONEY_DEAL);
		// Only row 1 is set, a low review with a reason of at least ten characters. Row 0 keeps
		// its default level, which lists below as a review text of "好评!".
		review(write, 1, R.id.low_comment_rb, "燕麦片受潮结块了，口感很差");
		write.findViewById(R.id.submit_btn).performClick();
		awaitToast("发表评价成功");
		// The write screen sets result code 7001 once the review has been posted.
		assertEquals(7001, shadowOf(write).getResultCode());

		// Item 2012 now counts three reviews, and the new review is listed first.
		ProductCommentActivity reviews = openReviews("2012");
		assertEquals("(3)", text(reviews, R.id.tv_comment_count));
		// The QQ sign-in made the QQ number the user's nickname.
		assertEquals("1********9", reviewRow(reviews, 0, R.id.comment_name));
		assertEquals("燕麦片受潮结块了，口感很差", reviewRow(reviews, 0, R.id.comment_content));
		assertEquals("好评!", reviewRow(openReviews("2011"), 0, R.id.comment_content));

		// Sending the same deal again fails, so a deal's review is kept only once.
		openWriteReview("5120261201001", "3006", HONEY_DEAL).findViewById(R.id.submit_btn).performClick();
		awaitToast("发表评价失败，请重试");
	}

	@Test
	public void lowReviewWithoutItsReasonIsNotSent() throws Exception {
		WriteCommentActivity write = openWriteReview("5120261202002", "3002", new String[][] {
				{ "5120261202002-1", "2003", "纯棉T恤 白色", "尺码:M" },
				{ "5120261202002-2", "2004", "碎花连衣裙", "颜色:蓝色|尺码:S" } });
		// The reason given has three characters, fewer than the ten that the prompt asks for.
		review(write, 0, R.id.low_comment_rb, "太差了");
		write.findViewById(R.id.submit_btn).performClick();
		assertEquals("请填写差评原因(最少10个字)", ShadowToast.getTextOfLatestToast());
		// The screen stays open, so the low review was not sent.
		assertFalse(write.isFinishing());
	}
}
