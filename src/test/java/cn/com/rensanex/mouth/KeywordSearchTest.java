/*
 * Tests the home keyword search screen, which is reached from the main screen's search bar and
 * built from the intent that bar starts. search types a keyword, presses the search button and
 * settles. After that, the hot word list, the result list and the history list are read by their
 * item counts.
 */
package cn.com.rensanex.mouth;

import static cn.com.rensanex.mouth.StartAndHomeTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;

import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.activity.home.SearchActivity;
import cn.com.rensanex.mouth.model.KeywordInfo;
import cn.com.rensanex.mouth.model.SearchInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class KeywordSearchTest extends AppTest {
	private static SearchActivity open() {
		MainActivity a = main();
		a.findViewById(R.id.ly_search).performClick();
		return Robolectric.buildActivity(SearchActivity.class, started(a)).setup().get();
	}

	private static void search(SearchActivity s, String keyword) {
		((EditText) s.findViewById(R.id.searchContent)).setText(keyword);
		s.findViewById(R.id.searchBtn).performClick();
		settle();
	}

	// Hot words, a typed keyword's results, a hot word's results; a result opens the product page.
	@Test
	public void keywordSearchShowsHotWordsAndResults() {
		SearchActivity s = open();
		AbsListView words = (AbsListView) s.findViewById(R.id.keywordListView);
		AbsListView results = (AbsListView) s.findViewById(R.id.serrs_lv);
		// Five hot words load, the first being 碧根果.
		waitFor(() -> count(words) == 5);
		assertEquals("碧根果", ((KeywordInfo) words.getAdapter().getItem(0)).getKeyword());
		search(s, "果");
		// 果 matches three goods. Result 1 opens its product page, passing the goods as "info" and
		// the price as text with ￥.
		assertEquals(3, count(results));
		tap(results, 1);
		Intent i = started(s);
		assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("奶香夏威夷果", ((SearchInfo) i.getSerializableExtra("info")).getGoods_name());
		assertEquals("￥35.0", i.getStringExtra("price"));
		// Tapping hot word 2 runs its search and replaces the results with one goods.
		tap(words, 2);
		settle();
		assertEquals("西湖龙井", ((SearchInfo) results.getAdapter().getItem(0)).getGoods_name());
		assertEquals(1, count(results));
	}

	// Rule: history (DBUtils) keeps a keyword once however it is searched again; an empty keyword is
	// refused; a keyword with no goods says so; clearing empties the history.
	@Test
	public void historyKeepsEachKeywordOnce() {
		SearchActivity s = open();
		AbsListView history = (AbsListView) s.findViewById(R.id.listview);
		// A single space counts as empty: it is refused and nothing enters the history.
		search(s, " ");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(history));
		search(s, "曲奇");
		search(s, "曲奇");
		tap(history, 0);
		settle();
		// 曲奇 searched twice, and then again from the history, still leaves one entry.
		assertEquals(1, count(history));
		// A keyword with a quote finds nothing but is still kept, making two entries.
		search(s, "it's");
		assertEquals("暂无匹配商品", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count((AbsListView) s.findViewById(R.id.serrs_lv)));
		assertEquals(2, count(history));
		s.findViewById(R.id.clearHistorical).performClick();
		assertEquals(0, count(history));
	}
}
