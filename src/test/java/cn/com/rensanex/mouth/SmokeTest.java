package cn.com.rensanex.mouth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RadioGroup;

import cn.com.rensanex.mouth.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTest {
	@Test
	public void startsWithFourTabs() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.tab_group);
		assertEquals(4, tabs.getChildCount());
		assertEquals(ScrollLayoutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> ((ListView) a.findViewById(R.id.main_home_2_listview)).getAdapter() != null
				&& ((ListView) a.findViewById(R.id.main_home_2_listview)).getAdapter().getCount() > 0);
	}
}
