/*
 * Checks the search-history store through the Robolectric application context: three inserts come
 * back newest first, deleting one keyword leaves the others, and deleteAll empties the store.
 */
package com.elraren.longanshop.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elraren.longanshop.entity.HistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryDaoTest {

    @Test
    public void keepsSearchesNewestFirstAndDeletes() {
        HistoryDao dao = new HistoryDao(RuntimeEnvironment.getApplication());
        dao.insert("longan");
        dao.insert("tea");
        dao.insert("rice");
        List<HistoryEntity> all = dao.findAll();
        assertEquals(3, all.size());
        // rice, inserted last, comes first; longan, inserted first, comes last.
        assertEquals("rice", all.get(0).getSearch_history());
        assertEquals("longan", all.get(2).getSearch_history());

        dao.deleteByKeyword("tea");
        // A deleted keyword gives null, not an exception.
        assertNull(dao.findByKeyword("tea"));
        assertEquals("longan", dao.findByKeyword("longan").getSearch_history());

        dao.deleteAll();
        assertTrue(dao.findAll().isEmpty());
    }
}
