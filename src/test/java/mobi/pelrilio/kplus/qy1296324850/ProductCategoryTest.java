package mobi.pelrilio.kplus.qy1296324850;

import static mobi.pelrilio.kplus.qy1296324850.ProductListTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kplus.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductCategoryTest {
	@Before
	public void setUp() {
		// Every test edits the backend's store (channels, bar entries), so each one starts again
		// from its defaults.
		Backend.reset();
	}

	@Test
	public void listsTheChannelsAndOpensTheListOfOne() {
		Intent category = ProductListTest.openEntry(AppRunner.launch(), "Products");
		assertEquals(ProductCategory.class.getName(), category.getComponent().getClassName());
		AbsListView lv = AppRunner.<ProductCategory>open(category).findViewById(R.id.lv_product_category);
		assertEquals(List.of("Phones", "Tablets"), rows(lv, 2));
		// The click position counts the list's header view, which rows() strips, so position 1 is
		// the first data row, "Phones".
		lv.performItemClick(null, 1, 0);
		Intent list = AppRunner.nextStarted();
		assertEquals(ProductList.class.getName(), list.getComponent().getClassName());
		assertEquals("Phones", list.getStringExtra("title"));
		AbsListView items = AppRunner.<ProductList>open(list).findViewById(R.id.lv_product);
		assertEquals(List.of("Phone X", "Phone Y"), rows(items, 2));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void gridDrillsDownPagesBySidAndRefreshesOnPull() {
		AppRunner.startBackend();
		// Twelve more top-level channels make one more than a page. The first page holds 12 cells
		// ("Products" plus Channel 1 to 11), and loading more adds the 13th, "Channel 12".
		for (int i = 1; i <= 12; i++) {
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("link", String.valueOf(900 + i));
			c.put("module", "product");
			c.put("parent", "0");
			c.put("title", "Channel " + i);
			Backend.store().channels.add(c);
		}
		// Bar entry 1 is switched to the channel5 grid style over channel "0", the parent of the
		// added channels, so the screen lists the top-level channels.
		Map<String, String> bar = ((List<Map<String, String>>) Backend.store().app.get("bar")).get(1);
		bar.put("stylecategory", "channel5");
		bar.put("channel", "0");
		ProductCategory screen = AppRunner.open(ProductListTest.entry(ProductCategory.class, "Products"));
		GridView grid = screen.findViewById(R.id.grid);
		View pull = screen.findViewById(R.id.pull_refresh_view);
		assertEquals("Products", rows(grid, 12).get(0));

		grid.performItemClick(null, 0, 0);
		ProductCategory phones = AppRunner.open(AppRunner.nextStarted());
		assertEquals(List.of("Phones", "Tablets"), rows(phones.findViewById(R.id.grid), 2));
		phones.finish();

		grid.setSelection(11);
		// Pulling up loads more only once the grid is scrolled to its end, so the drag waits for
		// that.
		AppRunner.idleUntil("the grid at its end", () -> grid.getLastVisiblePosition() == 11);
		AppRunner.drag(pull, 10, 400, 10, 10);
		assertEquals("Channel 12", rows(grid, 13).get(12));

		// The store changes after the grid is loaded. Only a pull down at the top shows the new
		// title, and the count falls back to one page of 12.
		Backend.store().channels.get(0).put("title", "All products");
		grid.setSelection(0);
		AppRunner.idleUntil("the grid at its top", () -> grid.getFirstVisiblePosition() == 0);
		AppRunner.drag(pull, 10, 10, 10, 400);
		AppRunner.idleUntil("the refreshed grid", () -> grid.getCount() == 12 && "All products".equals(((Map<?, ?>) grid.getItemAtPosition(0)).get("title")));
	}
}
