/*
 * Wraps GridView's item click listener in this view's own listener type, so callers receive this
 * view, typed as AbMultiColumnAdapterView, as the parent.
 */
package cn.com.rensanex.mouth.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid of the adapter's cells with its own item click listener type.
 */
public class AbMultiColumnAdapterView<T extends Adapter> extends GridView {

	public interface OnItemClickListener {
		void onItemClick(AbMultiColumnAdapterView<?> parent, View view, int position, long id);
	}

	public AbMultiColumnAdapterView(Context context) {
		super(context);
	}

	public AbMultiColumnAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		// Passing null clears the GridView listener instead of wrapping it; each wrapper passes
		// the position and id on unchanged.
		super.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(AbMultiColumnAdapterView.this, view, position, id);
			}
		});
	}
}
