package com.ky.keyiwang.support;

import com.ky.syntask.utils.UserUtil;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;

/**
 * What the experts, colleges and collections tests share: the seed user 13800000001 and the local
 * collect records.
 */
public abstract class ExpertsTestBase extends AppTestBase {

    /** The seed user 13800000001. */
    protected static final String USER_ID = "10001";

    /**
     * The collect database is one for the whole process (as in the app), so every test starts
     * from no collects.
     */
    @Before
    public void clearCollects() {
        CollectDao dao = new CollectDao(RuntimeEnvironment.getApplication());
        for (CollectRecord record : dao.query(null, null, null, null, null, null, null)) {
            dao.delete(record.id);
        }
    }

    protected static List<CollectRecord> collects(int type) {
        return new CollectDao(RuntimeEnvironment.getApplication()).query(null, "type=? and userId=?",
                new String[]{"" + type, UserUtil.getUserId()}, null, null, null, null);
    }
}
