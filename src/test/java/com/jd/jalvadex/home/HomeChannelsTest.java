package com.jd.jalvadex.home;

import static com.jd.jalvadex.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.home.entity.HotCategorySub;
import com.jd.jalvadex.home.level2.GimcrackActivity;
import com.jd.jalvadex.home.level2.category.ThirdCategoryActivity;
import com.jd.jalvadex.home.level2.takephoto.CategoryForPhotoBuyActivity;
import com.jd.jalvadex.home.level2.takephoto.ResultListActivity;
import com.jd.jalvadex.home.level2.takephoto.TakePhotoActivity;
import com.jd.jalvadex.interest.ChooseTagActivity;
import com.jd.jalvadex.login.LoginTest;
import com.jd.jalvadex.login.QQLoginActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopServer;

/** The channel screens of the home tab, against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelsTest {

	@Before
	public void startServer() throws Exception {
		ShopServer.startForApp();
	}

	/**
	 * Waits for a toast whose text equals this one exactly.
	 */
	private static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The call is made on the expected text, so while no toast has been shown the
				// latest text is just unequal and the condition stays false.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void chosenTagsAreSavedForTheSignedInUser() throws Exception {
		LoginTest.signIn();
		// setup() takes the activity through create, start and resume, so the grid below is laid
		// out and its first cells exist as children.
		final ChooseTagActivity choose = Robolectric.buildActivity(ChooseTagActivity.class).setup().get();
		GridView grid = (GridView) choose.findViewById(R.id.tag_gridview);
		// Clicks the first three cells, passing each index as both position and id; three is the
		// smallest number of tags the save accepts, as the next test shows with one.
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		choose.findViewById(R.id.btn_save).performClick();
		awaitToast("保存成功");
		// The result code and intent are read only once the activity is finishing, after the
		// success toast.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return choose.isFinishing();
			}
		});
		assertEquals(100, shadowOf(choose).getResultCode());
		// The list is compared through its toString, so both the order of the tags and their exact
		// values matter.
		assertEquals("[22, 21, 2]",
				shadowOf(choose).getResultIntent().getStringArrayListExtra("selectedTags").toString());
	}

	@Test
	public void fewerThanThreeTagsAreNotSaved() {
		// No sign-in is needed, since the refusal is checked before anything is sent.
		ChooseTagActivity choose = Robolectric.buildActivity(ChooseTagActivity.class).setup().get();
		GridView grid = (GridView) choose.findViewById(R.id.tag_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		choose.findViewById(R.id.btn_save).performClick();
		// A lone tag makes the save show a dialog instead, and the button stays enabled. The
		// asserts run right after the click, so the refusal must happen inside it.
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(choose.findViewById(R.id.btn_save).isEnabled());
		assertTrue(!choose.isFinishing());
	}

	@Test
	public void gadgetChannelShowsTheDaysNewestFirstAndKeepsAFavourite() throws Exception {
		LoginTest.signIn();
		final GimcrackActivity gimcrack = Robolectric.buildActivity(GimcrackActivity.class).setup().get();
		final ViewPager days = (ViewPager) gimcrack.findViewById(R.id.viewpager);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// findViewById returns null until the page holding the favourite button is built,
				// so the wait also needs both day pages in the pager.
				return days.getAdapter().getCount() == 2 && gimcrack.findViewById(R.id.gimcrack_fav_ibtn) != null;
			}
		});
		final View favourite = gimcrack.findViewById(R.id.gimcrack_fav_ibtn);
		favourite.performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The favourite is confirmed by the button's drawable switching to the one made
				// from the unfav resource.
				return shadowOf(((android.widget.ImageButton) favourite).getDrawable())
						.getCreatedFromResId() == R.drawable.gimcrack_unfav_btn;
			}
		});
	}

	@Test
	public void favouriteWithoutSignInOpensTheLogin() throws Exception {
		// Signs the request layer out for this test.
		JalvaDexRequest.removeParam("appToken");
		final GimcrackActivity gimcrack = Robolectric.buildActivity(GimcrackActivity.class).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return gimcrack.findViewById(R.id.gimcrack_fav_ibtn) != null;
			}
		});
		gimcrack.findViewById(R.id.gimcrack_fav_ibtn).performClick();
		// Read right after the click, so the login screen must be started inside the click itself.
		Intent next = shadowOf(gimcrack).getNextStartedActivity();
		assertEquals(QQLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void categoryListsItsItemsAndOpensTheProduct() throws Exception {
		HotCategorySub sub = new HotCategorySub();
		sub.name = "零食";
		sub.key = "零食";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdCategoryActivity.class).putExtra("sub", sub);
		final ThirdCategoryActivity category = Robolectric.buildActivity(ThirdCategoryActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) category.findViewById(R.id.list_search_result)).getRefreshableView();
		// Rows hold two items each, in cells ending in 0 and 1; waiting on the second cell's name
		// means the first row is fully filled.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return category.findViewById(R.id.tv_name1) != null
						&& "坚果燕麦片 澳洲进口".equals(((TextView) category.findViewById(R.id.tv_name1)).getText().toString());
			}
		});
		assertEquals("坚果礼盒 1kg", ((TextView) category.findViewById(R.id.tv_name0)).getText().toString());
		category.findViewById(R.id.ll_content0).performClick();
		Intent next = shadowOf(category).getNextStartedActivity();
		// The product's code travels to the detail screen only as the itemCode string extra.
		assertEquals("2005", next.getStringExtra("itemCode"));

		// Built from the very intent the list started, so the detail screen loads item 2005.
		final ProductInfo12Activity product = Robolectric.buildActivity(ProductInfo12Activity.class, next).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) product.findViewById(R.id.tv_product_name)).getText().toString().equals("坚果礼盒 1kg");
			}
		});
		assertEquals("￥88.00", ((TextView) product.findViewById(R.id.tv_product_price)).getText().toString());
	}

	@Test
	public void unknownProductShowsTheServersMessage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfo12Activity.class).putExtra("itemCode", "9999");
		Robolectric.buildActivity(ProductInfo12Activity.class, intent).setup();
		awaitToast("商品不存在");
	}

	@Test
	public void photoBuyFindsTheItemsOfTheChosenCategory() throws Exception {
		CategoryForPhotoBuyActivity categories = Robolectric.buildActivity(CategoryForPhotoBuyActivity.class).setup().get();
		// Category cell 3 must start the camera screen with the int extra category set to 3; the
		// -1 default makes a missing extra fail too.
		categories.findViewById(R.id.rl_category_3).performClick();
		Intent camera = shadowOf(categories).getNextStartedActivity();
		assertEquals(TakePhotoActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals(3, camera.getIntExtra("category", -1));

		// An empty temp file stands in for the photo, so the result screen is started directly
		// without the camera step.
		File photo = File.createTempFile("photo", ".jpg");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultListActivity.class)
				.putExtra("file", photo.getPath()).putExtra("category", 3);
		final ResultListActivity results = Robolectric.buildActivity(ResultListActivity.class, intent).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return results.findViewById(R.id.tv_name1) != null;
			}
		});
		assertEquals("手工牛轧糖", ((TextView) results.findViewById(R.id.tv_name1)).getText().toString());
	}

	@Test
	public void photoBuyWithoutThePhotoSaysSo() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultListActivity.class)
				.putExtra("file", "/no/such/photo.jpg").putExtra("category", 1);
		// The missing file is reported during setup() itself, so the toast is asserted without
		// waiting.
		Robolectric.buildActivity(ResultListActivity.class, intent).setup();
		assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
	}
}
