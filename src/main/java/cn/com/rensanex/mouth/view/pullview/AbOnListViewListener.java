/*
 * Each call is made once; the list sends no repeat until its matching stop method runs.
 */
package cn.com.rensanex.mouth.view.pullview;

/**
 * Told when the user pulls a list down to refresh it or asks for the next page.
 */
public interface AbOnListViewListener {
	void onRefresh();

	void onLoadMore();
}
