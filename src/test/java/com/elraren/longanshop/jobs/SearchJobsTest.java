package com.elraren.longanshop.jobs;

import static com.elraren.longanshop.JobTestSupport.idleUntil;
import static com.elraren.longanshop.JobTestSupport.launchMain;
import static com.elraren.longanshop.JobTestSupport.next;
import static com.elraren.longanshop.JobTestSupport.showsText;
import static com.elraren.longanshop.JobTestSupport.startServer;
import static com.elraren.longanshop.JobTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.MainActivity;
import com.elraren.longanshop.activities.SearchActivity;
import com.elraren.longanshop.fragments.homepager.SearchFragment;
import com.elraren.longanshop.fragments.homepager.SearchListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @BeforeClass
    public static void server() {
        startServer();
    }

    @Test
    public void searchShowsSuggestionsHotWordsAndHistory() {
        MainActivity main = launchMain();
        main.findViewById(R.id.tvSearch).performClick();
        SearchActivity search = next(main);
        final SearchFragment page = (SearchFragment) top(search);
        final ViewGroup hot = page.getView().findViewById(R.id.hot_search);
        idleUntil(() -> hot.getChildCount() > 0);
        System.out.println("hot " + hot.getChildCount() + " " + showsText(hot, "耳机"));

        EditText query = page.getView().findViewById(R.id.query);
        query.setText("耳机");
        final RecyclerView suggestions = page.getView().findViewById(R.id.recycler);
        idleUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getChildCount() > 0);
        System.out.println("sugg " + suggestions.getChildCount());
        suggestions.getChildAt(0).performClick();
        idleUntil(() -> top(search) instanceof SearchListFragment);
        final View list = top(search).getView();
        idleUntil(() -> ((RecyclerView) list.findViewById(R.id.recycler)).getChildCount() > 0);
        System.out.println("results " + ((RecyclerView) list.findViewById(R.id.recycler)).getAdapter().getItemCount());
        list.findViewById(R.id.back).performClick();
        idleUntil(() -> top(search) == page);
        final ViewGroup history = page.getView().findViewById(R.id.history_search);
        idleUntil(() -> history.getChildCount() > 0);
        System.out.println("history " + history.getChildCount() + " " + ((android.widget.TextView) history.getChildAt(0)).getText());
    }
}
