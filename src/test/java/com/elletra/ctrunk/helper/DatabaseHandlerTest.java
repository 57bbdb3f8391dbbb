/*
 * Exercises the local origins table. Two origins are stored, looked up one at a time by origin id,
 * listed in the order they were added, and then all removed.
 */
package com.elletra.ctrunk.helper;

import com.elletra.ctrunk.AppTestSupport;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DatabaseHandlerTest extends AppTestSupport {

    private static OriginListModel origin(int id, String name) {
        OriginListModel origin = new OriginListModel();
        origin.setOriginId(id);
        origin.setOriginName(name);
        return origin;
    }

    @Test
    public void addsFindsListsAndDeletesOrigins() {
        DatabaseHandler db = new DatabaseHandler(app);
        db.addOrigins(origin(101, "Mumbai"));
        db.addOrigins(origin(105, "Pune"));

        // Looked up by origin id, not by row id.
        assertEquals("Pune", db.getOriginName(105).getOriginName());
        // An id that was never stored gives null rather than an empty model.
        assertNull(db.getOriginName(999));
        List<OriginListModel> all = db.getAllOrigins();
        assertEquals(2, all.size());
        assertEquals(101, all.get(0).getOriginId());
        assertEquals("Mumbai", all.get(0).getOriginName());
        assertEquals(105, all.get(1).getOriginId());

        // Passing null deletes every stored origin, which leaves the list empty.
        db.deleteOrigins(null);
        assertTrue(db.getAllOrigins().isEmpty());
    }
}
